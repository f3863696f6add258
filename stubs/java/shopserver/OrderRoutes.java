// Part of the shop-server stand-in (see ShopServer): cart, orders, coupons for an order, payment, logistics and after-sale.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class OrderRoutes implements ShopServer.Routes {
    private final ShopServer server;

    OrderRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {
        if (r.path.equals("/cart/add/")) return addCart(r);
        if (r.path.equals("/cart/app/list")) return cartList(r);
        if (r.path.equals("/creditPayment/appWeixin")) return creditRepay(r, "weixin");
        if (r.path.equals("/creditPayment/repay")) return creditRepay(r, r.params.get("payType"));
        return null;
    }

    private JSONObject dealer(String id) {
        return id == null ? null : server.obj("dealers").getJSONObject(id);
    }

    /** A goods item of the catalog ("goods", by sellerGoodsId). */
    private JSONObject goods(String id) {
        return server.obj("goods").getJSONObject(id);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** A combination package ("combinations": per goods item, groups with packages) by its packageId. */
    private JSONObject combinationPackage(String packageId) {
        for (Object groups : server.obj("combinations").values()) {
            for (Object g : (JSONArray) groups) {
                for (Object p : ((JSONObject) g).getJSONArray("combination")) {
                    if (packageId.equals(((JSONObject) p).getString("packageId"))) return (JSONObject) p;
                }
            }
        }
        return null;
    }

    /**
     * POST /cart/add/: adds num of a goods item (per activity and store), of each item of a comma list, or of a
     * package (packageId, sellerGoodsId empty) to the buyer's cart; a line already there grows.
     */
    private Object addCart(ShopServer.Request r) {
        JSONObject dealer = dealer(r.params.get("buyerId"));
        if (dealer == null) return ShopServer.fail("用户不存在");
        int num;
        try {
            num = Integer.parseInt(r.params.get("num"));
        } catch (NumberFormatException e) {
            return ShopServer.fail("数量不正确");
        }
        if (num <= 0) return ShopServer.fail("数量不正确");
        String packageId = str(r.params.get("packageId"));
        java.util.List<String> goodsIds = new java.util.ArrayList<>();
        for (String id : str(r.params.get("sellerGoodsId")).split(",")) {
            if (id.isEmpty()) continue;
            if (goods(id) == null) return ShopServer.fail("商品不存在");
            goodsIds.add(id);
        }
        if (goodsIds.isEmpty()) {
            if (packageId.isEmpty() || combinationPackage(packageId) == null) return ShopServer.fail("商品不存在");
            addLine(dealer.getJSONArray("cart"), "", packageId, num, "3", "", "");
        }
        for (String id : goodsIds) {
            String type = str(r.params.get("activityType"));
            addLine(dealer.getJSONArray("cart"), id, "", num, type.isEmpty() ? "0" : type, str(r.params.get("activityId")),
                    str(r.params.get("dealerStoreId")));
        }
        return ShopServer.ok(null);
    }

    private static void addLine(JSONArray cart, String goodsId, String packageId, int num, String activityType,
                                String activityId, String storeId) {
        int maxId = 0;
        for (Object o : cart) {
            JSONObject line = (JSONObject) o;
            maxId = Math.max(maxId, line.getIntValue("id"));
            if (goodsId.equals(line.getString("sellerGoodsId")) && packageId.equals(line.getString("packageId"))
                    && activityType.equals(line.getString("activityType")) && activityId.equals(line.getString("activityId"))
                    && storeId.equals(line.getString("dealerStoreId"))) {
                line.put("num", line.getIntValue("num") + num);
                return;
            }
        }
        JSONObject line = new JSONObject(true);
        line.put("id", String.valueOf(maxId + 1));
        line.put("sellerGoodsId", goodsId);
        line.put("packageId", packageId);
        line.put("num", num);
        line.put("activityType", activityType);
        line.put("activityId", activityId);
        line.put("dealerStoreId", storeId);
        cart.add(line);
    }

    private static String groupName(int activityType) {
        switch (activityType) {
            case 1: return "团购";
            case 3: return "组合套餐";
            case 4: return "早市";
            case 8: return "清仓";
            default: return "普通商品";
        }
    }

    /** A cart line as the cart list gives it: the goods item's fields with the line's id, num and activity; or a package. */
    private JSONObject cartRow(JSONObject line) {
        return line.getIntValue("activityType") == 3 ? packageRow(line) : goodsRow(line);
    }

    private JSONObject goodsRow(JSONObject line) {
        JSONObject g = goods(line.getString("sellerGoodsId"));
        JSONObject row = new JSONObject(true);
        row.put("id", line.getString("id"));
        row.put("sellerGoodsId", line.getString("sellerGoodsId"));
        row.put("goodsName", g.getString("title"));
        row.put("num", line.getIntValue("num"));
        row.put("salePrice", g.getString("salePrice"));
        row.put("activityType", line.getIntValue("activityType"));
        row.put("activityId", line.getString("activityId"));
        for (String k : new String[]{"stock", "perLimit", "orderQuantity", "batchQuantity", "isLadder", "ladderList",
                "isZc", "model", "buyNo", "image", "measure"}) {
            if (g.containsKey(k)) row.put(k, g.get(k));
        }
        row.put("status", "1");
        JSONArray stores = g.getJSONArray("stores");
        if (stores != null) {
            for (Object s : stores) {
                if (line.getString("dealerStoreId").equals(((JSONObject) s).getString("dealerStoreId"))) {
                    row.put("storeName", ((JSONObject) s).getString("name"));
                }
            }
        }
        return row;
    }

    /** A package line: its name, price a set (goods less the cut) and num sets, with goodsList (num for all sets). */
    private JSONObject packageRow(JSONObject line) {
        JSONObject p = combinationPackage(line.getString("packageId"));
        int sets = line.getIntValue("num");
        JSONObject row = new JSONObject(true);
        row.put("id", line.getString("id"));
        row.put("packageId", line.getString("packageId"));
        row.put("packageName", p.getString("packageName"));
        row.put("activityType", 3);
        row.put("num", sets);
        java.math.BigDecimal price = new java.math.BigDecimal(p.getString("cutDownPrice")).negate();
        JSONArray goodsList = new JSONArray();
        for (Object o : p.getJSONArray("goods")) {
            JSONObject item = (JSONObject) o;
            JSONObject child = new JSONObject(true);
            child.put("id", line.getString("id") + "-" + item.getString("sellerGoodsId"));
            child.put("sellerGoodsId", item.getString("sellerGoodsId"));
            child.put("num", item.getIntValue("num") * sets);
            child.put("activityType", 3);
            child.put("dealerStoreId", "");
            JSONObject g = goodsRow(child);
            goodsList.add(g);
            price = price.add(new java.math.BigDecimal(g.getString("salePrice")).multiply(new java.math.BigDecimal(item.getIntValue("num"))));
        }
        row.put("price", price.setScale(2).toPlainString());
        row.put("goodsList", goodsList);
        return row;
    }

    /** GET /cart/app/list?dealerId: the cart's lines in groups by activity {name, type, list[]}. */
    private Object cartList(ShopServer.Request r) {
        JSONObject dealer = dealer(r.params.get("dealerId"));
        if (dealer == null) return ShopServer.fail("用户不存在");
        java.util.Map<Integer, JSONObject> groups = new java.util.TreeMap<>();
        for (Object o : dealer.getJSONArray("cart")) {
            JSONObject line = (JSONObject) o;
            int type = line.getIntValue("activityType");
            JSONObject group = groups.get(type);
            if (group == null) {
                group = new JSONObject(true);
                group.put("name", groupName(type));
                group.put("type", type);
                group.put("list", new JSONArray());
                groups.put(type, group);
            }
            group.getJSONArray("list").add(cartRow(line));
        }
        return ShopServer.ok(new JSONArray(new java.util.ArrayList<Object>(groups.values())));
    }

    /**
     * POST /creditPayment/appWeixin and /creditPayment/repay (dealerId, orderIds): starts the repayment of the
     * dealer's unrepaid credit (account-period) orders. It keeps a pending payment and answers what the pay app
     * needs (WeChat: the signed PayReq fields; Alipay: the signed order string in form). The orders stay unrepaid
     * until the pay service reports the payment, which it never does here.
     */
    private Object creditRepay(ShopServer.Request r, String channel) {
        String dealerId = r.params.get("dealerId");
        if (dealer(dealerId) == null) return ShopServer.fail("用户不存在");
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        JSONArray orderIds = new JSONArray();
        for (String id : str(r.params.get("orderIds")).split(",")) {
            if (id.isEmpty()) continue;
            JSONObject order = null;
            for (Object o : (JSONArray) server.state.get("orders")) {
                if (id.equals(((JSONObject) o).getString("orderId"))) order = (JSONObject) o;
            }
            if (order == null || !dealerId.equals(order.getString("buyerId")) || !order.getBooleanValue("isCredit")
                    || order.getBooleanValue("creditRepaid")) {
                return ShopServer.fail("订单" + id + "无需还款");
            }
            total = total.add(new java.math.BigDecimal(order.getString("amount")));
            orderIds.add(id);
        }
        if (orderIds.isEmpty()) return ShopServer.fail("请选择还款订单");
        if (!"weixin".equals(channel) && !"alipay".equals(channel)) return ShopServer.fail("不支持的支付方式");
        JSONObject config = server.obj("payment");
        JSONArray payments = (JSONArray) server.state.computeIfAbsent("payments", k -> new JSONArray());
        String tradeNo = "CR" + System.currentTimeMillis() + payments.size();
        JSONObject payment = new JSONObject(true);
        payment.put("tradeNo", tradeNo);
        payment.put("dealerId", dealerId);
        payment.put("orderIds", orderIds);
        payment.put("amount", total.toPlainString());
        payment.put("channel", channel);
        payment.put("paid", false);
        payments.add(payment);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("weixin".equals(channel)) {
            java.util.TreeMap<String, String> req = new java.util.TreeMap<>();
            req.put("appid", config.getString("wxAppId"));
            req.put("partnerid", config.getString("wxPartnerId"));
            // The prepay id here is built from the local trade number, whereas in WeChat Pay it is
            // issued by WeChat's unified-order API and the app only passes it on.
            req.put("prepayid", "wx" + tradeNo);
            req.put("noncestr", java.util.UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", timestamp);
            req.put("package", "Sign=WXPay");
            StringBuilder text = new StringBuilder();
            for (java.util.Map.Entry<String, String> e : req.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            req.put("sign", md5(text + "key=" + config.getString("wxApiKey")));
            return ShopServer.ok(new JSONObject(new java.util.LinkedHashMap<String, Object>(req)));
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", tradeNo);
        biz.put("total_amount", total.toPlainString());
        biz.put("subject", "账期还款");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        try {
            String unsigned = "app_id=" + config.getString("alipayAppId") + "&biz_content=" + biz.toJSONString()
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
            java.security.Signature rsa = java.security.Signature.getInstance("SHA256withRSA");
            rsa.initSign(alipayKey().getPrivate());
            rsa.update(unsigned.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder form = new StringBuilder();
            for (String pair : (unsigned + "&sign=" + java.util.Base64.getEncoder().encodeToString(rsa.sign())).split("&")) {
                int i = pair.indexOf('=');
                form.append(form.length() == 0 ? "" : "&").append(pair, 0, i + 1)
                        .append(java.net.URLEncoder.encode(pair.substring(i + 1), "UTF-8"));
            }
            JSONObject data = new JSONObject();
            data.put("form", form.toString());
            return ShopServer.ok(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Upper-case hex MD5 (WeChat's pay sign). */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private java.security.KeyPair alipayKey;

    /** The merchant's RSA key the Alipay order string is signed with (made once per run). */
    private java.security.KeyPair alipayKey() throws java.security.NoSuchAlgorithmException {
        if (alipayKey == null) {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            // An Alipay merchant signs with a private key whose public half is registered with
            // Alipay; this pair is generated locally and nothing here sends its public half
            // anywhere.
            alipayKey = generator.generateKeyPair();
        }
        return alipayKey;
    }
}
