// Part of the shop-server stand-in (see ShopServer): the Weex pages calls, the tracker collector and live video.
package shopserver;

class BridgeRoutes implements ShopServer.Routes {
    private final ShopServer server;

    BridgeRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {

        return null;
    }
}
