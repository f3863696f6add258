/*
 * Covers the bean, sign-in and cash screens against dealer 1001's rows in the test server's state,
 * using MyAccountPagesTest's helpers to read list rows and text views. Each test waits for rows or
 * text to appear, since the screens load over the network. It then checks both the displayed text
 * and the request the screen sent. Tests that change server rows, such as signing in or adding
 * cash entries, trim the lists and restore the bean balance in finally blocks. This puts the
 * shared state back to its starting counts, so test order does not matter.
 */
package net.bravitec.activity;

import static net.bravitec.activity.MyAccountPagesTest.jump;
import static net.bravitec.activity.MyAccountPagesTest.list;
import static net.bravitec.activity.MyAccountPagesTest.row;
import static net.bravitec.activity.MyAccountPagesTest.rows;
import static net.bravitec.activity.MyAccountPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Beans (available and frozen), paying the order behind a frozen bean, signing in, and the cash ledger. */
public class BeanSignCashTest extends AppTest {

    private static List<Object> rowsOf(String key) {
        // Returns the live list for dealer 1001 under the given state key, so tests can count or
        // trim it.
        return (List<Object>) ((Map<String, Object>) server().state.get(key)).get("1001");
    }

    @Test
    public void beanTabsListAvailableAndFrozenBeansAndPayTheOrderBehindOne() {
        loginAs("1001");
        BeanActivity beans = Robolectric.buildActivity(BeanActivity.class).setup().get();
        ListView list = list(beans, R.id.body_list);
        // Three rows is the available-beans list, the tab shown first.
        Wait.until(() -> rows(list) == 3);
        assertEquals("可用工豆10个", text(beans, R.id.user_bean_text));
        assertEquals("冻结工豆10个", text(beans, R.id.bean_freeze_text));
        assertEquals("扣减", text(row(list, 0), R.id.bean_status_text));
        assertEquals("订单号：9004", text(row(list, 0), R.id.bean_id_text));
        // a row without an order shows its remark
        assertEquals("签到送工豆", text(row(list, 1), R.id.bean_id_text));

        // Clicking the frozen count switches the list; the wait checks both row count and status
        // text so it cannot pass on the old list.
        beans.findViewById(R.id.bean_freeze_text).performClick();
        Wait.until(() -> rows(list) == 2 && "冻结中".equals(text(row(list, 0), R.id.bean_status_text)));
        // The first frozen row shows no pay link; only the second, tied to order 9005, offers one.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.bean_go_pay_text).getVisibility());
        View unpaid = row(list, 1);
        assertEquals("订单号：9005", text(unpaid, R.id.bean_id_text));
        unpaid.findViewById(R.id.bean_go_pay_text).performClick();
        // The pay link starts the order screen for a result, with request code 1002 and the row's
        // order id.
        ShadowActivity.IntentForResult toPay = shadowOf(beans).getNextStartedActivityForResult();
        assertEquals(MyorderActivity.class.getName(), toPay.intent.getComponent().getClassName());
        assertEquals("9005", toPay.intent.getStringExtra("orderId"));
        assertEquals(1002, toPay.requestCode);
        // The check runs right after the result with no wait, so the screen hides that row's pay
        // link when it receives the result.
        shadowOf(beans).receiveResult(toPay.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.bean_go_pay_text).getVisibility());

