/*
 * Checks the group-buy zone, a group's detail page and the dealer's own group buys, each built
 * from intents made by MyAccountPagesTest's byCode and jump helpers. The zone and my-groups lists
 * are filtered by status tabs and reload asynchronously, so every step waits for the expected
 * rows. Joining adds dealer 1001 to a group's members in the server state, and adding to the cart
 * grows the dealer's cart; the finally blocks undo both.
 */
package net.bravitec.activity;

import static net.bravitec.activity.MyAccountPagesTest.byCode;
import static net.bravitec.activity.MyAccountPagesTest.jump;
import static net.bravitec.activity.MyAccountPagesTest.list;
import static net.bravitec.activity.MyAccountPagesTest.row;
import static net.bravitec.activity.MyAccountPagesTest.rows;
import static net.bravitec.activity.MyAccountPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The group-buy zone, a group's detail (joining, adding its goods to the cart) and my group buys. */
public class GroupBuyTest extends AppTest {

    /**
     * Looks a group up by id. The id is compared with equals against a boxed Integer, so the
     * stored id must be an Integer to match. A missing group fails the test with an AssertionError
     * instead of returning null.
     */
    private static List<Object> members(int group) {
        for (Object g : (List<Object>) server().state.get("groupons")) {
            if (((Map<String, Object>) g).get("id").equals(group)) return (List<Object>) ((Map<String, Object>) g).get("members");
        }
        throw new AssertionError("no group " + group);
    }

    @Test
    public void groupZoneTabsAndJoiningFromTheList() {
        loginAs("1001");
        List<Object> members = members(801);
        try {
            // The zone starts on a view that lists 4 groups. Each status tab then reloads the list
            // with its own groups.
            GroupActivity zone = Robolectric.buildActivity(GroupActivity.class, byCode("B2R_groupon_index")).setup().get();
            ListView list = list(zone, R.id.body_list);
            Wait.until(() -> rows(list) == 4);
            zone.findViewById(R.id.group_soon_text).performClick();
            Wait.until(() -> rows(list) == 1 && "电线电缆团购".equals(text(row(list, 0), R.id.grouponName_text)));
            zone.findViewById(R.id.group_end_text).performClick();
            Wait.until(() -> rows(list) == 1 && "劳保用品团购".equals(text(row(list, 0), R.id.grouponName_text)));
            zone.findViewById(R.id.group_ing_text).performClick();
            Wait.until(() -> rows(list) == 2);
            View open = row(list, 0);
            assertEquals("2 人报名", text(open, R.id.grouponAmount_text));
            assertEquals("我要报名", text(open, R.id.group_in_text));

            // Joining sends the group id, then the row reloads: the count goes from 2 to 3 and the
            // joined marker is shown.
            open.findViewById(R.id.group_in_layout).performClick();
            assertEquals("801", Wait.forRequest("/group/app/add/").get("groupId"));
            Wait.until(() -> "3 人报名".equals(text(row(list, 0), R.id.grouponAmount_text)));
            assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.entered_layout).getVisibility());
            assertTrue(members.contains("1001"));

