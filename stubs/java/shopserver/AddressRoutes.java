// Part of the shop-server stand-in (see ShopServer): addresses, invoices and regions.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class AddressRoutes implements ShopServer.Routes {
    private static final List<String> ADDRESS_FIELDS = Arrays.asList("consignee", "mobile", "address", "isDefault", "postCode");
    private static final List<String> ADDRESS_IDS = Arrays.asList("countryId", "provinceId", "cityId", "areaId");
    private static final List<String> INVOICE_FIELDS = Arrays.asList("invTitle", "invTitleType", "invType", "isDefault",
            "taxpayeRno", "regAddress", "regTelphone", "bank", "bankAccount", "recvName", "recvMobile", "recvAddress",
            "recvProvince", "recvCity", "recvArea");

    private final ShopServer server;

    AddressRoutes(ShopServer server) {
        this.server = server;
    }

    @Override
    public Object handle(ShopServer.Request r) {
        String[] p = r.path.split("/");
        if (r.path.equals("/region/list")) return ShopServer.ok(server.state.get("regions"));
        if (r.path.startsWith("/consignaddress")) {
            if (r.path.startsWith("/consignaddress/buyerid/")) return list("addresses", p[3]) == null ? ShopServer.fail("用户不存在") : ShopServer.ok(list("addresses", p[3]));
            if (r.path.startsWith("/consignaddress/default/")) return defaultAddress(p[3]);
            JSONArray addresses = list("addresses", r.params.get("buyerId"));
            if (addresses == null) return ShopServer.fail("用户不存在");
            switch (r.path) {
                case "/consignaddress": return save(addresses, new JSONObject(true), r, ADDRESS_FIELDS, ADDRESS_IDS);
                case "/consignaddress/mobileEdit": return save(addresses, find(addresses, r.params.get("Id")), r, ADDRESS_FIELDS, ADDRESS_IDS);
                case "/consignaddress/mobile/setdefault": return setDefault(addresses, find(addresses, r.params.get("id")));
                case "/consignaddress/mobile/del": return addresses.remove(find(addresses, r.params.get("id"))) ? ShopServer.ok(null) : ShopServer.fail("地址不存在");
            }
        }
        if (r.path.startsWith("/invoice")) {
            if (r.path.startsWith("/invoice/buyerid/")) return list("invoices", p[3]) == null ? ShopServer.fail("用户不存在") : ShopServer.ok(list("invoices", p[3]));
            if (p.length == 4 && !p[2].equals("mobile")) return invoicesOfType(list("invoices", p[2]), p[3]);
            JSONArray invoices = list("invoices", r.params.get("buyerId"));
            if (invoices == null) return ShopServer.fail("用户不存在");
            switch (r.path) {
                case "/invoice": return save(invoices, newInvoice(), r, INVOICE_FIELDS, Arrays.<String>asList());
                case "/invoice/mobile/edit": return save(invoices, find(invoices, r.params.get("id")), r, INVOICE_FIELDS, Arrays.<String>asList());
                case "/invoice/mobile/setdefault": return setDefault(invoices, find(invoices, r.params.get("id")));
                case "/invoice/mobile/del": return invoices.remove(find(invoices, r.params.get("id"))) ? ShopServer.ok(null) : ShopServer.fail("发票不存在");
            }
        }
        return null;
    }

    /** The dealer's list under a top-level key of the state ("addresses" or "invoices"); null for an unknown dealer. */
    private JSONArray list(String key, String dealerId) {
        if (dealerId == null || !server.obj("dealers").containsKey(dealerId)) return null;
        JSONObject all = server.obj(key);
        if (!all.containsKey(dealerId)) all.put(dealerId, new JSONArray());
        return all.getJSONArray(dealerId);
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object o : list) {
            if (String.valueOf(((JSONObject) o).get("id")).equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** Adds (a record without id) or edits a record from the request's fields; ids are stored as numbers; a default one clears the others. */
    private Object save(JSONArray list, JSONObject record, ShopServer.Request r, List<String> fields, List<String> numbers) {
        if (record == null) return ShopServer.fail("记录不存在");
        if (!record.containsKey("id")) {
            int max = 0;
            for (JSONObject all : Arrays.asList(server.obj("addresses"), server.obj("invoices"))) {
                for (Object l : all.values()) {
                    for (Object o : (JSONArray) l) max = Math.max(max, ((JSONObject) o).getIntValue("id"));
                }
            }
            record.put("id", max + 1);
        }
        for (String f : fields) {
            if (r.params.containsKey(f)) record.put(f, r.params.get(f));
        }
        for (String f : numbers) {
            try {
                if (r.params.containsKey(f)) record.put(f, Integer.parseInt(r.params.get(f)));
            } catch (NumberFormatException e) {
                return ShopServer.fail(f + "格式不正确");
            }
        }
        if (!list.contains(record)) list.add(record);
        if ("1".equals(record.getString("isDefault"))) setDefault(list, record);
        return ShopServer.ok(record);
    }

    private static JSONObject newInvoice() {
        JSONObject invoice = new JSONObject(true);
        invoice.put("useState", 1);
        return invoice;
    }

    private static Object setDefault(JSONArray list, JSONObject record) {
        if (record == null) return ShopServer.fail("记录不存在");
        for (Object o : list) ((JSONObject) o).put("isDefault", o == record ? "1" : "0");
        return ShopServer.ok(null);
    }

    private static Object invoicesOfType(JSONArray invoices, String type) {
        if (invoices == null) return ShopServer.fail("用户不存在");
        JSONArray ofType = new JSONArray();
        for (Object o : invoices) {
            if (type.equals(((JSONObject) o).getString("invType"))) ofType.add(o);
        }
        return ShopServer.ok(ofType);
    }

    /** GET /consignaddress/default/{buyerId}: the default address with its region names. */
    private Object defaultAddress(String dealerId) {
        JSONArray addresses = list("addresses", dealerId);
        if (addresses == null) return ShopServer.fail("用户不存在");
        for (Object o : addresses) {
            JSONObject a = (JSONObject) o;
            if (!"1".equals(a.getString("isDefault"))) continue;
            JSONObject data = new JSONObject(true);
            data.putAll(a);
            JSONArray level = (JSONArray) server.state.get("regions");
            String[] names = {"provinceName", "cityName", "areaContentName"};
            String[] ids = {"provinceId", "cityId", "areaId"};
            for (int i = 0; i < 3 && level != null; i++) {
                JSONObject found = find(level, a.getString(ids[i]));
                data.put(names[i], found == null ? "" : found.getString("name"));
                level = found == null ? null : found.getJSONArray("subAreas");
            }
            return ShopServer.ok(data);
        }
        return ShopServer.fail("没有默认地址");
    }
}
