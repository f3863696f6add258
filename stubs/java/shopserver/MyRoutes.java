// Part of the shop-server stand-in (see ShopServer): the My tab account pages (coupons, credit, grade, points, beans, cash, gifts, groups).
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Times in the seed are epoch milliseconds or "now" with a day offset ("now-3d", "now+2d"), so the
 * data stays current. Lists page by 10 rows; /score and /cash pages start at 0 (their only callers
 * ask for page 0 first), the others at 1.
 */
class MyRoutes implements ShopServer.Routes {
    private static final int PAGE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private final ShopServer server;

    MyRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {
        String path = r.path;
        String[] p = path.split("/");
        String d = r.params.get("dealerId");
        if (path.equals("/coupon/app/getCouponsInCpMarket")) return couponMarket(d, r);
        if (path.equals("/coupon/app/receiveCoupons")) return receiveCoupon(d, r.params.get("couponId"));
        if (path.startsWith("/score/app/growthValue/")) return growthValues(d, page(p[4]), r);
        if (path.startsWith("/score/appdelete/")) return delete("scores", p[3], r.params.get("ids"));
        if (path.startsWith("/score/") && p.length == 4) return rows("scores", p[2], page(p[3]), "rows", "total");
        if (path.startsWith("/giftStore/app/")) return giftStore(d, page(p[3]), r);
        if (path.equals("/giftExchangeRecord/addAppGiftRecord/")) return exchange(d, r);
        if (path.startsWith("/giftExchangeRecord/selectAppGift/")) return rows("giftExchanges", d, page(p[3]) - 1, "list", "total");
        if (path.startsWith("/giftExchangeRecord/appdelete/")) return delete("giftExchanges", p[3], r.params.get("ids"));
        if (path.startsWith("/bean/app/getDealerBeanList/")) {
            return beans(d, page(p[4]), "3".equals(r.params.get("status")) ? "3" : "12", true);
        }
        if (path.startsWith("/bean/app/getFreezeDealerBeanList/")) return beans(d, page(p[4]), "345", false);
        if (path.equals("/bean/app/getSignBeanRecordList")) return signMonth(d, r.params.get("month"));
        if (path.equals("/bean/app/addSignBean")) return sign(d);
        if (path.startsWith("/cash/") && p.length == 4) return rows("cash", p[2], page(p[3]), "rows", "total");
        if (path.startsWith("/grouponOrder/app/selectGrouponActivitySink/")) return groups(d, page(p[4]), r.params.get("chooseActivityModule"), false);
        if (path.startsWith("/grouponOrder/app/selectGrouponOrder/")) return groups(d, page(p[4]), r.params.get("allActivityParam"), true);
        if (path.equals("/grouponOrder/app/selectGrouponActivityDetail/")) return groupDetail(d, r.params.get("id"));
        if (path.startsWith("/grouponOrder/app/selectGrouponActivityDetailList/")) return groupGoods(d, page(p[4]), r.params.get("id"));
        if (path.equals("/group/app/add/")) return joinGroup(d, r.params.get("groupId"));
        if (path.equals("/invite/home")) return dealer(d) == null ? ShopServer.fail("用户不存在") : ShopServer.ok(server.obj("invite"));
        return null;
    }

    // ---- state helpers

    private JSONObject dealer(String id) {
        return id == null ? null : server.obj("dealers").getJSONObject(id);
    }

    private JSONObject info(String dealerId) {
        return dealer(dealerId).getJSONObject("info");
    }

    /** The dealer's rows under a top-level key keyed by dealerId; null for an unknown dealer. */
    private JSONArray list(String key, String dealerId) {
        if (dealer(dealerId) == null) return null;
        JSONObject all = server.obj(key);
        if (!all.containsKey(dealerId)) all.put(dealerId, new JSONArray());
        return all.getJSONArray(dealerId);
    }

    static long time(Object v) {
        String s = String.valueOf(v);
        if (!s.startsWith("now")) return Long.parseLong(s);
        long now = System.currentTimeMillis();
        return s.length() == 3 ? now : now + Long.parseLong(s.substring(3, s.length() - 1)) * DAY;
    }

