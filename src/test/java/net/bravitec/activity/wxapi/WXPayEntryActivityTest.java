/*
 * Tests the screen that receives WeChat's payment result. weChatAnswers builds a PayResp, sends it
 * through the SDK's message channel, takes the intent that produced and launches
 * WXPayEntryActivity with it. payStarted first seeds UserInfoManager with the order details, and
 * its "from" value picks what a successful result does. "order" closes the pay screen and opens
 * the payment result, "credit" opens the credit screen, and "common_pay" fires payComplete into
 * the Weex page. Non-zero codes only show a toast and finish.
 */
package net.bravitec.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.bravitec.activity.CommonWeexPayActivity;
import net.bravitec.activity.MyCreditActivity;
import net.bravitec.activity.OrderSuccessActivity;
import net.bravitec.activity.PaymentResultActivity;
import net.bravitec.activity.OrderScreenTestBase;
import net.bravitec.util.UserInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class WXPayEntryActivityTest extends OrderScreenTestBase {

    /**
     * Holds the newest entry activity, so its result code can still be checked after the loop that
     * created it.
     */
    private Activity lastEntry;

    /**
     * The pay result as WeChat hands it back: a PayResp in the bundle of an intent sent through the
     * SDK's own message channel (token and checksum included) to the app's wxapi.WXPayEntryActivity.
     */
    private WXPayEntryActivity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        // 0 is success; the tests below send -1, -2 and -5 for failure, cancel and an unlisted
        // code.
        resp.errCode = errCode;
        resp.prepayId = "wxCR1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "net.bravitec.activity";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // send returns true once the intent is started; the application shadow then holds that
        // intent for the next line.
        assertTrue(MMessageActV2.send(app, args));
        Intent delivered = shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, delivered);
        lastEntry = entry;
        return entry;
    }

    /** What OrderSuccessActivity/CreditPayActivity/CommonWeexPayActivity keep before sending the pay request. */
    private static void payStarted(String from) {
        UserInfoManager user = UserInfoManager.getUserInfoManager();
        user.setWxPayAppId("wx0a1b2c3d4e5f6a7b");
        // The from value decides where a successful result leads: "order", "credit" or
        // "common_pay" in these tests.
        user.setFrom(from);
        user.setOrderId("9004");
        user.setAmount("399.00");
        user.setPayType("微信支付");
        user.setBalanceDeduction("0.00");
    }

    @Test
    public void paidOrderClosesThePayScreenAndOpensTheResult() {
        payStarted("order");
        // The pay screen is opened first, so the test can see the success path close it.
        OrderSuccessActivity payScreen = launch(OrderSuccessActivity.class, new Intent()
                .putExtra("data", "{\"orderId\":\"9004\",\"orderAmount\":\"399.00\"}"));

        WXPayEntryActivity entry = weChatAnswers(0);
        // Idles the main looper so the work triggered by the result, including closing the pay
        // screen, has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payScreen.isFinishing());
        assertTrue(entry.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        // Order id, amount and pay type are carried over from the values set in payStarted.
        assertEquals("9004", result.getStringExtra("orderId"));
        assertEquals("399.00", result.getStringExtra("amount"));
        assertEquals("微信支付", result.getStringExtra("payType"));
    }

    @Test
    public void paidRepaymentOpensMyCreditAndCommonPayTellsItsPage() {
        payStarted("credit");
        WXPayEntryActivity entry = weChatAnswers(0);
        Intent credit = shadowOf(entry).getNextStartedActivity();
        assertEquals(MyCreditActivity.class.getName(), credit.getComponent().getClassName());
        // For a repayment, the stored amount is passed on as payAmount.
        assertEquals("399.00", credit.getStringExtra("payAmount"));

        payStarted("common_pay");
        CommonWeexPayActivity page = launch(CommonWeexPayActivity.class, new Intent().putExtra("pageName", "member-pay"));
        entry = weChatAnswers(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Common pay opens no further screen; it only notifies the Weex page that started the
        // payment.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(fired(page.mWXSDKInstance, "payComplete"));
    }

    @Test
    public void failedCancelledAndUnknownResultsOnlyTellTheUser() {
        payStarted("order");
        // Toasts match codes by index: -5 is not a known code and gets the same failure text as
        // -1.
        String[] toasts = {"支付失败", "支付取消", "支付失败"};
        int[] codes = {-1, -2, -5};
        for (int i = 0; i < codes.length; i++) {
            WXPayEntryActivity entry = weChatAnswers(codes[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            assertNull(shadowOf(entry).getNextStartedActivity());
        }
        // Even the failed -5 answer leaves RESULT_OK as the entry's result code.
        assertEquals(Activity.RESULT_OK, shadowOf(lastEntry).getResultCode());
    }
}
