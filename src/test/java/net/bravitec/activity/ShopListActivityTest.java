/*
 * Opens ShopListActivity the way the Weex page does, through JumpModule. It then drives the
 * goods-list add-to-cart sheet and the customer-service actions by posting the page's
 * "goodsListAddCart" notifications through WXHttpUtilsModule, where the body's type picks the
 * action. Goods rows are fetched from the test server's search endpoint, so the sheet receives the
 * same JSON the page would pass. Tests read the dialog's text views, click its buttons and check
 * the requests the server recorded. Tests that add to the dealer's cart copy it first and restore
 * it in finally. The Sobot failure case adds an HTTP interceptor to the shared client and removes
 * it afterwards.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import net.bravitec.http.Client;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;
import net.bravitec.weex.WXHttpUtilsModule;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class ShopListActivityTest extends AppTest {

    /** A goods row as the goods-list page holds it: from the list endpoint the page reads. */
    public static String goodsRow(String sellerGoodsId) {
        // Reads the first 20 search results for an empty keyword and dealer 1001, so the wanted
        // goods must be among them. The \A delimiter makes the Scanner return the whole body as
        // one token.
        try (InputStream in = new URL(server().baseUrl() + "/goods/search/saas/1/20?keyword=&dealerId=1001").openStream()) {
            JSONObject answer = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Object row : answer.getJSONObject("data").getJSONArray("goodsList")) {
                // The matching row is re-serialized to JSON text, ready to be spliced into a
                // notification body.
                if (((JSONObject) row).getString("id").equals(sellerGoodsId)) return row.toString();
            }
        } catch (java.io.IOException e) {
            // An I/O error becomes a test failure instead of a checked exception, so callers need
            // no throws clause.
            throw new AssertionError(e);
        }
        // Reached only when no row in goodsList has that id.
        throw new AssertionError("no goods " + sellerGoodsId);
    }

    /** The dealer's cart in the server stand-in; a test puts back what it found. */
    public static List<Object> cart() {
        // Returns the list object stored in the dealer's server state, so changes made through it
        // are what the server sees. The cast is unchecked.
        return (List<Object>) dealer("1001").get("cart");
    }

    public static void restoreCart(List<Object> before) {
        // Clears and refills in place rather than storing a new list, so the same object the state
        // holds ends up with the saved rows.
        cart().clear();
        cart().addAll(before);
    }

    /**
     * Counts every global event of that name the page has received so far. Comparing counts before
     * and after an action shows how many new events it caused.
     */
    public static int events(WXSDKInstance page, String name) {
        int n = 0;
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) if (e.name.equals(name)) n++;
        return n;
    }

    /**
     * Fails with a ClassCastException or NullPointerException if the id is not a TextView inside
     * that dialog.
     */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ShopListActivity open(String extras) {
        // The module starts the activity on the application. The intent is therefore taken from
        // the application shadow and built into a real activity with setup.
        JumpModule module = new JumpModule();
        module.wxStartActivity("ShopListActivity", extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
    }

    /** Posts a notification as the Weex page does, through the module it calls, and lets it be delivered. */
    public static void pageNotifies(String name, String params) {
        // Any extra options a test adds apply to the notification before the empty wait runs.
        new WXHttpUtilsModule().postNotificationName(name, params);
        Wait.until(() -> true);
    }

    private static Dialog pageAddsToCart(String goodsJson) {
        // The latest dialog before the post is remembered, so the wait ends only when a new sheet
        // appears. Type "1" is the add-to-cart action; the tests below use 2 to 4 for customer
        // service.
        Dialog before = ShadowDialog.getLatestDialog();
        new WXHttpUtilsModule().postNotificationName("goodsListAddCart", "{\"type\":\"1\",\"goods\":" + goodsJson + "}");
        Wait.until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void goodsListPageGetsTheEntryFiltersAndShowsTheGuideOnce() {
        // Only brandId, categoryId and keyword are passed. brandName and isCateEnter come back as
        // "" and "0", so the screen fills in defaults for options the entry leaves out.
        ShopListActivity list = open("{\"brandId\":\"301\",\"categoryId\":\"\",\"keyword\":\"扳手\"}");
        Map<String, Object> options = list.mWXSDKInstance.getOptions();
        assertEquals("goods-list", list.mWXSDKInstance.getPageName());
        assertEquals("301", options.get("brandId"));
        assertEquals("扳手", options.get("keyword"));
        assertEquals("", options.get("brandName"));
        assertEquals("0", options.get("isCateEnter"));
        // The guide overlay shows on the first entry. Dismissing it is remembered, so a second
        // open with other filters starts with the overlay hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.shop_list_guide_top_view).getVisibility());
        list.findViewById(R.id.shop_list_guide_known_btn).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.shop_list_guide_top_view).getVisibility());

        ShopListActivity again = open("{\"categoryId\":\"111\"}");
        assertEquals(View.GONE, again.findViewById(R.id.shop_list_guide_top_view).getVisibility());
    }

    @Test
    public void addToCartSheetWithWarehousesAddsToTheChosenStore() {
        loginAs("1001");
        // A copy taken before any change, so restoreCart can put back exactly these rows however
        // the test ends.
        List<Object> before = new ArrayList<>(cart());
        try {
            ShopListActivity list = open("{\"keyword\":\"扳手\"}");
            // The refresh_cart count before adding, compared after the add to show exactly one
            // more event arrived.
            int refreshes = events(list.mWXSDKInstance, "refresh_cart");
            Dialog sheet = pageAddsToCart(goodsRow("2001"));
            // For goods 2001, which has warehouses, the sheet shows a minimum and batch of 2 and a
            // from-price. It shows no stock until a warehouse is chosen, and the add button stays
            // disabled until then.
            assertEquals("起订量:2把", text(sheet, R.id.orderQuantity_text));
            assertEquals("批量:2把", text(sheet, R.id.batchQuantity_text));
            assertEquals("¥35.00起", text(sheet, R.id.add_cart_goods_price));
            assertEquals("库存:请选择仓库", text(sheet, R.id.goods_dialog_stock));
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.ladder_price_container).getVisibility());
            View add = sheet.findViewById(R.id.cart_dialog_add_button);
            assertFalse(add.isEnabled());

            ((ViewGroup) sheet.findViewById(R.id.warehouse_layout)).getChildAt(1).performClick();
            assertEquals("库存:40把", text(sheet, R.id.goods_dialog_stock));
            assertTrue(add.isEnabled());
            add.performClick();

            // The request carries the sheet's starting quantity (the minimum, 2) and activityType
            // 0; the group-buy case below sends 1.
            Map<String, String> request = Wait.forRequest("/cart/add/");
            assertEquals("2001", request.get("sellerGoodsId"));
            assertEquals("2", request.get("num"));
            assertEquals("0", request.get("activityType"));
            assertEquals("92", request.get("dealerStoreId"));
            Wait.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
            // The stored cart count is polled because it is updated only after the add request is
            // answered.
            Wait.until(() -> PreferenceUtil.getInt("cartNum") == 2);
            assertFalse(sheet.isShowing());
            assertEquals(refreshes + 1, events(list.mWXSDKInstance, "refresh_cart"));
            // Expects a single row afterwards, so this test relies on the dealer's cart starting
            // empty.
            assertEquals(1, cart().size());
        } finally {
            restoreCart(before);
        }
    }

    @Test
    public void quantityStepsFollowMinimumAndBatch() {
        loginAs("1001");
        open("{\"keyword\":\"开关\"}");
        // Goods 2005 starts the quantity at its minimum of 10 and shows a price range built from
        // its ladder prices.
        Dialog sheet = pageAddsToCart(goodsRow("2005"));
        EditText num = (EditText) sheet.findViewById(R.id.goods_num_text);
        assertEquals("10", num.getText().toString());
        assertEquals("¥11.00~12.50", text(sheet, R.id.add_cart_goods_price));
        // Plus adds one batch (10 to 20). Minus twice goes 20 to 10, then refuses to go below the
        // minimum, leaving 10 and showing the under-minimum toast.
        sheet.findViewById(R.id.add_button).performClick();
        assertEquals("20", num.getText().toString());
        sheet.findViewById(R.id.sub_button).performClick();
        sheet.findViewById(R.id.sub_button).performClick();
        assertEquals("10", num.getText().toString());
        assertEquals("数量小于起订量～", ShadowToast.getTextOfLatestToast());

        // 15 passes the minimum, but the extra 5 is not a multiple of the batch of 10, so the add
        // is refused with the batch toast.
        num.setText("15");
        sheet.findViewById(R.id.cart_dialog_add_button).performClick();
        assertEquals("超出部分须按照10的倍数购买", ShadowToast.getTextOfLatestToast());
        // 5 is below the minimum and is refused with the under-minimum toast.
        num.setText("5");
        sheet.findViewById(R.id.cart_dialog_add_button).performClick();
        assertEquals("数量小于起订量～", ShadowToast.getTextOfLatestToast());
        // Gives pending work a turn before checking the requests.
        Wait.until(() -> true);
        // No request to /cart/add/ may appear among the recorded requests. A copy of the list is
        // checked so the loop reads a fixed snapshot.
        for (Map<String, String> r : new ArrayList<>(server().requests)) assertFalse(r.get("path").equals("/cart/add/"));
    }

    @Test
    public void groupBuyGoodsGetTheGroupSheetAndAddAsGroupBuy() {
        loginAs("1001");
        List<Object> before = new ArrayList<>(cart());
        try {
            open("{\"keyword\":\"螺丝刀\"}");
            // Group-buy goods 2002 show stock without any warehouse choice. The add request sends
            // activityType 1 and an empty dealerStoreId.
            Dialog sheet = pageAddsToCart(goodsRow("2002"));
            assertEquals("库存:40套", text(sheet, R.id.goods_dialog_stock));
            sheet.findViewById(R.id.cart_dialog_add_button).performClick();
            Map<String, String> request = Wait.forRequest("/cart/add/");
            assertEquals("2002", request.get("sellerGoodsId"));
            assertEquals("1", request.get("activityType"));
            assertEquals("", request.get("dealerStoreId"));
            // The sheet closes only after the add has been handled, so its closing is polled for.
            Wait.until(() -> !sheet.isShowing());
        } finally {
            restoreCart(before);
        }
    }

    @Test
    public void customerServiceActionsReachSobotQqAndThePhone() {
        loginAs("1001");
        PreferenceUtil.putString("qq", "10001");
        PreferenceUtil.putString("staffMobile", "400-000-0000");
        ShopListActivity list = open("{\"keyword\":\"扳手\"}");
        // Type 2 asks the server for the Sobot settings of the logged-in dealer.
        pageNotifies("goodsListAddCart", "{\"type\":\"2\",\"goods\":{}}");
        assertEquals("1001", Wait.forRequest("/user/app/getSobotInfo").get("dealerId"));
        // the contact settings can't be had: the screen stays as it is
        DefaultHttpClient http = (DefaultHttpClient) Client.http.getHttpClient();
        boolean[] refused = new boolean[1];
        HttpRequestInterceptor sobotUnreachable = (request, context) -> {
            if (!request.getRequestLine().getUri().contains("/user/app/getSobotInfo")) return;
            refused[0] = true;
            throw new IOException("Network is unreachable");
        };
        http.addRequestInterceptor(sobotUnreachable);
        try {
            pageNotifies("goodsListAddCart", "{\"type\":\"2\",\"goods\":{}}");
            Wait.until(() -> refused[0]);
            // Allows 300 ms of wall time for the failure path to run before the same screen is
            // used for the next actions.
            long failed = System.currentTimeMillis();
            Wait.until(() -> System.currentTimeMillis() - failed > 300);
        } finally {
            // Removal is by class, which removes this lambda's interceptor. Doing it in finally
            // lets later Sobot calls reach the server.
            http.removeRequestInterceptorByClass(sobotUnreachable.getClass());
        }

        // Type 3 opens a QQ chat, putting the stored qq value in the uin parameter.
        pageNotifies("goodsListAddCart", "{\"type\":\"3\",\"goods\":{}}");
        Intent qq = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", qq.getDataString());

        // Type 4 first asks before calling, with the stored staffMobile number in the question.
        pageNotifies("goodsListAddCart", "{\"type\":\"4\",\"goods\":{}}");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您要拨打客服电话400-000-0000吗?", text(ask, R.id.txt_message));
        ask.findViewById(R.id.positiveButton).performClick();
        // Confirming without the permission requests it with request code 1.
        assertEquals(1, shadowOf(list).getLastRequestedPermission().requestCode);
        // Takes the intent started before the grant off the queue, so the next read is the one
        // made after the grant.
        shadowOf(list).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Reporting the grant through onRequestPermissionsResult with code 1 makes the screen
        // place the call to the same number.
        list.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
