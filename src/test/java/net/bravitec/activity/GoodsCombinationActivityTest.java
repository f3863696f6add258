/*
 * Checks the goods combinations screen for goods 2001, which has two tabs: a package tab and a
 * fixed combination tab. Each test opens the screen through the jump module, waits for both tabs
 * to appear, reads the first list row, and adds to the cart. The test counts the
 * "kNotificationAddCart" local broadcasts that the add triggers. The server cart is copied before
 * each test and restored afterwards.
 */
package net.bravitec.activity;

import static net.bravitec.activity.ShopListActivityTest.cart;
import static net.bravitec.activity.ShopListActivityTest.restoreCart;
import static net.bravitec.fragment.SearchFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoodsCombinationActivityTest extends AppTest {

    /**
     * Set by open; row() and the later asserts need open to have run first.
     */
    private GoodsCombinationActivity activity;
    /**
     * A one-element array, so that the anonymous receiver can change the count while the field
     * itself stays final. JUnit makes a new test instance for each test, so every test starts at
     * 0.
     */
    private final int[] cartChanges = {0};

    private ViewGroup open() {
        loginAs("1001");
        // The receiver is registered before the screen opens, so every add-to-cart broadcast the
        // screen sends is counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cartChanges[0]++;
            }
        }, new IntentFilter("kNotificationAddCart"));
        // The jump only records the intent. The activity is built from the queued intent on the
        // next line.
        new JumpModule().wxStartActivity("GoodsCombinationActivity", "{\"sellerGoodsId\":\"2001\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(GoodsCombinationActivity.class, intent).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.title_layout);
        // The tabs are added after the combinations load, so the test waits for two children
        // before returning.
        Wait.until(() -> tabs.getChildCount() == 2);
        return tabs;
    }

    private View row() {
        ListView list = activity.findViewById(R.id.body_list);
        // Each call inflates row 0 from the current data with no convertView, so asking again
        // after a change shows the repriced row.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void packageTabListsItsGoodsAndAddsThePackageToTheCart() {
        // A copy of the cart as it is now, which restoreCart uses to undo the add.
        List<Object> before = new ArrayList<>(cart());
        try {
            ViewGroup tabs = open();
            assertEquals("2001", Wait.forRequest("/combination/selectGoodsCombination/").get("sellerGoodsId"));
            assertEquals(Arrays.asList("扳手工具包", "自选搭配"), texts(tabs, R.id.title_text));
            View pack = row();
            assertEquals("扳手+螺丝刀", text(pack, R.id.title_text));
            assertEquals(Arrays.asList("Atlas 12寸活动扳手", "Atlas 螺丝刀套装"), texts(pack, R.id.title_goods));
            assertEquals(Arrays.asList("x2", "x1"), texts(pack, R.id.market_goods_num));
            assertEquals("套餐价:¥118.00", text(pack, R.id.package_price_text));

            pack.findViewById(R.id.join_cart_text).performClick();
            Map<String, String> add = Wait.forRequest("/cart/add/");
            // A package is added by its packageId, and sellerGoodsId is sent empty.
            assertEquals("61", add.get("packageId"));
            assertEquals("", add.get("sellerGoodsId"));
            View badge = activity.findViewById(R.id.mes_layout);
            // The badge appears only after the add succeeds, so the test waits before reading its
            // count of 3.
            Wait.until(() -> badge.getVisibility() == View.VISIBLE);
            // The count text is looked up from the content root because the badge sits outside the
            // list.
            assertEquals("3", text(activity.findViewById(android.R.id.content), R.id.mes_text));
            assertEquals(1, cartChanges[0]);

            activity.findViewById(R.id.list_cart_button).performClick();
            assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            restoreCart(before);
        }
    }

    @Test
    public void fixedCombinationRepricesTheTickedItemsAndAddsThem() {
        List<Object> before = new ArrayList<>(cart());
        try {
            // The second tab is the fixed combination tab.
            open().getChildAt(1).performClick();
            View combo = row();
            assertEquals("组合价:¥562.00", text(combo, R.id.package_price_text));
            assertEquals("已选2个配件", text(combo, R.id.cut_down_price_text));
            ViewGroup goods = combo.findViewById(R.id.body_goods_layout);
            // The first goods has no checkbox, so it always stays in the combination. The next
            // line unticks the third goods.
            assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.choose_button).getVisibility());
            ((CheckBox) goods.getChildAt(2).findViewById(R.id.choose_button)).setChecked(false);

            // The row is read again so that it shows the repricing. The combined price drops from
            // 562.00 to 163.00, 399.00 less, and the selected count goes from 2 to 1.
            combo = row();
            assertEquals("组合价:¥163.00", text(combo, R.id.package_price_text));
            assertEquals("已选1个配件", text(combo, R.id.cut_down_price_text));
            combo.findViewById(R.id.join_cart_text).performClick();
            // The ids sent are the main goods followed by each ticked goods, every id followed by
            // a comma; 2007 is the goods left ticked.
            assertEquals("2001,2007,", Wait.forRequest("/cart/add/").get("sellerGoodsId"));
            Wait.until(() -> cart().size() == 2);
            Wait.until(() -> cartChanges[0] == 1);

            // Tapping a goods in the combination opens its detail page with that goods' id.
            goods.getChildAt(1).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("2007", detail.getStringExtra("sellerGoodsId"));
        } finally {
            restoreCart(before);
        }
    }
}
