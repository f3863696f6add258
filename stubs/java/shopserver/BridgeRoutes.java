// Part of the shop-server stand-in (see ShopServer): the Weex pages calls, the tracker collector and live video.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class BridgeRoutes implements ShopServer.Routes {
    private final ShopServer server;

    BridgeRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {
        if (r.path.startsWith("/collector/")) return collector(r);
        if (r.path.equals("/user/app/zbSign/")) return liveSign(r);
        if (r.path.equals("/user/app/zbList/")) return liveList();
        if (r.path.equals("/user/saas/zbInfo")) return liveInfo(r);
        return null;
    }

    /**
     * The tracker's collector below /collector: GET /health answers 200, GET /i carries one event in
     * its query, POST /com.snowplowanalytics.snowplow/tp2 a payload_data batch. Every event received
     * is appended to state "collector".
     */
    private Object collector(ShopServer.Request r) {
        String sub = r.path.substring("/collector".length());
        if (sub.equals("/health")) return ShopServer.ok(null);
        JSONArray events = (JSONArray) server.state.get("collector");
        if (events == null) {
            events = new JSONArray();
            server.state.put("collector", events);
        }
        if (sub.equals("/i") && r.method.equals("GET")) {
            events.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(r.params)));
            return ShopServer.ok(null);
        }
        if (sub.equals("/com.snowplowanalytics.snowplow/tp2") && r.method.equals("POST")) {
            JSONObject payload = JSON.parseObject(r.body);
            if (payload == null || !"iglu:com.snowplowanalytics.snowplow/payload_data/jsonschema/1-0-5".equals(payload.getString("schema"))) {
                return ShopServer.fail("bad payload");
            }
            events.addAll(payload.getJSONArray("data"));
            return ShopServer.ok(null);
        }
        return null;
    }

    private JSONObject room(String id) {
        for (Object o : server.obj("live").getJSONArray("rooms")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** GET /user/app/zbSign/?dealerId: the dealer's live login (its name and a sign derived from the account). */
    private Object liveSign(ShopServer.Request r) {
        String dealerId = r.params.get("dealerId");
        JSONObject dealer = dealerId == null ? null : server.obj("dealers").getJSONObject(dealerId);
        if (dealer == null) return ShopServer.fail("用户不存在");
        JSONObject data = new JSONObject();
        data.put("dealerName", dealer.getJSONObject("info").getString("dealerName"));
        data.put("zbSign", Integer.toHexString((dealerId + ":" + dealer.getString("loginName")).hashCode()));
        return ShopServer.ok(data);
    }

    /** GET /user/app/zbList/: all rooms, as data.returnData.pusherlist. */
    private Object liveList() {
        JSONArray list = new JSONArray();
        for (Object o : server.obj("live").getJSONArray("rooms")) {
            JSONObject room = ((JSONObject) o).clone();
            room.remove("recommendGoods");
            room.remove("shareUrl");
            room.remove("remark");
            list.add(room);
        }
        JSONObject returnData = new JSONObject();
        returnData.put("pusherlist", list);
        JSONObject data = new JSONObject();
        data.put("returnData", returnData);
        return ShopServer.ok(data);
    }

    /** GET /user/saas/zbInfo?id: the room's recommended goods (priced, with their warehouses) and its share link. */
    private Object liveInfo(ShopServer.Request r) {
        JSONObject room = room(r.params.get("id"));
        if (room == null) return ShopServer.fail("直播不存在");
        JSONObject goods = server.obj("goods");
        JSONArray list = new JSONArray();
        for (Object id : room.getJSONArray("recommendGoods")) {
            JSONObject g = goods.getJSONObject((String) id);
            if (g == null) continue;
            JSONObject item = g.clone();
            item.put("price", g.getString("salePrice"));
            item.put("stock", g.getString("stock"));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("recommendList", list);
        data.put("shareUrl", room.getString("shareUrl"));
        data.put("title", room.getString("title"));
        data.put("remark", room.getString("remark"));
        return ShopServer.ok(data);
    }
}
