/*
 * Builds a search filter panel with sections for advantages, categories, brands and attribute tag
 * groups, plus a total count, from lists handed in through setters. loadData sends a search using
 * the filter values held on the hosting SearchShopListActivity. It then clears and refills the
 * same goods and filter lists from the JSON reply, notifies the goods adapter, rebuilds the panel
 * through initView and, on a zero code, reports the total to the activity. The brand, category,
 * advantage and attribute setters store each value here and also copy it onto the activity, which
 * is where the next request reads it. knowHeight takes the same views the brand and attribute
 * adapters receive, so a caller can fold a long section once its height is known.
 */
package net.bravitec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hhl.library.FlowTagLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.activity.SearchShopListActivity;
import net.bravitec.extend.SearchSelectionBrandRightListAdapter;
import net.bravitec.extend.SearchSelectionCategoryseRightListAdapter;
import net.bravitec.extend.SearchSelectionRightListAdapter;
import net.bravitec.extend.SearchTagAdapter;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.extend.listview.SearchShopGoodsListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.Advantage;
import net.bravitec.model.Attr;
import net.bravitec.model.AttrItem;
import net.bravitec.model.Brands;
import net.bravitec.model.Categorys;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSelectionFragment extends Fragment {

    /**
     * Number of goods asked for per request; loadData sends it with pageIndex.
     */
    public static final int PAGE_SIZE = 8;
    private TextView totle_text;
    /**
     * Total count as text, from the last successful reply or from setTotle_str; initView shows "0"
     * when it is null or empty.
     */
    private String totle_str;
    private LayoutInflater mInflater;
    private LinearLayout body_layout;
    private LinearLayout done_layout;
    /**
     * The filter lists belong to whoever calls the setters; initView adds a section only for a
     * non-null, non-empty list, and loadData clears and refills these same instances, so the
     * caller's references see the new data.
     */
    private ArrayList<Advantage> advantages;
    private SearchSelectionRightListAdapter srla;
    private ArrayList<Categorys> categoryses;
    private SearchSelectionCategoryseRightListAdapter scrla;
    private ArrayList<Brands> brandses;
    private SearchSelectionBrandRightListAdapter sbrla;
    private ArrayList<Attr> attrs;
    private SearchTagAdapter mSizeTagAdapter;
    /**
     * These three flags are only stored and returned here; nothing in this class reads them.
     */
    private boolean isChooseAdvantage = false;
    private boolean isChooseBrand = false;
    private boolean isChooseCategory = false;
    /**
     * loadData refills this list in place and then notifies shopGoodsListAdapter, so both must be
     * set before loadData runs.
     */
    private List<Object> goodsList;
    private SearchShopGoodsListAdapter shopGoodsListAdapter;
    /**
     * Stays 1 in this class, so every loadData asks for the first page.
     */
    private int pageIndex = 1;
    /**
     * Public mirrors of the activity's filter fields; the request reads the activity's copies, so
     * only the setters below keep the two in step.
     */
    public String brandId = "";
    public String categoryId = "";
    public String advantage = "";
    public String attr = "";
    /**
     * Only stored and returned here; this class never reads either flag itself.
     */
    private boolean brandNotChange=false;
    private boolean categoryNotChange=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_selection, container, false);
        // Recreated with each view, so attribute choices made before the view was rebuilt are not
        // kept here.
        chooseAttrList = new ArrayList<String>();
        totle_text = (TextView) contentView.findViewById(R.id.totle_text);
        body_layout = (LinearLayout) contentView.findViewById(R.id.body_layout);
        //选好了
        done_layout = (LinearLayout) contentView.findViewById(R.id.done_layout);
        // The click only hands control to the activity; the cast needs the host to be a
        // SearchShopListActivity, otherwise it throws ClassCastException.
        done_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchShopListActivity) getActivity()).showSelectionFragment();
            }
        });
        // Runs before returning the view, so the panel first shows whatever lists were set before
        // the fragment was attached.
        initView();
        return contentView;
    }

    //横向栏目的整合
    private void initView() {
        // Clearing first lets loadData call initView again without sections piling up.
        body_layout.removeAllViews();
        if (totle_str != null && !totle_str.isEmpty()) {
            totle_text.setText(totle_str);
        } else {
            totle_text.setText("0");
        }
        mInflater = LayoutInflater.from(getActivity());
        if (advantages != null && advantages.size() > 0) {
            // With a null parent the inflater ignores the item root's layout_ attributes, so
            // addView below gives the item default LinearLayout params.
            View inflate = mInflater.inflate(R.layout.selection_right_item, null);
            TextView name_text = (TextView) inflate.findViewById(R.id.name_text);
            name_text.setText("特色");
            NoScrollGridView brand_gridview = (NoScrollGridView) inflate.findViewById(R.id.gridview_brand_list);
            srla = new SearchSelectionRightListAdapter(getActivity(), advantages, SearchSelectionFragment.this);
            brand_gridview.setAdapter(srla);
            body_layout.addView(inflate);
        }
        if (categoryses != null && categoryses.size() > 0) {
            View inflate = mInflater.inflate(R.layout.selection_right_item, null);
            TextView name_text = (TextView) inflate.findViewById(R.id.name_text);
            name_text.setText("商品分类");
            NoScrollGridView brand_gridview = (NoScrollGridView) inflate.findViewById(R.id.gridview_brand_list);
            // Unlike the other adapters, the category adapter also receives the activity's
            // oldCategoryId.
            scrla = new SearchSelectionCategoryseRightListAdapter(getActivity(), categoryses, SearchSelectionFragment.this, ((SearchShopListActivity) getActivity()).oldCategoryId);
            brand_gridview.setAdapter(scrla);
            body_layout.addView(inflate);
        }
        if (brandses != null && brandses.size() > 0) {
            View inflate = mInflater.inflate(R.layout.selection_right_item, null);
            TextView name_text = (TextView) inflate.findViewById(R.id.name_text);
            name_text.setText("品牌");
            LinearLayout size_layout = (LinearLayout) inflate.findViewById(R.id.size_layout);
            TextView size_text = (TextView) inflate.findViewById(R.id.size_text);
            ImageView arrow_image = (ImageView) inflate.findViewById(R.id.arrow_image);
            final LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.linearLayout);
            final NoScrollGridView brand_gridview = (NoScrollGridView) inflate.findViewById(R.id.gridview_brand_list);
            // The brand adapter gets the grid, its wrapping layout, the toggle row, its label and
            // arrow: the same views the grid version of knowHeight expects.
            sbrla = new SearchSelectionBrandRightListAdapter(getActivity(), brandses, SearchSelectionFragment.this,brand_gridview,linearLayout,size_layout,size_text,arrow_image);
            brand_gridview.setAdapter(sbrla);
            body_layout.addView(inflate);
        }
        // Adds one section per Attr, each with its own tag adapter; after the loop mSizeTagAdapter
        // refers to the adapter of the last group.
        if (attrs != null && attrs.size() > 0) {
            int size = attrs.size();
            for (int i = 0; i < size; i++) {
                Attr attr = attrs.get(i);
                ArrayList<AttrItem> attrArrayList = attr.getList();
                View inflate = mInflater.inflate(R.layout.selection_attr_right_item, null);
                TextView name_text = (TextView) inflate.findViewById(R.id.name_text);
                name_text.setText(attr.getName());
                final ScrollView body_layout_scroll = (ScrollView) inflate.findViewById(R.id.body_layout_scroll);
                final LinearLayout size_layout = (LinearLayout) inflate.findViewById(R.id.size_layout);
                final ImageView arrow_image = (ImageView) inflate.findViewById(R.id.arrow_image);
                final TextView size_text = (TextView) inflate.findViewById(R.id.size_text);
                FlowTagLayout mFlowTagLayout3 = (FlowTagLayout) inflate.findViewById(R.id.size_flow_layout);
                mSizeTagAdapter = new SearchTagAdapter<AttrItem>(getActivity(), attrArrayList, SearchSelectionFragment.this,mFlowTagLayout3,body_layout_scroll,size_layout,size_text,arrow_image);
                mFlowTagLayout3.setTagCheckedMode(1);
                mFlowTagLayout3.setAdapter(mSizeTagAdapter);
                mSizeTagAdapter.notifyDataSetChanged();
                body_layout.addView(inflate);
            }
        }
    }

    public void loadData() {
        // The callback runs when the request ends; onSuccess parses the reply and rebuilds the
        // panel, while onFailure only logs.
        Api httpUtils = new Api(getActivity(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo_search = " + responseInfo.result);
                // A reply that arrives after the screen is left is ignored.
                if (getActivity() == null) {
                    return;
                }
                // All lists are emptied before parsing. If the code is non-zero or parsing fails,
                // the goods adapter and the panel are still refreshed with what the lists hold.
                goodsList.clear();
                advantages.clear();
                categoryses.clear();
                brandses.clear();
                attrs.clear();
                try {
                    JSONObject responseObject = new JSONObject(responseInfo.result);
                    // Parsing happens only when "code" is present and equals 0; for example
                    // {"code":1} goes to the else branch and refreshes with the just-emptied
                    // lists.
                    if (responseObject.has("code") && responseObject.getInt("code") == 0) {
                        JSONObject data = responseObject.getJSONObject("data");

                        // When "total" is absent, totle_str keeps its earlier value.
                        if (data.has("total")) {
                            totle_str = data.getString("total");
                        }
                        // getJSONArray throws when a key is missing. The catch below then stops
                        // parsing, leaving only the lists filled so far, and refreshes with those.
                        JSONArray goodsListJsonArray = data.getJSONArray("goodsList");
                        int goodsListJsonArrayLength = goodsListJsonArray.length();
                        for (int i = 0; i < goodsListJsonArrayLength; i++) {
                            // Each element is read back as a JSON string and turned into a
                            // GoodsListItem by JSONUtils; the other flat lists below are parsed
                            // the same way.
                            GoodsListItem obj = JSONUtils.fromJson(goodsListJsonArray.getString(i), GoodsListItem.class);
                            goodsList.add(obj);
                        }

                        JSONArray categorysJsonArray = data.getJSONArray("categorys");
                        int categorysJsonArrayLength = categorysJsonArray.length();
                        for (int i = 0; i < categorysJsonArrayLength; i++) {
                            Categorys obj = JSONUtils.fromJson(categorysJsonArray.getString(i), Categorys.class);
                            categoryses.add(obj);
                        }

                        JSONArray brandsJsonArray = data.getJSONArray("brands");
                        int brandsJsonArrayLength = brandsJsonArray.length();
                        for (int i = 0; i < brandsJsonArrayLength; i++) {
                            Brands obj = JSONUtils.fromJson(brandsJsonArray.getString(i), Brands.class);
                            brandses.add(obj);
                        }
                        // Each attribute group is an object with "name" and a "data" array; if
                        // either is missing a JSONException ends the loop, keeping the groups
                        // already added.
                        JSONArray attrArray = data.getJSONArray("attrArray");
                        int attrArrayLength = attrArray.length();
                        for (int i = 0; i < attrArrayLength; i++) {
                            JSONObject jsonObject = attrArray.getJSONObject(i);
                            Attr attr = new Attr();
                            attr.setName(jsonObject.getString("name"));
                            ArrayList<AttrItem> dataArray = new ArrayList<AttrItem>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int jsonArrayLength = jsonArray.length();
                            for (int j = 0; j < jsonArrayLength; j++) {
                                AttrItem attrItem = JSONUtils.fromJson(jsonArray.getString(j), AttrItem.class);
                                dataArray.add(attrItem);
                            }
                            attr.setList(dataArray);
                            attrs.add(attr);
                        }
                        // Order matters: the goods adapter is notified, then the panel is rebuilt,
                        // then the activity gets the total. optInt takes a number or numeric
                        // string, e.g. "total":"12" gives 12; otherwise it falls back to
                        // totleAsInt of the current totle_str.
                        shopGoodsListAdapter.notifyDataSetChanged();
                        initView();
                        ((SearchShopListActivity) getActivity()).filterLoaded(data.optInt("total", totleAsInt()));
                    } else {
                        // On a non-zero code the panel is rebuilt from the emptied lists,
                        // totle_str is unchanged and filterLoaded is not called.
                        shopGoodsListAdapter.notifyDataSetChanged();
                        initView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error refreshes the same way as a non-zero code, and filterLoaded is
                    // skipped.
                    shopGoodsListAdapter.notifyDataSetChanged();
                    initView();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only logs; the lists, total and panel stay as they were.
                LogApi.DebugLog("test", "s = " + msg);
            }
        });
        // Every filter value comes from the activity, so the setters here must run before this
        // call; with pageIndex 1 and PAGE_SIZE 8 it asks for the first eight goods.
        httpUtils.search_goods_face(((SearchShopListActivity) getActivity()).keyword, ((SearchShopListActivity) getActivity()).advantage, ((SearchShopListActivity) getActivity()).brandId, ((SearchShopListActivity) getActivity()).categoryId, ((SearchShopListActivity) getActivity()).attr, ((SearchShopListActivity) getActivity()).sortFields, ((SearchShopListActivity) getActivity()).sortFlags, pageIndex, PAGE_SIZE);

    }

    public String getTotle_str() {
        return totle_str;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * null or "abc" gives 0, while "12" gives 12.
     */
    private int totleAsInt() {
        try {
            return Integer.parseInt(totle_str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setTotle_str(String totle_str) {
        this.totle_str = totle_str;
    }

    public ArrayList<Advantage> getAdvantages() {
        return advantages;
    }

    public void setAdvantages(ArrayList<Advantage> advantages) {
        this.advantages = advantages;
    }

    public ArrayList<Categorys> getCategoryses() {
        return categoryses;
    }

    public void setCategoryses(ArrayList<Categorys> categoryses) {
        this.categoryses = categoryses;
    }

    public ArrayList<Brands> getBrandses() {
        return brandses;
    }

    public void setBrandses(ArrayList<Brands> brandses) {
        this.brandses = brandses;
    }

    public boolean isChooseBrand() {
        return isChooseBrand;
    }

    public void setIsChooseBrand(boolean isChooseBrand) {
        this.isChooseBrand = isChooseBrand;
    }

    public boolean isChooseCategory() {
        return isChooseCategory;
    }

    public void setIsChooseCategory(boolean isChooseCategory) {
        this.isChooseCategory = isChooseCategory;
    }

    public ArrayList<Attr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<Attr> attrs) {
        this.attrs = attrs;
    }

    public boolean isChooseAdvantage() {
        return isChooseAdvantage;
    }

    public void setIsChooseAdvantage(boolean isChooseAdvantage) {
        this.isChooseAdvantage = isChooseAdvantage;
    }

    public List<Object> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Object> goodsList) {
        this.goodsList = goodsList;
    }

    public SearchShopGoodsListAdapter getShopGoodsListAdapter() {
        return shopGoodsListAdapter;
    }

    public void setShopGoodsListAdapter(SearchShopGoodsListAdapter shopGoodsListAdapter) {
        this.shopGoodsListAdapter = shopGoodsListAdapter;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Writes the activity's field too, so the fragment must be attached; the same holds for the
     * brand, advantage and attribute setters.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        ((SearchShopListActivity) getActivity()).categoryId = categoryId;
    }


    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
        ((SearchShopListActivity) getActivity()).brandId = brandId;
    }


    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
        ((SearchShopListActivity) getActivity()).advantage = advantage;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
        ((SearchShopListActivity) getActivity()).attr = attr;
    }

    /**
     * Selected attribute values in the order they were chosen; attr holds them joined with commas.
     */
    private ArrayList<String> chooseAttrList;

    public ArrayList<String> getChooseAttrList() {
        return chooseAttrList;
    }

    public void setChooseAttrList(ArrayList<String> chooseAttrList) {
        this.chooseAttrList = chooseAttrList;
    }

    /**
     * Match is by String.equals through contains, so the value must equal a stored entry exactly.
     */
    public boolean isInList(String attr) {
        return chooseAttrList.contains(attr);
    }

    /**
     * Appends and then rebuilds attr from the whole list: with ["a","b"], adding "c" gives
     * "a,b,c", and a single entry gives "a" with no comma. A value added twice appears twice.
     */
    public void setInList(String attr) {
        chooseAttrList.add(attr);
        this.attr = "";
        int size = chooseAttrList.size();
        for (int i = 0; i < size; i++) {
            this.attr = this.attr + chooseAttrList.get(i);
            // A comma follows every entry but the last; the size check adds nothing beyond i <
            // size - 1.
            if (chooseAttrList.size() > 1 && i < size - 1) {
                this.attr = this.attr + ",";
            }
        }
        ((SearchShopListActivity) getActivity()).attr = this.attr;
    }

    /**
     * Removes the first equal entry; if none matches, the list stays the same but attr is still
     * rebuilt and pushed, and an emptied list gives "".
     */
    public void removeFromList(String attr) {
        chooseAttrList.remove(attr);
        this.attr = "";
        int size = chooseAttrList.size();
        for (int i = 0; i < size; i++) {
            this.attr = this.attr + chooseAttrList.get(i);
            if (chooseAttrList.size() > 1 && i < size - 1) {
                this.attr = this.attr + ",";
            }
        }
        ((SearchShopListActivity) getActivity()).attr = this.attr;
    }

    public boolean isBrandNotChange() {
        return brandNotChange;
    }

    public void setBrandNotChange(boolean brandNotChange) {
        this.brandNotChange = brandNotChange;
    }

    public boolean isCategoryNotChange() {
        return categoryNotChange;
    }

    public void setCategoryNotChange(boolean categoryNotChange) {
        this.categoryNotChange = categoryNotChange;
    }

    /**
     * 标签高度超过两行时折叠显示，并通过“全部/收起”切换展开
     */
    public void knowHeight(final int OneDemoHeight, final FlowTagLayout flowTagLayout, final ScrollView body_layout_scroll, final LinearLayout size_layout, final TextView size_text, final ImageView arrow_image) {
        // getHeight is 0 before layout, so this needs a measured view; a height of 0 never passes
        // the fold check.
        final int flowTagLayoutHeight = flowTagLayout.getHeight();
        // Folded height is two tag rows: with OneDemoHeight 40 it is 80, so a 130-high layout
        // folds and an 80-high one does not.
        final int height = OneDemoHeight * 2;
        if (flowTagLayoutHeight > height) {
            // The cast requires the scroll view's parent to be a LinearLayout, otherwise
            // ClassCastException.
            final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) body_layout_scroll.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = height;// 控件的高强制设
            body_layout_scroll.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
            // The toggle row is shown only when folding; for a short layout it keeps its layout
            // visibility and gets no listener.
            size_layout.setVisibility(View.VISIBLE);
            size_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State is read from the label text: any text other than "全部" takes the
                    // collapse branch, so the label must start as "全部" for the first tap to
                    // expand.
                    if ("全部".equals(size_text.getText().toString().trim())) {
                        // The expanded height is the one captured when knowHeight ran, not a fresh
                        // measurement.
                        linearParams.height = flowTagLayoutHeight;// 控件的高强制设
                        body_layout_scroll.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
                        size_text.setText("收起");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
                    } else {
                        linearParams.height = OneDemoHeight * 2;// 控件的高强制设
                        body_layout_scroll.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
                        size_text.setText("全部");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
                    }
                }
            });
        }

    }


    /**
     * 品牌列表高度超过两行时折叠显示，并通过“全部/收起”切换展开
     */
    public void knowHeight(final int OneDemoHeight, final NoScrollGridView noScrollGridView,final LinearLayout linearLayout, final LinearLayout size_layout, final TextView size_text, final ImageView arrow_image) {
        final int flowTagLayoutHeight = noScrollGridView.getHeight();
        // The grid version adds 45 to the two-row height and folds only when the grid is more than
        // 20 taller: with OneDemoHeight 50 the folded height is 145, a 160-high grid stays open
        // and a 170-high grid is cut to 145.
        final int height = OneDemoHeight * 2+45;
        if (flowTagLayoutHeight > height+20) {
            // As above, the wrapper's params must be LinearLayout.LayoutParams.
            final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = height;// 控件的高强制设
            linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
            size_layout.setVisibility(View.VISIBLE);
            size_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same text-driven toggle as the tag version, switching the wrapper between
                    // the captured grid height and the folded height.
                    if ("全部".equals(size_text.getText().toString().trim())) {
                        linearParams.height = flowTagLayoutHeight;// 控件的高强制设
                        linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
                        size_text.setText("收起");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
                    } else {
                        // Recomputes the same folded height as at the start, 145 for OneDemoHeight
                        // 50.
                        linearParams.height = OneDemoHeight * 2+45;// 控件的高强制设
                        linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
                        size_text.setText("全部");
                        arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
                    }
                }
            });
        }

    }


}
