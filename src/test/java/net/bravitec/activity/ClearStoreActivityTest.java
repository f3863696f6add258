/*
 * Drives the clearance screen after opening it through a Weex jump by page code, against
 * test-server data of three goods in two activities. The index code lists every activity as a
 * banner above the goods. The detail code with an activityId shows that one activity and its own
 * goods. The sort tabs, the filter drawer and the buy sheet are each checked through the
 * parameters of the newest goods request and the rows that reload. open sets the shared activity
 * and goods fields, so each test calls it first.
 */
package net.bravitec.activity;

import static net.bravitec.activity.ShopListActivityTest.cart;
import static net.bravitec.activity.ShopListActivityTest.restoreCart;
import static net.bravitec.activity.ShopListActivityTest.text;
import static net.bravitec.fragment.SearchFragmentTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ClearStoreActivityTest extends AppTest {

    /**
     * These fields are set by open and read by names and by the tests that follow.
     */
    private ClearStoreActivity activity;
    private ListView goods;

    /** Opens the zone by its page code, as a Weex page or a banner does, and waits for its goods. */
    private ClearStoreActivity open(String code, String params, int rows) {
        loginAs("1001");
        new JumpModule().wxStartActivityByCode(code, params);
        // JumpModule starts the screen from the application context, so the intent is taken from
        // there and the activity is built with the same extras a real jump carries.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(ClearStoreActivity.class, intent).setup().get();
        goods = activity.findViewById(R.id.body_list);
        // Waiting for the expected row count ensures the goods have loaded before any assertion
        // runs.
        Wait.until(() -> names().size() == rows);
        return activity;
    }

    private List<String> names() {
        return rowTexts(goods, R.id.clear_store_body_list_name);
    }

    /**
     * Rescans the recorded requests on each poll, keeps only the goods requests and returns the
     * newest one. count is how many goods requests should exist by then, for example 2 after the
     * first sort tap: one from open and one from the reload.
     */
    private Map<String, String> lastGoodsRequest(int count) {
        List<Map<String, String>> found = new ArrayList<>();
        Wait.until(() -> {
            // Clearing on each poll keeps a request from being counted twice across polls.
            found.clear();
            // The request list is locked while it is scanned, because the server side appends to
            // the same list.
            synchronized (server().requests) {
                for (Map<String, String> r : server().requests) {
                    if (r.get("path").startsWith("/activity/getClearGoodsActivityGoods/")) found.add(r);
                }
            }
            return found.size() >= count;
        });
        return found.get(found.size() - 1);
    }

    @Test
    public void zoneListsItsActivitiesAndGoodsAndShowsTheRules() {
        open("B2R_clearStore_index", "", 3);
        assertEquals("清仓", ((TextView) activity.findViewById(R.id.titlebar_tv_title)).getText().toString());
        assertEquals(Arrays.asList("Atlas 套筒扳手组合", "Bolt 锂电冲击钻", "Bolt 双开墙壁开关"), names());
        assertEquals(Arrays.asList("6.3折", "7.2折", "5.9折"), rowTexts(goods, R.id.clear_store_body_list_discount));
        GridView banners = activity.findViewById(R.id.head_list);
        Wait.until(() -> banners.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("工具清仓专场", "电工清仓专场"), rowTexts(banners, R.id.clear_store_head_list_brief));
        TextView countdown = banners.getAdapter().getView(0, null, banners).findViewById(R.id.clear_store_head_list_time);
        // The countdown is written after the view is built, so the test waits until it reads as
        // days, hours, minutes and seconds.
        Wait.until(() -> countdown.getText().toString().matches("剩\\d+天\\d+时\\d+分\\d+秒"));

        // The banner grid has no header, so position 1 is the second activity, whose id is 82.
        banners.performItemClick(null, 1, 0);
        assertEquals("82", shadowOf(activity).getNextStartedActivity().getStringExtra("activityId"));
        // The goods list carries a header, as the buy test's HeaderViewListAdapter shows. Position
        // 1 is therefore the first goods row, the same sellerGoodsId 2007 that is bought from
        // wrapped row 0.
        goods.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2007", detail.getStringExtra("sellerGoodsId"));
        assertEquals("8", detail.getStringExtra("activityType"));
        assertEquals("81", detail.getStringExtra("activityId"));

        // The right title text opens the rule overlay, whose WebView loads the rule page, and the
        // confirm button hides the overlay again.
        activity.findViewById(R.id.titlebar_txt_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_store_rule_dialog_container).getVisibility());
        assertEquals("https://interface.shop.example/page/clearStoreRule.jsp",
                shadowOf((WebView) activity.findViewById(R.id.clear_store_rule_content_txt)).getLastLoadedUrl());
        activity.findViewById(R.id.clear_store_rule_known_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.clear_store_rule_dialog_container).getVisibility());
    }

    @Test
    public void oneActivityShowsItsNameCountdownAndOwnGoods() {
        // The detail code takes its activity id from the JSON params, and that activity has two
        // goods.
        open("B2R_clearStore_detail", "{\"activityId\":\"81\"}", 2);
        assertEquals("81", lastGoodsRequest(1).get("goodsActivityId"));
        TextView name = activity.findViewById(R.id.clear_store_list_head_title_txt);
        assertEquals("工具清仓专场", name.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_count_down_time_view).getVisibility());
        // In detail mode the rule button is hidden and the head grid holds just the one activity.
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_txt_right).getVisibility());
        assertEquals(1, ((GridView) activity.findViewById(R.id.head_list)).getAdapter().getCount());
        // The request list is copied before it is iterated, and the activity-list endpoint must
        // never have been called in this mode.
        for (Map<String, String> r : new ArrayList<>(server().requests)) assertFalse(r.get("path").equals("/activity/getClearGoodsActivity"));
    }

    @Test
    public void sortTabsReloadByDiscountAndStock() {
        open("B2R_clearStore_index", "", 3);
        // The discount tab reloads with an ascending rate order, which moves the third goods row
        // to the top.
        activity.findViewById(R.id.clear_store_discount_view).performClick();
        assertEquals("asc", lastGoodsRequest(2).get("rateOrder"));
        Wait.until(() -> names().get(0).equals("Bolt 双开墙壁开关"));
        assertEquals(Arrays.asList("Bolt 双开墙壁开关", "Atlas 套筒扳手组合", "Bolt 锂电冲击钻"), names());

        activity.findViewById(R.id.clear_store_recommend_view).performClick();
        // The recommend tab sends an empty rate order, and the original row order returns.
        assertEquals("", lastGoodsRequest(3).get("rateOrder"));
        Wait.until(() -> names().get(0).equals("Atlas 套筒扳手组合"));

        // The stock tab sends a descending stock order and clears the rate order, so the two sorts
        // never apply together.
        activity.findViewById(R.id.clear_store_stock_view).performClick();
        Map<String, String> byStock = lastGoodsRequest(4);
        assertEquals("desc", byStock.get("stockOrder"));
        assertEquals("", byStock.get("rateOrder"));
        Wait.until(() -> names().get(2).equals("Bolt 锂电冲击钻"));
    }

    @Test
    public void filterDrawerNarrowsByBrandAndCategoryAndResets() {
        open("B2R_clearStore_index", "", 3);
        // the drawer reads the brands and categories that the screen has received by then
        Wait.until(() -> activity.getBrandData() != null && activity.getCateData() != null);
        activity.findViewById(R.id.clear_store_filter_view).performClick();
        // The drawer is a fragment, so pending transactions run first or its flow views would not
        // be found yet.
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup brands = activity.findViewById(R.id.clear_store_brand_flow_tag);
        ViewGroup categories = activity.findViewById(R.id.clear_store_cate_flow_tag);
        Wait.until(() -> !tags(brands).isEmpty() && !tags(categories).isEmpty());
        assertEquals(Arrays.asList("全部品牌", "Atlas", "Bolt"), tags(brands));
        // Category tags show their goods count in brackets, and the first tag counts every goods
        // row.
        assertEquals(Arrays.asList("全部(3)", "扳手(1)", "电钻(1)", "墙壁开关(1)"), tags(categories));

        // Child 2 is the second real brand after the all-brands tag. Picking it sends brandId 302,
        // narrows the goods to two rows and rebuilds the categories to three tags.
        brands.getChildAt(2).performClick();
        assertEquals("302", lastGoodsRequest(2).get("brandId"));
        Wait.until(() -> names().size() == 2 && tags(categories).size() == 3);
        assertEquals(Arrays.asList("全部(2)", "电钻(1)", "墙壁开关(1)"), tags(categories));

        // After the brand filter, child 2 is the second category left, so cateId 221 narrows the
        // list to one row.
        categories.getChildAt(2).performClick();
        assertEquals("221", lastGoodsRequest(3).get("cateId"));
        Wait.until(() -> names().equals(Arrays.asList("Bolt 双开墙壁开关")));

        // Reset sends both ids as empty strings rather than leaving them out, and all three rows
        // return.
        activity.findViewById(R.id.clear_store_filter_reset_txt).performClick();
        Map<String, String> reset = lastGoodsRequest(4);
        assertEquals("", reset.get("brandId"));
        assertEquals("", reset.get("cateId"));
        Wait.until(() -> names().size() == 3);
    }

    /**
     * Collects the csf_btn texts of every child of a flow layout, in child order.
     */
    private static List<String> tags(ViewGroup flow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) out.addAll(net.bravitec.fragment.SearchFragmentTest.texts(flow.getChildAt(i), R.id.csf_btn));
        return out;
    }

    @Test
    public void buyAddsTheClearanceGoodsAtItsActivity() {
        // The cart is snapshotted first and restored in finally, because the add changes shared
        // cart data.
        List<Object> before = new ArrayList<>(cart());
        // A one-element array lets the anonymous receiver bump a counter that the lambda below
        // reads.
        final int[] changes = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter("kNotificationAddCart"));
        try {
            open("B2R_clearStore_index", "", 3);
            // The dialog shown before the buy tap is kept, so the test can prove the sheet is a
            // new dialog.
            Dialog before2 = ShadowDialog.getLatestDialog();
            // Unwrapping the header adapter makes index 0 the first goods row rather than the
            // header.
            android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
            rows.getView(0, null, goods).findViewById(R.id.clear_store_body_list_buy).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet != before2);
            assertEquals("库存:10套", text(sheet, R.id.goods_dialog_stock));
            assertEquals("¥99.00", text(sheet, R.id.add_cart_goods_price));
            sheet.findViewById(R.id.cart_dialog_add_button).performClick();

            // The add request must carry the clearance activity type and id, not just the goods
            // id.
            Map<String, String> add = Wait.forRequest("/cart/add/");
            assertEquals("2007", add.get("sellerGoodsId"));
            assertEquals("8", add.get("activityType"));
            assertEquals("81", add.get("activityId"));
            Wait.until(() -> changes[0] == 1);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            assertEquals(1, cart().size());
        } finally {
            restoreCart(before);
        }
    }
}
