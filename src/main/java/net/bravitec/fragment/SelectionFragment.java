/*
 * Drives a search filter panel for a shop list: it lists features, categories, brands and
 * attribute groups, and mirrors each choice into the hosting ShopListActivity. The host must
 * inject the goods list, its adapter, the pull-to-refresh list and the four filter lists through
 * setters before loadData runs. loadData sends a search built from the activity's current filter
 * fields. Its callback clears and refills those shared lists in place, refreshes the goods adapter
 * and list footer, and calls initView to rebuild the panel. The knowHeight overloads collapse tall
 * option sections and add an expand/collapse toggle.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hhl.library.FlowTagLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.extend.SelectionBrandRightListAdapter;
import net.bravitec.extend.SelectionCategoryseRightListAdapter;
import net.bravitec.extend.SelectionRightListAdapter;
import net.bravitec.extend.TagAdapter;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.extend.listview.ShopGoodsListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.Advantage;
import net.bravitec.model.Attr;
import net.bravitec.model.AttrItem;
import net.bravitec.model.Brands;
import net.bravitec.model.Categorys;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionFragment extends Fragment {
	private ShopGoodsListAdapter shopGoodsListAdapter;
	/**
	 * Page size sent with every search request.
	 */
	public static final int PAGE_SIZE = 10;
	private LayoutInflater mInflater;

	private SelectionRightListAdapter srla;

	/**
	 * 类别列表
	 */
	private SelectionCategoryseRightListAdapter scrla;

	/**
	 * 品牌列表
	 */
	private SelectionBrandRightListAdapter sbrla;

	/**
	 * These lists are shared with the host and cleared and refilled in place by loadData, so
	 * callers holding the same references see the new contents.
	 */
	private ArrayList<Advantage> advantages;
	private ArrayList<Categorys> categoryses;
	private ArrayList<Brands> brandses;
	private boolean isChooseAdvantage = false;
	private boolean isChooseBrand = false;
	private boolean isChooseCategory = false;
	private ArrayList<Attr> attrs;
	private TagAdapter mSizeTagAdapter;

	private PullToRefreshListView listviewShopList;
	private List<Object> goodsList;

	/**
	 * Only set here and never changed in this class, so every loadData request asks for page 1.
	 */
	private int pageIndex = 1;

	private LinearLayout body_layout;
	private LinearLayout done_layout;

	/**
	 * Filter values written by the setters below, which copy each one into the same-named field of
	 * ShopListActivity that loadData reads.
	 */
	public String brandId = "";
	public String categoryId = "";
	public String advantage = "";
	public String attr = "";

	private TextView totle_text;
	/**
	 * Total count from the last successful search, as text; initView shows "0" when it is null or
	 * empty.
	 */
	private String totle_str;

	private boolean brandNotChange = false;
	private boolean categoryNotChange = false;

	/**
	 * Attribute values the user has ticked, in tick order; setInList and removeFromList join them
	 * into attr.
	 */
	private ArrayList<String> chooseAttrList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_selection, container,
				false);
		
		
		chooseAttrList = new ArrayList<String>();
		totle_text = (TextView) v.findViewById(R.id.totle_text);
		body_layout = (LinearLayout) v.findViewById(R.id.body_layout);
		done_layout = (LinearLayout) v.findViewById(R.id.done_layout);
		// Tapping the done row hands control to the activity's showSelectionFragment; this
		// fragment does not apply filters itself.
		done_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((ShopListActivity) getActivity())
						.showSelectionFragment();
			}
		});

		// Builds the panel from whatever filter lists were injected before the view was created;
		// loadData rebuilds it again after each response.
		initView();

		return v;
	}

	private void initView() {
		// Clearing first makes initView safe to call repeatedly; without it each reload would
		// append duplicate sections.
		body_layout.removeAllViews();

		if (totle_str != null && !totle_str.isEmpty()) {
			totle_text.setText(totle_str);
		} else {
			totle_text.setText("0");
		}

		mInflater = LayoutInflater.from(getActivity());

		// Each section is added only when its list is non-null and non-empty, so a search with no
		// brands, for example, shows no brand header at all.
		if (advantages != null && advantages.size() > 0) {
			View advantage_item = mInflater.inflate(
					R.layout.selection_right_item, null);
			TextView name_text = (TextView) advantage_item
					.findViewById(R.id.name_text);
			name_text.setText("特色");

			NoScrollGridView advantage_item_list = (NoScrollGridView) advantage_item
					.findViewById(R.id.gridview_brand_list);

			// 特色列表
			srla = new SelectionRightListAdapter(getActivity(), advantages,
					SelectionFragment.this);
			advantage_item_list.setAdapter(srla);
			body_layout.addView(advantage_item);
		}

		if (categoryses != null && categoryses.size() > 0) {
			View category_item = mInflater.inflate(
					R.layout.selection_right_item, null);
			TextView name_text = (TextView) category_item
					.findViewById(R.id.name_text);
			name_text.setText("商品分类");

			NoScrollGridView category_item_list = (NoScrollGridView) category_item
					.findViewById(R.id.gridview_brand_list);

			// 商品分类列表
			scrla = new SelectionCategoryseRightListAdapter(getActivity(),
					categoryses, SelectionFragment.this,
					((ShopListActivity) getActivity()).oldCategoryId);
			// The category adapter built above also receives the activity's oldCategoryId together
			// with this fragment.
			category_item_list.setAdapter(scrla);
			body_layout.addView(category_item);
		}

		if (brandses != null && brandses.size() > 0) {
			View brand_item = mInflater.inflate(R.layout.selection_right_item,
					null);
			TextView name_text = (TextView) brand_item
					.findViewById(R.id.name_text);
			name_text.setText("品牌");
			LinearLayout brand_size_layout = (LinearLayout) brand_item
					.findViewById(R.id.size_layout);
			TextView brand_size_text = (TextView) brand_item
					.findViewById(R.id.size_text);
			ImageView brand_arrow_image = (ImageView) brand_item
					.findViewById(R.id.arrow_image);
			LinearLayout gridview_layout2 = (LinearLayout) brand_item
					.findViewById(R.id.linearLayout);
			NoScrollGridView brand_item_list = (NoScrollGridView) brand_item
					.findViewById(R.id.gridview_brand_list);

			// 品牌右侧区域的品牌列表
			sbrla = new SelectionBrandRightListAdapter(getActivity(), brandses,
					SelectionFragment.this, brand_item_list, gridview_layout2,
					brand_size_layout, brand_size_text, brand_arrow_image);

			// The brand adapter receives the grid, its wrapper, the toggle row, label and arrow,
			// the same views the NoScrollGridView overload of knowHeight takes.
			brand_item_list.setAdapter(sbrla);
			body_layout.addView(brand_item);

		}
		if (attrs != null && attrs.size() > 0) {
			int count = attrs.size();
			// Each attribute group gets its own inflated section, FlowTagLayout and TagAdapter,
			// titled with the group's name.
			for (int i = 0; i < count; i++) {
				Attr at = attrs.get(i);
				ArrayList<AttrItem> list = at.getList();
				View item = mInflater.inflate(
						R.layout.selection_attr_right_item, null);
				TextView name_text = (TextView) item
						.findViewById(R.id.name_text);
				name_text.setText(at.getName());

				ScrollView body_layout_scroll = (ScrollView) item
						.findViewById(R.id.body_layout_scroll);
				LinearLayout size_layout = (LinearLayout) item
						.findViewById(R.id.size_layout);
				ImageView arrow_image = (ImageView) item
						.findViewById(R.id.arrow_image);

				TextView size_text = (TextView) item
						.findViewById(R.id.size_text);
				FlowTagLayout flow_layout = (FlowTagLayout) item
						.findViewById(R.id.size_flow_layout);
				flow_layout.setTagCheckedMode(2);

				// mSizeTagAdapter is overwritten on each pass, so after the loop it refers only to
				// the last group's adapter.
				mSizeTagAdapter = new TagAdapter<AttrItem>(getActivity(), list,
						SelectionFragment.this, flow_layout,
						body_layout_scroll, size_layout, size_text,
						arrow_image);

				flow_layout.setAdapter(mSizeTagAdapter);

				mSizeTagAdapter.notifyDataSetChanged();

				body_layout.addView(item);
			}

		}

	}

	/**
	 * Requires the fragment to be attached to a ShopListActivity and the goods list, filter lists,
	 * adapter and refresh list to be set; the lists are cleared without null checks.
	 */
	public void loadData() {

		Api api = new Api(getActivity(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test",
						"responseInfo_search = " + responseInfo.result);
				// All lists are emptied before parsing, so this response fully replaces the
				// previous results rather than appending to them.
				goodsList.clear();
				advantages.clear();
				categoryses.clear();
				brandses.clear();
				attrs.clear();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// The lists are already cleared here. On a nonzero code nothing is refreshed,
					// and the lists stay empty until the next successful load. On a JSONException
					// the goods list and the panel show what was parsed before it.
					if (object.has("code") && object.getInt("code") == 0) {
						JSONObject object_data = object.getJSONObject("data");
						if (object_data.has("total")) {
							// Kept as a string for display; the same key is read again as an int
							// below for the load-more decision.
							totle_str = object_data.getString("total");
						}

						// 商品
						JSONArray goodsListItem = null;
						// getJSONArray throws when a key is missing. That skips every later
						// section; the catch then completes the refresh and rebuilds the panel.
						goodsListItem = object_data.getJSONArray("goodsList");

						int length = 0;
						length = goodsListItem.length();
						for (int i = 0; i < length; i++) {
							// Each array element is turned back into its JSON text and parsed by
							// JSONUtils into the model class.
							GoodsListItem fromJson = JSONUtils.fromJson(
									goodsListItem.getString(i),
									GoodsListItem.class);
							goodsList.add(fromJson);
						}

						// 特征
						JSONArray advantagesListItem = null;
						advantagesListItem = object_data
								.getJSONArray("advantage");

						int leng = 0;
						leng = advantagesListItem.length();
						for (int i = 0; i < leng; i++) {
							Advantage fromJson = JSONUtils.fromJson(
									advantagesListItem.getString(i),
									Advantage.class);
							advantages.add(fromJson);
						}

						// 商品分类
						JSONArray categorys = null;
						categorys = object_data.getJSONArray("categorys");

						int leng_cate = 0;
						leng_cate = categorys.length();
						for (int i = 0; i < leng_cate; i++) {
							Categorys fromJson = JSONUtils.fromJson(
									categorys.getString(i), Categorys.class);
							categoryses.add(fromJson);
						}

						// 品牌
						JSONArray brandsArray = null;
						brandsArray = object_data.getJSONArray("brands");

						int leng_brands = 0;
						leng_brands = brandsArray.length();
						for (int i = 0; i < leng_brands; i++) {
							Brands fromJson = JSONUtils.fromJson(
									brandsArray.getString(i), Brands.class);
							brandses.add(fromJson);
						}

						// 属性
						JSONArray attrArray = object_data
								.getJSONArray("attrArray");
						int length_attr = attrArray.length();
						for (int n = 0; n < length_attr; n++) {
							// Each attribute group is an object with a "name" and a "data" array
							// of items; a missing key throws and sends control to the catch below.
							JSONObject jSONObject = attrArray.getJSONObject(n);
							Attr attr = new Attr();
							attr.setName(jSONObject.getString("name"));

							ArrayList<AttrItem> list = new ArrayList<AttrItem>();

							JSONArray data = jSONObject.getJSONArray("data");
							int length2 = data.length();
							for (int j = 0; j < length2; j++) {
								AttrItem fromJson = JSONUtils.fromJson(
										data.getString(j), AttrItem.class);
								list.add(fromJson);
							}
							attr.setList(list);

							attrs.add(attr);
						}
						// The goods adapter shares goodsList, so this redraws the list with the
						// freshly parsed items.
						shopGoodsListAdapter.notifyDataSetChanged();

						ShopListActivity slva = ((ShopListActivity) getActivity());

						if (slva != null) {
							// The activity's page counter is reset to 1 because this load replaced
							// the list with the first page.
							slva.pageIndex = 1;
						}

						// Example: total 25 with 10 items parsed shows the load-more footer; total
						// 8 with 8 parsed removes it. A missing "total" throws here, after the
						// lists were refilled.
						if (goodsList.size() < object_data.getInt("total")) {
							listviewShopList.setLoadMore();
						} else {
							listviewShopList.removeLoadMore();
						}
						listviewShopList.onRefreshComplete();

						// The callback can arrive after the fragment is detached; rebuilding the
						// panel needs an activity for inflation and the adapters.
						if (getActivity() != null) {
							initView();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Same finishing steps as the success path, minus the footer and page reset,
					// so the refresh spinner never stays stuck.
					shopGoodsListAdapter.notifyDataSetChanged();
					listviewShopList.onRefreshComplete();
					if (getActivity() != null) {
						initView();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogApi.DebugLog("test", "s = " + msg);
				listviewShopList.onRefreshComplete();
			}

		});

		// The dealer id comes from shared preferences; an empty default is passed when none is
		// stored.
		String dealerIdStr = PreferenceUtil.getString("dealerId", "");

		// Every filter and sort value is read from the activity's fields, which the setters in
		// this class keep in sync with the panel's choices.
		api.search_goods(((ShopListActivity) getActivity()).keyword,
				dealerIdStr,
				((ShopListActivity) getActivity()).advantage,
				((ShopListActivity) getActivity()).brandId,
				((ShopListActivity) getActivity()).categoryId,
				((ShopListActivity) getActivity()).attr,
				((ShopListActivity) getActivity()).sortFields,
				((ShopListActivity) getActivity()).sortFlags, pageIndex,
				PAGE_SIZE);

	}

	public String getTotle_str() {
		return totle_str;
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

	public ShopGoodsListAdapter getShopGoodsListAdapter() {
		return shopGoodsListAdapter;
	}

	public void setShopGoodsListAdapter(
			ShopGoodsListAdapter shopGoodsListAdapter) {
		this.shopGoodsListAdapter = shopGoodsListAdapter;
	}

	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * Writing through to the activity makes the next loadData use the new category; this needs the
	 * fragment attached, as do the brand, feature and attribute setters.
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		((ShopListActivity) getActivity()).categoryId = categoryId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
		((ShopListActivity) getActivity()).brandId = brandId;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
		((ShopListActivity) getActivity()).advantage = advantage;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
		((ShopListActivity) getActivity()).attr = attr;
	}

	public ArrayList<String> getChooseAttrList() {
		return chooseAttrList;
	}

	public void setChooseAttrList(ArrayList<String> chooseAttrList) {
		this.chooseAttrList = chooseAttrList;
	}

	/**
	 * Exact string match against the ticked values.
	 */
	public boolean isInList(String str) {
		if (chooseAttrList.contains(str)) {
			return true;
		}
		return false;
	}

	/**
	 * Appends without checking for duplicates, then rebuilds attr in tick order. Example: ["red"]
	 * plus "blue" gives attr "red,blue", which is copied to the activity.
	 */
	public void setInList(String str) {
		chooseAttrList.add(str);
		attr = "";
		int con = chooseAttrList.size();
		for (int i = 0; i < con; i++) {
			attr = attr + chooseAttrList.get(i);
			if (chooseAttrList.size() > 1 && i < con - 1) {
				attr = attr + ",";
			}
		}

		((ShopListActivity) getActivity()).attr = attr;
	}

	/**
	 * Removes only the first matching entry, then rebuilds attr the same way; removing the last
	 * value leaves attr as "".
	 */
	public void removeFromList(String str) {
		chooseAttrList.remove(str);
		attr = "";
		int con = chooseAttrList.size();
		for (int i = 0; i < con; i++) {
			attr = attr + chooseAttrList.get(i);
			if (chooseAttrList.size() > 1 && i < con - 1) {
				attr = attr + ",";
			}
		}

		((ShopListActivity) getActivity()).attr = attr;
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
	 * Collapses a tag section to two rows of the given row height. getHeight returns 0 before
	 * layout, so this only has an effect once the tag layout has been measured.
	 */
	public void knowHeight(final int height, final FlowTagLayout size_list,
			final ScrollView body_layout_scroll,
			final LinearLayout gridview_layout, final TextView size_text,
			final ImageView arrow_image) {

		// The full height is captured once here; later expansions restore this value even if the
		// tags change.
		final int c = size_list.getHeight();
		int H = height * 2;
		// Example: height 40 gives H 80; a measured height of 130 collapses the scroll area to 80,
		// while 80 or less leaves the section and toggle untouched.
		if (c > H) {

			final LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) body_layout_scroll
					.getLayoutParams();
			heightParams.height = H;
			body_layout_scroll.setLayoutParams(heightParams);

			gridview_layout.setVisibility(View.VISIBLE);
			// The label text is the toggle state: "全部" (all) means collapsed, so a tap expands;
			// any other text collapses again.
			gridview_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("全部".equals(size_text.getText().toString().trim())) {
						
						// The captured params object is mutated and set again; setLayoutParams is
						// needed for the view to relayout with the new height.
						heightParams.height = c;
						body_layout_scroll.setLayoutParams(heightParams);
						size_text.setText("收起");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
					} else {
						heightParams.height = height * 2;
						body_layout_scroll.setLayoutParams(heightParams);
						size_text.setText("全部");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
					}
				}
			});
		}
	}

	/**
	 * Same collapse and toggle as the tag overload, but for a NoScrollGridView: it resizes
	 * gridview_layout and shows gridview_layout2 as the toggle row.
	 */
	public void knowHeight(final int height, final NoScrollGridView size_list,
			final LinearLayout gridview_layout,
			final LinearLayout gridview_layout2, final TextView size_text,
			final ImageView arrow_image) {
		LogApi.DebugLog("test", "height = " + height);
		LogApi.DebugLog("test", "height = " + size_list.getHeight());
		final int c = size_list.getHeight();
		// Example: height 40 gives H 125; the grid collapses only when its measured height exceeds
		// 145, so heights from 126 to 145 stay fully shown.
		final int H = height * 2 + 45;
		if (c > H + 20) {
			final LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) gridview_layout
					.getLayoutParams();
			heightParams.height = H;
			gridview_layout.setLayoutParams(heightParams);

			gridview_layout2.setVisibility(View.VISIBLE);
			gridview_layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("全部".equals(size_text.getText().toString().trim())) {
						
						heightParams.height = c;
						gridview_layout.setLayoutParams(heightParams);
						size_text.setText("收起");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_up);
					} else {
						heightParams.height = height * 2 + 45;
						gridview_layout.setLayoutParams(heightParams);
						size_text.setText("全部");
						arrow_image.setBackgroundResource(R.drawable.list_arrow_down);
					}
				}
			});
		}

	}

	/**
	 * Must be set before loadData, whose callback updates this list's footer and refresh state.
	 */
	public void setListviewShopList(PullToRefreshListView listviewShopList) {
		this.listviewShopList = listviewShopList;
	}
}