            // Position 1 opens group 801, which is the first data row in the list.
            list.getOnItemClickListener().onItemClick(list, null, 1, 1);
            Intent detail = shadowOf(zone).getNextStartedActivity();
            assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("801", detail.getStringExtra("id"));
        } finally {
            members.remove("1001");
        }
    }

    @Test
    public void groupZoneOpensDetailsOnlyForCertifiedBuyers() {
        GroupActivity zone = Robolectric.buildActivity(GroupActivity.class, byCode("B2R_groupon_index")).setup().get();
        ListView list = list(zone, R.id.body_list);
        Wait.until(() -> rows(list) == 4);
        // A logged-out tap starts login. Once logged in with checkStatus "3", the tap starts the
        // auth result page instead of the detail.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());

        loginAs("1001");
        PreferenceUtil.putString("checkStatus", "3");
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        assertEquals(AuthResultActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupDetailJoinsAddsGoodsToTheCartAndOpensThem() {
        loginAs("1001");
        List<Object> members = members(801);
        List<Object> cart = (List<Object>) dealer("1001").get("cart");
        int cartLines = cart.size();
        try {
            GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                    byCode("B2R_groupon_detail", "{\"id\":\"801\"}")).setup().get();
            GridView grid = detail.findViewById(R.id.group_detail_list);
            // The wait needs both the group's name and its two goods, because they arrive
            // separately.
            Wait.until(() -> "电动工具团购".equals(text(detail, R.id.grouponName_text)) && grid.getAdapter().getCount() == 2);
            assertEquals("2 人报名", text(detail, R.id.grouponAmount_text));
            assertEquals("3 人成团", text(detail, R.id.grouponOpenCondition_text));
            // 2 sign-ups out of 3 needed shows 66, not 67, so the percentage is cut off rather
            // than rounded.
            assertEquals("进度 66％", text(detail, R.id.percentage_text));
            assertEquals("全部共2件商品", text(detail, R.id.goods_total));
            // Before the group forms, its goods offer no add-to-cart button.
            assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_cart_button).getVisibility());

            // Joining brings the group to 3 of 3, and the buy button's text changes once the join
            // is accepted.
            detail.findViewById(R.id.group_buy_button).performClick();
            Wait.until(() -> "去购买".equals(text(detail, R.id.group_buy_button)));
            assertEquals("3 人报名", text(detail, R.id.grouponAmount_text));
            // the group formed: the reloaded grid (not doubled) offers its goods to the cart
            Wait.until(() -> grid.getAdapter().getCount() == 2
                    && grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_cart_button).getVisibility() == View.VISIBLE);

            // A one-element array, so the anonymous receiver can count the add-cart broadcasts.
            int[] added = {0};
            LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    added[0]++;
                }
            }, new IntentFilter("kNotificationAddCart"));
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_cart_button).performClick();
            Dialog quantity = ShadowDialog.getLatestDialog();
            EditText num = quantity.findViewById(R.id.goods_num_text);
            // A quantity of 0 is below the minimum order quantity, so the dialog shows a toast and
            // sends no request.
            num.setText("0");
            quantity.findViewById(R.id.cart_dialog_add_button).performClick();
            assertEquals("数量小于起订量～", ShadowToast.getTextOfLatestToast());
            num.setText("1");
            // The plus button raises the quantity from 1 to 2. That 2 is sent with goods 2003 and
            // activityType "1".
            quantity.findViewById(R.id.add_button).performClick();
            assertEquals("2", num.getText().toString());
            quantity.findViewById(R.id.cart_dialog_add_button).performClick();
            Map<String, String> sent = Wait.forRequest("/cart/add/");
            assertEquals("2003", sent.get("sellerGoodsId"));
            assertEquals("2", sent.get("num"));
            assertEquals("1", sent.get("activityType"));
            Wait.until(() -> added[0] == 1);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            // The dealer's server cart gains exactly one line for the add.
            assertEquals(cartLines + 1, cart.size());

            // A GridView has no header rows, so position 1 is the second goods, 2002.
            grid.getOnItemClickListener().onItemClick(grid, null, 1, 1);
            Intent goods = shadowOf(detail).getNextStartedActivity();
            assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
            assertEquals("2002", goods.getStringExtra("sellerGoodsId"));
        } finally {
            members.remove("1001");
            while (cart.size() > cartLines) cart.remove(cartLines);
        }
    }

    @Test
    public void myGroupBuysListTheDealersSignUps() {
        // The dealer's own list shows two groups, each with its own status text.
        loginAs("1001");
        MyGroupActivity mine = Robolectric.buildActivity(MyGroupActivity.class, jump("MyGroupActivity", null)).setup().get();
        ListView list = list(mine, R.id.body_list);
        Wait.until(() -> rows(list) == 2);
        assertEquals("已成团", text(row(list, 0), R.id.group_activityStatus_text));
        assertEquals("团购结束", text(row(list, 1), R.id.group_activityStatus_text));
        // The end tab reloads to one group. Its request carries allActivityParam "4".
        mine.findViewById(R.id.group_end_text).performClick();
        Wait.until(() -> rows(list) == 1 && "劳保用品团购".equals(text(row(list, 0), R.id.group_name_text)));
        assertEquals("4", Wait.forRequest("/grouponOrder/app/selectGrouponOrder/1").get("allActivityParam"));

        // Position 1 is the single row left after filtering, and tapping it opens group 804.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        assertEquals("804", shadowOf(mine).getNextStartedActivity().getStringExtra("id"));
    }
}
