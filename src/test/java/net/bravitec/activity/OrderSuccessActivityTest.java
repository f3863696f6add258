/*
 * Opens the pay screen as a Weex page would. The order travels as a JSON string nested in data,
 * and from names where the user came from. The tests then act as the page by posting pay_page
 * notices. Each payment case checks the toast, whether UserInfoManager kept an order id, which
 * screen was started and whether the pay screen finished. The Alipay success case skips the pay
 * thread by putting a result map straight onto the screen's handler. The last two tests start
 * PaymentResultActivity directly and check the page and options it gives its Weex instance.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import net.bravitec.testsupport.Wait;
import net.bravitec.util.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The order pay screen (WeChat, Alipay, leaving) and the payment success screen. */
public class OrderSuccessActivityTest extends OrderScreenTestBase {

    /**
     * Every pay screen here is for order 9004 at 399.00, and only from changes between tests.
     */
    private OrderSuccessActivity payScreen(String from) {
        Intent intent = jump("OrderSuccessActivity",
                "{\"data\":\"{\\\"orderId\\\":\\\"9004\\\",\\\"orderAmount\\\":\\\"399.00\\\"}\",\"from\":\"" + from + "\"}");
        return (OrderSuccessActivity) launch(intent);
    }

    @Test
    public void payScreenShowsTheOrderResultPageForTheOrder() {
        loginAs("1001");
        OrderSuccessActivity screen = payScreen("cart");
        assertEquals("order-result", screen.mWXSDKInstance.getPageName());
        assertEquals("9004", screen.mWXSDKInstance.getOptions().get("orderId"));
    }

    @Test
    public void weChatPayWithoutTheWeChatAppLeavesTheOrderUnpaid() {
        loginAs("1001");
        OrderSuccessActivity screen = payScreen("cart");
        // payType 6 carries WeChat's app parameters. Under Robolectric no WeChat app is installed,
        // so the payment stops at the install toast.
        post("pay_page", "{\"type\":\"pay\",\"payType\":\"6\",\"resultStr\":\"{\\\"appid\\\":\\\"wx0a1b2c3d4e5f6a7b\\\","
                + "\\\"partnerid\\\":\\\"1900000109\\\",\\\"prepayid\\\":\\\"wx1\\\",\\\"noncestr\\\":\\\"n\\\","
                + "\\\"timestamp\\\":\\\"1700000000\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"S\\\"}\"}");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // No order id is remembered, nothing is started and the screen stays open.
        assertNull(UserInfoManager.getUserInfoManager().getOrderId());
        assertNull(startedClass(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenStays() {
        loginAs("1001");
        OrderSuccessActivity screen = payScreen("cart");
        // payType 3 sends an Alipay order form. The answer comes back asynchronously, so the
        // failure toast is waited for.
        post("pay_page", "{\"type\":\"pay\",\"payType\":\"3\",\"resultStr\":\"{\\\"form\\\":\\\"app_id=2021000000000001"
                + "&biz_content=%7B%22out_trade_no%22%3A%229004%22%2C%22total_amount%22%3A%22399.00%22%7D&sign=x\\\"}\"}");
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedClass(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void alipayPaidAnswerOpensTheResultWithThePaidAmount() throws Exception {
        loginAs("1001");
        OrderSuccessActivity screen = payScreen("cart");
        Map<String, String> paid = new HashMap<>();   // what PayTask.payV2 gives back after a payment in the Alipay app
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"total_amount\":\"399.00\"}}");
        // mHandler is private, so it is reached through reflection. A message with what 1 and the
        // result map is taken by the screen as the pay answer.
        Field handler = OrderSuccessActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(screen)).obtainMessage(1, paid).sendToTarget();   // as the pay thread hands it over
        // Idling the main looper runs the handler. The screen then opens the payment result with a
        // payAmount of 399.00 and finishes itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("399.00", result.getStringExtra("payAmount"));
        assertEquals("支付宝支付", result.getStringExtra("payType"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingAfterTheCartOpensUnpaidOrdersOtherwiseJustCloses() {
        loginAs("1001");
        OrderSuccessActivity fromCart = payScreen("cart");
        // An exit notice on a screen opened from the cart starts the order list on status "1" and
        // finishes the pay screen.
        post("pay_page", "{\"type\":\"exit\"}");
        Intent list = shadowOf(fromCart).getNextStartedActivity();
        assertEquals(OrderManagerActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("status"));
        assertTrue(fromCart.isFinishing());

        // When opened from the order detail, pressing back only finishes the screen and starts
        // nothing.
        OrderSuccessActivity fromDetail = payScreen("order-detail");
        fromDetail.onBackPressed();
        assertTrue(fromDetail.isFinishing());
        assertNull(startedClass(fromDetail));
    }

    @Test
    public void successScreenRefreshesTheOrderAndLeadsToItOrBackToShopping() {
        loginAs("1001");
        // The detail screen for the same order is opened first, so the result screen's refresh can
        // be seen on its page.
        MyorderActivity detail = launch(MyorderActivity.class, new Intent().putExtra("orderId", "9004"));
        PaymentResultActivity result = launch(PaymentResultActivity.class, new Intent()
                .putExtra("orderId", "9004").putExtra("payType", "微信支付"));
        assertEquals("pay-success", result.mWXSDKInstance.getPageName());
        assertEquals("9004", result.mWXSDKInstance.getOptions().get("orderId"));
        Wait.until(() -> fired(detail.mWXSDKInstance, "refresh_data"));

        // look_order opens the order detail for 9004. go_buy opens MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        post("pay_success_page", "{\"type\":\"look_order\"}");
        Intent order = shadowOf(result).getNextStartedActivity();
        assertEquals(MyorderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("9004", order.getStringExtra("orderId"));
        post("pay_success_page", "{\"type\":\"go_buy\"}");
        Intent main = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }

    @Test
    public void offlinePaymentShowsTheBankTransferPage() {
        loginAs("1001");
        // isFromOffline switches to the offline page, which receives the amount and the bank
        // details as options.
        PaymentResultActivity result = launch(PaymentResultActivity.class, new Intent().putExtra("orderId", "9004")
                .putExtra("isFromOffline", true).putExtra("btnPayAmount", "399.00").putExtra("bankName", "中国银行")
                .putExtra("accountSn", "6222000000000009").putExtra("accountName", "Example Shop Ltd."));
        assertEquals("offline-pay-success", result.mWXSDKInstance.getPageName());
        assertEquals("中国银行", result.mWXSDKInstance.getOptions().get("bankName"));
        assertEquals("6222000000000009", result.mWXSDKInstance.getOptions().get("accountSn"));
    }
}
