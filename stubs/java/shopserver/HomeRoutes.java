// Part of the shop-server stand-in (see ShopServer): start-up, home tab, messages and special sales.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

class HomeRoutes implements ShopServer.Routes {
    private final ShopServer server;

    HomeRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {
        // Every request: a login token whose session has expired gets the header login_state: -99.
        String token = r.headers.get("saaslg_");
        if (token != null && !token.isEmpty() && server.state.get("expiredSessions") != null
                && ((JSONArray) server.state.get("expiredSessions")).contains(token)) {
            r.responseHeaders.put("login_state", "-99");
        }
        if (r.path.equals("/AppStoreNew/1")) {
            JSONObject data = server.obj("app").clone();
            for (String key : new String[]{"download", "downloadDefault"}) {
                // A file of this server is named by its path; another host's address is given as is.
                if (data.getString(key).startsWith("/")) data.put(key, server.baseUrl() + data.getString(key));
            }
            return ShopServer.ok(data);
        }
        if (r.path.startsWith("/download/")) return apk(r.path);
        if (r.path.equals("/config.txt")) return server.obj("serverConfig"); // the server's status, read at start
        if (r.path.equals("/sysMessage/app/getSysMessageInfo/")) return message(r);
        if (r.path.equals("/sysMessage/app/updateIsRead/")) return changeMessages(r, false);
        if (r.path.equals("/sysMessage/deleteSysMessageById/")) return changeMessages(r, true);
        if (r.path.equals("/activity/getFloorGoodsActivity")) return saleFloors();
        return null;
    }

    /** The installer file the version check names (download or downloadDefault); other names are not found. */
    private Object apk(String path) {
        JSONObject app = server.obj("app");
        if (!path.equals(app.getString("download")) && !path.equals(app.getString("downloadDefault"))) return null;
        return ("shopapp build " + app.getIntValue("build")).getBytes(StandardCharsets.UTF_8);
    }

    private JSONArray messages(String dealerId) {
        JSONObject all = server.obj("messages");
        return dealerId == null || all == null ? null : all.getJSONArray(dealerId);
    }

    /** GET getSysMessageInfo ?dealerId&id: one of the dealer's messages. */
    private Object message(ShopServer.Request r) {
        JSONArray list = messages(r.params.get("dealerId"));
        if (list != null) {
            for (Object o : list) {
                if (((JSONObject) o).getString("id").equals(r.params.get("id"))) return ShopServer.ok(o);
            }
        }
        return ShopServer.fail("消息不存在");
    }

    /** POST [dealerId, ids "1,2"]: marks the dealer's messages read, or deletes them. */
    private Object changeMessages(ShopServer.Request r, boolean delete) {
        JSONArray list = messages(r.params.get("dealerId"));
        if (list == null) return ShopServer.fail("用户不存在");
        List<String> ids = Arrays.asList(String.valueOf(r.params.get("ids")).split(","));
        int changed = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject m = list.getJSONObject(i);
            if (!ids.contains(m.getString("id"))) continue;
            changed++;
            if (delete) list.remove(i);
            else m.put("read", true);
        }
        return changed == 0 ? ShopServer.fail("消息不存在") : ShopServer.ok(null);
    }

    /** GET getFloorGoodsActivity: the floors with their sales still running, each with the server's time. */
    private Object saleFloors() {
        long now = System.currentTimeMillis();
        JSONArray floors = new JSONArray();
        for (Object o : (JSONArray) server.state.get("saleFloors")) {
            JSONObject floor = (JSONObject) o;
            JSONArray list = new JSONArray();
            for (Object s : floor.getJSONArray("list")) {
                JSONObject sale = ((JSONObject) s).clone();
                if (sale.getLongValue("endTime") <= now) continue;
                sale.put("nowTime", now);
                list.add(sale);
            }
            if (list.isEmpty()) continue;
            JSONObject f = new JSONObject();
            f.put("floorName", floor.getString("floorName"));
            f.put("list", list);
            floors.add(f);
        }
        return ShopServer.ok(floors);
    }
}
