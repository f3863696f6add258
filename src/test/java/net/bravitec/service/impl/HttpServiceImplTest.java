/*
 * Checks the service layer against the shared ShopServer. The base address is set as a system
 * property before any service is created. Three calls are then traced: a plain GET through
 * GoodsActivityImpl, a GET that puts its arguments into the path and query, and an invoice
 * deletion. Each is checked through its parsed answer or through the request the server recorded,
 * which Wait.forRequest finds by path.
 */
package net.bravitec.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Map;

/** The service layer behind the data loaders: signed requests to the service address, answers handed back. */
public class HttpServiceImplTest extends AppTest {

    @BeforeClass
    public static void pointServiceAtServer() {
        System.setProperty("bravitec.service_url", server().baseUrl());
    }

    @Test
    public void getReturnsTheAnswerAndPostCarriesTheMethod() {
        // findGoodsActivity returns the raw body as a string; a code of 0 is what the server's
        // success answer carries.
        JSONObject answer = JSONObject.parseObject(new GoodsActivityImpl().findGoodsActivity());
        assertEquals(0, answer.getIntValue("code"));
        JSONArray floors = answer.getJSONArray("data");
        assertEquals("限时特卖", floors.getJSONObject(0).getString("floorName"));
        // Compared against the exact long seeded in the server's data.
        assertEquals(4102444800000L, floors.getJSONObject(0).getJSONArray("list").getJSONObject(0).getLongValue("endTime"));
        // forRequest keeps the last recorded request with this path, so a request sent earlier in
        // the test is still found.
        Map<String, String> get = Wait.forRequest("/activity/getFloorGoodsActivity");
        assertEquals("GET", get.get("method"));
        assertNotNull(get.get("sign"));

        // 71 and 1 become path segments, while 111 and "asc" arrive as the cateId and priceOrder
        // fields.
        new GoodsActivityImpl().findGoodsActivitySales(71, 1, 111, "asc", null);
        Map<String, String> sales = Wait.forRequest("/activity/sales/71/1");
        assertEquals("111", sales.get("cateId"));
        assertEquals("asc", sales.get("priceOrder"));

        new InvoiceServiceImpl().deleteInvoice(999);
        Map<String, String> delete = Wait.forRequest("/invoice/999");
        // A delete goes out as POST and carries _method=DELETE, with 999 as the path segment.
        assertEquals("POST", delete.get("method"));
        assertEquals("DELETE", delete.get("_method"));
        assertNotNull(delete.get("sign"));
    }
}
