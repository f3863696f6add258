/*
 * Tests for the goods search list. It opens with keyword, brand and category extras, loads pages
 * of eight from /goods/search/face/{page}/8 and fills a pull-to-refresh list. The tests watch the
 * server's request log for the path and parameters of each search, then check the rows shown. They
 * tap the sort headers, the query box, the search button, the filter drawer and the load-more
 * footer. The last test opens the price search list by name through JumpModule.
 */
package net.bravitec.activity;

import static net.bravitec.fragment.SearchFragmentTest.rowTexts;
import static net.bravitec.fragment.SearchFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchShopListActivityTest extends AppTest {

    /**
     * Set by open and read by list() and rows(), so open must come first in each test.
     */
    private SearchShopListActivity activity;

    private SearchShopListActivity open(String keyword, String brandId, String categoryId) {
        Intent intent = new Intent().putExtra("keyword", keyword).putExtra("brandId", brandId).putExtra("categoryId", categoryId);
        activity = Robolectric.buildActivity(SearchShopListActivity.class, intent).setup().get();
        return activity;
    }

    private ListView list() {
        // The pull-to-refresh widget wraps a plain ListView; the rows live in that inner view.
        return ((PullToRefreshListView) activity.findViewById(R.id.search_listview_shop_list)).getRefreshableView();
    }

    /** The goods rows the list holds (PullToRefresh wraps the adapter with its header and footer). */
    private int rows() {
        // HeaderViewListAdapter's own count includes the header and footer; the wrapped adapter's
        // count is only the goods.
        return ((android.widget.HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }


    private static List<Map<String, String>> faceSearches() {
        List<Map<String, String>> found = new java.util.ArrayList<>();
        // The request list's own monitor is held while copying, so a record added under the same
        // lock cannot interleave with the loop.
        synchronized (server().requests) {
            for (Map<String, String> r : server().requests) if (r.get("path").startsWith("/goods/search/face/")) found.add(r);
        }
        return found;
    }

    private static Map<String, String> lastSearch() {
        List<Map<String, String>> all = faceSearches();
        // This throws if no search has been made yet, so callers wait on rows() first.
        return all.get(all.size() - 1);
    }

    @Test
    public void keywordSearchListsMatchingGoodsWithStockAndMarketPrice() {
        open("扳手", "", "");
        // Two seeded goods match 扳手, and the first search asks for page 1 with a page size of 8.
        Wait.until(() -> rows() == 2);
        assertEquals("/goods/search/face/1/8", lastSearch().get("path"));
        assertEquals(Arrays.asList("Atlas 12寸活动扳手", "Atlas 套筒扳手组合"), rowTexts(list(), R.id.title_goods));
        assertEquals(Arrays.asList("库存:120把", "库存:25套"), rowTexts(list(), R.id.stock_goods));
        // The keyword the screen was opened with shows in the query box.
        assertEquals("扳手", ((EditText) activity.findViewById(R.id.topbar_query_id)).getText().toString());
    }

    @Test
    public void queryBoxOpensTheSearchPageWithTheKeyword() {
        open("扳手", "", "");
        // Tapping the query box opens the search page instead of editing in place; the keyword
        // goes along as keyWord, together with isFromCheckPrice set to true.
        activity.findViewById(R.id.topbar_query_id).performClick();
        Intent toSearch = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        assertEquals("search", search.mWXSDKInstance.getPageName());
        assertEquals(true, search.mWXSDKInstance.getOptions().get("isFromCheckPrice"));
        assertEquals("扳手", search.mWXSDKInstance.getOptions().get("keyWord"));
    }

    @Test
    public void priceAndStockSortsAlternateTheirDirection() {
        // An empty keyword with category 221 still loads that category's two goods.
        open("", "", "221");
        Wait.until(() -> rows() == 2);
        activity.findViewById(R.id.shop_list_price).performClick();
        // The first tap on price sorts by marketPrice with flag 0; the second flips it to 1 and
        // reverses the two rows.
        Wait.until(() -> "0".equals(lastSearch().get("sortFlags")) && rows() == 2);
        assertEquals("marketPrice", lastSearch().get("sortFields"));
        assertEquals(Arrays.asList("Cora 单开墙壁开关", "Bolt 双开墙壁开关"), rowTexts(list(), R.id.title_goods));

        activity.findViewById(R.id.shop_list_price).performClick();
        Wait.until(() -> "1".equals(lastSearch().get("sortFlags")) && rows() == 2);
        assertEquals(Arrays.asList("Bolt 双开墙壁开关", "Cora 单开墙壁开关"), rowTexts(list(), R.id.title_goods));

        // Switching to stock starts over at flag 0 instead of taking price's current direction.
        activity.findViewById(R.id.shop_list_stock).performClick();
        Wait.until(() -> "stock".equals(lastSearch().get("sortFields")) && rows() == 2);
        assertEquals("0", lastSearch().get("sortFlags"));
        assertEquals(Arrays.asList("Bolt 双开墙壁开关", "Cora 单开墙壁开关"), rowTexts(list(), R.id.title_goods));
    }

    @Test
    public void newKeywordClearsTheEntryFiltersAndAnEmptyOneIsRefused() {
        open("", "302", "");
        Wait.until(() -> rows() == 3);
        EditText query = activity.findViewById(R.id.topbar_query_id);
        query.setText("");
        activity.findViewById(R.id.bt_search).performClick();
        // An empty keyword is refused with a toast and no request, so the log still holds only the
        // opening search.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, faceSearches().size());

        query.setText("开关");
        activity.findViewById(R.id.bt_search).performClick();
        Wait.until(() -> faceSearches().size() == 2 && rows() == 2);
        // A new keyword search drops the brand filter the screen was opened with, so brandId goes
        // out empty.
        assertEquals("", lastSearch().get("brandId"));
        assertEquals(Arrays.asList("Cora 单开墙壁开关", "Bolt 双开墙壁开关"), rowTexts(list(), R.id.title_goods));
    }

    @Test
    public void filterDrawerNarrowsByBrand() {
        open("开关", "", "");
        Wait.until(() -> rows() == 2);
        activity.findViewById(R.id.shop_list_select).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup drawer = activity.findViewById(R.id.drawer_shoplist_category);
        // totle_text shows the match count, 2 for 开关, and drops to 1 once a brand is picked.
        assertEquals("2", ((android.widget.TextView) drawer.findViewById(R.id.totle_text)).getText().toString());
        assertTrue(texts(drawer, R.id.name_text).containsAll(Arrays.asList("商品分类", "品牌", "颜色")));

        // The brand section is found as the parent of its "品牌" label, since the drawer builds its
        // sections in a list.
        View brandSection = (View) findText(drawer, "品牌").getParent();
        android.widget.GridView brands = brandSection.findViewById(R.id.gridview_brand_list);
        // getView builds a fresh row for the second brand; clicking its button filters by brand
        // 302, which leaves one switch.
        brands.getAdapter().getView(1, null, brands).findViewById(R.id.selection_button).performClick();
        Wait.until(() -> "302".equals(lastSearch().get("brandId")) && rows() == 1);
        assertEquals(Arrays.asList("Bolt 双开墙壁开关"), rowTexts(list(), R.id.title_goods));
        assertEquals("1", ((android.widget.TextView) drawer.findViewById(R.id.totle_text)).getText().toString());
    }

    @Test
    public void filterAfterLoadingMorePagesOnFromPageTwo() {
        Map<String, Object> goods = (Map<String, Object>) server().state.get("goods");
        try {
            for (int i = 0; i < 18; i++) { // 12 more switches of brand 302, 6 of brand 303: 20 found for 开关
                // Copies of goods 2008 and 2005 with new ids 2101 to 2118 make 20 matches for 开关,
                // enough for three pages of eight.
                Map<String, Object> copy = new java.util.HashMap<>((Map<String, Object>) goods.get(i < 12 ? "2008" : "2005"));
                copy.put("sellerGoodsId", String.valueOf(2101 + i));
                goods.put(String.valueOf(2101 + i), copy);
            }
            open("开关", "", "");
            // The first page holds 8 rows and loading more adds a second page for 16.
            Wait.until(() -> rows() == 8);
            loadMore();
            Wait.until(() -> rows() == 16);
            activity.findViewById(R.id.shop_list_select).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            ViewGroup sections = activity.findViewById(R.id.body_layout);
            android.widget.GridView brands = null;
            for (int i = 0; i < sections.getChildCount(); i++) {
                if (findText(sections.getChildAt(i), "品牌") != null) brands = sections.getChildAt(i).findViewById(R.id.gridview_brand_list);
            }
            brands.getAdapter().getView(1, null, brands).findViewById(R.id.selection_button).performClick();
            // Picking a brand starts the search over from page 1: 8 rows out of 13 brand-302
            // switches (12 copies plus 2008).
            Wait.until(() -> "302".equals(lastSearch().get("brandId")) && rows() == 8);
            loadMore();
            // Loading more then asks for page 2, not page 3, and adds the last 5 rows, so 8 plus 5
            // makes 13.
            Wait.until(() -> rows() == 13);
            assertEquals("/goods/search/face/2/8", lastSearch().get("path"));
        } finally {
            // The copies are removed in finally so other tests see the seeded goods only.
            for (int i = 0; i < 18; i++) goods.remove(String.valueOf(2101 + i));
        }
    }

    @Test
    public void priceSearchOpenedByNameListsTheBrandsGoods() {
        // Opening SearchListActivity by name passes the brandId to its price search.
        new net.bravitec.weex.JumpModule().wxStartActivity("SearchListActivity", "{\"brandId\":\"302\"}");
        Intent byName = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListView goods = Robolectric.buildActivity(SearchListActivity.class, byName).setup().get().findViewById(R.id.listview_goods_list);
        Wait.until(() -> goods.getAdapter() != null && rowTexts(goods, R.id.title_goods).size() == 3);
        // The price search posts brandId 302 and lists all three of that brand's goods with market
        // prices.
        assertEquals("302", Wait.forRequest("/goods/searchPrice/mob/0").get("brandId"));
        assertEquals(Arrays.asList("Bolt 锂电冲击钻", "Bolt 铜芯电线 2.5平方", "Bolt 双开墙壁开关"), rowTexts(goods, R.id.title_goods));
        assertEquals(Arrays.asList("¥459.00", "¥299.00", "¥22.00"), rowTexts(goods, R.id.market_price_goods));
    }

    /** Taps the list's "load more" footer. */
    private void loadMore() {
        // The footer is the adapter's last item; clicking the view it builds triggers the next
        // page load.
        list().getAdapter().getView(list().getAdapter().getCount() - 1, null, list()).performClick();
    }

    private static android.widget.TextView findText(View root, String text) {
        // A depth-first walk returns the first TextView whose text matches exactly, or null if
        // none does.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
