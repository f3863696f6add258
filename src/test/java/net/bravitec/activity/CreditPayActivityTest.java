/*
 * Checks credit repayment, its success page and the generic Weex pay page by posting broadcast
 * messages as the Weex pages would. After each message the tests look at the requests sent, the
 * toasts shown and the server's "payments" and "orders" state. Neither payment app is present, so
 * WeChat ends in the install prompt toast and Alipay in the failure toast; no test sees a payment
 * completed. The launch, jump, post, startedClass and fired helpers come from OrderScreenTestBase.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Credit (account-period) repayment, its success page and the generic Weex pay page. */
public class CreditPayActivityTest extends OrderScreenTestBase {

    /**
     * The order ids are passed as one comma-separated string inside the jump's JSON, and they
     * reach the Weex options unchanged.
     */
    private CreditPayActivity repay(String orderIds) {
        loginAs("1001");
        return (CreditPayActivity) launch(jump("CreditPayActivity", "{\"orderIds\":\"" + orderIds + "\"}"));
    }

    /**
     * Can return null before any payment has been recorded, which is why the no-repayment test
     * guards for it.
     */
    private static List<Map<String, Object>> payments() {
        return (List<Map<String, Object>>) server().state.get("payments");
    }

    /**
     * A linear search through the server's orders by orderId. It returns null when no order
     * matches, so calling .get on the result would throw.
     */
    private static Map<String, Object> order(String id) {
        for (Object o : (List<Object>) server().state.get("orders")) {
            if (id.equals(((Map<String, Object>) o).get("orderId"))) return (Map<String, Object>) o;
        }
        return null;
    }

    @Test
    public void repayByWeChatGetsThePayRequestButWithoutWeChatNothingIsPaid() {
        CreditPayActivity screen = repay("9001,9002");
        assertEquals("credit-pay", screen.mWXSDKInstance.getPageName());
        assertEquals("9001,9002", screen.mWXSDKInstance.getOptions().get("orderIds"));

        // payType "1" sends the request to the WeChat endpoint together with the dealer and order
        // ids. The amount is passed as the string "178.00".
        post("credit_pay_page", "{\"type\":\"pay\",\"payType\":\"1\",\"payAmount\":\"178.00\"}");
        Map<String, String> sent = Wait.forRequest("/creditPayment/appWeixin");
        assertEquals("1001", sent.get("dealerId"));
        assertEquals("9001,9002", sent.get("orderIds"));
        Wait.until(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The latest payment entry is the one this request created. It keeps the amount string and
        // stays unpaid because no WeChat client completes it.
        Map<String, Object> pending = payments().get(payments().size() - 1);
        assertEquals("178.00", pending.get("amount"));
        assertEquals(false, pending.get("paid"));
        assertEquals(false, order("9001").get("creditRepaid"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void repayByAlipayAnswersUnpaidAndExitCloses() {
        CreditPayActivity screen = repay("9001");
        // payType "2" goes to the repay endpoint with payType "alipay". No amount is posted in
        // this case.
        post("credit_pay_page", "{\"type\":\"pay\",\"payType\":\"2\"}");
        Map<String, String> sent = Wait.forRequest("/creditPayment/repay");
        assertEquals("alipay", sent.get("payType"));
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure no screen is started, and the order is still not marked repaid.
        assertNull(startedClass(screen));
        assertEquals(false, order("9001").get("creditRepaid"));

        // An "exit" message finishes the screen.
        post("credit_pay_page", "{\"type\":\"exit\"}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ordersThatNeedNoRepaymentStartNoPayment() {
        CreditPayActivity screen = repay("9001,9003");
        // The count is taken before paying so the test can check that no new payment record
        // appears.
        int before = payments() == null ? 0 : payments().size();
        post("credit_pay_page", "{\"type\":\"pay\",\"payType\":\"1\",\"payAmount\":\"155.00\"}");
        Wait.forRequest("/creditPayment/appWeixin");
        assertEquals(before, payments() == null ? 0 : payments().size());   // 9003 is repaid already
        assertFalse(screen.isFinishing());
    }

    @Test
    public void creditPaySuccessShowsTheAmount() {
        // The success page copies the payAmount extra into its Weex options unchanged.
        CreditPaySuccessActivity done = launch(CreditPaySuccessActivity.class, new Intent().putExtra("payAmount", "178.00"));
        assertEquals("credit-pay-success", done.mWXSDKInstance.getPageName());
        assertEquals("178.00", done.mWXSDKInstance.getOptions().get("payAmount"));
    }

    @Test
    public void commonPayPageTakesItsOptionsAndPaysThroughTheSdks() {
        // The pageName extra picks the Weex page. The JSON in param is spread into the options,
        // which is why price can be read on its own.
        CommonWeexPayActivity page = launch(CommonWeexPayActivity.class, new Intent().putExtra("pageName", "member-pay")
                .putExtra("param", "{\"memberId\":\"3\",\"price\":\"99.00\"}"));
        assertEquals("member-pay", page.mWXSDKInstance.getPageName());
        assertEquals("99.00", page.mWXSDKInstance.getOptions().get("price"));

        // For payType "1", resultData holds the WeChat pay request as a JSON string escaped inside
        // the outer JSON. With no WeChat client, the install prompt toast appears.
        post("common_weex_pay_page_broadcast", "{\"payType\":\"1\",\"resultData\":\"{\\\"appid\\\":\\\"wx0a1b2c3d4e5f6a7b\\\","
                + "\\\"partnerid\\\":\\\"1\\\",\\\"prepayid\\\":\\\"wx2\\\",\\\"noncestr\\\":\\\"n\\\",\\\"timestamp\\\":\\\"1\\\","
                + "\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"S\\\"}\"}");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // For payType "2", resultData carries the Alipay order form. The payment ends in the
        // failure toast, so payComplete is never fired on the Weex instance.
        post("common_weex_pay_page_broadcast", "{\"payType\":\"2\",\"resultData\":\"{\\\"form\\\":\\\"app_id=1&sign=x\\\"}\"}");
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fired(page.mWXSDKInstance, "payComplete"));
    }
}
