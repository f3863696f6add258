/*
 * Covers the points screens against the test server. It uses the list, row, text and tap helpers
 * of MyAccountPagesTest and builds the activities with Robolectric directly. Several tests take
 * dealer 1001's rows from the server state through rowsOf and change them, either to empty a
 * filter or because deleting and exchanging remove and add rows there. Each such test copies or
 * notes the rows first and puts them back in a finally block, so later tests see the same data.
 * The score preference is set to 120 wherever a screen shows or spends points. Requests are
 * checked with Wait.forRequest by path and parameters.
 */
package net.bravitec.activity;

import static net.bravitec.activity.MyAccountPagesTest.jump;
import static net.bravitec.activity.MyAccountPagesTest.list;
import static net.bravitec.activity.MyAccountPagesTest.post;
import static net.bravitec.activity.MyAccountPagesTest.row;
import static net.bravitec.activity.MyAccountPagesTest.rows;
import static net.bravitec.activity.MyAccountPagesTest.tap;
import static net.bravitec.activity.MyAccountPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Growth values, points history, the points mall, exchanging points for goods and the exchange records. */
public class PointsAndExchangeTest extends AppTest {

    /**
     * Returns the server's live list, not a copy, so changes made through it are seen on the
     * server's next answer.
     */
    private static List<Object> rowsOf(String key) {
        return (List<Object>) ((Map<String, Object>) server().state.get(key)).get("1001");
    }

    /**
     * Presses the positive button of the latest dialog shown, the confirm step of each delete
     * here.
     */
    private static void confirmCommonDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void growthValuesFollowTheDateAndIncomeFilters() {
        loginAs("1001");
        // The screen is built from the intent JumpModule would start. It opens with three rows and
        // a growth total of 112.
        GradeDetailActivity grade = Robolectric.buildActivity(GradeDetailActivity.class, jump("GradeDetailActivity", null)).setup().get();
        ListView list = list(grade, R.id.body_list);
        Wait.until(() -> rows(list) == 3);
        assertEquals("112", text(grade, R.id.value_text));
        assertEquals("收入", text(row(list, 0), R.id.type_text));
        assertEquals("+35", text(row(list, 0), R.id.score_text));

        // Each filter tap reloads from the server: income gives two rows, pay gives one, and the
        // one-year range then gives two.
        tap(grade.findViewById(R.id.filter_income_txt));
        Wait.until(() -> rows(list) == 2);
        tap(grade.findViewById(R.id.filter_pay_txt));
        Wait.until(() -> rows(list) == 1);
        assertEquals("退款扣除", text(row(list, 0), R.id.amount_text));
        tap(grade.findViewById(R.id.filter_one_year_txt));
        Wait.until(() -> rows(list) == 2);
        assertEquals("近一年", text(grade, R.id.filter_date_title_txt));
        // The last request carries month 12 for the one-year range and type 2.
        assertEquals("12", Wait.forRequest("/score/app/growthValue/1").get("month"));
        assertEquals("2", Wait.forRequest("/score/app/growthValue/1").get("type"));

        // a filter with no rows empties the list; the next one with rows hides the empty view again
        List<Object> rows = rowsOf("growthValues");
        List<Object> saved = new ArrayList<>(rows);
        try {
            // Emptying the server rows makes the half-year filter come back empty with the empty
            // view shown. The finally block restores the rows even if the wait fails.
            rows.clear();
            tap(grade.findViewById(R.id.filter_half_year_txt));
            Wait.until(() -> rows(list) == 0 && grade.findViewById(R.id.no_roupon_layout).getVisibility() == View.VISIBLE);
        } finally {
            rows.addAll(saved);
        }
        // With the rows back, the three-month range returns one row.
        tap(grade.findViewById(R.id.filter_three_month_txt));
        Wait.until(() -> rows(list) == 1);
        assertEquals(View.GONE, grade.findViewById(R.id.no_roupon_layout).getVisibility());
    }

