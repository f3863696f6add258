/*
 * Opens both order Weex screens through the base class's jump and launch helpers and checks the
 * page name and options each hands to Weex.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

/** Order confirmation and the coupon choice for an order, opened by name from their Weex pages. */
public class ConfirmOrderActivityTest extends OrderScreenTestBase {

    @Test
    public void confirmOrderPassesTheCartLinesAndPreviewFlag() {
        loginAs("1001");
        // The ids parameter arrives as goodsIds, and isPreview "1" or "0" becomes a boolean true
        // or false.
        ConfirmOrderActivity preview = (ConfirmOrderActivity) launch(jump("ConfirmOrderActivity", "{\"ids\":\"1,2\",\"isPreview\":\"1\"}"));
        assertEquals("confirm-order", preview.mWXSDKInstance.getPageName());
        assertEquals("1,2", preview.mWXSDKInstance.getOptions().get("goodsIds"));
        assertEquals(true, preview.mWXSDKInstance.getOptions().get("isPreview"));

        ConfirmOrderActivity order = (ConfirmOrderActivity) launch(jump("ConfirmOrderActivity", "{\"ids\":\"1\",\"isPreview\":\"0\"}"));
        assertEquals(false, order.mWXSDKInstance.getOptions().get("isPreview"));
    }

    @Test
    public void couponChoiceGetsTheConfirmAnswerAndBackReturnsTheChosenIds() {
        loginAs("1001");
        String body = "{\"couponList\":[],\"freightCouponList\":[]}";
        // The answer body is sent as an escaped JSON string inside the params and reaches the
        // options unescaped as responseBody.
        SelectCouponForOrderActivity coupons = (SelectCouponForOrderActivity) launch(jump("SelectCouponForOrderActivity",
                "{\"responseBody\":\"" + body.replace("\"", "\\\"") + "\"}"));
        assertEquals("order-coupon", coupons.mWXSDKInstance.getPageName());
        assertEquals(body, coupons.mWXSDKInstance.getOptions().get("responseBody"));

        // Going back without a choice still finishes with RESULT_OK, a result of "ok" and an empty
        // ids string.
        coupons.onBackPressed();
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals("ok", shadowOf(coupons).getResultIntent().getStringExtra("result"));
        assertEquals("", shadowOf(coupons).getResultIntent().getStringExtra("ids"));
    }
}
