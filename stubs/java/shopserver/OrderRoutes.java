// Part of the shop-server stand-in (see ShopServer): cart, orders, coupons for an order, payment, logistics and after-sale.
package shopserver;

class OrderRoutes implements ShopServer.Routes {
    private final ShopServer server;

    OrderRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {

        return null;
    }
}
