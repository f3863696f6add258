// Part of the shop-server stand-in (see ShopServer): goods, search, categories, brands and clearance.
package shopserver;

class CatalogRoutes implements ShopServer.Routes {
    private final ShopServer server;

    CatalogRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {

        return null;
    }
}
