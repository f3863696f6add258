// Part of the shop-server stand-in (see ShopServer): start-up, home tab, messages and special sales.
package shopserver;

class HomeRoutes implements ShopServer.Routes {
    private final ShopServer server;

    HomeRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {
        if (r.path.equals("/AppStoreNew/1")) {
            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject(server.obj("app"));
            data.put("download", server.baseUrl() + data.getString("download"));
            data.put("downloadDefault", server.baseUrl() + data.getString("downloadDefault"));
            return ShopServer.ok(data);
        }
        return null;
    }
}