    @Test
    public void pointsHistoryDeletesOneOrAllRecords() {
        loginAs("1001");
        // The points total at the top of the history comes from the score preference.
        PreferenceUtil.putString("score", "120");
        List<Object> scores = rowsOf("scores");
        List<Object> saved = new ArrayList<>(scores);
        try {
            ScoreActivity history = Robolectric.buildActivity(ScoreActivity.class).setup().get();
            assertEquals("120", text(history, R.id.txt_use_score));
            ListView list = list(history, R.id.body_list);
            Wait.until(() -> rows(list) == 3);
            Wait.forRequest("/score/1001/0");
            assertEquals("不锈钢保温杯", text(row(list, 0), R.id.score_title));
            assertEquals("兑换积分", text(row(list, 0), R.id.score_type_text));
            assertEquals("交易积分", text(row(list, 1), R.id.score_type_text));

            // long press on the first row (the list's header is position 0)
            list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
            // Confirming the single delete sends the first record's id, 3. The server list then
            // drops to two rows and a success toast is shown.
            confirmCommonDialog();
            assertEquals("3", Wait.forRequest("/score/appdelete/1001").get("ids"));
            Wait.until(() -> rows(list) == 2);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertEquals(2, scores.size());

            // Edit mode relabels the edit button. Choosing all selects both remaining rows, and
            // confirming the delete leaves the empty view and an empty server list.
            tap(history.findViewById(R.id.edit_txt));
            assertEquals("完成", text(history, R.id.edit_txt));
            tap(history.findViewById(R.id.all_choose_container));
            assertEquals("已经选中2条记录", text(history, R.id.has_select_item_num));
            tap(history.findViewById(R.id.delete_btn));
            confirmCommonDialog();
            Wait.until(() -> rows(list) == 0);
            assertEquals(View.VISIBLE, history.findViewById(R.id.no_roupon_layout).getVisibility());
            assertTrue(scores.isEmpty());
        } finally {
            // Restores the server's rows in their earlier order, whatever the deletes removed.
            scores.clear();
            scores.addAll(saved);
        }
    }

    @Test
    public void pointsMallShowsRecommendedAndTabbedGiftsAndPagesAtTheBottom() {
        loginAs("1001");
        PreferenceUtil.putString("score", "120");
        // The mall opened by code B2R_jf_index shows the score preference, two recommended gifts
        // and four gifts in the all grid.
        ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class, MyAccountPagesTest.byCode("B2R_jf_index")).setup().get();
        assertEquals("120", text(mall, R.id.exchange_score_text));
        GridView recommended = mall.findViewById(R.id.gridview_recommend);
        GridView all = mall.findViewById(R.id.gridview_all);
        Wait.until(() -> recommended.getAdapter().getCount() == 2 && all.getAdapter().getCount() == 4);
        // getView with a null convert view builds the cell directly, so the grid does not need a
        // layout pass.
        assertEquals("电动螺丝刀", text(recommended.getAdapter().getView(1, null, recommended), R.id.title_goods));

        // Choosing this tab reloads the all grid with that tab's two gifts.
        mall.findViewById(R.id.exchange_0_1_layout).performClick();
        Wait.until(() -> all.getAdapter().getCount() == 2);
        assertEquals("定制工具包", text(all.getAdapter().getView(1, null, all), R.id.title_goods));

