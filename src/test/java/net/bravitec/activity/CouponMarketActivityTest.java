/*
 * Checks the coupon market screen against the fake server: claiming a coupon, showing sections by
 * position, and paging a long section. The market is opened through the Weex jump module from the
 * My coupons page, so claims report back through a callback. The tests change the server's shared
 * state in place ("couponMarket", "myCoupons" and the dealer's info), and each puts back what it
 * changed in a finally block. The row helpers read the adapter that the list's
 * HeaderViewListAdapter wraps, so header and footer views never count as rows.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.bravitec.model.CouponEntity;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CouponMarketActivityTest extends AppTest {

    /**
     * PullToRefreshListView is only a container; getRefreshableView returns the real ListView that
     * holds the adapter and the footer.
     */
    private static ListView list(CouponMarketActivity market) {
        return ((PullToRefreshListView) market.findViewById(R.id.coupon_market_list)).getRefreshableView();
    }

    /**
     * The cast only works while the list has a header or footer, which is what makes ListView wrap
     * its adapter. The wrapped count leaves out those extra views: with 20 coupons and a "load
     * more" footer this returns 20, not 21.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        // Passing a null convertView inflates a fresh row from the current data on each call, so
        // reading a row again after a reload shows the reloaded state.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /**
     * Throws NullPointerException if the row has no view with that id.
     */
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The coupon centre as the My coupons page opens it: by name, with a callback. */
    private static CouponMarketActivity open(List<Object> callback) {
        // The My coupons page is built first so that its Weex instance can be handed to the jump
        // module below.
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class,
                MyAccountPagesTest.byCode("B2R_my_coupon")).setup().get();
        JumpModule module = new JumpModule();
        // The module runs the jump in the coupon page's Weex instance, as a call from that page
        // would.
        module.mWXSDKInstance = coupons.mWXSDKInstance;
        // Every result the market returns to the page is appended to the callback list, so the
        // claim test can wait for exactly one.
        module.wxStartActivity("CouponMarketActivity", "{}", callback::add);
        // The jump only records the intent on the shadow application. getNextStartedActivity takes
        // that intent off the queue, and the market is built from it.
        return Robolectric.buildActivity(CouponMarketActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the server's live list rather than a copy, so changes made here last into later
     * tests unless they are undone.
     */
    private static List<Map<String, Object>> market() {
        return (List<Map<String, Object>>) server().state.get("couponMarket");
    }

    @Test
    public void takingACouponClaimsItTellsThePageAndReloads() {
        // The server objects are fetched before the try so that the finally block can restore them
        // even if an assertion fails.
        loginAs("1001");
        Map<String, Object> coupon = market().get(0);
        Map<String, Object> info = (Map<String, Object>) dealer("1001").get("info");
        List<Object> mine = (List<Object>) ((Map<String, Object>) server().state.get("myCoupons")).get("1001");
        try {
            List<Object> callback = new ArrayList<>();
            CouponMarketActivity market = open(callback);
            ListView list = list(market);
            // Rows load asynchronously after setup, so the test waits instead of asserting right
            // away.
            Wait.until(() -> rows(list) == 2);
            assertEquals(View.VISIBLE, market.findViewById(R.id.coupon_market_special_view).getVisibility());
            assertEquals(View.VISIBLE, market.findViewById(R.id.coupon_market_square_txt).getVisibility());
            View started = row(list, 0);
            assertEquals("满100减10元", ((TextView) started.findViewById(R.id.coupon_market_list_name_txt)).getText().toString());
            assertEquals("60%", ((TextView) started.findViewById(R.id.coupon_market_list_progress_num_txt)).getText().toString());
            assertTrue(shown(row(list, 1), R.id.coupon_market_list_time_view));

            // Tapping the progress view of the first row starts the claim, and that coupon's id is
            // sent to receiveCoupons.
            started.findViewById(R.id.coupon_market_list_progress_view).performClick();
            assertEquals("601", Wait.forRequest("/coupon/app/receiveCoupons").get("couponId"));
            Wait.until(() -> callback.size() == 1);
            assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
            // The remaining stock goes from the seeded 40 to 39 after one claim. The dealer's
            // coupon count goes from 2 to 3. The finally block resets both numbers.
            assertEquals(39, coupon.get("marketRmNum"));
            assertEquals(3, info.get("couponNum"));
            // After the claim the list reloads, and the claimed row then shows the status image.
            Wait.until(() -> rows(list) == 2 && shown(row(list, 0), R.id.coupon_market_list_status_img));

            // a second one is over the limit of one per dealer
            market.receiveCoupon((CouponEntity) list.getAdapter().getItem(1));
            // The second claim is refused, so the test waits for the limit toast rather than a
            // callback.
            Wait.until(() -> "已达领取上限".equals(ShadowToast.getTextOfLatestToast()));
            // The stock is still 39, so the refused claim took nothing from the server.
            assertEquals(39, coupon.get("marketRmNum"));

            // Switching to the square section reloads the list. The wait below checks the second
            // item's name to tell the new contents apart from the old ones.
            MyAccountPagesTest.tap(market.findViewById(R.id.coupon_market_square_txt));
            Wait.until(() -> rows(list) == 2 && "全场包邮券".equals(((CouponEntity) list.getAdapter().getItem(1)).couponName));
            assertTrue(shown(row(list, 0), R.id.coupon_market_list_get_now_view));
            assertTrue(shown(row(list, 1), R.id.coupon_market_list_status_img));
        } finally {
            // The dealer's coupon list is cut back to its first two seeded entries, which drops
            // anything this test claimed.
            coupon.put("marketRmNum", 40);
            info.put("couponNum", 2);
            while (mine.size() > 2) mine.remove(2);
        }
    }

    @Test
    public void onlyTheBoutiqueSectionShowsItsOwnRows() {
        loginAs("1001");
        try {
            // Moving both seeded coupons to position 3 leaves the special section empty, so its
            // view is GONE while the square section still lists both coupons.
            market().get(0).put("position", 3);
            market().get(1).put("position", 3);
            CouponMarketActivity market = open(new ArrayList<>());
            ListView list = list(market);
            Wait.until(() -> rows(list) == 2);
            assertEquals(View.GONE, market.findViewById(R.id.coupon_market_special_view).getVisibility());
            assertEquals(View.VISIBLE, market.findViewById(R.id.coupon_market_square_txt).getVisibility());
            assertTrue(shown(row(list, 0), R.id.coupon_market_list_get_now_view));
        } finally {
            // Both positions go back to 1, the value the other tests expect.
            market().get(0).put("position", 1);
            market().get(1).put("position", 1);
        }
    }

    @Test
    public void aLongSectionLoadsItsNextPage() throws Exception {
        loginAs("1001");
        // The seeded size is recorded so the finally block can remove only the 20 added copies and
        // keep the seeded coupons in place.
        int seeded = market().size();
        try {
            for (int i = 0; i < 20; i++) {
                // the server's own map type (the server lives outside the test's class loader)
                Map<String, Object> copy = (Map<String, Object>) market().get(0).getClass().getMethod("clone").invoke(market().get(0));
                // Each copy gets its own id from 900 to 919, so the server can tell the copies
                // apart.
                copy.put("couponId", 900 + i);
                market().add(copy);
            }
            CouponMarketActivity market = open(new ArrayList<>());
            ListView list = list(market);
            // The first page stops at 20 rows even though 22 coupons match, and the footer stays
            // attached while more pages are left.
            Wait.until(() -> rows(list) == 20);
            assertEquals(1, list.getFooterViewsCount());
            // tapping "load more" at the end of the first 20 rows
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            // The second page adds the 2 remaining coupons (20 + 2 = 22). The request asks for
            // page 2, and the footer is removed once nothing is left to load.
            Wait.until(() -> rows(list) == 22);
            assertEquals("2", Wait.forRequest("/coupon/app/getCouponsInCpMarket").get("page"));
            assertEquals(0, list.getFooterViewsCount());
        } finally {
            while (market().size() > seeded) market().remove(seeded);
        }
    }
}
