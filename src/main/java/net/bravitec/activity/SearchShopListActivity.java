/*
 * Shows a paged product search list with price and stock sort tabs and a right-hand filter drawer.
 * Launch extras or the search button set the keyword, brand and category. loadData empties the
 * list and resets to page 1, and loadDataMore sends one request whose callback appends goods to
 * the shared goodsList and refills the filter facets held in the Goods object gds. The list's
 * refresh listener calls loadDataMore for the next page. The drawer's SearchSelectionFragment gets
 * the same goodsList and adapter, and after it reloads page 1 itself it calls filterLoaded so
 * paging here goes on from page 2.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravitec.extend.listview.SearchShopGoodsListAdapter;
import net.bravitec.fragment.SearchSelectionFragment;
import net.bravitec.http.Api;
import net.bravitec.model.Advantage;
import net.bravitec.model.Attr;
import net.bravitec.model.AttrItem;
import net.bravitec.model.Brands;
import net.bravitec.model.Categorys;
import net.bravitec.model.Goods;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.ShowLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private PullToRefreshListView listviewShopList;
	private SearchShopGoodsListAdapter shopGoodsListAdapter;
	private TextView shopListDefault, shopListPrice, shopListStock,
			shopListSelect;
	private ImageView shopListDefaultArrow, shopListPriceArrow,
			shopListStockArrow;
	private ArrayList<Advantage> advantages;
	private ArrayList<Categorys> categorys;
	private ArrayList<Brands> brands;
	private ArrayList<Attr> attrs;
	private DrawerLayout drawerLayout;
	private ImageView topbarBtnBackId;
	private EditText topbarQueryId;
	private LinearLayout drawer_shoplist_category, no_roupon_layout,
			noDataView;
	private TextView btSearch;
	/**
	 * Drawer state tracked by hand: toggled in showSelectionFragment, and cleared by the
	 * drawer-closed listener and by loadDataMore when it closes the drawer.
	 */
	private boolean isOpenOfDrawer;
	private Context context;
	public static final int PAGE_SIZE = 8;
	/**
	 * Next page to request, counted from 1. clearChioce and loadData reset it, each successful
	 * response increments it, and filterLoaded sets it to 2.
	 */
	private int pageIndex = 1 ;
	/**
	 * Each request captures the next value. onSuccess ignores a response whose captured value is
	 * no longer current. For example, tapping the price tab twice quickly sends seq 1 then 2; when
	 * seq 1's response arrives requestSeq is already 2, so only the second response is applied.
	 */
	private int requestSeq = 0;
	/**
	 * Sent unchanged as the search parameters. loadDataMore turns a null brandId or categoryId
	 * into "". sortFlags is "0" after the first tap on a sort tab and "1" after the next tap.
	 */
	public String keyword = "", brandId = "", categoryId = "", advantage = "",
			attr = "", sortFields = "", sortFlags = "";
	/**
	 * Each flag flips on every tap of its tab: true means the next tap shows the up arrow and
	 * sends "0".
	 */
	private boolean isUpOfPrice = true, isUpOfVolume = true, isFirst = true;
	private FragmentManager fManager;
	private SearchSelectionFragment sf;
	private FragmentTransaction transaction;
	private Goods gds;
	private Map<String, String> params;
	private String priceOrder, stockOrder;
	private int preItem = 0;
	private boolean searchTag;
	/**
	 * The single list shared by the adapter, gds and the filter fragment; pages are appended to it
	 * in place and loadData clears it.
	 */
	private List<Object> goodsList = new ArrayList<Object>();
	private InputMethodManager inputManager;
	/**
	 * isChooseBrand becomes true once a request goes out with a non-empty brandId, and only the
	 * search button clears it.
	 */
	private boolean isChooseBrand = false, isChooseCategory = false;
	public String oldCategoryId = "";
	/**
	 * Set by the search button so that the next drawer opening rebuilds the fragment with the
	 * facets from the new search.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_shop_list);
		context = this;
		init();
	}

	private void init() {
		fManager = getSupportFragmentManager();
		advantages = new ArrayList<Advantage>();
		categorys = new ArrayList<Categorys>();
		brands = new ArrayList<Brands>();
		attrs = new ArrayList<Attr>();

		no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
		noDataView = (LinearLayout) findViewById(R.id.no_data_view);

		// 返回
		topbarBtnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbarBtnBackId.setOnClickListener(this);

		// 搜索
		btSearch = (TextView) findViewById(R.id.bt_search);
		btSearch.setOnClickListener(this);

		listviewShopList = (PullToRefreshListView) findViewById(R.id.search_listview_shop_list);
		shopGoodsListAdapter = new SearchShopGoodsListAdapter(goodsList, this);
		listviewShopList.getRefreshableView()
				.setAdapter(shopGoodsListAdapter);
		// Refreshing starts disabled; setLoadMore is called only after a response reports more
		// items than the list holds.
		listviewShopList.setMode(PullToRefreshBase.Mode.DISABLED);
		listviewShopList.setScrollingWhileRefreshingEnabled(true);
		listviewShopList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataMore();
			}
		});

		shopListDefault = (TextView) findViewById(R.id.shop_list_default);
		shopListDefault.setOnClickListener(this);
		shopListPrice = (TextView) findViewById(R.id.shop_list_price);
		shopListPrice.setOnClickListener(this);
		shopListStock = (TextView) findViewById(R.id.shop_list_stock);
		shopListStock.setOnClickListener(this);
		shopListSelect = (TextView) findViewById(R.id.shop_list_select);
		shopListSelect.setOnClickListener(this);
		shopListDefaultArrow = (ImageView) findViewById(R.id.shop_list_default_arrow);
		shopListPriceArrow = (ImageView) findViewById(R.id.shop_list_price_arrow);
		shopListStockArrow = (ImageView) findViewById(R.id.shop_list_stock_arrow);
		topbarQueryId = (EditText) findViewById(R.id.topbar_query_id);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED, so the drawer can't be swiped open and opens
		// only through openDrawer in showSelectionFragment.
		drawerLayout.setDrawerLockMode(1);
		drawerLayout.setDrawerListener(new cateDrawerListener());

		drawer_shoplist_category = (LinearLayout) findViewById(R.id.drawer_shoplist_category);

		gds = new Goods();

		// A brand or category passed at launch is flagged as not changeable in gds, and that flag
		// is passed on to the filter fragment. A missing keyword becomes "" so the text field and
		// request never get null.
		Bundle params = getIntent().getExtras();
		if (params != null) {
			brandId = params.getString("brandId");
			if (brandId != null && !brandId.isEmpty()) {
				gds.setBrandNotChange(true);
			}
			categoryId = params.getString("categoryId");
			if (categoryId != null && !categoryId.isEmpty()) {
				gds.setCategoryNotChange(true);
				oldCategoryId = categoryId;
			}
			keyword = params.getString("keyword");
			if (keyword == null) {
				keyword = "";
			}
			topbarQueryId.setText(keyword);
			// Puts the cursor after the trimmed text length.
			topbarQueryId.setSelection(topbarQueryId.getText().toString()
					.trim().length());
			searchTag = true;
		}

		// Tapping the query field opens SearchActivity with the current text instead of editing it
		// in place.
		topbarQueryId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(SearchShopListActivity.this,
						SearchActivity.class);
				it.putExtra("keyword", topbarQueryId.getText().toString()
						.trim());
				it.putExtra("isSearch", true);
				startActivity(it);
			}
		});

		// A request goes out only if the launch supplied a keyword, brand or category; otherwise
		// the list stays empty until the search button is used.
		if ((keyword != null && !keyword.isEmpty())
				|| (brandId != null && !brandId.isEmpty())
				|| (categoryId != null && !categoryId.isEmpty())) {
			loadData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_btn_back_id:
			this.finish();
			break;
		case R.id.shop_list_default:
			// clearChioce has already emptied sortFields and sortFlags, so this request carries no
			// sort.
			clearChioce();
			shopListDefault.setTextColor(getResources().getColor(
					R.color.color_red));
			// 默认排序
			loadData();
			break;
		case R.id.shop_list_price:
			clearChioce();
			sortFields = "marketPrice";
			shopListPrice.setTextColor(getResources().getColor(
					R.color.color_red));
			// First tap: up arrow, sortFlags "0", isUpOfPrice becomes false. Second tap: down
			// arrow, "1". clearChioce resets the arrow image but not this flag, so the direction
			// alternates even after other tabs are used in between.
			if (isUpOfPrice) {
				shopListPriceArrow.setBackgroundResource(R.drawable.screen_up);
				isUpOfPrice = false;
				sortFlags = "0";
			} else {
				shopListPriceArrow
						.setBackgroundResource(R.drawable.screen_down);
				isUpOfPrice = true;
				sortFlags = "1";
			}
			loadData();
			break;
		case R.id.shop_list_stock:
			clearChioce();
			sortFields = "stock";
			shopListStock.setTextColor(getResources().getColor(R.color.color_red));
			if (isUpOfVolume) {
				shopListStockArrow.setBackgroundResource(R.drawable.screen_up);
				isUpOfVolume = false;
				sortFlags = "0";
			} else {
				shopListStockArrow.setBackgroundResource(R.drawable.screen_down);
				isUpOfVolume = true;
				sortFlags = "1";
			}
			loadData();
			break;
		case R.id.shop_list_select:
			// 筛选
			showSelectionFragment();
			break;
		case R.id.bt_search:
			clearChioce();
			shopListDefault.setTextColor(getResources().getColor(R.color.color_red));
			searchTag = true;
			// The emptiness check runs on the untrimmed text, so input that is only spaces is
			// accepted as a keyword.
			String searchKey = topbarQueryId.getText().toString();
			if (searchKey.isEmpty()) {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			keyword = searchKey;
			// A new keyword drops every filter, sort and brand/category lock, so the search runs
			// unconstrained. isSearch forces the fragment to be rebuilt on the next drawer
			// opening.
			isSearch = true;
			brandId = "";
			categoryId = "";
			advantage = "";
			attr = "";
			sortFields = "";
			sortFlags = "";
			isChooseBrand = false;
			isChooseCategory = false;
			gds.setBrandNotChange(false);
			gds.setCategoryNotChange(false);
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the drawer, then makes sure the fragment is in it. On first use the fragment is
	 * created from gds. After a search the old fragment is removed and a new one is built.
	 * Otherwise the existing fragment is shown again.
	 */
	public void showSelectionFragment() {
		if (isOpenOfDrawer) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
			isOpenOfDrawer = false;
		} else {
			drawerLayout.openDrawer(Gravity.RIGHT);
			isOpenOfDrawer = true;
		}
		transaction = fManager.beginTransaction();
		// The hide here is undone by show in the last branch, so a reused fragment ends up
		// visible.
		if (sf != null) {
			transaction.hide(sf);
		}
		if (sf == null) {
			sf = new SearchSelectionFragment();
			sf.setTotle_str(gds.getTotal());
			sf.setAdvantages(gds.getAdvantages());
			sf.setCategoryses(gds.getCategorys());
			sf.setBrandses(gds.getBrands());
			sf.setAttrs(gds.getAttrs());
			sf.setIsChooseBrand(isChooseBrand);
			// Category choice always starts cleared, whatever isChooseCategory holds.
			sf.setIsChooseCategory(false);
			sf.setGoodsList(goodsList);
			sf.setShopGoodsListAdapter(shopGoodsListAdapter);
			sf.setBrandNotChange(gds.isBrandNotChange());
			sf.setCategoryNotChange(gds.isCategoryNotChange());
			transaction.add(R.id.drawer_shoplist_category, sf);

		} else if (isSearch) {
			transaction.remove(sf);
			sf = new SearchSelectionFragment();
			sf.setTotle_str(gds.getTotal());
			sf.setAdvantages(gds.getAdvantages());
			sf.setCategoryses(gds.getCategorys());
			sf.setBrandses(gds.getBrands());
			sf.setAttrs(gds.getAttrs());
			sf.setIsChooseBrand(isChooseBrand);
			sf.setIsChooseCategory(false);
			sf.setGoodsList(goodsList);
			sf.setShopGoodsListAdapter(shopGoodsListAdapter);
			sf.setBrandNotChange(gds.isBrandNotChange());
			sf.setCategoryNotChange(gds.isCategoryNotChange());
			transaction.add(R.id.drawer_shoplist_category, sf);
			isSearch = false;
		} else {
			transaction.show(sf);
		}
		// commitAllowingStateLoss lets the commit run even after the activity's state was saved;
		// the change is then not restored if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Resets every tab to black with neutral arrows, returns to page 1 and drops the sort fields.
	 * The isUpOfPrice and isUpOfVolume flags are left as they are.
	 */
	private void clearChioce() {
		shopListDefault.setTextColor(getResources().getColor(R.color.color_black));
		shopListPrice.setTextColor(getResources().getColor(R.color.color_black));
		shopListStock.setTextColor(getResources().getColor(R.color.color_black));
		shopListSelect.setTextColor(getResources().getColor(R.color.color_black));
		shopListDefaultArrow.setVisibility(View.GONE);
		shopListPriceArrow.setBackgroundResource(R.drawable.screen_off);
		shopListStockArrow.setBackgroundResource(R.drawable.screen_off);
		priceOrder = null;
		stockOrder = null;
		pageIndex = 1;
		
		sortFields = "";
		sortFlags = "";
	}

	/**
	 * Only the closed event is used, so isOpenOfDrawer stays in step when the user closes the
	 * drawer without the filter tab.
	 */
	private class cateDrawerListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerOpened(View drawerView) {
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			isOpenOfDrawer = false;
		}

		@Override
		public void onDrawerStateChanged(int newState) {

		}

	}

	/** The filter panel reloaded page 1 into the list: paging goes on from page 2 against its total. */
	public void filterLoaded(int total) {
		pageIndex = 2;
		// With total 20 and 8 items in the list, load-more stays on; with total 5 and 5 items, it
		// is removed.
		if (goodsList.size() < total) {
			listviewShopList.setLoadMore();
		} else {
			listviewShopList.removeLoadMore();
		}
	}

	/**
	 * The list is cleared and the adapter notified before the request, so old rows disappear at
	 * once rather than when the response arrives.
	 */
	private void loadData() {
		goodsList.clear();
		shopGoodsListAdapter.notifyDataSetChanged();
		pageIndex = 1;
		loadDataMore();
	}

	private void loadDataMore() {
		if (brandId != null && !brandId.isEmpty()) {
			isChooseBrand = true;
		} else {
			brandId = "";
		}
		if (categoryId == null || categoryId.isEmpty()) {
			categoryId = "";
		}
		// The loading spinner is shown only for the first page; later pages rely on the list's own
		// refresh indicator.
		if (pageIndex == 1) {
			ShowLoading.showNoText(context);
		}
		
		final int seq = ++requestSeq;
       
        new Api(SearchShopListActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (seq != requestSeq) {
                    return;
                }
            	ShowLoading.dismiss();
                LogApi.DebugLog("test", "responseInfo_search = " + responseInfo.result);
                // The facet lists are emptied on every response, later pages included, and then
                // refilled from that response. The same list objects are handed to gds.
                advantages.clear();
                categorys.clear();
                brands.clear();
                attrs.clear();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A non-zero code only ends the refresh: the list and pageIndex stay as they
                    // are, but the facets have already been cleared.
                    if(json.has("code") && json.getInt("code") == 0) {
                    	JSONObject data = json.getJSONObject("data");
                    	// total is optional here, but the later getInt("total") throws when it is
                    	// missing. That lands in the catch after this page's items were already
                    	// appended.
                    	if (data.has("total")) {
                    		gds.setTotal(data.getString("total"));
                    	}
            			JSONArray shopGoodsList = data.getJSONArray("goodsList");
            			int shopGoodsListLength = shopGoodsList.length();
            			for(int i = 0; i < shopGoodsListLength; i++) {
                    		GoodsListItem gli = JSONUtils.fromJson(shopGoodsList.getString(i), GoodsListItem.class);
                    		goodsList.add(gli);
                    	}
            			
            			JSONArray categorysList = data.getJSONArray("categorys");
            			int categorysLength = categorysList.length();
            			for(int i = 0; i < categorysLength; i++) {
                    		Categorys cg = JSONUtils.fromJson(categorysList.getString(i), Categorys.class);
                    		categorys.add(cg);
                    	}
            			
            			JSONArray brandsList = data.getJSONArray("brands");
            			int brandLength = brandsList.length();
            			for(int i = 0; i < brandLength; i++) {
                    		Brands b = JSONUtils.fromJson(brandsList.getString(i), Brands.class);
                    		brands.add(b);
                    	}
            			
            			// Each attrArray element is an object with a name and a data array of
            			// items, built into an Attr by hand rather than parsed in one call.
            			JSONArray attrList = data.getJSONArray("attrArray");
            			int attrArrayLength = attrList.length();
            			for(int i = 0; i < attrArrayLength; i++) {
            				JSONObject itemObj = attrList.getJSONObject(i);
            				Attr aatr = new Attr();
            				aatr.setName(itemObj.getString("name"));
            				ArrayList<AttrItem> aatrItemList = new ArrayList<AttrItem>();
            				JSONArray aatrItem = itemObj.getJSONArray("data");
            				int aatrItemLength = aatrItem.length();
            				for(int a = 0; a < aatrItemLength; a++) {
                                AttrItem aItem = JSONUtils.fromJson(aatrItem.getString(a), AttrItem.class);
                				aatrItemList.add(aItem);
            				}
            				aatr.setList(aatrItemList);
            				attrs.add(aatr);
            			}
            			
            			// 设置筛选条件数据
            			gds.setGoodsList(goodsList);
            			gds.setAdvantages(advantages);
            			gds.setCategorys(categorys);
            			gds.setBrands(brands);
            			gds.setAttrs(attrs);
            			
            			shopGoodsListAdapter.notifyDataSetChanged();
            			
            	        // For total 20: after page 1 the list holds 8 and load-more is on; page 3
            	        // brings it to 20 and load-more is removed.
            	        if (goodsList.size() < data.getInt("total")) {
                            listviewShopList.setLoadMore();
                        } else {
                            listviewShopList.removeLoadMore();
                        }
            	        listviewShopList.onRefreshComplete();
            	        
            	        // pageIndex still holds the page just requested, so the empty-state views
            	        // react only to an empty first page.
            	        if (pageIndex == 1) {
                    		if(shopGoodsList.length() < 1){
                            	noDataView.setVisibility(View.VISIBLE);
                            	no_roupon_layout.setVisibility(View.VISIBLE);
                            }else {
                            	noDataView.setVisibility(View.GONE);
                            	no_roupon_layout.setVisibility(View.GONE);
                            }
                    	}
            	        
            	        // Incremented only after a full parse. After a failure, a non-zero code or
            	        // a parse error, the next load asks for the same page again.
            	        pageIndex++;
                    } else {
                        listviewShopList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shopGoodsListAdapter.notifyDataSetChanged();
                    listviewShopList.onRefreshComplete();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            	LogApi.DebugLog("test", "s = " + s);
                // After a network failure no further page can be requested until another load
                // turns load-more back on.
                listviewShopList.removeLoadMore();
                listviewShopList.onRefreshComplete();
                ShowLoading.dismiss();
            }
        }).search_goods_face(keyword, advantage, brandId, categoryId, attr, sortFields, sortFlags, pageIndex, PAGE_SIZE);
        
    	// Runs as soon as the request is dispatched, not when the response arrives.
    	if (isOpenOfDrawer) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
			isOpenOfDrawer = false;
		}
		if (inputManager != null && inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(topbarQueryId.getWindowToken(),
					0);
		}
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Umeng analytics session tracking needs onResume and onPause to be called in pairs.
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