        beans.findViewById(R.id.bean_rule_text).performClick();
        assertEquals(BeanRuleActivity.class.getName(), shadowOf(beans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frozenBeansScreenCountsAllBeans() {
        loginAs("1001");
        // Opened through the same jump intent a page would use.
        BeanFreezeActivity frozen = Robolectric.buildActivity(BeanFreezeActivity.class, jump("BeanFreezeActivity", null)).setup().get();
        ListView list = list(frozen, R.id.body_list);
        // The total is available plus frozen beans: 10 plus 10 gives 20.
        Wait.until(() -> "20个".equals(text(frozen, R.id.bean_total_text)));
        assertEquals("10", text(frozen, R.id.user_bean_text));
        assertEquals("10个", text(frozen, R.id.bean_freeze_text));
        // The frozen list is requested with status 3.
        assertEquals("3", Wait.forRequest("/bean/app/getDealerBeanList/1").get("status"));
        assertEquals(2, rows(list));
        // The empty-list placeholder stays hidden because rows came back.
        assertEquals(View.GONE, frozen.findViewById(R.id.no_roupon_layout).getVisibility());
    }

    /** Sign-in requests only: the tracker's own requests reach the server stand-in at any time. */
    private static long signRequests() {
        // Copies the log before filtering, since other requests can be appended meanwhile.
        return new ArrayList<>(server().requests).stream().filter(r -> r.get("path").equals("/bean/app/addSignBean")).count();
    }

    @Test
    public void signingInTicksTodayAndEarnsBeansOncePerDay() {
        loginAs("1001");
        // Live reference to the dealer's info map; its bean value is put back in the finally
        // block.
        Map<String, Object> info = (Map<String, Object>) dealer("1001").get("info");
        List<Object> signIns = rowsOf("signIns");
        List<Object> beans = rowsOf("beans");
        try {
            SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
            // Two sign-ins already exist, so the streak shows two days before today's sign-in.
            Wait.until(() -> "连续2天".equals(text(sign, R.id.sign_constant_num_txt)));
            assertEquals("签到", text(sign, R.id.sign_or_no_sign_txt));
            // The record list is asked for the current month, formatted as yyyyMM.
            assertEquals(new SimpleDateFormat("yyyyMM").format(new Date()),
                    Wait.forRequest("/bean/app/getSignBeanRecordList").get("month"));
            CharSequence rules = ((TextView) sign.findViewById(R.id.sign_secret_content_txt)).getText();
            assertTrue(rules.toString().startsWith("每天签到送1个工豆\n"));
            // the rules end with a link to the bean records
            ((Spanned) rules).getSpans(0, rules.length(), ClickableSpan.class)[0].onClick(sign.findViewById(R.id.sign_secret_content_txt));
            assertEquals(BeanActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());

            // Signing in raises the streak to three days, grants 2 beans so info goes from 10 to
            // 12, and adds a sixth bean row.
            sign.findViewById(R.id.sign_line).performClick();
            Wait.until(() -> "已签到".equals(text(sign, R.id.sign_or_no_sign_txt)));
            assertEquals("连续3天", text(sign, R.id.sign_constant_num_txt));
            assertEquals("今日获得2工豆", text(sign, R.id.sign_success_today_bean_txt));
            assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_success_dialog_line).getVisibility());
            assertEquals("12", info.get("bean"));
            assertEquals(6, beans.size());

            // Counted before the second click, so the check shows the repeat click sends no
            // sign-in request.
            long signs = signRequests();
            sign.findViewById(R.id.sign_line).performClick();
            assertEquals("您今天已经签到了", ShadowToast.getTextOfLatestToast());
            assertEquals(signs, signRequests());
        } finally {
            // Back to the starting state: a balance of 10, two sign-ins and five bean rows.
            info.put("bean", "10");
            while (signIns.size() > 2) signIns.remove(2);
            while (beans.size() > 5) beans.remove(5);
        }
    }

    @Test
    public void cashLedgerPagesFromPageZero() throws Exception {
        loginAs("1001");
        PreferenceUtil.putString("cash", "50.00");
        List<Object> cash = rowsOf("cash");
        try {
            // The two existing entries plus nine copies make eleven, so page 0 shows ten rows and
            // loading page 1 brings the eleventh.
            for (int i = 0; i < 9; i++) {
                // the server's own map type (the server lives outside the test's class loader)
                Map<String, Object> copy = (Map<String, Object>) cash.get(0).getClass().getMethod("clone").invoke(cash.get(0));
                // Each copy gets its own id and an older createTime, 60 to 68 days back.
                copy.put("id", 10 + i);
                copy.put("createTime", "now-" + (60 + i) + "d");
                cash.add(copy);
            }
            CashActivity ledger = Robolectric.buildActivity(CashActivity.class).setup().get();
            // The available cash comes from the preference set above, formatted through the string
            // resource.
            assertEquals(ledger.getString(R.string.txt_can_use_cash, "50.00"), text(ledger, R.id.txt_use_cash));
            // The date shown falls on 31 December of the current year.
            assertTrue(text(ledger, R.id.txt_date).contains(new SimpleDateFormat("yyyy").format(new Date()) + "-12-31"));
            ListView list = list(ledger, R.id.body_list);
            Wait.until(() -> rows(list) == 10);
            Wait.forRequest("/cash/1001/0");
            assertEquals("活动奖励", text(row(list, 0), R.id.cash_type_text));
            assertEquals("20", text(row(list, 0), R.id.cash_text));

            // Clicking the list's last row asks for the next page.
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            Wait.until(() -> rows(list) == 11);
            Wait.forRequest("/cash/1001/1");
        } finally {
            while (cash.size() > 2) cash.remove(2);
        }
    }
}
