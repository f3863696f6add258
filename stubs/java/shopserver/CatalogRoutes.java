// Part of the shop-server stand-in (see ShopServer): goods, search, categories, brands and clearance.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The catalog lives in the state: "goods" (keyed by sellerGoodsId), "categories" (a three-level tree), "brands",
 * "hotSearch", "clearance" and "sales" (activities listing goods with their own price), "combinations" (keyed by the
 * main goods' sellerGoodsId), "customerService".
 */
class CatalogRoutes implements ShopServer.Routes {
    private static final int CLEAR_PAGE_SIZE = 10;
    private static final int SALE_PAGE_SIZE = 10;

    private final ShopServer server;

    CatalogRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {
        String p = r.path;
        if (p.equals("/goods/hotSearch/")) return hotSearch();
        if (p.equals("/category/app/selectCategory")) return categoryTree();
        if (p.startsWith("/goods/search/face/")) {
            return search(r, p.substring("/goods/search/face/".length()), r.params.get("brandId"), r.params.get("categoryId"), false);
        }
        if (p.startsWith("/goods/searchPrice/mob/")) { // the price search (SearchListActivity): pages from 0, 10 a page
            return search(r, (intParam(p.substring("/goods/searchPrice/mob/".length()), 0) + 1) + "/10", r.params.get("brandId"), r.params.get("categoryId"), false);
        }
        if (p.startsWith("/goods/search/saas/")) {
            return search(r, p.substring("/goods/search/saas/".length()), r.params.get("brandIds"), r.params.get("categoryIds"), true);
        }
        if (p.startsWith("/goods/app/detail/")) return detail(r, p.substring("/goods/app/detail/".length()));
        if (p.equals("/combination/selectGoodsCombination/")) return combinations(r.params.get("sellerGoodsId"));
        if (p.equals("/user/app/getSobotInfo")) return ShopServer.ok(server.obj("customerService"));
        if (p.equals("/activity/getClearGoodsActivity")) return clearActivities();
        if (p.startsWith("/activity/getClearGoodsActivityGoods/")) return clearGoods(r, p.substring("/activity/getClearGoodsActivityGoods/".length()));
        if (p.equals("/activity/getClearGoodsBrand")) return clearBrands(r.params.get("goodsActivityId"));
        if (p.equals("/activity/getClearGoodsCategory")) return clearCategories(r.params.get("goodsActivityId"), r.params.get("brandId"));
        if (p.startsWith("/activity/category/")) return saleCategories(p.substring("/activity/category/".length()));
        if (p.startsWith("/activity/sales/")) return saleGoods(r, p.substring("/activity/sales/".length()));
        return null;
    }

    // ------------------------------------------------------------------ catalog data

    private JSONObject goods(String id) {
        return id == null ? null : server.obj("goods").getJSONObject(id);
    }

    /** Every goods item, in id order. */
    private List<JSONObject> allGoods() {
        List<String> ids = new ArrayList<>(server.obj("goods").keySet());
        Collections.sort(ids);
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) list.add(goods(id));
        return list;
    }

    private JSONObject brand(String brandId) {
        for (Object o : (JSONArray) server.state.get("brands")) {
            if (((JSONObject) o).getString("brandId").equals(brandId)) return (JSONObject) o;
        }
        return null;
    }

    private JSONArray categories() {
        return (JSONArray) server.state.get("categories");
    }

    /** The ids from the first level down to the given category, e.g. [10, 11, 111]. */
    private List<String> categoryPath(String categoryId) {
        for (Object one : categories()) {
            JSONObject c1 = (JSONObject) one;
            if (c1.getString("id").equals(categoryId)) return list(categoryId);
            for (Object two : children(c1)) {
                JSONObject c2 = (JSONObject) two;
                if (c2.getString("id").equals(categoryId)) return list(c1.getString("id"), categoryId);
                for (Object three : children(c2)) {
                    if (((JSONObject) three).getString("id").equals(categoryId)) {
                        return list(c1.getString("id"), c2.getString("id"), categoryId);
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    private String categoryName(String categoryId) {
        for (Object one : categories()) {
            for (Object two : children((JSONObject) one)) {
                for (Object three : children((JSONObject) two)) {
                    if (((JSONObject) three).getString("id").equals(categoryId)) return ((JSONObject) three).getString("name");
                }
            }
        }
        return "";
    }

    private static JSONArray children(JSONObject category) {
        JSONArray c = category.getJSONArray("childrens");
        return c == null ? new JSONArray() : c;
    }

    private static List<String> list(String... s) {
        List<String> l = new ArrayList<>();
        Collections.addAll(l, s);
        return l;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static int intParam(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double num(Object o) {
        return o == null ? 0 : Double.parseDouble(o.toString());
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    /** A goods row as the lists give it (GoodsListItem fields); "id" is the sellerGoodsId, as the list pages use it. */
    private JSONObject listItem(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("sellerGoodsId"));
        for (String k : new String[]{"sellerGoodsId", "goodsId", "title", "image", "model", "buyNo", "salePrice", "marketPrice",
                "measure", "packageNum", "orderQuantity", "batchQuantity", "isLadder", "ladderList", "isZc", "isSupportGroupon",
                "brandId", "categoryId"}) {
            o.put(k, g.get(k));
        }
        o.put("goodsName", g.getString("title"));
        o.put("price", g.get("marketPrice"));
        o.put("stock", String.valueOf(g.getIntValue("stock")));
        o.put("stores", g.getJSONArray("stores"));
        JSONObject b = brand(g.getString("brandId"));
        o.put("brandName", b == null ? "" : b.getString("nameCn"));
        o.put("isVipCustomer", 0);
        o.put("isPromote", 0);
        for (String flag : new String[]{"isGroupon", "isSale", "isRebates", "isRate", "isFullcut", "isFullgive", "isBean", "isBigCustomer"}) {
            o.put(flag, "0");
        }
        o.put("isGroupon", g.getIntValue("isSupportGroupon") == 1 ? "1" : "0");
        return o;
    }

    // ------------------------------------------------------------------ search tab, categories

    /** GET /goods/hotSearch/: hot keywords, news lines, brand logos and the goods marked hot. */
    private Object hotSearch() {
        JSONObject hot = server.obj("hotSearch");
        JSONObject data = new JSONObject(true);
        data.put("keyword", hot.getJSONArray("keyword"));
        JSONArray messages = new JSONArray();
        for (Object m : hot.getJSONArray("message")) {
            JSONObject o = new JSONObject();
            o.put("title", m);
            messages.add(o);
        }
        data.put("message", messages);
        JSONArray brands = new JSONArray();
        for (Object o : (JSONArray) server.state.get("brands")) {
            JSONObject b = new JSONObject(true);
            b.put("id", ((JSONObject) o).getString("brandId"));
            b.put("logo", ((JSONObject) o).getString("logo"));
            brands.add(b);
        }
        data.put("hotBrand", brands);
        JSONArray goods = new JSONArray();
        for (JSONObject g : allGoods()) {
            if (!g.getBooleanValue("hot")) continue;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"sellerGoodsId", "image", "title", "model", "buyNo", "marketPrice", "measure", "packageNum"}) {
                o.put(k, g.get(k));
            }
            goods.add(o);
        }
        data.put("hot", goods);
        return ShopServer.ok(data);
    }

    /** GET /category/app/selectCategory: the category tree; a first level with goods lists their brands under "brand". */
    private Object categoryTree() {
        JSONArray data = new JSONArray();
        for (Object one : categories()) {
            JSONObject c1 = (JSONObject) one;
            JSONObject o1 = node(c1, "0");
            o1.put("shortName", c1.getString("shortName"));
            Set<String> brandIds = new LinkedHashSet<>();
            for (JSONObject g : allGoods()) {
                if (categoryPath(g.getString("categoryId")).contains(c1.getString("id"))) brandIds.add(g.getString("brandId"));
            }
            if (!brandIds.isEmpty()) {
                JSONArray brands = new JSONArray();
                for (String id : brandIds) {
                    JSONObject b = brand(id);
                    JSONObject item = new JSONObject(true);
                    item.put("brandId", id);
                    item.put("nameCn", b.getString("nameCn"));
                    item.put("logo", b.getString("logo"));
                    brands.add(item);
                }
                o1.put("brand", brands);
            }
            JSONArray twos = new JSONArray();
            for (Object two : children(c1)) {
                JSONObject o2 = node((JSONObject) two, c1.getString("id"));
                JSONArray threes = new JSONArray();
                for (Object three : children((JSONObject) two)) {
                    threes.add(node((JSONObject) three, ((JSONObject) two).getString("id")));
                }
                o2.put("childrens", threes);
                twos.add(o2);
            }
            o1.put("childrens", twos);
            data.add(o1);
        }
        return ShopServer.ok(data);
    }

    private JSONObject node(JSONObject c, String parentId) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("parentId", parentId);
        o.put("cateNo", c.getString("cateNo"));
        o.put("name", c.getString("name"));
        boolean hasGoods = false;
        for (JSONObject g : allGoods()) {
            hasGoods |= categoryPath(g.getString("categoryId")).contains(c.getString("id"));
        }
        o.put("hasGoods", hasGoods ? "1" : "0");
        return o;
    }

    // ------------------------------------------------------------------ face-price search

    /** The keyword as typed: the app sends it URL-encoded twice, the server reads it decoded once. */
    private static String keyword(String raw) {
        if (raw == null) return "";
        try {
            return URLDecoder.decode(raw, "UTF-8").trim();
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return raw.trim();
        }
    }

    private boolean matchesKeyword(JSONObject g, String keyword) {
        if (keyword.isEmpty()) return true;
        String k = keyword.toLowerCase();
        JSONObject b = brand(g.getString("brandId"));
        for (String field : new String[]{g.getString("title"), g.getString("model"), g.getString("buyNo"), b == null ? "" : b.getString("nameCn")}) {
            if (field != null && field.toLowerCase().contains(k)) return true;
        }
        return false;
    }

    /** Chosen attribute values: per attribute, the item must have one of the values chosen for it. */
    private boolean matchesAttrs(JSONObject g, String attrValueIds) {
        if (empty(attrValueIds)) return true;
        Map<String, String> attrOfValue = new LinkedHashMap<>();
        for (JSONObject item : allGoods()) {
            for (Object a : item.getJSONArray("attrs")) {
                attrOfValue.put(((JSONObject) a).getString("attrValueId"), ((JSONObject) a).getString("attrId"));
            }
        }
        Set<String> own = new LinkedHashSet<>();
        for (Object a : g.getJSONArray("attrs")) own.add(((JSONObject) a).getString("attrValueId"));
        Map<String, Boolean> metByAttr = new LinkedHashMap<>();
        for (String valueId : attrValueIds.split(",")) {
            if (valueId.isEmpty()) continue;
            String attr = attrOfValue.get(valueId);
            metByAttr.put(attr, Boolean.TRUE.equals(metByAttr.get(attr)) || own.contains(valueId));
        }
        return !metByAttr.containsValue(Boolean.FALSE);
    }

    private static void sort(List<JSONObject> list, final String field, String flag) {
        if (empty(field)) return;
        final boolean desc = "1".equals(flag) || "desc".equals(flag);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(num(a.get(field)), num(b.get(field)));
                return desc ? -c : c;
            }
        });
    }

    /** Whether one of a comma list of category ids is the item's category or one above it. */
    private boolean inCategories(JSONObject g, String categoryIds) {
        for (String id : categoryIds.split(",")) {
            if (categoryPath(g.getString("categoryId")).contains(id)) return true;
        }
        return false;
    }

    /**
     * GET /goods/search/face/{page}/{size} (brandId, categoryId) and /goods/search/saas/{page}/{size} (the goods list
     * page's: brandIds, categoryIds, and its feature filters): goods filtered by keyword, brands, categories, attribute
     * values and advantage "0" (in stock only), sorted by a field; with the filter facets of what was found.
     */
    private Object search(ShopServer.Request r, String pageAndSize, String brandIds, String categoryIds, boolean saas) {
        String[] ps = pageAndSize.split("/");
        int page = ps.length > 0 ? Math.max(1, intParam(ps[0], 1)) : 1;
        int size = ps.length > 1 ? Math.max(1, intParam(ps[1], 8)) : 8;
        String keyword = keyword(r.params.get("keyword"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : allGoods()) {
            if (!matchesKeyword(g, keyword)) continue;
            if (!empty(brandIds) && !list(brandIds.split(",")).contains(g.getString("brandId"))) continue;
            if (!empty(categoryIds) && !inCategories(g, categoryIds)) continue;
            if (!matchesAttrs(g, r.params.get("attrValueIds"))) continue;
            if ("0".equals(r.params.get("advantage")) && g.getIntValue("stock") <= 0) continue;
            found.add(g);
        }
        sort(found, r.params.get("sortFields"), r.params.get("sortFlags"));

        JSONObject data = new JSONObject(true);
        data.put("total", found.size());
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            rows.add(listItem(found.get(i)));
        }
        data.put("goodsList", rows);
        Map<String, JSONObject> cats = new LinkedHashMap<>();
        Map<String, JSONObject> brands = new LinkedHashMap<>();
        Map<String, JSONObject> attrs = new LinkedHashMap<>();
        for (JSONObject g : found) {
            String cid = g.getString("categoryId");
            JSONObject c = new JSONObject(true);
            c.put("categoryId", cid);
            c.put("categoryName", categoryName(cid));
            cats.put(cid, c);
            JSONObject b = new JSONObject(true);
            b.put("brandId", g.getString("brandId"));
            b.put("brandName", brand(g.getString("brandId")).getString("nameCn"));
            brands.put(g.getString("brandId"), b);
            for (Object a : g.getJSONArray("attrs")) {
                JSONObject attr = (JSONObject) a;
                JSONObject group = attrs.get(attr.getString("attrId"));
                if (group == null) {
                    group = new JSONObject(true);
                    group.put("name", attr.getString("attrName"));
                    group.put("data", new JSONArray());
                    attrs.put(attr.getString("attrId"), group);
                }
                boolean known = false;
                for (Object v : group.getJSONArray("data")) {
                    known |= ((JSONObject) v).getString("attrValueId").equals(attr.getString("attrValueId"));
                }
                if (!known) {
                    JSONObject v = new JSONObject(true);
                    v.put("attrValue", attr.getString("attrValue"));
                    v.put("attrValueId", attr.getString("attrValueId"));
                    group.getJSONArray("data").add(v);
                }
            }
        }
        data.put("categorys", new JSONArray(new ArrayList<Object>(cats.values())));
        data.put("brands", new JSONArray(new ArrayList<Object>(brands.values())));
        data.put("attrArray", new JSONArray(new ArrayList<Object>(attrs.values())));
        if (saas) {
            JSONObject inStock = new JSONObject(true);
            inStock.put("name", "仅看有货");
            inStock.put("code", "0");
            JSONArray advantages = new JSONArray();
            advantages.add(inStock);
            data.put("advantage", advantages);
            data.put("searchType", found.isEmpty() ? 3 : 1);
            data.put("searchMsg", found.isEmpty() ? "没有找到“" + keyword + "”相关的商品" : "");
        }
        return ShopServer.ok(data);
    }

    // ------------------------------------------------------------------ goods detail and combinations

    /** The clearance (or sale) entry of a goods item in an activity list, with its activity. */
    private JSONObject[] activityEntry(String listKey, String activityId, String sellerGoodsId) {
        for (Object a : (JSONArray) server.state.get(listKey)) {
            JSONObject activity = (JSONObject) a;
            if (activityId != null && !activity.getString("id").equals(activityId)) continue;
            for (Object e : activity.getJSONArray("goods")) {
                if (((JSONObject) e).getString("sellerGoodsId").equals(sellerGoodsId)) {
                    return new JSONObject[]{activity, (JSONObject) e};
                }
            }
        }
        return null;
    }

    /** GET /goods/app/detail/{id}: the goods item for the detail page and the add-to-cart sheets; activityType 8 gives its clearance price. */
    private Object detail(ShopServer.Request r, String id) {
        JSONObject g = goods(id);
        if (g == null) return ShopServer.fail("商品不存在");
        long now = System.currentTimeMillis();
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"sellerGoodsId", "goodsId", "images", "image", "brandId", "title", "model", "buyNo", "isZc",
                "measure", "stores", "isLadder", "ladderList", "orderQuantity", "batchQuantity", "packageNum", "weight", "detail",
                "isSupportGroupon"}) {
            d.put(k, g.get(k));
        }
        d.put("brandName", brand(g.getString("brandId")).getString("nameCn"));
        int activityType = intParam(r.params.get("activityType"), 0);
        JSONObject[] clear = activityType == 8 ? activityEntry("clearance", r.params.get("activityId"), id) : null;
        double sale = num(g.get("salePrice"));
        d.put("stock", String.valueOf(clear == null ? g.getIntValue("stock") : clear[1].getIntValue("stock")));
        if (clear != null) d.put("stores", new JSONArray());
        d.put("marketPrice", num(g.get("marketPrice")));
        d.put("salePrice", clear == null ? sale : num(clear[1].get("salePrice")));
        d.put("originalPrice", sale);
        d.put("rate", clear == null ? "0" : clear[1].getString("rate"));
        d.put("activityType", clear == null ? 0 : 8);
        d.put("currentTime", now);
        d.put("startTime", "");
        d.put("endTime", clear == null ? "" : clear[0].getString("endTime"));
        d.put("perLimit", String.valueOf(g.getIntValue("perLimit")));
        d.put("isVipCustomer", 0);
        d.put("isPromote", 0);
        JSONArray activities = new JSONArray();
        if (g.getIntValue("isLadder") == 1) activities.add(activity("9", "阶梯价：多买更优惠"));
        if (g.getIntValue("isSupportGroupon") == 1) activities.add(activity("5", "支持团购"));
        JSONArray clearing = new JSONArray();
        for (Object a : (JSONArray) server.state.get("clearance")) {
            JSONObject[] e = activityEntry("clearance", ((JSONObject) a).getString("id"), id);
            if (e != null) {
                JSONObject c = new JSONObject(true);
                c.put("activityId", e[0].getString("id"));
                c.put("remark", e[0].getString("activityName") + " 清仓价¥" + e[1].getString("salePrice"));
                clearing.add(c);
                activities.add(activity("8", e[0].getString("activityName")));
            }
        }
        d.put("activityList", activities);
        d.put("clearingList", clearing);
        JSONObject combos = server.obj("combinations");
        d.put("isCombination", combos != null && combos.containsKey(id) ? 1 : 0);
        d.put("proxyCertificate", "");
        JSONArray attrs = new JSONArray();
        for (Object a : g.getJSONArray("attrs")) {
            JSONObject o = new JSONObject(true);
            o.put("attrName", ((JSONObject) a).getString("attrName"));
            o.put("attrValue", ((JSONObject) a).getString("attrValue"));
            attrs.add(o);
        }
        d.put("attrs", attrs);
        d.put("isGroupon", 0);
        d.put("grouponId", "");
        d.put("isSignUp", 0);
        d.put("groupEndTime", 0);
        d.put("couponsList", goodsCoupons(r.params.get("dealerId")));
        return ShopServer.ok(d);
    }

    private static JSONObject activity(String type, String desc) {
        JSONObject o = new JSONObject(true);
        o.put("activityType", type);
        o.put("desc", desc);
        return o;
    }

    /** GET /combination/selectGoodsCombination/: the combination groups of a goods item, with package prices. */
    private Object combinations(String sellerGoodsId) {
        JSONObject all = server.obj("combinations");
        JSONArray groups = all == null || sellerGoodsId == null ? null : all.getJSONArray(sellerGoodsId);
        JSONArray data = new JSONArray();
        if (groups == null) return ShopServer.ok(data);
        for (Object o : groups) {
            JSONObject group = (JSONObject) o;
            boolean fixed = group.getIntValue("combinationType") == 3;
            JSONObject out = new JSONObject(true);
            for (String k : new String[]{"id", "combinationName", "combinationDesc", "combinationType"}) out.put(k, group.get(k));
            JSONArray packages = new JSONArray();
            for (Object p : group.getJSONArray("combination")) {
                packages.add(packageView((JSONObject) p, fixed));
            }
            out.put("combination", packages);
            data.add(out);
        }
        return ShopServer.ok(data);
    }

    /**
     * A package as the combination list shows it: its goods with their count, the package price being the goods' total less
     * the cut; a fixed combination starts with every item chosen and costs the sum of its items' prices.
     */
    JSONObject packageView(JSONObject p, boolean fixed) {
        JSONObject out = new JSONObject(true);
        out.put("packageId", p.getString("packageId"));
        out.put("packageName", p.getString("packageName"));
        double total = 0;
        JSONArray goodsList = new JSONArray();
        for (Object e : p.getJSONArray("goods")) {
            JSONObject entry = (JSONObject) e;
            JSONObject g = goods(entry.getString("sellerGoodsId"));
            JSONObject item = new JSONObject(true);
            item.put("id", g.getString("sellerGoodsId"));
            item.put("image", g.getString("image"));
            item.put("goodsName", g.getString("title"));
            item.put("salePrice", g.getString("salePrice"));
            item.put("marketPrice", g.getString("marketPrice"));
            item.put("buyNo", g.getString("buyNo"));
            item.put("model", g.getString("model"));
            item.put("num", String.valueOf(entry.getIntValue("num")));
            item.put("isMain", entry.getString("isMain"));
            item.put("choose", true);
            goodsList.add(item);
            total += num(g.get("salePrice")) * (fixed ? 1 : entry.getIntValue("num"));
        }
        double cut = fixed ? 0 : num(p.get("cutDownPrice"));
        out.put("cutDownPrice", money(cut));
        out.put("packagePrice", money(total - cut));
        out.put("goodsList", goodsList);
        return out;
    }

    // ------------------------------------------------------------------ clearance

    /** GET /activity/getClearGoodsActivity: the running clearance activities. */
    private Object clearActivities() {
        JSONArray data = new JSONArray();
        for (Object a : (JSONArray) server.state.get("clearance")) {
            JSONObject activity = (JSONObject) a;
            JSONObject o = new JSONObject(true);
            o.put("id", activity.getString("id"));
            o.put("activityName", activity.getString("activityName"));
            o.put("bannerImage", activity.getString("bannerImage"));
            o.put("endTime", activity.getString("endTime"));
            o.put("nowTime", String.valueOf(System.currentTimeMillis()));
            data.add(o);
        }
        return ShopServer.ok(data);
    }

    /** The clearance rows of one activity (or all when the id is empty), each as a goods row with its clearance price. */
    private List<JSONObject> clearRows(String activityId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object a : (JSONArray) server.state.get("clearance")) {
            JSONObject activity = (JSONObject) a;
            if (!empty(activityId) && !activity.getString("id").equals(activityId)) continue;
            for (Object e : activity.getJSONArray("goods")) {
                JSONObject entry = (JSONObject) e;
                JSONObject row = listItem(goods(entry.getString("sellerGoodsId")));
                row.put("activityId", activity.getString("id"));
                row.put("salePrice", entry.getString("salePrice"));
                row.put("rate", entry.getString("rate"));
                row.put("stock", String.valueOf(entry.getIntValue("stock")));
                row.put("isShowTag", entry.getIntValue("isShowTag"));
                row.put("tagText", entry.getString("tagText"));
                row.put("stores", new JSONArray());
                rows.add(row);
            }
        }
        return rows;
    }

    /** GET /activity/getClearGoodsActivityGoods/{page}: clearance goods filtered by brand and category, sorted by rate or stock. */
    private Object clearGoods(ShopServer.Request r, String pageText) {
        int page = Math.max(1, intParam(pageText, 1));
        String activityId = r.params.get("goodsActivityId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : clearRows(activityId)) {
            if (!empty(r.params.get("brandId")) && !r.params.get("brandId").equals(row.getString("brandId"))) continue;
            if (!empty(r.params.get("cateId")) && !r.params.get("cateId").equals(row.getString("categoryId"))) continue;
            rows.add(row);
        }
        if (!empty(r.params.get("rateOrder"))) sort(rows, "rate", r.params.get("rateOrder"));
        else if (!empty(r.params.get("stockOrder"))) sort(rows, "stock", r.params.get("stockOrder"));

        JSONObject data = new JSONObject(true);
        JSONObject activity = null;
        for (Object a : (JSONArray) server.state.get("clearance")) {
            if (((JSONObject) a).getString("id").equals(activityId)) activity = (JSONObject) a;
        }
        data.put("activityName", activity == null ? "清仓" : activity.getString("activityName"));
        data.put("bannerImage", activity == null ? "" : activity.getString("bannerImage"));
        data.put("endTime", activity == null ? 0 : activity.getLongValue("endTime"));
        data.put("nowTime", System.currentTimeMillis());
        data.put("total", rows.size());
        JSONArray pageRows = new JSONArray();
        for (int i = (page - 1) * CLEAR_PAGE_SIZE; i < Math.min(rows.size(), page * CLEAR_PAGE_SIZE); i++) {
            pageRows.add(rows.get(i));
        }
        data.put("rows", pageRows);
        return ShopServer.ok(data);
    }

    /** GET /activity/getClearGoodsBrand: the brands among the clearance goods. */
    private Object clearBrands(String activityId) {
        Map<String, JSONObject> brands = new LinkedHashMap<>();
        for (JSONObject row : clearRows(activityId)) {
            JSONObject o = new JSONObject(true);
            o.put("id", Integer.parseInt(row.getString("brandId")));
            o.put("name", row.getString("brandName"));
            brands.put(row.getString("brandId"), o);
        }
        return ShopServer.ok(new JSONArray(new ArrayList<Object>(brands.values())));
    }

    /** GET /activity/getClearGoodsCategory: the categories among the clearance goods of a brand, with counts. */
    private Object clearCategories(String activityId, String brandId) {
        Map<String, JSONObject> cats = new LinkedHashMap<>();
        for (JSONObject row : clearRows(activityId)) {
            if (!empty(brandId) && !brandId.equals(row.getString("brandId"))) continue;
            String cid = row.getString("categoryId");
            JSONObject o = cats.get(cid);
            if (o == null) {
                o = new JSONObject(true);
                o.put("id", Integer.parseInt(cid));
                o.put("name", categoryName(cid));
                o.put("count", 0);
                cats.put(cid, o);
            }
            o.put("count", o.getIntValue("count") + 1);
        }
        return ShopServer.ok(new JSONArray(new ArrayList<Object>(cats.values())));
    }

    // ------------------------------------------------------------------ timed sales

    private JSONObject sale(String id) {
        for (Object a : (JSONArray) server.state.get("sales")) {
            if (((JSONObject) a).getString("id").equals(id)) return (JSONObject) a;
        }
        return null;
    }

    /** GET /activity/category/{saleId}: the categories of a timed sale's goods, with counts. */
    private Object saleCategories(String saleId) {
        JSONObject sale = sale(saleId);
        if (sale == null) return ShopServer.fail("活动不存在");
        Map<String, JSONObject> cats = new LinkedHashMap<>();
        for (Object e : sale.getJSONArray("goods")) {
            String cid = goods(((JSONObject) e).getString("sellerGoodsId")).getString("categoryId");
            JSONObject o = cats.get(cid);
            if (o == null) {
                o = new JSONObject(true);
                o.put("id", cid);
                o.put("name", categoryName(cid));
                o.put("count", 0);
                cats.put(cid, o);
            }
            o.put("count", o.getIntValue("count") + 1);
        }
        return ShopServer.ok(new JSONArray(new ArrayList<Object>(cats.values())));
    }

    /** GET /activity/sales/{saleId}/{pageIndex} (service layer; pages from 0): a timed sale's goods, by category, sorted by price or rate. */
    private Object saleGoods(ShopServer.Request r, String idAndPage) {
        String[] parts = idAndPage.split("/");
        JSONObject sale = sale(parts[0]);
        if (sale == null) return ShopServer.fail("活动不存在");
        int page = parts.length > 1 ? Math.max(0, intParam(parts[1], 0)) : 0;
        List<JSONObject> rows = new ArrayList<>();
        for (Object e : sale.getJSONArray("goods")) {
            JSONObject entry = (JSONObject) e;
            JSONObject g = goods(entry.getString("sellerGoodsId"));
            if (!empty(r.params.get("cateId")) && !r.params.get("cateId").equals(g.getString("categoryId"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("goodsId", g.getString("goodsId"));
            row.put("sellerGoodsId", g.getString("sellerGoodsId"));
            row.put("image", g.getString("image"));
            row.put("title", g.getString("title"));
            row.put("model", g.getString("model"));
            row.put("salePrice", entry.getString("salePrice"));
            row.put("rate", entry.getString("rate"));
            rows.add(row);
        }
        if (!empty(r.params.get("priceOrder"))) sort(rows, "salePrice", r.params.get("priceOrder"));
        else if (!empty(r.params.get("rateOrder"))) sort(rows, "rate", r.params.get("rateOrder"));
        JSONObject data = new JSONObject(true);
        data.put("total", rows.size());
        JSONArray pageRows = new JSONArray();
        for (int i = page * SALE_PAGE_SIZE; i < Math.min(rows.size(), (page + 1) * SALE_PAGE_SIZE); i++) {
            pageRows.add(rows.get(i));
        }
        data.put("rows", pageRows);
        return ShopServer.ok(data);
    }

    // The coupons of the coupon market that hold for every goods
    // item (categoryType 0), each with isGet (the dealer has taken it; its record id then) and the number left.
    private JSONArray goodsCoupons(String dealerId) {
        JSONArray list = new JSONArray();
        JSONArray mine = dealerId == null ? null : server.obj("myCoupons").getJSONArray(dealerId);
        for (Object o : (JSONArray) server.state.get("couponMarket")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("categoryType") != 0) continue;
            JSONObject coupon = new JSONObject(true);
            for (String k : new String[]{"couponId", "couponName", "isFreeShipping", "couponAmount", "couponRate",
                    "minimumAmount", "categoryType", "platform"}) {
                coupon.put(k, c.get(k));
            }
            coupon.put("useStarttime", String.valueOf(MyRoutes.time(c.get("gtStartTime"))));
            coupon.put("useEndtime", String.valueOf(MyRoutes.time(c.get("gtEndTime"))));
            coupon.put("remainedNum", c.getIntValue("marketRmNum"));
            coupon.put("isGet", 0);
            for (int i = 0; mine != null && i < mine.size(); i++) {
                if (mine.getJSONObject(i).getIntValue("couponId") == c.getIntValue("couponId")) {
                    coupon.put("isGet", 1);
                    coupon.put("couponRecordId", dealerId + "-" + (i + 1));
                }
            }
            list.add(coupon);
        }
        return list;
    }
}
