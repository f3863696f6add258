/*
 * Tests the category browser in SearchFenleiActivity. The fragment in body_layout lists
 * first-level categories as rows in left_body_layout and shows the right pane as a child fragment.
 * The first pane is the "price_brand" Weex page. Tapping a row adds a pane for that category, with
 * a brand grid and one section per subcategory, and its entries open SearchShopListActivity. The
 * last test inserts a category with no brands at the front of the server state and removes it in
 * finally.
 */
package net.bravitec.fragment;

import static net.bravitec.fragment.SearchFragmentTest.rowTexts;
import static net.bravitec.fragment.SearchFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import net.bravitec.activity.R;
import net.bravitec.activity.SearchFenleiActivity;
import net.bravitec.activity.SearchShopListActivity;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchFenleiFragmentTest extends AppTest {

    private SearchFenleiActivity activity;
    private SearchFenleiFragment browser;

    /**
     * rows is the expected number of first-level categories, and the method waits until the left
     * list shows that many.
     */
    private ViewGroup openBrowser(int rows) {
        activity = Robolectric.buildActivity(SearchFenleiActivity.class).setup().get();
        browser = (SearchFenleiFragment) activity.getSupportFragmentManager().findFragmentById(R.id.body_layout);
        ViewGroup left = browser.getView().findViewById(R.id.left_body_layout);
        Wait.until(() -> left.getChildCount() == rows);
        return left;
    }

    /** The right pane shown after tapping a left row. */
    private View rightPaneOf(ViewGroup left, int row) {
        left.getChildAt(row).performClick();
        // Runs the transaction the tap queued, so the new pane exists before it is read.
        browser.getChildFragmentManager().executePendingTransactions();
        List<Fragment> panes = browser.getChildFragmentManager().getFragments();
        // Takes the newest child fragment, which is the one the tap just added.
        return panes.get(panes.size() - 1).getView();
    }

    @Test
    public void browserListsFirstLevelCategoriesAndShowsTheBrandPage() {
        ViewGroup left = openBrowser(3);
        Wait.forRequest("/category/app/selectCategory");
        assertEquals(Arrays.asList("工具", "电工", "劳保"), texts(left, R.id.name_text));
        // Before any tap, the only child fragment is the brand page.
        PinpaiRightFragmentNew brandPage = (PinpaiRightFragmentNew) browser.getChildFragmentManager().getFragments().get(0);
        Wait.until(() -> brandPage.mWXSDKInstance.getPageName() != null);
        assertEquals("price_brand", brandPage.mWXSDKInstance.getPageName());

        browser.getView().findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoryPaneListsBrandsAndSubcategoriesAndOpensTheFaceSearch() {
        // Row 1 is the second first-level category.
        View pane = rightPaneOf(openBrowser(3), 1);
        GridView brands = pane.findViewById(R.id.gridview_brand_list);
        assertEquals(Arrays.asList("Bolt", "Cora"), rowTexts(brands, R.id.name_text));
        ViewGroup sections = pane.findViewById(R.id.body_layout);
        assertEquals(Arrays.asList("电线电缆", "开关插座"), Arrays.asList(sectionName(sections, 0), sectionName(sections, 1)));

        brands.performItemClick(null, 1, 0);
        Intent byBrand = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchShopListActivity.class.getName(), byBrand.getComponent().getClassName());
        // The second brand opens the search filtered by brandId "303".
        assertEquals("303", byBrand.getStringExtra("brandId"));

        // One third-level entry is padded to an even grid; the real one opens the search by category.
        GridView wires = sections.getChildAt(0).findViewById(R.id.gridview_brand_list);
        // Two entries: one real subcategory and one padding cell.
        assertEquals(2, wires.getAdapter().getCount());
        wires.performItemClick(null, 0, 0);
        Intent byCategory = shadowOf(activity).getNextStartedActivity();
        // Search by category sends an empty brandId instead of leaving it out.
        assertEquals("211", byCategory.getStringExtra("categoryId"));
        assertEquals("", byCategory.getStringExtra("brandId"));
    }

    private static String sectionName(ViewGroup sections, int i) {
        return texts(sections.getChildAt(i), R.id.name_text).get(0);
    }

    @Test
    public void aCategoryWithoutBrandsKeepsTheOthersBrandsInPlace() throws Exception {
        List<Object> categories = (List<Object>) server().state.get("categories");
        // Creates an empty map of the same class as the stored categories, so the inserted entry
        // has the same type as the others.
        Map<String, Object> empty = (Map<String, Object>) categories.get(0).getClass().getDeclaredConstructor().newInstance();
        empty.put("id", "40");
        empty.put("name", "清洁用品");
        empty.put("shortName", "清洁");
        empty.put("cateNo", "04");
        // Inserting at index 0 shifts the original categories down one row, so row 1 is now the
        // first original category.
        categories.add(0, empty);
        try {
            ViewGroup left = openBrowser(4);
            // The first original category still shows its own brands, so the empty category has
            // not shifted brands between panes.
            assertEquals(Arrays.asList("Atlas", "Bolt"), rowTexts((GridView) rightPaneOf(left, 1).findViewById(R.id.gridview_brand_list), R.id.name_text));
            // The empty category's pane shows no_goods_layout.
            assertEquals(View.VISIBLE, rightPaneOf(left, 0).findViewById(R.id.no_goods_layout).getVisibility());
        } finally {
            categories.remove(0);
        }
    }
}
