/*
 * Drives the goods-detail coupon screen against the test server's state. The coupons() helper logs
 * in dealer 1001, opens the screen for goods 2001, waits for the claimable list to load and lays
 * out its rows. Each test then clicks a row's claim view and checks both lists' adapter counts,
 * the latest toast and the server state. The claim test changes state that other tests share: the
 * dealer's coupon list, coupon 601's remaining count and the dealer's coupon count. It writes
 * these back in a finally block.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The coupons of a goods item: claimable and taken ones, claiming, and the way to the coupon market. */
public class MyCouponFromGoodsDetailActivityTest extends OrderScreenTestBase {

    private MyCouponFromGoodsDetailActivity coupons() {
        loginAs("1001");
        MyCouponFromGoodsDetailActivity screen = launch(MyCouponFromGoodsDetailActivity.class, new Intent()
                .putExtra("sellerGoodsId", "2001").putExtra("activityId", "").putExtra("activityType", "0"));
        ListView canGet = screen.findViewById(R.id.can_get_coupon_list);
        // Loading is asynchronous, so the wait has to come before populateItems. populateItems
        // lays out the rows, so getChildAt returns real row views instead of null.
        Wait.until(() -> canGet.getAdapter().getCount() > 0);
        shadowOf(canGet).populateItems();
        return screen;
    }

    /**
     * Reads the adapter count rather than the visible children, so rows that were never laid out
     * are counted too.
     */
    private static int count(Activity screen, int list) {
        return ((ListView) screen.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void claimingMovesTheCouponToTheTakenOnes() {
        // Holds the server's live list of dealer 1001's coupons, so the finally block can trim it
        // back to its length before the claim.
        List<Object> mine = (List<Object>) ((Map<String, Object>) server().state.get("myCoupons")).get("1001");
        int before = mine.size();
        try {
            MyCouponFromGoodsDetailActivity screen = coupons();
            assertEquals(3, count(screen, R.id.can_get_coupon_list));
            assertEquals(0, count(screen, R.id.can_not_get_coupon_list));
            ListView canGet = screen.findViewById(R.id.can_get_coupon_list);
            canGet.getChildAt(0).findViewById(R.id.coupon_market_list_get_now_view).performClick();
            Wait.until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, count(screen, R.id.can_get_coupon_list));
            assertEquals(1, count(screen, R.id.can_not_get_coupon_list));
            // The claimed coupon is appended at the end of the dealer's list on the server.
            assertEquals(601, ((Map<String, Object>) mine.get(mine.size() - 1)).get("couponId"));
        } finally {
            while (mine.size() > before) mine.remove(mine.size() - 1);
            // Puts back 40 as coupon 601's remaining count and 2 as the dealer's coupon count.
            // This runs even after a failed assertion, so later tests start from the same data.
            for (Object c : (List<Object>) server().state.get("couponMarket")) {
                if (Integer.valueOf(601).equals(((Map<String, Object>) c).get("couponId"))) ((Map<String, Object>) c).put("marketRmNum", 40);
            }
            ((Map<String, Object>) dealer("1001").get("info")).put("couponNum", 2);
        }
    }

    @Test
    public void aCouponThatIsGoneStaysWithTheServersMessage() {
        MyCouponFromGoodsDetailActivity screen = coupons();
        ListView canGet = screen.findViewById(R.id.can_get_coupon_list);
        canGet.getChildAt(2).findViewById(R.id.coupon_market_list_get_now_view).performClick();   // 满500减50元, none left
        Wait.until(() -> "优惠券已抢完".equals(ShadowToast.getTextOfLatestToast()));
        // A failed claim moves nothing, so all three coupons stay claimable.
        assertEquals(3, count(screen, R.id.can_get_coupon_list));
    }

    @Test
    public void couponMarketIsOpenedAndTheListReloadsOnReturn() {
        MyCouponFromGoodsDetailActivity screen = coupons();
        screen.findViewById(R.id.coupon_market_get_coupon_btn1).performClick();
        // The market is started for a result, so returning from it, even cancelled as here, is
        // what triggers the reload.
        ShadowActivity.IntentForResult market = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CouponMarketActivity.class.getName(), market.intent.getComponent().getClassName());
        assertEquals(1000, market.requestCode);

        // Clearing the recorded requests lets the wait below see only the reload, not the first
        // load of the same detail request.
        server().requests.clear();
        shadowOf(screen).receiveResult(market.intent, Activity.RESULT_CANCELED, null);
        assertEquals("1001", Wait.forRequest("/goods/app/detail/2001").get("dealerId"));
    }
}