    private static int page(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static int nextId(JSONArray rows) {
        int max = 0;
        for (Object o : rows) max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        return max + 1;
    }

    /** Copies of the rows, newest first, with createTime resolved. */
    private static List<JSONObject> newestFirst(JSONArray rows) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : rows) {
            JSONObject row = new JSONObject(true);
            row.putAll((JSONObject) o);
            if (row.containsKey("createTime")) row.put("createTime", time(row.get("createTime")));
            out.add(row);
        }
        Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return out;
    }

    /** One page (0-based index) of the rows. */
    private static JSONArray slice(List<JSONObject> rows, int index, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, index) * size; i < rows.size() && i < (Math.max(0, index) + 1) * size; i++) out.add(rows.get(i));
        return out;
    }

    /** A paged ledger of the dealer, newest first; pageIndex is 0-based. */
    private Object rows(String key, String dealerId, int pageIndex, String listName, String totalName) {
        JSONArray rows = list(key, dealerId);
        if (rows == null) return ShopServer.fail("用户不存在");
        List<JSONObject> all = newestFirst(rows);
        JSONObject data = new JSONObject(true);
        data.put(listName, slice(all, pageIndex, PAGE));
        data.put(totalName, all.size());
        return ShopServer.ok(data);
    }

    /** Deletes the dealer's rows whose ids are in the comma list. */
    private Object delete(String key, String dealerId, String ids) {
        JSONArray rows = list(key, dealerId);
        if (rows == null) return ShopServer.fail("用户不存在");
        Set<String> wanted = new HashSet<>(Arrays.asList(String.valueOf(ids).split(",")));
        int before = rows.size();
        rows.removeIf(o -> wanted.contains(((JSONObject) o).getString("id")));
        return before == rows.size() ? ShopServer.fail("记录不存在") : ShopServer.ok(null);
    }

    // ---- coupons

    private Object couponMarket(String dealerId, ShopServer.Request r) {
        JSONArray mine = list("myCoupons", dealerId);
        if (mine == null) return ShopServer.fail("用户不存在");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : (JSONArray) server.state.get("couponMarket")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("position").equals(r.params.get("position"))) continue;
            JSONObject item = new JSONObject(true);
            item.putAll(c);
            int got = received(mine, c.getIntValue("couponId"));
            item.put("receiveCnt", got);
            item.put("hasGot", got > 0);
            item.put("canReceive", c.getBooleanValue("canReceive"));
            item.put("currentTime", String.valueOf(System.currentTimeMillis()));
            item.put("gtStartTime", String.valueOf(time(c.get("gtStartTime"))));
            item.put("gtEndTime", String.valueOf(time(c.get("gtEndTime"))));
            found.add(item);
        }
        int size = r.params.containsKey("size") ? page(r.params.get("size")) : PAGE;
        JSONObject data = new JSONObject(true);
        data.put("list", slice(found, page(r.params.get("page")) - 1, size));
        data.put("count", found.size());
        return ShopServer.ok(data);
    }

    private static int received(JSONArray mine, int couponId) {
        int n = 0;
        for (Object o : mine) if (((JSONObject) o).getIntValue("couponId") == couponId) n++;
        return n;
    }

    private Object receiveCoupon(String dealerId, String couponId) {
        JSONArray mine = list("myCoupons", dealerId);
        if (mine == null) return ShopServer.fail("用户不存在");
        for (Object o : (JSONArray) server.state.get("couponMarket")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("couponId").equals(couponId)) continue;
            long now = System.currentTimeMillis();
            if (!c.getBooleanValue("canReceive")) return ShopServer.fail("您不能领取该优惠券");
            if (now < time(c.get("gtStartTime")) || now > time(c.get("gtEndTime"))) return ShopServer.fail("不在领取时间内");
            if (c.getIntValue("marketRmNum") <= 0) return ShopServer.fail("优惠券已抢完");
            if (received(mine, c.getIntValue("couponId")) >= c.getIntValue("marketLimitNum")) return ShopServer.fail("已达领取上限");
            c.put("marketRmNum", c.getIntValue("marketRmNum") - 1);
            JSONObject record = new JSONObject(true);
            record.put("couponId", c.getIntValue("couponId"));
            record.put("couponName", c.getString("couponName"));
            record.put("useStatus", 0);
            record.put("receiveTime", now);
            mine.add(record);
            info(dealerId).put("couponNum", info(dealerId).getIntValue("couponNum") + 1);
            return ShopServer.ok(null);
        }
        return ShopServer.fail("优惠券不存在");
    }

    // ---- growth values and points

    private Object growthValues(String dealerId, int page, ShopServer.Request r) {
        JSONArray rows = list("growthValues", dealerId);
        if (rows == null) return ShopServer.fail("用户不存在");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -page(r.params.get("month")));
        String type = r.params.get("type");
        int now = 0;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : newestFirst(rows)) {
            now += row.getIntValue("score");
            int t = row.getIntValue("type");
            boolean typeOk = "1".equals(type) ? t == 1 : "2".equals(type) ? t != 1 : true;
            if (typeOk && row.getLongValue("createTime") >= from.getTimeInMillis()) found.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("nowGrowthValue", now);
        data.put("GrowthValue", slice(found, page - 1, PAGE));
        data.put("count", found.size());
        return ShopServer.ok(data);
    }

    /** isRecommend=1: the recommended gifts; 0: all gifts of the score band type (1: <1000, 2: 1000-4999, 3: 5000+). */
    private Object giftStore(String dealerId, int page, ShopServer.Request r) {
        if (dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        boolean recommend = "1".equals(r.params.get("isRecommend"));
        String type = r.params.get("type");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : (JSONArray) server.state.get("giftStore")) {
            JSONObject g = (JSONObject) o;
            int score = g.getIntValue("score");
            int band = score < 1000 ? 1 : score < 5000 ? 2 : 3;
            if (recommend ? g.getIntValue("isRecommend") == 1 : "0".equals(type) || String.valueOf(band).equals(type)) found.add(g);
        }
        JSONObject data = new JSONObject(true);
        data.put("giftList", slice(found, page - 1, PAGE));
        return ShopServer.ok(data);
    }

    /** Exchanges num of a gift for points, delivered to one of the dealer's addresses. */
    private Object exchange(String dealerId, ShopServer.Request r) {
        JSONArray records = list("giftExchanges", dealerId);
        if (records == null) return ShopServer.fail("用户不存在");
        JSONObject gift = null;
        for (Object o : (JSONArray) server.state.get("giftStore")) {
            if (((JSONObject) o).getString("id").equals(r.params.get("giftId"))) gift = (JSONObject) o;
        }
        if (gift == null) return ShopServer.fail("礼品不存在");
        int num = page(r.params.get("num"));
        if (num < 1) return ShopServer.fail("数量不正确");
        boolean addressOk = false;
        JSONArray addresses = server.obj("addresses").getJSONArray(dealerId);
        for (Object o : addresses == null ? new JSONArray() : addresses) {
            addressOk |= ((JSONObject) o).getString("id").equals(r.params.get("consignAddressId"));
        }
        if (!addressOk) return ShopServer.fail("请选择收货地址");
        int cost = gift.getIntValue("score") * num;
        int score = info(dealerId).getIntValue("score");
        if (cost > score) return ShopServer.fail("积分不足");
        info(dealerId).put("score", String.valueOf(score - cost));
        JSONObject record = new JSONObject(true);
        record.put("id", String.valueOf(nextId(records)));
        for (String f : new String[]{"smallPic", "name", "marketPrice", "score"}) record.put(f, gift.getString(f));
        record.put("giftId", gift.getString("id"));
        record.put("num", String.valueOf(num));
        record.put("characterStatus", "待发货");
        record.put("consignAddressId", r.params.get("consignAddressId"));
        record.put("createTime", System.currentTimeMillis());
        records.add(record);
        JSONArray scores = list("scores", dealerId);
        JSONObject row = new JSONObject(true);
        row.put("id", nextId(scores));
        row.put("createTime", System.currentTimeMillis());
        row.put("type", "2");
        row.put("name", gift.getString("name"));
        row.put("remark", "积分兑换");
        row.put("score", -cost);
        scores.add(row);
        JSONObject data = new JSONObject(true);
        data.put("id", record.getString("id"));
        data.put("score", String.valueOf(score - cost));
        JSONObject answer = ShopServer.ok(data);
        answer.put("msg", "兑换成功");
        return answer;
    }

    // ---- beans and sign-in

    /** Bean rows whose status is one of the given digits; available = entered minus used, freeze = frozen. */
    private Object beans(String dealerId, int page, String statuses, boolean counts) {
        JSONArray rows = list("beans", dealerId);
        if (rows == null) return ShopServer.fail("用户不存在");
        int available = 0, freeze = 0;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : newestFirst(rows)) {
            String status = row.getString("status");
            if ("1".equals(status) || "2".equals(status)) available += row.getIntValue("bean");
            if ("3".equals(status)) freeze += row.getIntValue("bean");
            if (row.containsKey("consignTime")) row.put("consignTime", time(row.get("consignTime")));
            if (statuses.contains(status)) found.add(row);
        }
        JSONObject data = new JSONObject(true);
        if (counts) {
            data.put("available", available);
            data.put("freeze", freeze);
        }
        data.put("list", slice(found, page - 1, PAGE));
        data.put("count", found.size());
        return ShopServer.ok(data);
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(t));
    }

    /** The days the dealer signed in, as yyyyMMdd. */
    private Set<String> signedDays(String dealerId) {
        Set<String> days = new HashSet<>();
        for (Object t : list("signIns", dealerId)) days.add(day(time(t)));
        return days;
    }

    /** Consecutive signed days ending today, or yesterday when today is not signed yet. */
    private static int streak(Set<String> days) {
        long t = System.currentTimeMillis();
        if (!days.contains(day(t))) t -= DAY;
        int n = 0;
        for (; days.contains(day(t)); t -= DAY) n++;
        return n;
    }

    private Object signMonth(String dealerId, String month) {
        if (dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        Set<String> days = signedDays(dealerId);
        List<String> inMonth = new ArrayList<>();
        for (String day : days) if (day.startsWith(String.valueOf(month))) inMonth.add(day.substring(6));
        Collections.sort(inMonth);
        JSONObject data = new JSONObject(true);
        data.putAll(server.obj("signRule"));
        data.put("count", days.contains(day(System.currentTimeMillis())) ? 1 : 0);
        data.put("serialSignNum", streak(days));
        data.put("day", String.join(",", inMonth));
        return ShopServer.ok(data);
    }

    /** Signs in for today: commonBean, plus additionalDayBean on a streak, plus additionalMonthBean every 7th day. */
    private Object sign(String dealerId) {
        if (dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        long now = System.currentTimeMillis();
        if (signedDays(dealerId).contains(day(now))) return ShopServer.fail("您今天已经签到了");
        list("signIns", dealerId).add(now);
        int streak = streak(signedDays(dealerId));
        JSONObject rule = server.obj("signRule");
        int bean = rule.getIntValue("commonBean") + (streak > 1 ? rule.getIntValue("additionalDayBean") : 0)
                + (streak % 7 == 0 ? rule.getIntValue("additionalMonthBean") : 0);
        JSONArray beans = list("beans", dealerId);
        JSONObject row = new JSONObject(true);
        row.put("id", nextId(beans));
        row.put("createTime", now);
        row.put("bean", bean);
        row.put("status", "1");
        row.put("type", "1");
        row.put("remark", "签到送工豆");
        beans.add(row);
        info(dealerId).put("bean", String.valueOf(info(dealerId).getIntValue("bean") + bean));
        JSONObject data = new JSONObject(true);
        data.put("sumBean", bean);
        data.put("serialSignNum", streak);
        return ShopServer.ok(data);
    }

    // ---- group buys

    private JSONObject group(String id) {
        for (Object o : (JSONArray) server.state.get("groupons")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** 1 not started, 2 signing up, 3 formed (enough sign-ups), 4 ended. */
    private static int status(JSONObject g) {
        long now = System.currentTimeMillis();
        if (now < time(g.get("startTime"))) return 1;
        if (now > time(g.get("endTime"))) return 4;
        return g.getJSONArray("members").size() >= g.getIntValue("grouponOpenCondition") ? 3 : 2;
    }

    /** The group as the app reads it, for the dealer. */
    private static JSONObject view(JSONObject g, String dealerId) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"id", "grouponName", "bannerImage", "bannerUrl", "grouponDesc", "grouponOpenCondition"}) v.put(f, g.get(f));
        int amount = g.getJSONArray("members").size();
        v.put("grouponAmount", amount);
        v.put("needGroupAmount", Math.max(0, g.getIntValue("grouponOpenCondition") - amount));
        v.put("startTime", time(g.get("startTime")));
        v.put("endTime", time(g.get("endTime")));
        v.put("activityStatus", status(g));
        v.put("activitySinkStatus", g.getJSONArray("members").contains(dealerId) ? 1 : 0);
        return v;
    }

    /** Filter codes: 0 all, 1 not started, 2 running (status 2 or 3), 4 ended; mine = the dealer's sign-ups only (the zone is open to all). */
    private Object groups(String dealerId, int page, String module, boolean mine) {
        if (mine && dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : (JSONArray) server.state.get("groupons")) {
            JSONObject v = view((JSONObject) o, dealerId);
            int s = v.getIntValue("activityStatus");
            boolean ok = "1".equals(module) ? s == 1 : "2".equals(module) ? s == 2 || s == 3 : "4".equals(module) ? s == 4 : true;
            if (ok && (!mine || v.getIntValue("activitySinkStatus") == 1)) found.add(v);
        }
        JSONObject data = new JSONObject(true);
        data.put(mine ? "grouponOrderAll" : "activitySinkAll", slice(found, page - 1, PAGE));
        data.put("total", found.size());
        return ShopServer.ok(data);
    }

    private Object groupDetail(String dealerId, String id) {
        if (dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        JSONObject g = group(id);
        return g == null ? ShopServer.fail("团购不存在") : ShopServer.ok(view(g, dealerId));
    }

    /** The group's goods: the catalog item ("goods", by sellerGoodsId) with the group price. */
    private Object groupGoods(String dealerId, int page, String id) {
        if (dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        JSONObject g = group(id);
        if (g == null) return ShopServer.fail("团购不存在");
        JSONObject v = view(g, dealerId);
        List<JSONObject> found = new ArrayList<>();
        for (Object o : g.getJSONArray("goods")) {
            JSONObject item = (JSONObject) o;
            JSONObject goods = server.obj("goods").getJSONObject(item.getString("sellerGoodsId"));
            if (goods == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("sellerGoodsId", item.getString("sellerGoodsId"));
            for (String f : new String[]{"title", "buyNo", "orderQuantity", "batchQuantity", "stock", "measure"}) row.put(f, goods.get(f));
            row.put("bannerImage", goods.getString("image"));
            row.put("price", item.getDoubleValue("price"));
            row.put("activityStatus", v.get("activityStatus"));
            row.put("activitySinkStatus", v.get("activitySinkStatus"));
            found.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("activitySinkAll", slice(found, page - 1, PAGE));
        data.put("total", found.size());
        return ShopServer.ok(data);
    }

    private Object joinGroup(String dealerId, String groupId) {
        if (dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        JSONObject g = group(groupId);
        if (g == null) return ShopServer.fail("团购不存在");
        if (status(g) == 4) return ShopServer.fail("团购已结束");
        if (g.getJSONArray("members").contains(dealerId)) return ShopServer.fail("您已报名");
        g.getJSONArray("members").add(dealerId);
        return ShopServer.ok(view(g, dealerId));
    }
}
