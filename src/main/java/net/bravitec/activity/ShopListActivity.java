/*
 * Drives a goods list screen entered with a keyword, a brand id or a category id, combining a Weex
 * page with native list, sort, filter-drawer and no-result views. Entry extras are read into the
 * public filter fields, which loadData and loadDataMore send to search_goods page by page; each
 * reply appends to goodsList, refreshes the filter lists kept in gds, and decides which empty or
 * no-result view shows. The Weex page reaches back through a local broadcast that LocalReceiver
 * turns into an add-to-cart sheet or a QQ, phone or online-service contact, while the sort panel's
 * choices travel the other way as global events on mWXSDKInstance. A successful add to the cart
 * reloads the badge count through getCartNum and tells the Weex page to refresh. The broadcast
 * receiver is registered only between onResume and onPause.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.bravitec.R;
import net.bravitec.extend.WareHouseAdapter;
import net.bravitec.extend.listview.LadderAdapter;
import net.bravitec.extend.listview.ShopGoodsListAdapter;
import net.bravitec.fragment.SelectionFragment;
import net.bravitec.http.Api;
import net.bravitec.model.Advantage;
import net.bravitec.model.Attr;
import net.bravitec.model.AttrItem;
import net.bravitec.model.Brands;
import net.bravitec.model.Categorys;
import net.bravitec.model.Goods;
import net.bravitec.model.GoodsListItem;
import net.bravitec.model.LadderEntity;
import net.bravitec.model.WarehouseEntity;
import net.bravitec.myview.CommonDialog;
import net.bravitec.myview.HorizontalListView;
import net.bravitec.util.AppConfig;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PermissionUtils;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.RxBus;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:商品列表
 */
public class ShopListActivity extends BaseWeexActivity implements OnClickListener {

    private FragmentManager fManager;
    private LinearLayout drawer_shoplist_category;
    private DrawerLayout drawerLayout;
    private PullToRefreshListView listviewShopList;
    /**
     * Backed by goodsList; loadData and each successful page load call notifyDataSetChanged on it
     * after changing that list.
     */
    private ShopGoodsListAdapter shopGoodsListAdapter;
    /**
     * Filter options from the latest search reply; loadDataMore clears and refills these same
     * lists on every successful response, then stores them in gds.
     */
    private ArrayList<Brands> brands;
    private ArrayList<Advantage> advantages;
    private ArrayList<Categorys> categorys;
    private ArrayList<Attr> attrs;
    /**
     * Rebuilt on each showSelectionFragment call, because a FragmentTransaction can be committed
     * only once.
     */
    private FragmentTransaction transaction;
    private TextView shopListDefault;
    private TextView shopListPrice;
    private TextView shopListStock;
    private TextView shopListSelect;
    private ImageView shopListDefaultArrow;
    private ImageView shopListPriceArrow;
    private ImageView shopListStockArrow;
    /**
     * Next page to request, starting at 1. loadData and clearChioce reset it to 1, and only a
     * reply with code 0 that parses fully advances it, so after a failed reply the next pull asks
     * for the same page again.
     */
    public int pageIndex = 1;
    /**
     * Items asked for per request; with 23 matches the pages hold 10, 10 and 3 items.
     */
    public static final int PAGE_SIZE = 10;
    public String keyword = "";// 关键字
    /**
     * brandId and categoryId come from the entry extras and may be null there; loadDataMore turns
     * null into an empty string before sending them.
     */
    public String brandId = "";
    public String categoryId = "";
    public String advantage = ""; // 优加
    public String attr = "";
    public String sortFields = ""; // "sortFields":"salePrice", // 排序--价格或库存:salePrice或stock
    public String sortFlags = ""; // "sortFlags":"0", // 排序--升序或降序:0升序;1降序
    private String zhiChiAppKey; // 智齿appKey
    /**
     * Set to this activity in initView; dialogs, the loading spinner and Api calls use it.
     */
    private Context context;
    private ImageButton list_cart_button;
    /**
     * With isUpOfPrice true the next price tap sorts ascending and flips the flag, so taps
     * alternate; isUpOfVolume does the same for stock.
     */
    private boolean isUpOfPrice = true; // 判断当前时候要升序还是降序方式
    private boolean isUpOfVolume = true;// 判断当前时候要升序还是降序方式
    private TextView mes_text; // 购物车选中商品数量
    private RelativeLayout mes_layout;
    private int cart_num;
    private boolean isFirst = true; // 判断进来的list是否第一次创建
    private boolean isFirstLoadData;
    private int preItem = 0;
    private EditText topbarQueryId;
    private LinearLayout nativeContainer;
    private LinearLayout no_roupon_layout;
    private View searchNonthingView; // 搜索之后无匹配商品时显示该 view
    private View search_no_data_view;
    private boolean isOpenOfDrawer; // 标识当分类筛选slidingmenu开启
    private SelectionFragment sf;
    private InputMethodManager inputManager; // 编辑框控制对象
    /**
     * Holds GoodsListItem objects appended page after page, which is why the item click handler
     * casts back to GoodsListItem. It is also handed to SelectionFragment.
     */
    private List<Object> goodsList = new ArrayList<>();
    /**
     * Collects the latest reply's total and filter lists plus the brand and category lock flags
     * set from the entry extras; showSelectionFragment reads these whenever it builds a fragment.
     */
    private Goods gds;
    /**
     * Set by loadDataMore whenever a brand id is present and passed to SelectionFragment; nothing
     * in this class sets it back to false.
     */
    private boolean isChooseBrand = false;
    private boolean isChooseCategory = false;
    private String priceOrder; // 价格排序
    private String stockOrder; // 库存的排序
    private String consumerServiceId; // 客服获取的参数
    public String oldCategoryId = ""; // 之前获取到的 categoryId的值
    private TextView searchNoPhoneTxt; // 搜索无结果电话
    private TextView searchNoQQTxt; // 搜索无结果QQ
    private TextView searchNoZhiChiBtn; // 搜索无数据立即咨询
    private TextView searchNoQQBtn; // 搜索无数据QQ
    private TextView searchNoPhoneBtn; // 搜索无数据呼叫
    /**
     * Guards the local receiver so onResume registers it only once and onPause unregisters only
     * what was registered.
     */
    private boolean isBrocastRegister;
    private TextView searchNoRecommendSomeTxt;// 搜索无数据提示语
    TextView defaultSortTxt;
    ImageView defaultSortImg;
    TextView priceLowToHighTxt;
    ImageView priceLowToHighImg;
    TextView priceHighToLowTxt;
    ImageView priceHighToLowImg;
    TextView storeLowToHighTxt;
    ImageView storeLowToHighImg;
    TextView storeHighToLowTxt;
    ImageView storeHighToLowImg;
    ImageView lookOnlyHasStoreImg;
    TextView lookOnlyHasStoreTxt;
    private RelativeLayout guideTopView; // 顶部用户指导view
    private TextView topKnowTxt; // 知道了btn
    private ImageView topbarBtnBackId;
    private boolean searchTag; // 搜索或者分类入口标示，取值true  false
    private ImageView sortBtn;
    private String advantageNew = ""; // 优加勾选 值传一个空串  or 0
    private String isCateEnter;
    private boolean isSearch = false; // 记录是否搜索的情况
    RelativeLayout sortDialogContainer;
    private LinearLayout noDataView;
    public String brandName = ""; // 品牌名称

    /**
     * Overrides the base view hook: reads the entry extras into the filter fields and shows the
     * first-visit guide. A missing or blank isCateEnter becomes 0 and a blank brandName becomes
     * empty, while brandId and categoryId take whatever getString returns, null included; keyword
     * is overwritten only when that extra exists, otherwise it keeps its empty default.
     */
    @Override
    protected void initView() {
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isCateEnter = bundle.getString("isCateEnter");
            if (!StringUtil.valid(isCateEnter, true)) {
                isCateEnter = "0";
            }
            brandName = bundle.getString("brandName");
            if (!StringUtil.valid(brandName, true)) {
                brandName = "";
            }
            brandId = bundle.getString("brandId");
            categoryId = bundle.getString("categoryId");
            if (bundle.getString("keyword") != null) {
                keyword = bundle.getString("keyword");
            }
        }

