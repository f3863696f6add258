/*
 * Tests the category tab of MainActivity. Its Weex page (page name "model") asks the native side
 * for actions with "XuanXingBroadcast" notifications, and the native side answers with global
 * events on that page. categoryTab builds the activity, opens the tab and waits for the first
 * render. Each test then drives the page with pageNotifies and reads what came back with last. The
 * cart test copies the cart first and restores it in a finally block, so later tests see the same
 * cart even if an assertion fails.
 */
package net.bravitec.fragment;

import static net.bravitec.activity.ShopListActivityTest.cart;
import static net.bravitec.activity.ShopListActivityTest.goodsRow;
import static net.bravitec.activity.ShopListActivityTest.pageNotifies;
import static net.bravitec.activity.ShopListActivityTest.restoreCart;
import static net.bravitec.activity.ShopListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FenleiFragmentTest extends AppTest {

    /**
     * Set only by categoryTab, so a test must call categoryTab before it uses controller directly.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Clicking the shop entry only queues the fragment transaction. executePendingTransactions
     * runs it, so the lookup by tag "flag_fenlei" finds the fragment, and the wait returns once
     * the Weex page has a page name, which means it has rendered.
     */
    private FenleiFragment categoryTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.bottom_layout_shop).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        FenleiFragment tab = (FenleiFragment) controller.get().getSupportFragmentManager().findFragmentByTag("flag_fenlei");
        Wait.until(() -> tab.mWXSDKInstance.getPageName() != null);
        return tab;
    }

    /**
     * Walks every global event in the order it was sent and overwrites found on each match, so the
     * params of the latest event with that name win. It returns null when the event was never
     * sent, which the != null assertions rely on.
     */
    private static Map<String, Object> last(WXSDKInstance page, String event) {
        Map<String, Object> found = null;
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) if (e.name.equals(event)) found = e.params;
        return found;
    }

    /**
     * Remembers the latest dialog before notifying and waits for a different one. This way a
     * dialog left from an earlier step is never returned as the sheet this notification opened.
     */
    private static Dialog pageSends(String params) {
        Dialog before = ShadowDialog.getLatestDialog();
        pageNotifies("XuanXingBroadcast", params);
        Wait.until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void categoryTabRendersItsPageAndSelectsTheTabAskedFor() {
        loginAs("1001");
        FenleiFragment tab = categoryTab();
        assertEquals("model", tab.mWXSDKInstance.getPageName());
        // statusHeight is passed to the page as a render option.
        assertTrue(tab.mWXSDKInstance.getOptions().containsKey("statusHeight"));

        // Leaving for the home tab and coming back must send "tabSwitch" to this page again.
        controller.get().findViewById(R.id.bottom_layout_home).performClick();
        controller.get().findViewById(R.id.bottom_layout_shop).performClick();
        assertTrue(last(tab.mWXSDKInstance, "tabSwitch") != null);

        // A new intent with from=brand makes the fragment send "selectTab" with index 1.
        controller.newIntent(new Intent().putExtra("from", "brand"));
        assertEquals(1, last(tab.mWXSDKInstance, "selectTab").get("index"));
        // A pause and resume makes the page receive both "collectionUpdated" and "submitOrder".
        controller.pause().resume();
        assertTrue(last(tab.mWXSDKInstance, "collectionUpdated") != null);
        assertTrue(last(tab.mWXSDKInstance, "submitOrder") != null);
    }

    @Test
    public void addToCartFromTheCategoryPageUsesTheSellerGoodsId() {
        loginAs("1001");
        // A copy, so the snapshot keeps its contents after the add changes the cart.
        List<Object> before = new ArrayList<>(cart());
        try {
            categoryTab();
            // With position "0", the sheet for goods 2007 adds to the cart. The sheet title shows
            // that goods row's name.
            Dialog sheet = pageSends("{\"type\":\"add_cart\",\"position\":\"0\",\"goodsItem\":" + goodsRow("2007") + "}");
            assertEquals("Atlas 套筒扳手组合", text(sheet, R.id.goods_dialog_name));
            ((ViewGroup) sheet.findViewById(R.id.warehouse_layout)).getChildAt(1).performClick();
            sheet.findViewById(R.id.cart_dialog_add_button).performClick();
            // Waits until a "/cart/add/" request has been recorded and returns its parameters.
            Map<String, String> add = Wait.forRequest("/cart/add/");
            assertEquals("2007", add.get("sellerGoodsId"));
            assertEquals("92", add.get("dealerStoreId"));
            assertEquals("0", add.get("activityType"));
            Wait.until(() -> cart().size() == 1);
        } finally {
            restoreCart(before);
        }
    }

    @Test
    public void changingQuantityAndWarehouseIsSentBackToThePage() {
        loginAs("1001");
        FenleiFragment tab = categoryTab();
        // With position "1", confirming the sheet sends the choice back to the page as
        // "store_update" instead of adding to the cart.
        Dialog sheet = pageSends("{\"type\":\"add_cart\",\"position\":\"1\",\"goodsItem\":" + goodsRow("2001") + "}");
        ((ViewGroup) sheet.findViewById(R.id.warehouse_layout)).getChildAt(0).performClick();
        // After one press of add_button, the page receives a selectCount of "4".
        sheet.findViewById(R.id.add_button).performClick();
        sheet.findViewById(R.id.cart_dialog_add_button).performClick();
        Map<String, Object> update = last(tab.mWXSDKInstance, "store_update");
        assertEquals("2001", update.get("id"));
        assertEquals("4", update.get("selectCount"));
        assertEquals("91", update.get("selectedStoreId"));
        // Iterates a copy of the recorded requests and asserts that none of them went to
        // "/cart/add/".
        for (Map<String, String> r : new ArrayList<>(server().requests)) assertTrue(!r.get("path").equals("/cart/add/"));
    }

    @Test
    public void loginRequestWhileLoggedOutOpensLoginThenSelectsTheTab() {
        // No loginAs here, so the page's "login" request meets a logged-out user.
        FenleiFragment tab = categoryTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the first render's tab check has run
        // A "login" request while logged out starts LoginActivity for a result and holds position
        // "2" until that result comes back.
        pageNotifies("XuanXingBroadcast", "{\"type\":\"login\",\"position\":\"2\"}");
        Intent toLogin = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Logs in before the result is delivered, so the fragment sees a logged-in user when it
        // handles the result.
        loginAs("1001");
        shadowOf(controller.get()).receiveResult(toLogin, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "ok"));
        // Runs the main looper for two seconds so the posted tab selection happens. The page then
        // gets "selectTab" with the held index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, last(tab.mWXSDKInstance, "selectTab").get("index"));
    }

    @Test
    public void warehouseTapKeepsTheRestockButtonDisabledWhenNoWarehouseHasStock() {
        loginAs("1001");
        // Goods 2007 with its total stock and the stock of every store set to zero.
        JSONObject goods = JSON.parseObject(goodsRow("2007"));
        goods.put("stock", "0");
        for (Object store : goods.getJSONArray("stores")) ((JSONObject) store).put("stock", 0);
        categoryTab();
        Dialog sheet = pageSends("{\"type\":\"add_cart\",\"position\":\"0\",\"goodsItem\":" + goods + "}");
        // With no stock anywhere, the add button shows this label as soon as the sheet opens.
        assertEquals("等待补货", text(sheet, R.id.cart_dialog_add_button));
        ((ViewGroup) sheet.findViewById(R.id.warehouse_layout)).getChildAt(0).performClick();
        // Tapping a warehouse that has no stock must not enable the button.
        assertFalse(sheet.findViewById(R.id.cart_dialog_add_button).isEnabled());
    }
}