        // dragging at the bottom of the content asks for the next page of the tab
        ScrollView scroll = mall.findViewById(R.id.scrollView);
        // The scroll view is laid out exactly as tall as its content, so it already sits at the
        // bottom, and a single move event then counts as a drag there.
        scroll.layout(scroll.getLeft(), scroll.getTop(), scroll.getRight(), scroll.getTop() + scroll.getChildAt(0).getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        // The request for the next page carries the chosen tab's type 1 and isRecommend 0.
        Map<String, String> next = Wait.forRequest("/giftStore/app/2");
        assertEquals("1", next.get("type"));
        assertEquals("0", next.get("isRecommend"));

        // The three links open the points history, the exchange records and the rules screen, each
        // checked in turn.
        mall.findViewById(R.id.exchange_detail_text).performClick();
        assertEquals(ScoreActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        mall.findViewById(R.id.exchange_record_text).performClick();
        assertEquals(ExchangeRecordActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        mall.findViewById(R.id.exchange_note_layout).performClick();
        assertEquals(ScoreRuleActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsMallShowsMarketPricesBelowOneAndEmptyWithALeadingZero() {
        loginAs("1001");
        // The gift list is shared server state. The original prices are kept from the return
        // values of put and written back in the finally block.
        List<Object> gifts = (List<Object>) server().state.get("giftStore");
        Map<String, Object> cup = (Map<String, Object>) gifts.get(0);   // 701, recommended
        Map<String, Object> kit = (Map<String, Object>) gifts.get(1);   // 702, in the "all" tab
        // A price of 0.5 is shown with a leading zero and two decimals, and an empty price is
        // shown as 0.00.
        Object cupPrice = cup.put("marketPrice", "0.5");
        Object kitPrice = kit.put("marketPrice", "");
        try {
            ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
            GridView recommended = mall.findViewById(R.id.gridview_recommend);
            GridView all = mall.findViewById(R.id.gridview_all);
            Wait.until(() -> recommended.getAdapter().getCount() == 2 && all.getAdapter().getCount() == 4);
            assertEquals("市场价：￥0.50", text(recommended.getAdapter().getView(0, null, recommended), R.id.model_goods));
            assertEquals("定制工具包", text(all.getAdapter().getView(1, null, all), R.id.title_goods));
            assertEquals("市场价：￥0.00", text(all.getAdapter().getView(1, null, all), R.id.model_goods));
        } finally {
            cup.put("marketPrice", cupPrice);
            kit.put("marketPrice", kitPrice);
        }
    }

    @Test
    public void exchangingAGiftSpendsPointsAndShowsTheResult() {
        loginAs("1001");
        PreferenceUtil.putString("score", "120");
        // info, records and scores are the server's live objects. The finally block puts back
        // score 120 and trims records to one row and scores to three.
        Map<String, Object> info = (Map<String, Object>) dealer("1001").get("info");
        List<Object> records = rowsOf("giftExchanges");
        List<Object> scores = rowsOf("scores");
        try {
            ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
            GridView recommended = mall.findViewById(R.id.gridview_recommend);
            Wait.until(() -> recommended.getAdapter().getCount() == 2);
            // Exchanging the first recommended gift starts the goods screen with address 5001 and
            // its province once the address has loaded.
            recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.exchange_button).performClick();
            Wait.until(() -> shadowOf(mall).peekNextStartedActivity() != null);
            Intent toGoods = shadowOf(mall).getNextStartedActivity();
            assertEquals(5001, toGoods.getIntExtra("id", 0));
            assertEquals("北京市", toGoods.getStringExtra("provinceName"));

            // The goods screen starts at one item for 20 points, and one tap on add makes 40.
            ExchangeGoodActivity goods = Robolectric.buildActivity(ExchangeGoodActivity.class, toGoods).setup().get();
            assertEquals("收货人：王伟", text(goods, R.id.order_consignee));
            assertEquals("20积分", text(goods, R.id.exchange_goods_all_score_text));
            goods.findViewById(R.id.goods_add_button).performClick();
            assertEquals("40积分", text(goods, R.id.exchange_goods_all_score_text));
            // Exchanging first asks for confirmation, naming the item count.
            goods.findViewById(R.id.exchang_now_layout).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确认兑换2件商品吗？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // The request carries the gift, the count and the address id. The goods screen then
            // starts the result and finishes.
            Map<String, String> sent = Wait.forRequest("/giftExchangeRecord/addAppGiftRecord/");
            assertEquals("701", sent.get("giftId"));
            assertEquals("2", sent.get("num"));
            assertEquals("5001", sent.get("consignAddressId"));
            Wait.until(() -> shadowOf(goods).peekNextStartedActivity() != null);
            // 120 points minus 40 leaves 80, in the preference and on the server alike. The server
            // also gains one exchange record and one points row.
            assertEquals("80", PreferenceUtil.getString("score", ""));
            assertEquals("80", info.get("score"));
            assertEquals(2, records.size());
            assertEquals(4, scores.size());
            assertTrue(goods.isFinishing());

            ExchangeResultActivity result = Robolectric.buildActivity(ExchangeResultActivity.class,
                    shadowOf(goods).getNextStartedActivity()).setup().get();
            // The result screen shows the item count and the points spent.
            assertEquals("2", text(result, R.id.exchange_goods_all_score_text));
            assertEquals("40积分", text(result, R.id.exchange_goods_score_text));
            // Going home opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP among its flags.
            result.findViewById(R.id.exchange_tohome_text).performClick();
            Intent home = shadowOf(result).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        } finally {
            info.put("score", "120");
            while (records.size() > 1) records.remove(1);
            while (scores.size() > 3) scores.remove(3);
        }
    }

    @Test
    public void exchangeChecksPointsAndTakesTheChosenAddress() {
        loginAs("1001");
        PreferenceUtil.putString("score", "120");
        // The gift needs 6000 points against 120 held, so the exchange button shows the shortage
        // text and is disabled.
        Intent tooDear = new Intent().putExtra("id", 5001).putExtra("consignee", "王伟").putExtra("addressCanUse", true)
                .putExtra("goodsId", "704").putExtra("name", "多功能工具箱").putExtra("marketPrice", "899.00").putExtra("score", "6000");
        ExchangeGoodActivity goods = Robolectric.buildActivity(ExchangeGoodActivity.class, tooDear).setup().get();
        assertEquals("积分不足", text(goods, R.id.exchang_now_text));
        assertFalse(goods.findViewById(R.id.exchang_now_layout).isEnabled());

        // Tapping the address opens the address screen in choose mode. The static isChoose flag is
        // set back to false so it does not carry into later tests.
        goods.findViewById(R.id.address_layout).performClick();
        assertEquals(AddressMananerActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AddressMananerActivity.isChoose);
        AddressMananerActivity.isChoose = false;
        // the address page's choice comes back as a broadcast
        post("select_address", "{\"id\":\"5002\",\"consignee\":\"李娜\",\"mobile\":\"13800000002\",\"provinceName\":\"江苏省\","
                + "\"cityName\":\"苏州市\",\"areaContentName\":\"吴中区\",\"address\":\"人民路100号\",\"addressCanUse\":false,\"uselessArea\":\"吴中区\"}");
        // The broadcast replaces the consignee and phone, and joins the address parts with spaces.
        // addressCanUse false shows the address tip.
        assertEquals(goods.getString(R.string.order_consignee, "李娜"), text(goods, R.id.order_consignee));
        assertEquals("13800000002", text(goods, R.id.order_phone));
        assertEquals(goods.getString(R.string.order_address, "江苏省 苏州市 吴中区 人民路100号"), text(goods, R.id.order_address));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.address_tip_container).getVisibility());

        // With id -1 the consignee line shows the choose-address prompt, and exchanging only shows
        // a toast.
        Intent noAddress = new Intent().putExtra("id", -1).putExtra("goodsId", "701").putExtra("name", "不锈钢保温杯").putExtra("score", "20");
        ExchangeGoodActivity without = Robolectric.buildActivity(ExchangeGoodActivity.class, noAddress).setup().get();
        assertEquals("请选择地址", text(without, R.id.order_consignee));
        without.findViewById(R.id.exchang_now_layout).performClick();
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeRecordsDeleteToTheEmptyView() {
        loginAs("1001");
        List<Object> records = rowsOf("giftExchanges");
        List<Object> saved = new ArrayList<>(records);
        try {
            ExchangeRecordActivity history = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
            ListView list = list(history, R.id.body_list);
            Wait.until(() -> rows(list) == 1);
            // The single record shows its order number and its status.
            assertEquals("订单号：1", text(row(list, 0), R.id.exchange_record_id));
            assertEquals("已发货", text(row(list, 0), R.id.exchange_record_status));

            // Edit, choose all, delete and confirm sends id 1, and both the list and the server's
            // records end up empty.
            tap(history.findViewById(R.id.edit_txt));
            tap(history.findViewById(R.id.all_choose_container));
            tap(history.findViewById(R.id.delete_btn));
            confirmCommonDialog();
            assertEquals("1", Wait.forRequest("/giftExchangeRecord/appdelete/1001").get("ids"));
            Wait.until(() -> rows(list) == 0);
            assertEquals(View.VISIBLE, history.findViewById(R.id.no_roupon_layout).getVisibility());
            assertTrue(records.isEmpty());
        } finally {
            // Puts the server's records back as they were, even if an assertion failed.
            records.clear();
            records.addAll(saved);
        }
    }
}
