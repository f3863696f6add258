/*
 * Tests the sale list screen: SaleListActivity opened for sale 71, whose grid loads its goods from
 * "/activity/sales/71/0". Each sort or category choice sends another sales request. sales()
 * returns the recorded sales requests in order, so index 0 is always the first load and index n is
 * the nth reload. reloaded waits for both the request count and the grid size, because either one
 * alone can match before the new list arrives. A price tap switches between asc and desc, a rate
 * tap sends rateOrder without priceOrder, and the category drawer sends cateId.
 */
package net.bravitec.fragment;

import static net.bravitec.fragment.SearchFragmentTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.SaleListActivity;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SaleListFragmentTest extends AppTest {

    private SaleListActivity activity;

    private GridView open() {
        // The countdown checked in the first test is computed from this endTime, given in
        // milliseconds.
        Intent intent = new Intent().putExtra("id", "71").putExtra("title", "开关插座限时特卖").putExtra("endTime", "4102444800000");
        activity = Robolectric.buildActivity(SaleListActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridview_sale_list);
        // The first load returns three goods.
        Wait.until(() -> grid.getAdapter().getCount() == 3);
        return grid;
    }

    private GridView reloaded(GridView grid, int requests, int items) {
        Wait.until(() -> sales().size() == requests && grid.getAdapter().getCount() == items);
        return grid;
    }

    private static List<Map<String, String>> sales() {
        List<Map<String, String>> found = new java.util.ArrayList<>();
        // Reads the recorded list under its own lock and copies the matches out, so callers index
        // a stable list.
        synchronized (server().requests) {
            for (Map<String, String> r : server().requests) if (r.get("path").startsWith("/activity/sales/")) found.add(r);
        }
        return found;
    }

    @Test
    public void saleListShowsTitleCountdownAndGoodsThatOpenTheirDetail() {
        GridView grid = open();
        assertEquals("/activity/sales/71/0", sales().get(0).get("path"));
        assertEquals("开关插座限时特卖", ((TextView) activity.findViewById(R.id.titlebar_tv_title)).getText().toString());
        // The countdown reads as days, hours, minutes and seconds left, each as a plain number.
        assertTrue(((TextView) activity.findViewById(R.id.sale_list_date)).getText().toString().matches("剩\\d+天\\d+时\\d+分\\d+秒"));
        assertEquals(Arrays.asList("Cora 单开墙壁开关", "Bolt 双开墙壁开关", "Bolt 铜芯电线 2.5平方"), rowTexts(grid, R.id.title_goods));
        assertEquals("¥10.90", rowTexts(grid, R.id.saleprice_goods).get(0));
        assertEquals("6.8 折", rowTexts(grid, R.id.rate_goods).get(0));

        // The second grid item opens GoodsDetailActivity for sellerGoodsId "2008".
        grid.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2008", detail.getStringExtra("sellerGoodsId"));
    }

    @Test
    public void priceSortAlternatesAndRateSortReloads() {
        GridView grid = open();
        activity.findViewById(R.id.sale_list_price).performClick();
        // The first price tap sends "asc", and the wire, the dearest item, moves to the end.
        reloaded(grid, 2, 3);
        assertEquals("asc", sales().get(1).get("priceOrder"));
        assertEquals("Bolt 铜芯电线 2.5平方", rowTexts(grid, R.id.title_goods).get(2));
        activity.findViewById(R.id.sale_list_price).performClick();
        // The second tap flips to "desc", and the wire moves to the top.
        reloaded(grid, 3, 3);
        assertEquals("desc", sales().get(2).get("priceOrder"));
        assertEquals("Bolt 铜芯电线 2.5平方", rowTexts(grid, R.id.title_goods).get(0));
        activity.findViewById(R.id.sale_list_rate).performClick();
        reloaded(grid, 4, 3);
        assertEquals("asc", sales().get(3).get("rateOrder"));
        // The rate sort replaces the price sort, so priceOrder is absent from its request.
        assertEquals(null, sales().get(3).get("priceOrder"));
    }

    @Test
    public void categoryDrawerFiltersAndKeepsTheChoiceMarked() {
        GridView grid = open();
        ListView categories = activity.findViewById(R.id.listview_salelist_category);
        Wait.until(() -> categories.getAdapter().getCount() == 3);
        // Row 0 is "all categories" with the total count, followed by one row per category with
        // its own count.
        assertEquals(Arrays.asList("全部分类(3)", "墙壁开关(2)", "铜芯线(1)"), rowTexts(categories, R.id.name_text));
        activity.findViewById(R.id.sale_list_select).performClick();

        // Row 2 filters by cateId "211" and leaves one item in the grid.
        categories.performItemClick(null, 2, 0);
        reloaded(grid, 2, 1);
        assertEquals("211", sales().get(1).get("cateId"));
        // Tapping the chosen category again still sends a new request, and the choice stays
        // marked.
        categories.performItemClick(null, 2, 0);
        reloaded(grid, 3, 1);
        // getView with a null convertView builds a fresh row, so its colour comes from the
        // adapter's marked choice and not from a recycled view.
        TextView chosen = categories.getAdapter().getView(2, null, categories).findViewById(R.id.name_text);
        assertEquals(Color.RED, chosen.getCurrentTextColor());

        // Row 0 clears the filter: the request has no cateId and all three goods return.
        categories.performItemClick(null, 0, 0);
        reloaded(grid, 4, 3);
        assertEquals(null, sales().get(3).get("cateId"));
    }
}
