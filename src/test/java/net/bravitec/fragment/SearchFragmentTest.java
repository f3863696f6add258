/*
 * Tests the Search tab of MainActivity and holds two view-walking helpers that the sale list and
 * category browser tests import. texts collects matching TextViews depth-first in child order,
 * starting with the root itself. rowTexts builds every adapter row through getView, so rows that
 * are not laid out are still read. searchTab opens the tab and waits until goods titles appear.
 * The first test blanks goods 2002's market price only while the tab loads and restores it in
 * finally.
 */
package net.bravitec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.SearchActivity;
import net.bravitec.activity.SearchFenleiActivity;
import net.bravitec.activity.SearchShopListActivity;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchFragmentTest extends AppTest {

    /** The texts of the TextViews with the given id under a layout. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // The root is checked before its children, so texts come out in pre-order.
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The texts with the given id in the rows an adapter view's adapter makes (laid out or not). */
    public static List<String> rowTexts(android.widget.AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        // A list with headers or footers wraps its adapter, so the wrapped adapter is unwrapped
        // and only data rows are walked.
        android.widget.Adapter adapter = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // A null convertView makes getView build a new row for each position.
        for (int i = 0; i < adapter.getCount(); i++) out.addAll(texts(adapter.getView(i, null, list), id));
        return out;
    }

    private static View searchTab(MainActivity main) {
        main.findViewById(R.id.bottom_layout_search).performClick();
        // Runs the fragment transaction queued by the click, so the lookup by "flag_search" finds
        // the fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        View tab = main.getSupportFragmentManager().findFragmentByTag("flag_search").getView();
        // The wait ends once at least one goods title is shown, meaning the goods list has loaded.
        Wait.until(() -> !texts(tab, R.id.title_goods).isEmpty());
        return tab;
    }

    @Test
    public void searchTabShowsHotKeywordsBrandsAndGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changes the shared goods state in place, and it is restored as soon as the tab has
        // loaded with the blank value.
        Map<String, Object> screwdrivers = (Map<String, Object>) ((Map<String, Object>) server().state.get("goods")).get("2002");
        screwdrivers.put("marketPrice", "");
        View tab;
        try {
            tab = searchTab(main);
        } finally {
            screwdrivers.put("marketPrice", "72.00");
        }

        Wait.forRequest("/goods/hotSearch/");
        assertEquals(java.util.Arrays.asList("扳手", "开关", "电线"), texts(tab, R.id.keyword_text));
        // The goods marked hot, with their market price to two decimals and measure with package.
        List<String> titles = texts(tab, R.id.title_goods);
        assertEquals(java.util.Arrays.asList("Atlas 12寸活动扳手", "Atlas 螺丝刀套装", "Bolt 锂电冲击钻", "Cora 单开墙壁开关"), titles);
        assertEquals("45.00", texts(tab, R.id.price_goods).get(0));
        assertEquals("", texts(tab, R.id.price_goods).get(1)); // a hot good without a market price shows none
        // The measure is shown as "/" plus the unit, followed by the pack size in brackets.
        assertEquals("/把(10把/箱)", texts(tab, R.id.goods_measure).get(0));
        // Three brands are in the brand grid, and the divider above the grid is visible.
        assertEquals(3, ((GridView) tab.findViewById(R.id.gridview_brand_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.brand_list_top_divider).getVisibility());
    }

    @Test
    public void keywordBrandInputAndCategoryEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = searchTab(main);

        // findViewById returns the first keyword, "扳手".
        View keyword = tab.findViewById(R.id.keyword_text);
        keyword.performClick();
        Intent byKeyword = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchShopListActivity.class.getName(), byKeyword.getComponent().getClassName());
        assertEquals("扳手", byKeyword.getStringExtra("keyword"));
        // Search by keyword sends an empty brandId.
        assertEquals("", byKeyword.getStringExtra("brandId"));

        GridView brands = tab.findViewById(R.id.gridview_brand_list);
        // The second brand opens the search with brandId "302" and an empty categoryId.
        brands.performItemClick(null, 1, 0);
        Intent byBrand = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchShopListActivity.class.getName(), byBrand.getComponent().getClassName());
        assertEquals("302", byBrand.getStringExtra("brandId"));
        assertEquals("", byBrand.getStringExtra("categoryId"));

        tab.findViewById(R.id.search_input_layout).performClick();
        Intent input = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), input.getComponent().getClassName());
        // The input row opens SearchActivity with isSearch set to true.
        assertTrue(input.getBooleanExtra("isSearch", false));

        // The left entry opens the category browser.
        tab.findViewById(R.id.search_left_layout).performClick();
        assertEquals(SearchFenleiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
