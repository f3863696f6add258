// Part of the shop-server stand-in (see ShopServer): addresses, invoices and regions.
package shopserver;

class AddressRoutes implements ShopServer.Routes {
    private final ShopServer server;

    AddressRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {

        return null;
    }
}
