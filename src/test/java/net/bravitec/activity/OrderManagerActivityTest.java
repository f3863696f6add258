/*
 * Opens the order screens the way their Weex pages would: through jump, byCode or direct intents.
 * Each test then checks the page name and options that the screen hands to its WXSDKInstance.
 * Refreshing and closing are driven by post, which sends a named local notification, and are read
 * back from the global events the instance recorded. The search test also relies on the keyword
 * history kept in preferences under order_keywords, so its steps depend on the order of searches
 * made earlier in the same test.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Order list, order detail, order search, logistics and after-sale screens. */
public class OrderManagerActivityTest extends OrderScreenTestBase {

    /**
     * Returns the params of the first recorded switchTab event, or null while the page has not yet
     * been told which tab to show.
     */
    private static Map<String, Object> switchTab(WXSDKInstance page) {
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) if (e.name.equals("switchTab")) return e.params;
        return null;
    }

    @Test
    public void orderListFromItsCodeOpensAllOrdersAndRefreshesAfterPayment() {
        loginAs("1001");
        // The code-based start opens the list on status "0" with isSearch false, and the switchTab
        // index then follows the status.
        OrderManagerActivity list = (OrderManagerActivity) launch(byCode("B2R_order_list", null));
        assertEquals("order-list", list.mWXSDKInstance.getPageName());
        assertEquals("0", list.mWXSDKInstance.getOptions().get("status"));
        assertEquals(false, list.mWXSDKInstance.getOptions().get("isSearch"));
        // switchTab is fired after the page loads, so the test waits for it instead of reading it
        // right away.
        Wait.until(() -> switchTab(list.mWXSDKInstance) != null);
        assertEquals(0, switchTab(list.mWXSDKInstance).get("index"));

        // A pay_success notice sent under order_refresh makes the list fire refresh_data.
        post("order_refresh", "{\"type\":\"pay_success\",\"orderId\":\"9004\"}");
        assertTrue(fired(list.mWXSDKInstance, "refresh_data"));
    }

    @Test
    public void searchResultsOpenOnTheirTabWithTheKeyword() {
        loginAs("1001");
        // Starting with status and keyWord marks the page as a search, and status "2" selects tab
        // index 2.
        OrderManagerActivity list = launch(OrderManagerActivity.class,
                new Intent().putExtra("status", "2").putExtra("keyWord", "扳手"));
        assertEquals("扳手", list.mWXSDKInstance.getOptions().get("keyWord"));
        assertEquals(true, list.mWXSDKInstance.getOptions().get("isSearch"));
        Wait.until(() -> switchTab(list.mWXSDKInstance) != null);
        assertEquals(2, switchTab(list.mWXSDKInstance).get("index"));
    }

    @Test
    public void orderDetailRefreshesForItsOwnOrderAndClosesWhenDeleted() throws Exception {
        loginAs("1001");
        // LocalBroadcastManager keeps one static instance. Clearing it through reflection makes
        // this launch create its own, and the finally block restores the shared instance so later
        // posts still reach later screens.
        Field single = LocalBroadcastManager.class.getDeclaredField("mInstance");
        single.setAccessible(true);
        Object shared = single.get(null);
        single.set(null, null);   // a fresh process, as when a push opens the order first
        try {
            assertEquals("order-detail", launch(MyorderActivity.class, new Intent().putExtra("orderId", "9001")).mWXSDKInstance.getPageName());
        } finally {
            single.set(null, shared);
        }
        // This second detail screen is started with the shared manager in place, so it is the one
        // the posts below reach.
        MyorderActivity detail = launch(MyorderActivity.class, new Intent().putExtra("orderId", "9001"));
        assertEquals("order-detail", detail.mWXSDKInstance.getPageName());
        assertEquals("9001", detail.mWXSDKInstance.getOptions().get("orderId"));

        // Only a refresh naming this screen's own order fires refresh_data, so the notice for 9002
        // is ignored.
        post("order_refresh", "{\"type\":\"order_refresh\",\"orderId\":\"9002\"}");
        assertFalse(fired(detail.mWXSDKInstance, "refresh_data"));
        post("order_refresh", "{\"type\":\"order_refresh\",\"orderId\":\"9001\"}");
        assertTrue(fired(detail.mWXSDKInstance, "refresh_data"));

        // An order_del notice under orderDetail finishes the screen with result code 1001 and the
        // deleted id in the "id" extra.
        post("orderDetail", "{\"type\":\"order_del\",\"orderId\":\"9001\"}");
        assertTrue(detail.isFinishing());
        assertEquals(1001, shadowOf(detail).getResultCode());
        assertEquals("9001", shadowOf(detail).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void orderSearchKeepsKeywordsNewestFirstAndOpensTheResults() {
        loginAs("1001");
        // One stored keyword makes the history block visible with a single row when the search
        // screen opens.
        post("store_order_list_history", "扳手");    // the order list page stores what was searched there
        OrderSearchActivity search = (OrderSearchActivity) launch(jump("OrderSearchActivity", null));
        ListView history = search.findViewById(R.id.order_search_history_list);
        assertEquals(View.VISIBLE, search.findViewById(R.id.order_search_history_view).getVisibility());
        assertEquals(1, history.getAdapter().getCount());

        // Searching with an empty box shows the prompt toast.
        search.findViewById(R.id.order_search_txt).performClick();
        assertEquals("请输入商品标题或者订单号", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click debounce
        ((EditText) search.findViewById(R.id.order_search_etx)).setText(" 9001 ");
        // The keyword is trimmed before it is used: " 9001 " arrives as "9001", and the results
        // open on status "0".
        search.findViewById(R.id.order_search_txt).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderManagerActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("0", results.getStringExtra("status"));
        assertEquals("9001", results.getStringExtra("keyWord"));

        // A new search screen reads the stored history newest first: 9001, then the keyword stored
        // from the list page.
        OrderSearchActivity again = (OrderSearchActivity) launch(jump("OrderSearchActivity", null));
        ListView newestFirst = again.findViewById(R.id.order_search_history_list);
        assertEquals("9001", newestFirst.getAdapter().getItem(0));
        // Position 1 is the older keyword. Clicking it reopens the results for that keyword, and
        // the stored history, joined with ",#!", keeps its order.
        newestFirst.performItemClick(null, 1, 0);
        assertEquals("扳手", shadowOf(again).getNextStartedActivity().getStringExtra("keyWord"));
        assertEquals("9001,#!扳手", PreferenceUtil.getString("order_keywords", ""));

        // Clearing empties the adapter, hides the history block and stores an empty string under
        // order_keywords.
        again.findViewById(R.id.order_search_clear_history_txt).performClick();
        assertEquals(0, newestFirst.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.order_search_history_view).getVisibility());
        assertEquals("", PreferenceUtil.getString("order_keywords", ""));
    }

    @Test
    public void logisticsAndAfterSaleScreensTakeWhatThePageGives() {
        loginAs("1001");
        // The logistics screen takes orderId from the JSON string nested under param.
        LogisticsActivity logistics = (LogisticsActivity) launch(jump("LogisticsActivity", "{\"param\":\"{\\\"orderId\\\":\\\"9001\\\"}\"}"));
        assertEquals("logistics-page", logistics.mWXSDKInstance.getPageName());
        assertEquals("9001", logistics.mWXSDKInstance.getOptions().get("orderId"));

        // The after-sale list started by code is not a search. The after-sale detail takes
        // serviceNo straight from the jump JSON.
        AfterSaleListActivity afterSales = (AfterSaleListActivity) launch(byCode("B2R_after_sale_list", null));
        assertEquals("after-sale-list", afterSales.mWXSDKInstance.getPageName());
        assertEquals(false, afterSales.mWXSDKInstance.getOptions().get("isSearch"));

        AfterSaleDetailActivity detail = (AfterSaleDetailActivity) launch(jump("AfterSaleDetailActivity", "{\"serviceNo\":\"S9001\"}"));
        assertEquals("after-sale-detail", detail.mWXSDKInstance.getPageName());
        assertEquals("S9001", detail.mWXSDKInstance.getOptions().get("serviceNo"));
    }
}