        // 购物车数量角标（加入购物车成功后 getCartNum 会刷新它）
        mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);
        mes_text = (TextView) findViewById(R.id.mes_text);

        guideTopView = (RelativeLayout) findViewById(R.id.shop_list_guide_top_view);
        topKnowTxt = (TextView) findViewById(R.id.shop_list_guide_known_btn);
        // 顶部分类和关键字入口 用户指导view
        SharedPreferences sp = getSharedPreferences("guild_share", MODE_PRIVATE);
        boolean isFirstTop = sp.getBoolean("isShopListFirst", true);
        LogApi.DebugLog("test", "=============isFirst===" + isFirstTop);
        if (isFirstTop) {
            guideTopView.setVisibility(View.VISIBLE);
            // 此时将isFirst赋值为false
            Editor editor = sp.edit();
            editor.putBoolean("isShopListFirst", false);
            editor.commit();
        }
        // Dismisses the guide for this visit; the stored flag was already cleared when the guide
        // was shown.
        topKnowTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideTopView.setVisibility(View.GONE);
            }
        });

    }


	/**
	 * Fills the map supplied by the base class with the entry values from initView, under the same
	 * key names as the extras. brandId and categoryId may be null here when the extras lacked
	 * them, because initView stores the getString results unchecked.
	 */
	@Override
	protected void getDifferentialOptions(Map<String,Object> map) {
		map.put("brandId", brandId);
		map.put("brandName",brandName);
		map.put("categoryId", categoryId);
		map.put("keyword", keyword);
		map.put("isCateEnter", isCateEnter);
	}

    /**
     * Binds the native list, sort tabs, drawer and no-result views and wires their listeners, then
     * reads the entry extras again to set the lock flags on gds. Data is requested only when a
     * brand id, category id or keyword is non-empty, and the cart badge count is fetched at the
     * end in every case.
     */
    private void init() {
        // Fresh lists for the filter options; loadDataMore clears and refills these same instances
        // on each reply.
        advantages = new ArrayList<>();
        categorys = new ArrayList<>();
        brands = new ArrayList<>();
        attrs = new ArrayList<>();
        topbarBtnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id);
        searchNoRecommendSomeTxt = (TextView) findViewById(R.id.search_no_recommend_some_txt);
        nativeContainer = (LinearLayout) findViewById(R.id.native_view_container);
        sortBtn = (ImageView) findViewById(R.id.sort_btn);
        listviewShopList = (PullToRefreshListView) findViewById(R.id.listview_shop_list);
        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        noDataView = (LinearLayout) findViewById(R.id.no_data_view);
        shopListDefault = (TextView) findViewById(R.id.shop_list_default);
        shopListPrice = (TextView) findViewById(R.id.shop_list_price);
        shopListStock = (TextView) findViewById(R.id.shop_list_stock);
        shopListSelect = (TextView) findViewById(R.id.shop_list_select);
        shopListDefaultArrow = (ImageView) findViewById(R.id.shop_list_default_arrow);
        shopListPriceArrow = (ImageView) findViewById(R.id.shop_list_price_arrow);
        shopListStockArrow = (ImageView) findViewById(R.id.shop_list_stock_arrow);
        topbarQueryId = (EditText) findViewById(R.id.topbar_query_id);
        drawer_shoplist_category = (LinearLayout) findViewById(R.id.drawer_shoplist_category);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        list_cart_button = (ImageButton) findViewById(R.id.list_cart_button);
        mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);
        mes_text = (TextView) findViewById(R.id.mes_text);

        searchNonthingView = (View) findViewById(R.id.search_nothing_view);
        search_no_data_view = (View) findViewById(R.id.search_no_data_view);
        searchNoQQTxt = (TextView) findViewById(R.id.search_no_result_qq_txt);
        searchNoPhoneTxt = (TextView) findViewById(R.id.search_no_result_phone_txt);
        searchNoZhiChiBtn = (TextView) findViewById(R.id.search_no_result_zhichi_btn);
        searchNoQQBtn = (TextView) findViewById(R.id.search_no_result_qq_btn);
        searchNoPhoneBtn = (TextView) findViewById(R.id.search_no_result_phone_btn);

        // LOCK_MODE_LOCKED_CLOSED stops the user from swiping the filter drawer open;
        // showSelectionFragment still opens and closes it from code, and cateDrawerListener keeps
        // isOpenOfDrawer in step whenever it closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new cateDrawerListener());

        shopGoodsListAdapter = new ShopGoodsListAdapter(goodsList, this);

        listviewShopList.getRefreshableView().setAdapter(shopGoodsListAdapter);

        // Pull gestures start disabled; loadDataMore later calls setLoadMore or removeLoadMore
        // depending on whether more matches remain.
        listviewShopList.setMode(Mode.DISABLED);
        listviewShopList.setScrollingWhileRefreshingEnabled(true);

        // A refresh from the list asks for the next page through loadDataMore instead of
        // reloading, so pageIndex is not reset here.
        listviewShopList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDataMore();

            }
        });
        // 详情页item
        listviewShopList.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // goodsList is a List<Object> whose entries are GoodsListItem, hence the cast; a
                // row without an id opens nothing.
                GoodsListItem gli = (GoodsListItem) parent.getItemAtPosition(position);
                if (gli != null) {
                    if (gli.getId() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sellerGoodsId", gli.getId());
                        Intent intent = new Intent();
                        intent.setClass(ShopListActivity.this, GoodsDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        topbarBtnBackId.setOnClickListener(this);
        sortBtn.setOnClickListener(this); // 排序
        shopListDefault.setOnClickListener(this);
        shopListPrice.setOnClickListener(this);
        shopListStock.setOnClickListener(this);
        shopListSelect.setOnClickListener(this);

        searchNoZhiChiBtn.setOnClickListener(this);
        searchNoQQBtn.setOnClickListener(this);
        searchNoPhoneBtn.setOnClickListener(this);

        // Tapping the query box opens SearchActivity with the current trimmed text instead of
        // editing here.
        topbarQueryId.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopListActivity.this, SearchActivity.class);
                intent.putExtra("keyword", topbarQueryId.getText().toString().trim());
                startActivity(intent);
            }
        });

        // 购物车
        list_cart_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopListActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
        // 点击排序布局外部时隐藏
        sortDialogContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the sort overlay closes it and restores the sort icon; returning
                // true consumes the touch so views under the overlay do not react.
                sortDialogContainer.setVisibility(View.GONE);
                sortBtn.setImageResource(R.drawable.nav_btn_sort);
                return true;
            }
        });
        // A fresh Goods holds the lock flags: a non-empty brandId or categoryId from the extras
        // marks that filter as not changeable, and the category id is also kept in oldCategoryId.
        gds = new Goods();
        // The extras are read a second time with the same defaults as initView, and searchTag
        // becomes true whenever extras exist at all.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isCateEnter = bundle.getString("isCateEnter");
            if (!StringUtil.valid(isCateEnter, true)) {
                isCateEnter = "0";
            }
            brandName = bundle.getString("brandName");
            if (!StringUtil.valid(brandName, true)) {
                brandName = "";
            }
            brandId = bundle.getString("brandId");
            if (brandId != null && !brandId.isEmpty()) {
                gds.setBrandNotChange(true);
            }
            categoryId = bundle.getString("categoryId");
            if (categoryId != null && !categoryId.isEmpty()) {
                gds.setCategoryNotChange(true);
                oldCategoryId = categoryId;
            }
            if (bundle.getString("keyword") != null) {
                keyword = bundle.getString("keyword");
                LogApi.DebugLog("test", "============keyword=====shop_first_get====" + keyword);
                // Shows the entry keyword in the query box and puts the cursor after it.
                topbarQueryId.setText(keyword);
                topbarQueryId.setSelection(topbarQueryId.getText().toString().trim().length());
            }
            // 关键字或者品牌或者三级分类id
            searchTag = true;
        }
        nativeContainer.setVisibility(View.VISIBLE);

        // Entry with only brandName and no id or keyword leaves the list empty without sending any
        // request.
        if ((brandId != null && !brandId.isEmpty()) || (categoryId != null && !categoryId.isEmpty()) || (keyword != null && !keyword.isEmpty())) {
            // 当关键字不为空或者品牌id不为空或者三级分类id不为空时才去加载数据
            loadData();
        }

        // The badge count is fetched regardless of the search, so it shows even when no search
        // runs.
        getCartNum();
    }


    /**
     * Handles taps inside the sort panel, bound through ButterKnife. Each sort option highlights
     * itself with sortSelect, sends sortFields and sortFlags to the Weex page as a sort_filter
     * global event and closes the panel; it does not call loadData. For instance price high to low
     * sends salePrice with flag 1, stock low to high sends stock with flag 0.
     */
    @OnClick({R.id.default_sort_container,R.id.price_low_to_high_container,R.id.price_high_to_low_container,R.id.store_low_to_high_container,R.id.store_high_to_low_container,R.id.look_only_has_store_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.default_sort_container:
                sortSelect(1);
                Map<String, Object> objMap =new HashMap<>();
                objMap.put("sortFields","");
                objMap.put("sortFlags","");
                mWXSDKInstance.fireGlobalEventCallback("sort_filter", objMap);
                sortDialogContainer.setVisibility(View.GONE);
                sortBtn.setImageResource(R.drawable.nav_btn_sort);
                break;
            case R.id.price_low_to_high_container:
                sortSelect(2);
                Map<String, Object> objMap2 =new HashMap<>();
                objMap2.put("sortFields","salePrice");
                objMap2.put("sortFlags","0");
                mWXSDKInstance.fireGlobalEventCallback("sort_filter", objMap2);
                sortDialogContainer.setVisibility(View.GONE);
                sortBtn.setImageResource(R.drawable.nav_btn_sort);
                break;
            case R.id.price_high_to_low_container:
                sortSelect(3);
                Map<String, Object> objMap3 =new HashMap<>();
                objMap3.put("sortFields","salePrice");
                objMap3.put("sortFlags","1");
                mWXSDKInstance.fireGlobalEventCallback("sort_filter", objMap3);
                sortDialogContainer.setVisibility(View.GONE);
                sortBtn.setImageResource(R.drawable.nav_btn_sort);
                break;
            case R.id.store_low_to_high_container:
                sortSelect(4);
                Map<String, Object> objMap4 =new HashMap<>();
                objMap4.put("sortFields","stock");
                objMap4.put("sortFlags","0");
                mWXSDKInstance.fireGlobalEventCallback("sort_filter", objMap4);
                sortDialogContainer.setVisibility(View.GONE);
                sortBtn.setImageResource(R.drawable.nav_btn_sort);
                break;
            case R.id.store_high_to_low_container:
                sortSelect(5);
                Map<String, Object> objMap5 =new HashMap<>();
                objMap5.put("sortFields","stock");
                objMap5.put("sortFlags","1");
                mWXSDKInstance.fireGlobalEventCallback("sort_filter", objMap5);
                sortDialogContainer.setVisibility(View.GONE);
                sortBtn.setImageResource(R.drawable.nav_btn_sort);
                break;
            case R.id.look_only_has_store_container:
                // The stock-only option toggles advantageNew between empty and 0, recolors itself
                // and sends the new value as advantage_filter; unlike the sort options it leaves
                // the panel open, so the choice can be flipped again at once.
                if (advantageNew.equals("0")) {
                    advantageNew = "";
                    lookOnlyHasStoreTxt.setTextColor(Color.parseColor("#333333"));
                    lookOnlyHasStoreImg.setVisibility(View.GONE);
                } else {
                    advantageNew = "0";
                    lookOnlyHasStoreTxt.setTextColor(Color.parseColor("#DE0539"));
                    lookOnlyHasStoreImg.setVisibility(View.VISIBLE);
                }
                Map<String, Object> objMap7 =new HashMap<>();
                objMap7.put("advantage",advantageNew);
                mWXSDKInstance.fireGlobalEventCallback("advantage_filter", objMap7);
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 排序--样式处理
     */
    private void sortSelect(int type) {
        // Resets all five options to the plain color with their check icons hidden, then
        // highlights the one for type 1 to 5, in the order default, price up, price down, stock
        // up, stock down. Any other type leaves all five plain.
        defaultSortTxt.setTextColor(Color.parseColor("#333333"));
        priceLowToHighTxt.setTextColor(Color.parseColor("#333333"));
        priceHighToLowTxt.setTextColor(Color.parseColor("#333333"));
        storeLowToHighTxt.setTextColor(Color.parseColor("#333333"));
        storeHighToLowTxt.setTextColor(Color.parseColor("#333333"));
        defaultSortImg.setVisibility(View.GONE);
        priceLowToHighImg.setVisibility(View.GONE);
        priceHighToLowImg.setVisibility(View.GONE);
        storeLowToHighImg.setVisibility(View.GONE);
        storeHighToLowImg.setVisibility(View.GONE);
        switch (type) {
            case 1:
                defaultSortTxt.setTextColor(Color.parseColor("#DE0539"));
                defaultSortImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                priceLowToHighTxt.setTextColor(Color.parseColor("#DE0539"));
                priceLowToHighImg.setVisibility(View.VISIBLE);
                break;
            case 3:
                priceHighToLowTxt.setTextColor(Color.parseColor("#DE0539"));
                priceHighToLowImg.setVisibility(View.VISIBLE);
                break;
            case 4:
                storeLowToHighTxt.setTextColor(Color.parseColor("#DE0539"));
                storeLowToHighImg.setVisibility(View.VISIBLE);
                break;
            case 5:
                storeHighToLowTxt.setTextColor(Color.parseColor("#DE0539"));
                storeHighToLowImg.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Native tab bar and top bar handler. The default, price and stock tabs each call clearChioce
     * first, which resets sorting and pageIndex, then set their own sort and reload from page 1
     * through loadData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 筛选
            case R.id.shop_list_select:
                showSelectionFragment();
                break;
            // 综合
            case R.id.shop_list_default:
                // 默认清空原值
                clearChioce();
                shopListDefault.setTextColor(getResources().getColor(R.color.color_red));
                loadData();
                break;
            // 价格
            case R.id.shop_list_price:
                // 默认清空原值
                clearChioce();
                // Trace of three price taps in a row: sortFlags 0 with the up arrow, then 1 with
                // the down arrow, then 0 again.
                sortFields = "salePrice"; // 排序--价格或库存:salePrice或stock
                shopListPrice.setTextColor(getResources().getColor(R.color.color_red));
                if (isUpOfPrice) {
                    shopListPriceArrow.setBackgroundResource(R.drawable.screen_up);
                    isUpOfPrice = false;
                    sortFlags = "0"; // 排序--升序或降序:0升序;1降序
                } else {
                    shopListPriceArrow.setBackgroundResource(R.drawable.screen_down);
                    isUpOfPrice = true;
                    sortFlags = "1";
                }
                loadData();
                break;
            // 库存
            case R.id.shop_list_stock:
                // 默认清空原值
                clearChioce();
                // Because clearChioce leaves both direction flags alone, tapping price, then
                // stock, then price sends price 0, stock 0, then price 1.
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
            case R.id.search_no_result_qq_btn:
                startQQIM();
                break;
            case R.id.search_no_result_zhichi_btn:
                startZhiChiIM();
                break;
            case R.id.search_no_result_phone_btn:
                startPhoneIM();
                break;
            // 排序
            case R.id.sort_btn:
                // Toggles the sort overlay and swaps the sort icon to match its new state.
                if (sortDialogContainer.getVisibility() == View.VISIBLE) {
                    sortDialogContainer.setVisibility(View.GONE);
                    sortBtn.setImageResource(R.drawable.nav_btn_sort);
                } else {
                    sortDialogContainer.setVisibility(View.VISIBLE);
                    sortBtn.setImageResource(R.drawable.nav_btn_sort_pre);
                }
                break;
            // 后退
            case R.id.topbar_btn_back_id:
                this.finish();
                break;
        }
    }

    /**
     * @Description: QQ
     */
    private void startQQIM() {
        // Opens a QQ chat with the number stored under the qq preference, falling back to the
        // fixed number when that value is blank. Launching the mqqwpa URI throws
        // ActivityNotFoundException when no installed app handles it, which becomes a toast
        // instead of a crash.
        String qq = "123456789";
        if (StringUtil.valid(PreferenceUtil.getString("qq", qq), true)) {
            qq = PreferenceUtil.getString("qq", qq);
        } else {
            qq = "123456789";
        }
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            YDToast.toastShort("抱歉，您本机未安装QQ");
        }
    }

    /**
     * @Description: 电话
     */
    private void startPhoneIM() {
        // Asks for confirmation before calling the staffMobile number, or AppConfig.defaultPhone
        // when that preference is blank. From API 23 the CALL_PHONE permission is requested at run
        // time with request code 1 and mPermissionGrant places the call for that code; older
        // versions call straight away.
        String tel = AppConfig.defaultPhone;
        if (StringUtil.valid(PreferenceUtil.getString("staffMobile", AppConfig.defaultPhone), true)) {
            tel = PreferenceUtil.getString("staffMobile", AppConfig.defaultPhone);
        } else {
            tel = AppConfig.defaultPhone;
        }

        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage("您要拨打客服电话" + tel + "吗?");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                commonDialog.dismiss();
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.requestMultiPermissions(ShopListActivity.this, mPermissionGrant, callVerifyPermissions, 1);
                } else {
                    toCall();
                }
            }
        });
        commonDialog.show();
    }

    /**
     * Permissions requested before placing a call; only CALL_PHONE.
     */
    private String[] callVerifyPermissions = {
            Manifest.permission.CALL_PHONE, // 拨打电话权限
    };
    /**
     * Callback handed to PermissionUtils; for request code 1, the code startPhoneIM uses, it
     * places the call, and any other code does nothing.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 1:
                    toCall();
                    break;

            }
        }
    };

    /**
     * Forwards the system's answer, together with mPermissionGrant, to PermissionUtils.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Reads the number the same way as startPhoneIM, so the confirmed and dialed numbers match
     * while the preference is unchanged. ACTION_CALL dials without a further prompt and throws
     * SecurityException when CALL_PHONE is not held, which shows a toast pointing to the settings.
     */
    private void toCall() {
        try {
            String tel = AppConfig.defaultPhone;
            if (StringUtil.valid(PreferenceUtil.getString("staffMobile", AppConfig.defaultPhone), true)) {
                tel = PreferenceUtil.getString("staffMobile", AppConfig.defaultPhone);
            } else {
                tel = AppConfig.defaultPhone;
            }
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
        } catch (SecurityException se) {
            YDToast.toastShort("无法获取打电话权限，请前往设置页面手动设置");
            LogApi.DebugLog("test", "=========无法获取打电话权限======SecurityException===:" + se.toString());
        }
    }

    /**
     * 展示筛选条件页面
     */
    public void showSelectionFragment() {
        // Toggles the right-hand filter drawer and makes sure a SelectionFragment sits in it. The
        // first call builds one from gds and adds it; after a pure keyword search, flagged by
        // isSearch, a new one is built and added while the old one stays hidden; otherwise the
        // existing one is shown. The fragment is handed goodsList, the list view and the adapter
        // along with the filter lists and lock flags.
        if (isOpenOfDrawer) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            isOpenOfDrawer = false;
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
            isOpenOfDrawer = true;
        }
        // Hiding the current fragment first means that in the plain case the hide and the later
        // show cancel out, while in the isSearch case the old fragment stays hidden behind the new
        // one.
        transaction = fManager.beginTransaction();
        if (sf != null) {
            transaction.hide(sf);
        }

        if (sf == null) {
            sf = new SelectionFragment();
            sf.setTotle_str(gds.getTotal());
            sf.setAdvantages(gds.getAdvantages());
            sf.setCategoryses(gds.getCategorys());
            sf.setBrandses(gds.getBrands());
            sf.setAttrs(gds.getAttrs());
            sf.setIsChooseBrand(isChooseBrand);
            sf.setIsChooseCategory(false);
            sf.setGoodsList(goodsList);
            sf.setListviewShopList(listviewShopList);
            sf.setShopGoodsListAdapter(shopGoodsListAdapter);
            sf.setBrandNotChange(gds.isBrandNotChange());
            sf.setCategoryNotChange(gds.isCategoryNotChange());
            transaction.add(R.id.drawer_shoplist_category, sf);
        } else if (isSearch) {
            // 纯关键字搜索，若再次进入筛选页面 需每次刷新
            sf = new SelectionFragment();
            sf.setTotle_str(gds.getTotal());
            sf.setAdvantages(gds.getAdvantages());
            sf.setCategoryses(gds.getCategorys());
            sf.setBrandses(gds.getBrands());
            sf.setAttrs(gds.getAttrs());
            sf.setIsChooseBrand(isChooseBrand);
            sf.setIsChooseCategory(false);
            sf.setGoodsList(goodsList);
            sf.setListviewShopList(listviewShopList);
            sf.setShopGoodsListAdapter(shopGoodsListAdapter);
            sf.setBrandNotChange(gds.isBrandNotChange());
            sf.setCategoryNotChange(gds.isCategoryNotChange());
            transaction.add(R.id.drawer_shoplist_category, sf);
            isSearch = false;

        } else {
            transaction.show(sf);
        }

        // commitAllowingStateLoss lets the change go through even after the activity state has
        // been saved, at the cost of the change being dropped if that state is restored later.
        transaction.commitAllowingStateLoss();
    }

    /**
     * @Description: 综合点击清除之前的赋值结果
     */
    private void clearChioce() {
        // Returns the native tabs to unselected: all labels black, the default arrow hidden, both
        // sort arrows off, sort fields empty and pageIndex back to 1. isUpOfPrice and isUpOfVolume
        // are kept.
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
     * 加载数据
     */
    private void loadData() {
        // Starts a fresh result set: the list is emptied and the adapter told at once, so old rows
        // vanish before the reply arrives, then page 1 is requested.
        goodsList.clear();
        shopGoodsListAdapter.notifyDataSetChanged();
        pageIndex = 1;
        loadDataMore();
    }

    /**
     * Requests page pageIndex with the current keyword, dealerId preference, advantage, brand,
     * category, attr and sort fields, and merges the reply into goodsList and gds. The loading
     * spinner appears only for page 1, so pulling for more keeps the list visible.
     */
    private void loadDataMore() {
        // A non-empty brand id marks isChooseBrand; null ids are turned into empty strings so the
        // request never carries null.
        if (brandId != null && !brandId.isEmpty()) {
            isChooseBrand = true;
        } else {
            brandId = "";
        }
        if (categoryId == null || categoryId.isEmpty()) {
            categoryId = "";
        }
        if (pageIndex == 1) {
            ShowLoading.showNoText(context);
        }

        new Api(ShopListActivity.this, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The filter lists are cleared on every reply, so they describe only the latest
                // reply instead of accumulating like goodsList.
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "responseInfo_search = " + responseInfo.result);
                advantages.clear();
                categorys.clear();
                brands.clear();
                attrs.clear();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only code 0 is processed; any other code changes nothing further and
                    // pageIndex stays where it was.
                    if (json.has("code")) {
                        if (json.getInt("code") == 0) {
                            JSONObject json_data = json.getJSONObject("data");
                            if (json_data.has("total")) {
                                gds.setTotal(json_data.getString("total"));
                            }
                            // Items are appended, never replaced, so page 2 ends up after page 1
                            // in goodsList.
                            JSONArray array = json_data.getJSONArray("goodsList");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                GoodsListItem gli = JSONUtils.fromJson(array.getString(i), GoodsListItem.class);
                                goodsList.add(gli);
                            }
                            // 搜索结果无商品的处理
                            if (json_data.has("searchType")) {
                                // searchType 1 with a non-blank keyword and at least one item in
                                // goodsList shows searchNonthingView; 3 with a non-blank searchMsg
                                // shows that message rendered from HTML; any other combination
                                // hides both. The item count includes earlier pages, not just this
                                // one.
                                int searchType = json_data.getInt("searchType");
                                if (searchType == 1 && StringUtil.valid(keyword, true) && goodsList.size() > 0) {
                                    //纯关键字搜索
                                    searchNonthingView.setVisibility(View.VISIBLE);
                                    searchNoRecommendSomeTxt.setVisibility(View.GONE);
                                } else if (searchType == 3 && json_data.has("searchMsg") && StringUtil.valid(json_data.getString("searchMsg"), true)) {
                                    searchNoRecommendSomeTxt.setText(Html.fromHtml(json_data.getString("searchMsg")));
                                    searchNoRecommendSomeTxt.setVisibility(View.VISIBLE);
                                    searchNonthingView.setVisibility(View.GONE);
                                } else {
                                    searchNonthingView.setVisibility(View.GONE);
                                    searchNoRecommendSomeTxt.setVisibility(View.GONE);
                                }
                            }
                            if (json_data.has("advantage")) {
                                JSONArray totalarray = json_data.getJSONArray("advantage");
                                int advantagenum = totalarray.length();
                                for (int i = 0; i < advantagenum; i++) {
                                    Advantage advantage = JSONUtils.fromJson(totalarray.getString(i), Advantage.class);
                                    advantages.add(advantage);
                                }
                            }
                            if (json_data.has("categorys")) {
                                JSONArray totalarray = json_data.getJSONArray("categorys");
                                int categoryNum = totalarray.length();
                                for (int i = 0; i < categoryNum; i++) {
                                    Categorys category = JSONUtils.fromJson(totalarray.getString(i), Categorys.class);
                                    categorys.add(category);
                                }
                            }
                            // A reply without brands or attrArray throws here and goes to the
                            // catch, which keeps the items already appended above and leaves
                            // pageIndex unchanged.
                            JSONArray totalarray_brands = json_data.getJSONArray("brands");
                            int brandsNum = totalarray_brands.length();

                            for (int i = 0; i < brandsNum; i++) {
                                Brands brand = JSONUtils.fromJson(totalarray_brands.getString(i), Brands.class);
                                brands.add(brand);
                            }
                            JSONArray array_attr = json_data.getJSONArray("attrArray");
                            int attrNum = array_attr.length();
                            for (int i = 0; i < attrNum; i++) {
                                // Each attribute group is built by hand: its name plus a list of
                                // AttrItem parsed from its data array.
                                JSONObject attrDataObject = array_attr.getJSONObject(i);
                                Attr attr = new Attr();
                                attr.setName(attrDataObject.getString("name"));
                                ArrayList<AttrItem> list_aii = new ArrayList<>();
                                JSONArray array_aii = attrDataObject.getJSONArray("data");
                                int num_aii = array_aii.length();
                                for (int j = 0; j < num_aii; j++) {
                                    AttrItem ai = JSONUtils.fromJson(array_aii.getString(j), AttrItem.class);
                                    list_aii.add(ai);
                                }
                                attr.setList(list_aii);
                                attrs.add(attr);
                            }
                            // The parsed lists go into gds so the next SelectionFragment built
                            // reads the latest options and total.
                            gds.setGoodsList(goodsList);
                            gds.setAdvantages(advantages);
                            gds.setCategorys(categorys);
                            gds.setBrands(brands);
                            gds.setAttrs(attrs);

                            // 适配器更新数据
                            shopGoodsListAdapter.notifyDataSetChanged();
                            // More pages remain while the collected count is below total. With
                            // total 23, the list holds 10 and then 20 after pages 1 and 2, so the
                            // load-more footer stays; after page 3 it holds 23 and the footer is
                            // removed.
                            if (goodsList.size() < json_data.getInt("total")) {
                                listviewShopList.setLoadMore();
                            } else {
                                listviewShopList.removeLoadMore();
                            }
                            // Ends any running pull so the list accepts the next one.
                            listviewShopList.onRefreshComplete();
                            // pageIndex still names the page just loaded here, so this runs only
                            // for the first page: an empty first page shows the search no-result
                            // view when a keyword exists, otherwise the general empty view; a
                            // non-empty one hides all three.
                            if (pageIndex == 1) {
                                if (array.length() < 1) {
                                    if (StringUtil.valid(keyword, true)) {
                                        // searchNoDataShow also starts the online-service lookup.
                                        searchNoDataShow();
                                        search_no_data_view.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                        no_roupon_layout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    no_roupon_layout.setVisibility(View.GONE);
                                    search_no_data_view.setVisibility(View.GONE);
                                }
                            }

                            // Advanced only after a fully parsed reply with code 0.
                            pageIndex++; // 更新页码
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogApi.DebugLog("test", "e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s = " + s);

                // 请求失败时移除加载更多，不然footerView还在
                listviewShopList.removeLoadMore();
                // Also ends the pull and dismisses the spinner, so the screen is not left waiting
                // after a failed request.
                listviewShopList.onRefreshComplete();
                ShowLoading.dismiss();
            }
        }).search_goods(keyword, PreferenceUtil.getString("dealerId", ""), advantage, brandId, categoryId, attr, sortFields, sortFlags, pageIndex, PAGE_SIZE);

        // 请求之后关闭筛选抽屉并回收键盘
        if (isOpenOfDrawer) {
            // These steps do not wait for the reply; clearing isOpenOfDrawer here lets the next
            // filter tap open the drawer again.
            drawerLayout.closeDrawer(Gravity.RIGHT);
            isOpenOfDrawer = false;
        }
        // inputManager is used only when it has been set, and isActive checks that some view is
        // currently served by the input method before the keyboard is hidden.
        if (inputManager != null) {
            if (inputManager.isActive()) {
                // 回收键盘
                inputManager.hideSoftInputFromWindow(topbarQueryId.getWindowToken(), 0);
            }
        }
    }

    // 左右滑动 抽屉
    private class cateDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        /**
         * Clears isOpenOfDrawer whichever way the drawer closed, so the toggle in
         * showSelectionFragment opens it on the next tap; the other three callbacks do nothing.
         */
        @Override
        public void onDrawerClosed(View drawerView) {
            isOpenOfDrawer = false;

        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

    }

    /**
     * 搜索没有结果时的界面
     */
    private void searchNoDataShow() {
        // 智齿客服统一出口
        getZhiChiGroupId();

        // Fills the no-result contact texts: the staffMobile and qq preferences are used when
        // non-blank, else AppConfig.defaultPhone and the fixed QQ number. The online-service
        // lookup started just above runs alongside; if it fails it hides the online button and
        // shows the call button.
        String sMobile = AppConfig.defaultPhone;
        String qq = "123456789";
        if (StringUtil.valid(PreferenceUtil.getString("staffMobile", AppConfig.defaultPhone), true)) {
            sMobile = PreferenceUtil.getString("staffMobile", AppConfig.defaultPhone);
        } else {
            sMobile = AppConfig.defaultPhone;
        }
        if (StringUtil.valid(PreferenceUtil.getString("qq", qq), true)) {
            qq = PreferenceUtil.getString("qq", qq);
        } else {
            qq = "123456789";
        }
        searchNoQQTxt.setText("QQ : " + qq);
        searchNoPhoneTxt.setText("电话 : " + sMobile);
    }

    /**
     * 获取智齿客服统一出口
     */
    private void getZhiChiGroupId() {

        // Looks up the online-service settings for the current dealer id, for the no-result view
        // and for the Weex type 2 request.
        new Api(context, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "===" + responseInfo.result);
                try {
                    // On success sobotNo and appKey are kept in consumerServiceId and zhiChiAppKey
                    // and startZhiChiIM is called; a reply lacking data or one of these keys lands
                    // in the catch and leaves the earlier values in place.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                    jsonObjectdata.getString("isShow");
                    consumerServiceId = jsonObjectdata.getString("sobotNo");
                    zhiChiAppKey = jsonObjectdata.getString("appKey");
                    startZhiChiIM();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // 显示电话快捷入口并且屏蔽在线客服
                // The buttons exist only once the native no-result views are set up; a request
                // from the Weex page has none to change.
                if (searchNoZhiChiBtn != null) {
                    searchNoZhiChiBtn.setVisibility(View.GONE);
                    searchNoPhoneBtn.setVisibility(View.VISIBLE);
                }
            }
        }).get_zhi_chi_group_id(UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * 客服智齿
     */
    private void startZhiChiIM() {

    }

    /**
     * @param image
     * @Description: 获取高清图片
     */
    private String getImage(String image) {
        // Builds the larger image URL by cutting the name at the first .jpg or .png and appending
        // the !400400 suffix with the same extension, so a/b.jpg becomes a/b!400400.jpg. A name
        // with neither extension gives an empty string, one with both is treated as png since that
        // check runs last, and a null image throws NullPointerException.
        String new_image = "";
        if (image.contains(".jpg")) {
            new_image = image.split("\\.jpg")[0] + "!400400.jpg";
        }
        if (image.contains(".png")) {
            new_image = image.split("\\.png")[0] + "!400400.png";
        }
        return new_image;
    }

    /**
     * Shows the bottom sheet for adding a non-group item to the cart. It fills in image, title,
     * order number, minimum and batch size, then chooses between a warehouse picker, when the item
     * has stores, and a single stock line with a plain or tiered price. The minus and plus buttons
     * step the quantity along minimum plus multiples of the batch size, and the add button checks
     * the same rule before calling add_cart with the chosen warehouse id.
     */
    public void setNumDialog(final GoodsListItem gli) {
        // One-element arrays let the listeners below write stock[0] and storeId[0] while the
        // locals stay final; storeId stays empty until a warehouse is tapped.
        final int[] stock = {0};
        // The quantity box starts at the minimum order quantity.
        final int iChangeNum = gli.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(context);
        final String[] storeId = {""};
        // show is skipped once the activity is finishing; the content view is placed on the window
        // near the end of this method.
        if (!ShopListActivity.this.isFinishing()) {
            dialog.show();
        }
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(ShopListActivity.this).inflate(R.layout.join_cart_dialog, null);
        final Button ok_button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        final TextView goodsPrice = (TextView) layout.findViewById(R.id.add_cart_goods_price);
        final ScrollView warehouseScroll = (ScrollView) layout.findViewById(R.id.warehouse_scroll);
        final FlowTagLayout warehouseLayout = (FlowTagLayout) layout.findViewById(R.id.warehouse_layout);
        final TextView goods_dialog_stock = (TextView) layout.findViewById(R.id.goods_dialog_stock);
        final TextView orderQuantityText = (TextView) layout.findViewById(R.id.orderQuantity_text);
        final TextView batchQuantityText = (TextView) layout.findViewById(R.id.batchQuantity_text);
        final ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        final ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
        final ImageView goods_dialog_close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        final ImageView goods_dialog_img = (ImageView) layout.findViewById(R.id.goods_dialog_img);
        final TextView goods_dialog_name = (TextView) layout.findViewById(R.id.goods_dialog_name);
        final TextView goods_dialog_buyno = (TextView) layout.findViewById(R.id.goods_dialog_buyno);
        LadderAdapter ladderAdapter = null;
        // Tiered items show the ladder strip; its adapter gets the minimum order quantity as its
        // starting number and later the typed quantity through the watcher below.
        if (gli.getIsLadder() == 1) {
            final LinearLayout ladderContainer = (LinearLayout) layout.findViewById(R.id.ladder_price_container);
            HorizontalListView ladderList = (HorizontalListView) layout.findViewById(R.id.ladder_price_list);
            ladderAdapter = new LadderAdapter(context, gli.getLadderList());
            ladderAdapter.setNum(gli.getOrderQuantity());
            ladderList.setAdapter(ladderAdapter);
            ladderContainer.setVisibility(View.VISIBLE);
        }

        BitmapHelp.display(context, getImage(gli.getImage()), goods_dialog_img);
        goods_dialog_name.setText(gli.getTitle());
        goods_dialog_buyno.setText("订货号:" + gli.getBuyNo());
        orderQuantityText.setText("起订量:" + gli.getOrderQuantity() + gli.getMeasure());
        batchQuantityText.setText("批量:" + gli.getBatchQuantity() + gli.getMeasure());
        goods_num_text.setText(iChangeNum + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();
        DecimalFormat df = new DecimalFormat("#0.00");
        // Prices arrive as strings and are shown with two decimals, so salePrice 12.5 becomes
        // 12.50.
        String showPrice = df.format(Double.parseDouble(gli.getSalePrice()));
        if (gli.getStores() != null && gli.getStores().size() > 0) {
            //动态设置价格样式
            String priceString = "¥" + showPrice + "起";
            // With warehouses the price reads as a starting price, such as ¥12.50起, and only the
            // last character is drawn at 70% size.
            Spannable spannable = new SpannableString(priceString);
            spannable.setSpan(new RelativeSizeSpan(0.7f), priceString.length() - 1, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(spannable);
            goodsPrice.setVisibility(View.VISIBLE);

            goods_dialog_stock.setText("库存:请选择仓库");
            warehouseScroll.setVisibility(View.VISIBLE);
            // The add button stays disabled until a warehouse is tapped, and that tap is also what
            // fills storeId[0].
            ok_button.setEnabled(false);
            ok_button.setBackgroundResource(R.color.exchange_button_no);
            final List<WarehouseEntity> list = new ArrayList<>();
            final WareHouseAdapter adapter = new WareHouseAdapter(context, list, gli.getMeasure());
            warehouseLayout.setAdapter(adapter);
            // Every warehouse starts unselected and their stocks are summed; a sum below 1 turns
            // the button into the 等待补货 state, which the tap handler below does not re-enable.
            list.addAll(gli.getStores());
            int total_stock = 0;
            for (WarehouseEntity store : list) {
                store.setSelect(false);
                total_stock += store.getStock();
            }
            adapter.notifyDataSetChanged();
            if (total_stock < 1) {
                ok_button.setText("等待补货");
                ok_button.setEnabled(false);
                ok_button.setBackgroundResource(R.color.exchange_button_no);
            }
            warehouseLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    // Tapping a warehouse changes the shown price and stock to that warehouse's
                    // values. It keeps exactly one tag selected and enables the add button
                    // unless it reads 等待补货 or 即将上线.
                    goodsPrice.setText("¥" + list.get(position).getPrice());
                    stock[0] = list.get(position).getStock();
                    goods_dialog_stock.setText("库存:" + list.get(position).getStock() + gli.getMeasure());
                    for (WarehouseEntity store : list) {
                        store.setSelect(false);
                    }
                    list.get(position).setSelect(true);
                    // storeId[0] is the warehouse id the add request sends.
                    storeId[0] = list.get(position).getDealerStoreId();
                    adapter.notifyDataSetChanged();
                    if (!"等待补货".equals(ok_button.getText().toString())
                            && !"即将上线".equals(ok_button.getText().toString())) {
                        ok_button.setEnabled(true);
                        ok_button.setBackgroundResource(R.color.color_button_red);
                    }
                }
            });
        } else {
            // A negative stock value displays 请咨询 instead of a number.
            if (Integer.parseInt(gli.getStock()) < 0) {
                goods_dialog_stock.setText("库存:请咨询");
            } else {
                goods_dialog_stock.setText("库存:" + gli.getStock() + gli.getMeasure());
            }
            if (gli.getIsLadder() == 1) {
                //当阶梯价时，取最大值最小值阶梯价
                String min_price = "0";
                // min starts at the first tier's price and max at 0, then both widen over the
                // tiers. Tiers 10.5, 9.8 and 9 give ¥9.00~10.50; an empty tier list gives
                // ¥0.00~0.00.
                String max_price = "0";
                if (gli.getLadderList().size() > 0) {
                    min_price = gli.getLadderList().get(0).getLadderPrice();
                }
                for (LadderEntity entity : gli.getLadderList()) {
                    if (Float.parseFloat(entity.getLadderPrice()) < Float.parseFloat(min_price)) {
                        min_price = entity.getLadderPrice();
                    }
                    if (Float.parseFloat(entity.getLadderPrice()) > Float.parseFloat(max_price)) {
                        max_price = entity.getLadderPrice();
                    }
                }
                String priceString = "¥" + df.format(Double.parseDouble(min_price)) + "~" + df.format(Double.parseDouble(max_price));
                Spannable spannable = new SpannableString(priceString);
                // Here the span shrinks the leading ¥ instead of a trailing character.
                spannable.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPrice.setText(spannable);
                goodsPrice.setVisibility(View.VISIBLE);
            } else {
                //动态设置价格样式
                String priceString = "¥" + df.format(Double.parseDouble(showPrice));
                Spannable spannable = new SpannableString(priceString);
                spannable.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPrice.setText(spannable);
                goodsPrice.setVisibility(View.VISIBLE);
            }
        }

        // For items with getIsZc 1, zero stock sets 等待补货 and a zero price sets 即将上线; the price
        // check runs second, so an item with both ends up showing 即将上线. Either text keeps the
        // warehouse tap from enabling the button.
        if (gli.getIsZc() == 1) {
            if (Integer.parseInt(gli.getStock()) == 0) {
                ok_button.setText("等待补货");
                ok_button.setEnabled(false);
                ok_button.setBackgroundResource(R.color.exchange_button_no);
            }
            if (Double.parseDouble(gli.getSalePrice()) == 0) {
                ok_button.setText("即将上线");
                ok_button.setEnabled(false);
                ok_button.setBackgroundResource(R.color.exchange_button_no);
            }
        }

        sub_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                String num = goods_num_text.getText().toString().trim();
                // Empty text is treated as 1 and written back into the box.
                if (num.length() < 1) {
                    num = 1 + "";
                    goods_num_text.setText(1 + "");
                }

                // Minus steps down to the previous valid quantity. With minimum 5 and batch 10: 25
                // gives n 0 and becomes 15; 22 gives n 7 and becomes 15; 3 gives n -2, since
                // Java's remainder keeps the sign, and becomes 5. A result below the minimum is
                // not applied and a toast shows instead; a batch quantity of 0 makes the remainder
                // throw ArithmeticException.
                long lNum = Long.parseLong(num);
                //当前数量减去起订量，余数为n
                int n = (int) ((lNum - gli.getOrderQuantity()) % gli.getBatchQuantity());
                if (n == 0) {
                    lNum -= gli.getBatchQuantity();
                } else {
                    lNum -= n;
                }
                if (lNum >= gli.getOrderQuantity()) {
                    goods_num_text.setText(lNum + "");
                } else {
                    Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });

        add_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "+");
                String num = goods_num_text.getText().toString().trim();
                num = num.length() < 1 ? "0" : num;

                long lNum = Long.parseLong(num);

                // Plus moves up to the next valid quantity: empty counts as 0 and anything below
                // the minimum jumps to the minimum, an exact step adds one batch, and anything
                // between steps rounds up. With minimum 5 and batch 10, 0 becomes 5, 25 becomes
                // 35, and 22 gives n 7 and becomes 25.
                int n = (int) ((lNum - gli.getOrderQuantity()) % gli.getBatchQuantity());
                if (lNum < gli.getOrderQuantity()) {
                    lNum = gli.getOrderQuantity();
                } else if (n == 0) {
                    lNum += gli.getBatchQuantity();
                } else {
                    if (n < 0) {
                        lNum = lNum - n;
                    } else {
                        lNum = lNum + gli.getBatchQuantity() - n;
                    }
                }
                goods_num_text.setText(lNum + "");
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });

        goods_dialog_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts only the minimum plus a whole number of batches: with minimum 5 and
                // batch 10, 25 is sent while 22 gets the multiple-of-10 toast. On code 0 the badge
                // is reloaded, the sheet closes and the Weex page is told; another code shows the
                // server's message and keeps the sheet open.
                if (StringUtil.valid(goods_num_text.getText().toString().trim(), true)) {
                    final long numCount = Long.parseLong(goods_num_text.getText().toString().trim());
                    if (numCount - gli.getOrderQuantity() < 0) {
                        Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    } else if ((numCount - gli.getOrderQuantity()) % gli.getBatchQuantity() != 0) {
                        Toast.makeText(ShopListActivity.this, "超出部分须按照" + gli.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request sends the typed quantity as a string, 0 for the integer
                        // argument and the selected warehouse id, which stays empty for items
                        // without warehouses.
                        new Api(ShopListActivity.this, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);

                                try {
                                    JSONObject json = new JSONObject(responseInfo.result);
                                    if (json.has("code") && json.getInt("code") == 0) {
                                        getCartNum();
                                        Toast.makeText(ShopListActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        //刷新当前weex 的购物车数量
                                        refreshCartNumToWeex();

                                    } else {
                                        YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                                    }
                                } catch (JSONException e) {
                                    YDToast.toastShort("添加失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogApi.DebugLog("test", "s = " + s);
                                YDToast.toastShort("添加失败");
                            }
                        }).add_cart(PreferenceUtil.getString("dealerId", ""), gli.getId(), "", "", numCount + "", 0, "", storeId[0]);
                    }
                } else {
                    YDToast.toastShort("数量不能为空");
                }


            }
        });
        // Final copy of ladderAdapter, null for items without tiers, so the watcher can capture
        // it.
        final LadderAdapter finalLadderAdapter = ladderAdapter;
        goods_num_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The ladder adapter gets the typed quantity so the active tier follows the input.
                // Blank, non-numeric or out-of-range text is ignored.
                if (finalLadderAdapter != null && StringUtil.valid(s.toString().trim(), true)) {
                    try {
                        finalLadderAdapter.setNum(Integer.parseInt(s.toString().trim()));
                        finalLadderAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        LogApi.DebugLog("test", "invalid num");
                    }
                }
            }
        });
        // The content goes on the window after show; the sheet is pinned to the bottom with no
        // padding, a transparent background and the full screen width.
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();// 获取对话框当前的参数值
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }


    /**
     * Group-buy counterpart of setNumDialog, chosen by LocalReceiver when getIsSupportGroupon is
     * 1. There is no warehouse picker: stock and price come straight from the item, the quantity
     * rules are the same, and add_cart is called with 1 for the integer argument and an empty
     * warehouse id. The keyboard is raised on a short timer once the sheet is laid out.
     */
    public void setGroupNumDialog(final GoodsListItem gli) {
        final int iChangeNum = gli.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(context);
        dialog.show();
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(ShopListActivity.this).inflate(R.layout.join_group_cart_dialog_for_list,
                null);
        final Button ok_button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        final TextView goodsPrice = (TextView) layout.findViewById(R.id.add_cart_goods_price);
        final TextView goods_dialog_stock = (TextView) layout.findViewById(R.id.goods_dialog_stock);
        final TextView orderQuantityText = (TextView) layout.findViewById(R.id.orderQuantity_text);
        final TextView batchQuantityText = (TextView) layout.findViewById(R.id.batchQuantity_text);
        final ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        final ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
        final ImageView goods_dialog_close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        final ImageView goods_dialog_img = (ImageView) layout.findViewById(R.id.goods_dialog_img);
        final TextView goods_dialog_name = (TextView) layout.findViewById(R.id.goods_dialog_name);
        final TextView goods_dialog_buyno = (TextView) layout.findViewById(R.id.goods_dialog_buyno);
        LadderAdapter ladderAdapter = null;
        if (gli.getIsLadder() == 1) {
            final LinearLayout ladderContainer = (LinearLayout) layout.findViewById(R.id.ladder_price_container);
            HorizontalListView ladderList = (HorizontalListView) layout.findViewById(R.id.ladder_price_list);
            ladderAdapter = new LadderAdapter(context, gli.getLadderList());
            ladderAdapter.setNum(gli.getOrderQuantity());
            ladderList.setAdapter(ladderAdapter);
            ladderContainer.setVisibility(View.VISIBLE);
        }
        goods_num_text.setText(iChangeNum + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();

        // Stock text: a negative value shows 请咨询, otherwise the number and unit.
        if (Integer.parseInt(gli.getStock()) < 0) {
            goods_dialog_stock.setText("库存:请咨询");
        } else {
            goods_dialog_stock.setText("库存:" + gli.getStock() + gli.getMeasure());
        }
        orderQuantityText.setText("起订量:" + gli.getOrderQuantity() + gli.getMeasure());
        batchQuantityText.setText("批量:" + gli.getBatchQuantity() + gli.getMeasure());

        BitmapHelp.display(context, getImage(gli.getImage()), goods_dialog_img);
        goods_dialog_name.setText(gli.getTitle());
        goods_dialog_buyno.setText("订货号:" + gli.getBuyNo());
        orderQuantityText.setText("起订量:" + gli.getOrderQuantity() + gli.getMeasure());
        batchQuantityText.setText("批量:" + gli.getBatchQuantity() + gli.getMeasure());
        goods_num_text.setText(iChangeNum + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();

        DecimalFormat df = new DecimalFormat("#0.00");
        String showPrice = df.format(Double.parseDouble(gli.getSalePrice()));
        if (Integer.parseInt(gli.getStock()) < 0) {
            goods_dialog_stock.setText("库存:请咨询");
        } else {
            goods_dialog_stock.setText("库存:" + gli.getStock() + gli.getMeasure());
        }
        if (gli.getIsLadder() == 1) {
            //当阶梯价时，取最大值最小值阶梯价
            String min_price = "0";
            // Same range rule as setNumDialog: min from the first tier, max from 0, then widened;
            // tiers 3.2 and 2.8 give ¥2.80~3.20.
            String max_price = "0";
            if (gli.getLadderList().size() > 0) {
                min_price = gli.getLadderList().get(0).getLadderPrice();
            }
            for (LadderEntity entity : gli.getLadderList()) {
                if (Float.parseFloat(entity.getLadderPrice()) < Float.parseFloat(min_price)) {
                    min_price = entity.getLadderPrice();
                }
                if (Float.parseFloat(entity.getLadderPrice()) > Float.parseFloat(max_price)) {
                    max_price = entity.getLadderPrice();
                }
            }
            String priceString = "¥" + df.format(Double.parseDouble(min_price)) + "~" + df.format(Double.parseDouble(max_price));
            Spannable spannable = new SpannableString(priceString);
            spannable.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(spannable);
            goodsPrice.setVisibility(View.VISIBLE);
        } else {
            //动态设置价格样式
            String priceString = "¥" + df.format(Double.parseDouble(showPrice));
            // Plain price with the ¥ drawn at 70% size, such as ¥12.50.
            Spannable spannable = new SpannableString(priceString);
            spannable.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(spannable);
            goodsPrice.setVisibility(View.VISIBLE);
        }

        sub_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                String num = goods_num_text.getText().toString().trim();
                if (num.length() < 1) {
                    num = 1 + "";
                    goods_num_text.setText(1 + "");
                }

                // Same stepping as the ordinary sheet: with minimum 1 and batch 6, 13 gives n 0
                // and becomes 7, and 10 gives n 3 and also becomes 7.
                long lNum = Long.parseLong(num);
                //当前数量减去起订量，余数为n
                int n = (int) ((lNum - gli.getOrderQuantity()) % gli.getBatchQuantity());
                if (n == 0) {
                    lNum -= gli.getBatchQuantity();
                } else {
                    lNum -= n;
                }
                if (lNum >= gli.getOrderQuantity()) {
                    goods_num_text.setText(lNum + "");
                } else {
                    Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });

        add_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "+");
                String num = goods_num_text.getText().toString().trim();
                num = num.length() < 1 ? "0" : num;

                long lNum = Long.parseLong(num);
                // With minimum 1 and batch 6, 0 becomes 1, 7 becomes 13, and 10 gives n 3 and
                // becomes 13.
                int n = (int) ((lNum - gli.getOrderQuantity()) % gli.getBatchQuantity());
                if (lNum < gli.getOrderQuantity()) {
                    lNum = gli.getOrderQuantity();
                } else if (n == 0) {
                    lNum += gli.getBatchQuantity();
                } else {
                    if (n < 0) {
                        lNum = lNum - n;
                    } else {
                        lNum = lNum + gli.getBatchQuantity() - n;
                    }
                }
                goods_num_text.setText(lNum + "");
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });

        goods_dialog_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same minimum and batch-multiple checks as the ordinary sheet apply. A reply
                // with another code leaves the sheet open and shows the server's message.
                if (StringUtil.valid(goods_num_text.getText().toString().trim(), true)) {
                    final long numCount = Long.parseLong(goods_num_text.getText().toString().trim());
                    if (numCount - gli.getOrderQuantity() < 0) {
                        Toast.makeText(ShopListActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    } else if ((numCount - gli.getOrderQuantity()) % gli.getBatchQuantity() != 0) {
                        Toast.makeText(ShopListActivity.this, "超出部分须按照" + gli.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    } else {
                        // Group purchases pass 1 as the integer argument and no warehouse id.
                        new Api(ShopListActivity.this, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);

                                try {
                                    JSONObject json = new JSONObject(responseInfo.result);
                                    // A reply without a code field shows nothing at all and leaves
                                    // the sheet open.
                                    if (json.has("code")) {
                                        if (json.getInt("code") == 0) {
                                            getCartNum();
                                            Toast.makeText(ShopListActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                            //刷新当前weex 的购物车数量
                                            refreshCartNumToWeex();
                                        } else {
                                            YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                                        }
                                    }
                                } catch (JSONException e) {
                                    YDToast.toastShort("添加失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogApi.DebugLog("test", "s = " + s);
                                YDToast.toastShort("添加失败");
                            }
                        }).add_cart(PreferenceUtil.getString("dealerId", ""), gli.getId(), "", "", numCount + "", 1, "", "");
                    }
                } else {
                    YDToast.toastShort("数量不能为空");
                }


            }
        });

        final LadderAdapter finalLadderAdapter = ladderAdapter;
        goods_num_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (finalLadderAdapter != null && StringUtil.valid(s.toString().trim(), true)) {
                    try {
                        finalLadderAdapter.setNum(Integer.parseInt(s.toString().trim()));
                        finalLadderAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        LogApi.DebugLog("test", "invalid num");
                    }
                }
            }
        });
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();// 获取对话框当前的参数值
        lp.width = dm.widthPixels;
        window.setAttributes(lp);

        //当前的输入法管理器
        final InputMethodManager imm = (InputMethodManager) goods_num_text.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is asked for 100 ms later, so the dialog window is attached before
        // showSoftInput runs. The task runs on the Timer's own thread, which ends after it.
        final Timer timer = new Timer();
        //延时显示输入法
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                imm.showSoftInput(goods_num_text, 0);
                timer.cancel();
            }
        }, 100);
    }


    /**
     * 刷新当前weex 的购物车数量
     */
    private void refreshCartNumToWeex() {
        //map中可以传weex界面需要的数据
        if (mWXSDKInstance != null) {
            // The Weex page is told through a refresh_cart global event whose map carries no data.
            Map<String, Object> objMap =new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("refresh_cart", objMap);
        }
    }

    /**
     * Asks for the cart of the dealerId preference and adds up the num of every line; lines with
     * activityType 3 carry their own goodsList, whose nums are added instead of the line's. A
     * total above 0 shows the badge and stores it as cartNum, while 0 hides the badge and stores
     * 0. A reply with another code or bad JSON leaves the badge as it was.
     */
    private void getCartNum() {
        new Api(ShopListActivity.this, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                LogApi.DebugLog("test", "start");
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogApi.DebugLog("test", "cart_responseInfo = " + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code")) {
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            int len = dataArray.length();
                            int cartGoodscount = 0;
                            for (int i = 0; i < len; i++) {
                                JSONObject json = dataArray.getJSONObject(i);
                                JSONArray array_list = json.getJSONArray("list");
                                int length = array_list.length();
                                for (int j = 0; j < length; j++) {
                                    JSONObject json_list = array_list.getJSONObject(j);
                                    // Example: a line with num 2 plus an activityType 3 line
                                    // holding nums 1 and 4 gives 7.
                                    if (json_list.getInt("activityType") == 3) {
                                        JSONArray array_list_activity = json_list.getJSONArray("goodsList");
                                        for (int k = 0; k < array_list_activity.length(); k++) {
                                            cartGoodscount += array_list_activity.getJSONObject(k).getInt("num");
                                        }

                                    } else {
                                        cartGoodscount += json_list.getInt("num");
                                    }

                                }
                            }
                            //将数量展示到购物车
                            if (cartGoodscount > 0) {
                                mes_layout.setVisibility(View.VISIBLE);
                                mes_text.setText(cartGoodscount + "");
                                // Counts above 99 show 99+ while cartNum keeps the real number,
                                // for example 120.
                                if (cartGoodscount > 99) {
                                    mes_text.setText("99+");
                                }
                                PreferenceUtil.putInt("cartNum", cartGoodscount);
                            } else {
                                mes_layout.setVisibility(View.GONE);
                                PreferenceUtil.putInt("cartNum", 0);
                            }
                        }

                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s = " + s);

            }
        }).get_cart_list(PreferenceUtil.getString("dealerId", ""));
    }

    /**
     * Script name handed to the base class for this screen.
     */
    @Override
    protected String getJsName() {
        return "goods-list";
    }




    /**
     * Registers a fresh LocalReceiver for goodsListAddCart on each resume, guarded by
     * isBrocastRegister so it is never registered twice, then asks the Weex page to refresh its
     * cart count.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        LogApi.DebugLog("test", "===onResume===isBrocastRegister" + isBrocastRegister);
        if (!isBrocastRegister) {
            isBrocastRegister = true;
            intentFilter = new IntentFilter();
            intentFilter.addAction("goodsListAddCart");

            localReceiver = new LocalReceiver();
            // LocalBroadcastManager delivers only broadcasts sent within this app's process.
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        }
        //刷新当前weex 的购物车数量
        refreshCartNumToWeex();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogApi.DebugLog("test", "===onPause===isBrocastRegister" + isBrocastRegister);
        // Unregisters the receiver that onResume registered; broadcasts sent while the screen is
        // paused are not received.
        if (isBrocastRegister) {
            isBrocastRegister = false;
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregisterAll();
    }

    /**
     * Created in onResume; localBroadcastManager is set whenever isBrocastRegister is true, which
     * onPause depends on.
     */
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * 接收weex商品列表的广播并弹出对应操作
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             接受传递过来的数据
             {
             'goods':item,
             'type':1   //1-购物车 2-咨询智齿  3-QQ 4-电话
             }
             */
            String goodsItem = intent.getStringExtra("goodsItem");
            // goodsItem is a JSON string parsed with fastjson; its type field picks the action and
            // any other type is ignored. For type 1 the goods field is parsed again with Gson into
            // a GoodsListItem.
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(goodsItem);
            LogApi.DebugLog("test", "===broad receive===" + goodsItem + "===type===" + jsonObject.getString("type"));
            if (jsonObject.getString("type").equals("1")) {
                Gson gson = new Gson();
                GoodsListItem gli = gson.fromJson(jsonObject.getString("goods"), GoodsListItem.class);
                // Group-buy items get setGroupNumDialog and all others setNumDialog.
                if (1 == gli.getIsSupportGroupon()) {
                    //团购
                    setGroupNumDialog(gli);
                } else {
                    //常规
                    setNumDialog(gli);
                }

            } else if (jsonObject.getString("type").equals("2")) {
                // Type 2 looks up the online-service settings, which calls startZhiChiIM when the
                // lookup succeeds.
                getZhiChiGroupId();

            } else if (jsonObject.getString("type").equals("3")) {
                startQQIM();

            } else if (jsonObject.getString("type").equals("4")) {
                startPhoneIM();
            }
        }
    }
}
