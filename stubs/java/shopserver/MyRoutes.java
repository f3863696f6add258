// Part of the shop-server stand-in (see ShopServer): the My tab account pages (coupons, credit, grade, points, beans, cash, gifts, groups).
package shopserver;

class MyRoutes implements ShopServer.Routes {
    private final ShopServer server;

    MyRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {

        return null;
    }
}
