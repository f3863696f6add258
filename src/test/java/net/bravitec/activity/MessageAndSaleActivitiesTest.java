/*
 * Drives the message list, message detail, morning market and special sale screens under
 * Robolectric and checks what they show, what they ask the test server for and which screens they
 * start. Screens are opened the way the app opens them, through JumpModule, and the started intent
 * is then handed to Robolectric.buildActivity. Wait.until polls for results that the screens fill
 * in after setup returns. Tests that change the server's shared state (a dealer's messages, the
 * sale floors) copy it first and put it back in a finally block, so later tests see the original
 * data.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The message screens and the screens of the home page's sale entries. */
public class MessageAndSaleActivitiesTest extends AppTest {

    /**
     * Pops the next intent Robolectric recorded as started. Each call consumes one intent, so a
     * test reads it right after the start it expects.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Counts how often the named global event was sent to the page, so a test can tell one send
     * from two.
     */
    private static int count(WXSDKInstance page, String event) {
        int n = 0;
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) if (e.name.equals(event)) n++;
        return n;
    }

    @Test
    public void messageListPageAsksForItsCountOnEveryResume() {
        // setup() runs create, start and resume, which sends refresh_num once. Pausing and
        // resuming must send a second one, which shows the count is asked for on every resume and
        // not only on creation.
        ActivityController<MsgListActivity> c = Robolectric.buildActivity(MsgListActivity.class).setup();
        assertEquals("msg-list", c.get().mWXSDKInstance.getPageName());
        assertEquals(1, count(c.get().mWXSDKInstance, "refresh_num"));
        c.pause().resume();
        assertEquals(2, count(c.get().mWXSDKInstance, "refresh_num"));
    }

    @Test
    public void messageDetailLoadsMarksReadAndDeletes() {
        loginAs("1001");
        // The server keeps messages per dealer id. This is dealer 1001's live list, which the
        // delete below shrinks.
        List<Object> messages = (List<Object>) ((Map<String, Object>) server().state.get("messages")).get("1001");
        List<Object> saved = new ArrayList<>(messages); // the server's own objects (created in the sandbox they would not fit)
        try {
            // Opens the detail the way a Weex page does, passing the id as JSON; next() then
            // returns that intent.
            new JumpModule().wxStartActivity("MsgDetailActivity", "{\"msg_id\":\"1\"}");
            MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, next()).setup().get();
            TextView content = detail.findViewById(R.id.msg_detail_content);
            Wait.until(() -> content.getText().length() > 0);
            assertEquals("您的订单 9001 已发货，请注意查收。", content.getText().toString());
            // The expected time text is built with the same pattern and the default time zone
            // rather than written out, so it matches wherever the test runs.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)),
                    ((TextView) detail.findViewById(R.id.msg_detail_time)).getText().toString());
            // Opening the detail must mark the message read: the update request carries ids 1, and
            // the server's message map then gets read set to true.
            assertEquals("1", Wait.forRequest("/sysMessage/app/updateIsRead/").get("ids"));
            Wait.until(() -> Boolean.TRUE.equals(((Map<String, Object>) messages.get(0)).get("read")));

            // The right title-bar button deletes the message. The screen finishes with result code
            // 1002 and the message id, and the server's list drops to one entry.
            detail.findViewById(R.id.titlebar_bt_right).performClick();
            Wait.until(detail::isFinishing);
            assertEquals(1002, shadowOf(detail).getResultCode());
            assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("msg_id"));
            assertEquals(1, messages.size());
        } finally {
            // Restores the list and clears the read flag on every saved message, since this test
            // marked message 1 read and deleted it.
            messages.clear();
            messages.addAll(saved);
            for (Object m : saved) ((Map<String, Object>) m).put("read", false);
        }
    }

    @Test
    public void unknownMessageSaysSoAndClosingReturns1001() {
        loginAs("1001");
        // Id 99 is not on the server, so the screen shows a toast instead of content.
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class,
                new Intent().putExtra("msg_id", "99")).setup().get();
        Wait.until(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Closing sets result 1001, unlike the 1002 of a delete, and still returns the id that was
        // asked for.
        detail.findViewById(R.id.titlebar_bt_close).performClick();
        assertEquals(1001, shadowOf(detail).getResultCode());
        assertEquals("99", shadowOf(detail).getResultIntent().getStringExtra("msg_id"));
    }

    @Test
    public void morningMarketOpensForALoggedInDealer() {
        loginAs("1001");
        // Opens the screen from its route code. The morning page must get the logged-in dealer's
        // id as its dealerId option.
        JumpModule.nativeStartActivityByCode("bravitec://B2R_moringmarket_index");
        MorningListActivity morning = Robolectric.buildActivity(MorningListActivity.class, next()).setup().get();
        assertEquals("morning-list", morning.mWXSDKInstance.getPageName());
        assertEquals("1001", morning.mWXSDKInstance.getOptions().get("dealerId"));
    }

    /** The seconds a "剩1天2时3分4秒" countdown shows. */
    private static long secondsLeft(TextView countdown) {
        // Splitting on runs of non-digits leaves an empty first element because the text starts
        // with a non-digit, so days to seconds are n[1] to n[4]. For 剩1天2时3分4秒 that is
        // ((1*24+2)*60+3)*60+4 = 93784.
        String[] n = countdown.getText().toString().split("\\D+");
        return ((Long.parseLong(n[1]) * 24 + Long.parseLong(n[2])) * 60 + Long.parseLong(n[3])) * 60 + Long.parseLong(n[4]);
    }

    @Test
    public void specialSaleShowsFloorsWithCountdownsAndOpensASale() {
        loginAs("1001");
        JumpModule.nativeStartActivityByCode("bravitec://B2R_sale_index");
        SpecialSaleActivity sale = Robolectric.buildActivity(SpecialSaleActivity.class, next()).setup().get();
        assertEquals("特卖", ((TextView) sale.findViewById(R.id.titlebar_tv_title)).getText().toString());
        ListView list = sale.findViewById(R.id.special_sale_list);
        // Each floor gives a title row followed by its sale rows, so rows 0 and 2 are titles and
        // rows 1 and 3 are sales.
        Wait.until(() -> list.getAdapter().getCount() == 4); // two floors: one running sale each
        List<View> rows = new ArrayList<>();
        // Each row is drawn fresh through the adapter, with no recycled view.
        for (int i = 0; i < 4; i++) rows.add(list.getAdapter().getView(i, null, list));
        assertEquals("限时特卖", ((TextView) rows.get(0).findViewById(R.id.special_sale_title_name)).getText().toString());
        assertEquals("开关插座限时特卖", ((TextView) rows.get(1).findViewById(R.id.brief_goods)).getText().toString());
        assertEquals("6.8折起", ((TextView) rows.get(1).findViewById(R.id.rate_goods)).getText().toString());
        assertEquals("品牌特卖", ((TextView) rows.get(2).findViewById(R.id.special_sale_title_name)).getText().toString());
        assertEquals("239.00元起", ((TextView) rows.get(3).findViewById(R.id.rate_goods)).getText().toString());
        TextView countdown = rows.get(1).findViewById(R.id.surplus_day);
        Wait.until(() -> countdown.getText().length() > 0);
        assertTrue(countdown.getText().toString().matches("剩\\d+天\\d+时\\d+分\\d+秒"));
        // a row drawn again an hour later counts down only what is left
        long shown = secondsLeft(countdown);
        // Moves the main looper's clock forward one hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        TextView again = list.getAdapter().getView(1, null, list).findViewById(R.id.surplus_day);
        Wait.until(() -> again.getText().length() > 0);
        // Allowing one second short of an hour leaves room for the row's rounding. From 93784
        // seconds, the redrawn row must show at most 90185.
        assertTrue(shown - secondsLeft(again) >= 3599);

        // Clicking a sale row opens the sale list with that sale's id, title and end time as
        // string extras.
        rows.get(1).findViewById(R.id.special_list_item).performClick();
        Intent toSale = shadowOf(sale).getNextStartedActivity();
        assertEquals(SaleListActivity.class.getName(), toSale.getComponent().getClassName());
        assertEquals("71", toSale.getStringExtra("id"));
        assertEquals("开关插座限时特卖", toSale.getStringExtra("title"));
        assertEquals("4102444800000", toSale.getStringExtra("endTime"));

        // With checkStatus set to 2, the click goes to the authentication result screen instead of
        // the sale list.
        PreferenceUtil.putString("checkStatus", "2");
        rows.get(3).findViewById(R.id.special_list_item).performClick();
        assertEquals(AuthResultActivity.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noRunningSaleShowsTheEmptyView() {
        // Emptying the server's sale floors leaves no sale running. The floors are restored in
        // finally.
        List<Object> floors = (List<Object>) server().state.get("saleFloors");
        List<Object> saved = new ArrayList<>(floors);
        floors.clear();
        try {
            SpecialSaleActivity sale = Robolectric.buildActivity(SpecialSaleActivity.class).setup().get();
            // The empty layout becomes visible once the empty answer arrives. The close button
            // then finishes the screen.
            Wait.until(() -> sale.findViewById(R.id.no_roupon_layout).getVisibility() == View.VISIBLE);
            sale.findViewById(R.id.titlebar_bt_close).performClick();
            assertTrue(sale.isFinishing());
        } finally {
            floors.addAll(saved);
        }
    }
}
