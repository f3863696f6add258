/*
 * Shows discounted clearance goods in one of two modes, chosen by the "activityId" intent extra.
 * With an id, one clearance is shown, and its header and a countdown are built from the first
 * goods response. Without one, the overall list is shown: a separate request fills the header
 * grid, and tapping a header item opens this activity again for that single clearance. loadData
 * fetches goods page by page, replacing rows on fresh loads and appending on load-more, and a
 * sequence counter drops stale responses. Sort tabs and the filter drawer change the fields
 * loadData sends, and setNumDialog validates a quantity before adding an item to the cart.
 */
package net.bravitec.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.extend.WareHouseAdapter;
import net.bravitec.extend.listview.ClearStoreBodyListAdapter;
import net.bravitec.extend.listview.ClearStoreHeadViewAdapter;
import net.bravitec.fragment.ClearStoreFilterFragment;
import net.bravitec.http.Api;
import net.bravitec.model.ClearStoreActivityEntity;
import net.bravitec.model.ClearStoreEntity;
import net.bravitec.model.ClearStoreFilterEntity;
import net.bravitec.model.GoodsListItem;
import net.bravitec.model.WarehouseEntity;
import net.bravitec.myview.GridViewForScrollView;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清仓
 */
public class ClearStoreActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Set to this activity in onCreate and shared by the adapters, the requests and the dialogs,
     * so it is null until onCreate runs.
     */
    private Context context;

    private ImageButton titlebar_bt_close;  //titlebar关闭
    private TextView activityRuleTxt;   //活动规则

    private RelativeLayout ruleDialogContainer;   //活动规则弹窗
    private WebView ruleDialogWebView;  //活动规则弹窗
    private Button ruleDialogEnterBtn;  //活动规则确定
    private TextView title; //主标题
    TextView titleCountDownTimeTxt; //标题活动倒计时时间
    LinearLayout titleCountDownTimeView;    //标题活动倒计时

    private LinearLayout noGoodsView;

    private RefreshLayout refreshLayout;
    private ClassicsFooter footer;

    private FrameLayout filterContainer;    //筛选视图容器
    /**
     * Created on the first showFilterFragment call and null before that, which is why
     * getClearStoreCate checks it before pushing category data.
     */
    private ClearStoreFilterFragment filterFragment;
    private FragmentManager fManager;
    private FragmentTransaction transaction;
    private DrawerLayout drawerLayout;  //菜单分类的DrawerLayout
    /**
     * Mirrors the drawer's open state by hand. showFilterFragment, closeDrawer and onBackPressed
     * change it, and CateDrawerListener clears it whenever the drawer actually closes.
     */
    private boolean isOpenOfDrawer; //菜单是否打开，true打开

    private ListView bodyList;  //商品列表
    /**
     * Looked up by the same id as activityRuleTxt, so both fields refer to the one title-bar view.
     */
    TextView titlebarTxtRight;

    //header
    private View headView;
    /**
     * These header fields are bound by ButterKnife.bind(this, headView) against the inflated
     * header, not the activity layout, so they stay null until initView has run.
     */
    @BindView(R.id.clear_store_list_head_title_txt)
    TextView clearStoreListHeadTitleTxt;
    @BindView(R.id.clear_store_list_head_title_img)
    ImageView clearStoreListHeadTitleImg;
    private GridViewForScrollView headList;
    @BindView(R.id.clear_store_recommend_view)
    LinearLayout clearStoreRecommendView;
    @BindView(R.id.clear_store_recommend_txt)
    TextView clearStoreRecommendTxt;
    @BindView(R.id.clear_store_recommend_line)
    View clearStoreRecommendLine;
    @BindView(R.id.clear_store_discount_view)
    LinearLayout clearStoreDiscountView;
    @BindView(R.id.clear_store_discount_txt)
    TextView clearStoreDiscountTxt;
    @BindView(R.id.clear_store_discount_line)
    View clearStoreDiscountLine;
    @BindView(R.id.clear_store_stock_view)
    LinearLayout clearStoreStockView;
    @BindView(R.id.clear_store_stock_txt)
    TextView clearStoreStockTxt;
    @BindView(R.id.clear_store_stock_line)
    View clearStoreStockLine;
    @BindView(R.id.clear_store_filter_view)
    LinearLayout clearStoreFilterView;
    @BindView(R.id.clear_store_filter_txt)
    TextView clearStoreFilterTxt;
    @BindView(R.id.clear_store_filter_line)
    View clearStoreFilterLine;


    private ClearStoreHeadViewAdapter clearStoreHeadViewAdapter;    //商品头部Adapter
    /**
     * The head adapter is given this list object at construction, so updates clear and refill it
     * in place. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<ClearStoreActivityEntity> headData = new ArrayList<>();    //商品头部数据

    private ClearStoreBodyListAdapter clearStoreBodyListAdapter;    //商品列表Adapter
    /**
     * Shared with the body adapter in the same way as headData; always mutate it with clear and
     * addAll.
     */
    private List<GoodsListItem> bodyData = new ArrayList<>();    //商品列表数据

    /**
     * Null until the brand request succeeds. After a non-empty success, index 0 holds a synthetic
     * "全部品牌" entry with id -1 that is preselected.
     */
    private List<ClearStoreFilterEntity> clearStoreFilterBrandData; //品牌列表数据
    /**
     * Filled like the brand list. Its synthetic first entry "全部" carries the sum of all category
     * counts.
     */
    private List<ClearStoreFilterEntity> clearStoreFilterCateData;  //分类列表数据

    /**
     * Next page to request. A fresh load resets it to 1, and it advances only after a non-empty
     * page still leaves fewer rows than the server total, so a failed load-more asks for the same
     * page again.
     */
    private int pageIndex = 1;  //请求页数
    /**
     * Incremented by every loadData call. Each success callback compares its captured copy with
     * this value and ignores itself if a newer call has started since.
     */
    private int requestSeq = 0;
    /**
     * An empty value selects the overall mode. initView copies a non-empty extra into it, and the
     * list, brand and category requests all send it.
     */
    private String goodsActivityId = "";    //清仓id

    /**
     * Filter and order values are sent as they are, and an empty string means no filter or no
     * ordering. The tabs only ever set stockOrder to "desc" and rateOrder to "asc".
     */
    private String cateId = ""; //分类id
    private String brandId = "";    //品牌id
    private String stockOrder = ""; //库存排序
    private String rateOrder = "";  //折扣排序

    /**
     * Starts at 0, which matches no tab, so the first call to setSelectTitleState always repaints.
     */
    private int holeFlag = 0;   //列表头部总的标识，1 - 推荐； 2 - 折扣； 3 - 库存

    /**
     * Cleared only inside the single-clearance branch of loadData, so the header and countdown are
     * built once. In overall mode it stays true.
     */
    private boolean isWholeFirst = true;    //是否第一次加载总体数据
    /**
     * Makes the full-screen loading indicator appear only for the first loadData call in this
     * activity's life. Later loads rely on the refresh footer.
     */
    private boolean isShowLoadingFirst = true;  //是否第一次加载条
    /**
     * Lets a failed or empty result show the no-goods view only the first time it happens.
     */
    private boolean isNoGoodsFirst = true;  //是否第一次显示无商品视图
    /**
     * Created once the single-clearance header is built, and cancelled in onDestroy so that ticks
     * stop updating the title view.
     */
    private CSHeadDownTimer csHeadDownTimer;    //活动倒计时

    /**********************setContentView*********************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_clear_store);
        context = this;
        fManager = getSupportFragmentManager();

        // initView must come first: initData's callbacks write into the adapters and views that it
        // creates.
        initView();
        initData();
    }

    /**********************findViewById*********************/

    private void initView() {
        ruleDialogContainer = (RelativeLayout) findViewById(R.id.clear_store_rule_dialog_container);
        ruleDialogWebView = (WebView) findViewById(R.id.clear_store_rule_content_txt);
        ruleDialogEnterBtn = (Button) findViewById(R.id.clear_store_rule_known_btn);

        title = (TextView) findViewById(R.id.titlebar_tv_title);
        titleCountDownTimeTxt = (TextView) findViewById(R.id.title_count_down_time_txt);
        titlebarTxtRight = (TextView)findViewById(R.id.titlebar_txt_right);
        titleCountDownTimeView = (LinearLayout)findViewById(R.id.title_count_down_time_view);
        noGoodsView = (LinearLayout) findViewById(R.id.clear_store_no_goods_view);

        titlebar_bt_close = (ImageButton)findViewById(R.id.titlebar_bt_close);
        activityRuleTxt = (TextView) findViewById(R.id.titlebar_txt_right);

        refreshLayout = (RefreshLayout)findViewById(R.id.clear_store_refreshLayout);
        footer = (ClassicsFooter) findViewById(R.id.clear_store_footer);
        // Swaps in a custom progress drawable for the footer's loading-more animation.
        footer.setProgressResource(R.drawable.icon_loading_more);

        filterContainer  = (FrameLayout) findViewById(R.id.clear_store_list_filter_container);
        bodyList = (ListView)findViewById(R.id.body_list);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        // Locking the drawer closed stops the user from swiping it open. openDrawer still works
        // from code, so the filter tab is the only way in.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new CateDrawerListener());

        headView = LayoutInflater.from(context).inflate(R.layout.clear_store_list_head_layout, null);
        // Binds the @BindView fields and also connects the @OnClick handler onViewClicked to the
        // four tab views inside this header.
        ButterKnife.bind(this, headView);

        headList = (GridViewForScrollView) headView.findViewById(R.id.head_list);

        // Adding the header before setAdapter keeps older platform versions happy. The header also
        // becomes list row 0, which shifts every goods position by one.
        bodyList.addHeaderView(headView);

        titlebar_bt_close.setOnClickListener(this);
        activityRuleTxt.setOnClickListener(this);
        ruleDialogEnterBtn.setOnClickListener(this);
        // These listeners make the overlay and the empty view clickable, so taps stop at them.
        // onClick has no case for their ids, so the taps do nothing else.
        ruleDialogContainer.setOnClickListener(this);
        noGoodsView.setOnClickListener(this);

        // 商品头部列表
        clearStoreHeadViewAdapter = new ClearStoreHeadViewAdapter(context, headData);
        headList.setAdapter(clearStoreHeadViewAdapter);
        // 商品列表
        clearStoreBodyListAdapter = new ClearStoreBodyListAdapter(context, bodyData);
        bodyList.setAdapter(clearStoreBodyListAdapter);

        //获取打开清仓中页面是，主页面传来的清仓Id
        if (StringUtil.valid(getIntent().getStringExtra("activityId"), true)) { //单独打开一个清仓
            goodsActivityId = getIntent().getStringExtra("activityId");
        } else {    //总体的清仓列表
            title.setText("清仓");
            title.setVisibility(View.VISIBLE);
            titlebarTxtRight.setVisibility(View.VISIBLE);
        }

        //禁止WebView保存密码
        ruleDialogWebView.getSettings().setSavePassword(false);
        // Loads the rule page into the hidden rule overlay right away, so it is ready whenever the
        // title-bar link shows the overlay.
        ruleDialogWebView.loadUrl("https://interface.shop.example/page/clearStoreRule.jsp");

        refreshLayout.setEnableRefresh(false);//禁用下拉刷新
        // Each load-more runs loadData(false) and appends the page at pageIndex. With auto
        // load-more on, reaching the list's end starts it without a pull.
        refreshLayout.setEnableLoadmore(true); //加载更多
        // 开启自动加载功能（非必须）
        refreshLayout.setEnableAutoLoadmore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        // 点击头部跳转
        headList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single mode the header holds only that clearance, so a tap does nothing. Grid
                // positions match headData indices directly, since the grid has no header row.
                if (StringUtil.valid(goodsActivityId, true)) {  //如果是单独打开一个清仓，则不开新activity
                    return;
                }
                Intent intent = new Intent(context, ClearStoreActivity.class);
                intent.putExtra("activityId", headData.get(position).getId() + "");
                startActivity(intent);
            }
        });

        // 点击跳转
        bodyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogApi.DebugLog("test", "===========position===" + position + "===id===" + id);
                // position counts the list header as row 0. Through the header-wrapping adapter,
                // that row's item is null, so header taps end here and only goods rows open
                // details.
                if (parent.getAdapter().getItem(position) == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The detail screen gets the row's sellerGoodsId and activityId, plus a fixed
                // activityType string.
                bundle.putString("sellerGoodsId", ((GoodsListItem) parent.getAdapter().getItem(position)).getSellerGoodsId());
                bundle.putString("activityType", "8");
                bundle.putString("activityId", ((GoodsListItem) parent.getAdapter().getItem(position)).getActivityId());
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /********************method*****************/

    /**
     * 总体请求数据方法
     *
     * @param isFirst true为下拉刷新或者第一次加载，false为上拉加载
     */
    public void loadData(final boolean isFirst) {
        // A fresh load starts at page 1 and re-enables load-more, which an earlier list that ran
        // out may have marked as finished.
        if (isFirst) {
            pageIndex = 1;
            refreshLayout.setLoadmoreFinished(false);
        }

        //第一次加载时加载动画
        if (isShowLoadingFirst) {
            isShowLoadingFirst = false;
            ShowLoading.showNoText(context);
        }

        // The callback keeps its own seq. If the user changes the sort twice quickly, the first
        // response arrives with a smaller seq and is dropped, so the older ordering cannot
        // overwrite the newer one.
        final int seq = ++requestSeq;
        new Api(context, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A dropped response also skips ShowLoading.dismiss and leaves it to the newer
                // response. onFailure has no such check.
                if (seq != requestSeq) {
                    return;
                }
                LogApi.DebugLog("test", "get_clear_store_list=====" + responseInfo.result);
                //返回成功时解析
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    ClearStoreEntity clearStoreEntity = ResponseUtils.getData(responseInfo.result, ClearStoreEntity.class);
                    if(isWholeFirst) {  //如果是第一次加载总体数据
                        //如果是单独打开一个清仓
                        if (StringUtil.valid(goodsActivityId, true)) {
                            isWholeFirst = false;

                            //header只能是一个清仓，所以就在这里创建一个头部model赋值
                            ClearStoreActivityEntity clearStoreActivityEntity = new ClearStoreActivityEntity();
                            clearStoreActivityEntity.setBannerImage(clearStoreEntity.getBannerImage());
                            clearStoreActivityEntity.setEndTime(String.valueOf(clearStoreEntity.getEndTime()));
                            clearStoreActivityEntity.setNowTime(String.valueOf(clearStoreEntity.getNowTime()));

                            clearStoreListHeadTitleTxt.setText(clearStoreEntity.getActivityName());
                            clearStoreListHeadTitleTxt.setVisibility(View.VISIBLE);

                            headData.clear();

                            headData.add(clearStoreActivityEntity);
                            // The single header passes false here, and the overall header in
                            // initHeadData passes true; the adapter decides what that flag
                            // changes.
                            clearStoreHeadViewAdapter.setShowBottom(false);
                            clearStoreHeadViewAdapter.notifyDataSetChanged();

                            if (headData != null && headData.size() > 0) {
                                // 活动倒计时
                                long expireTime = clearStoreEntity.getEndTime() - clearStoreEntity.getNowTime();
                                csHeadDownTimer = new CSHeadDownTimer(expireTime, 1000, titleCountDownTimeTxt);
                                csHeadDownTimer.start();
                            }

                            titleCountDownTimeView.setVisibility(View.VISIBLE);
                        }
                    }

                    int total = clearStoreEntity.getTotal();    //返回数量总数
                    List<GoodsListItem> arrayData = clearStoreEntity.getRows();   //返回商品列表数据

                    if (arrayData != null && arrayData.size() > 0) {
                        noGoodsView.setVisibility(View.GONE);
                        // Only a fresh load clears first, so a sort or filter change replaces the
                        // rows while load-more appends.
                        if(isFirst)
                            bodyData.clear();
                        bodyData.addAll(arrayData);
                        clearStoreBodyListAdapter.notifyDataSetChanged();

                        LogApi.DebugLog("test", "total=====" + total + "======bodyData.size()======" + bodyData.size()+"");
                        refreshLayout.finishLoadmore();

                        // Each page is a slice of total rows. For example, with total 25 and 10
                        // rows per page, page 1 leaves 10 rows (pageIndex becomes 2), page 2
                        // leaves 20 (3), and page 3 reaches 25, which stops load-more.
                        if(bodyData.size() >= total) {  //取完时底部为加载完成
                            refreshLayout.setLoadmoreFinished(true);
                        } else {
                            pageIndex ++;
                        }
                    } else {  //如果返回数据为0
                        // An empty fresh load clears the old rows and shows the empty view. An
                        // empty load-more keeps the rows and only stops paging.
                        if(isFirst) {
                            bodyData.clear();
                            clearStoreBodyListAdapter.notifyDataSetChanged();
                            noGoodsView.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.finishLoadmore();
                        // After this, load-more stays finished until loadData(true) resets it.
                        refreshLayout.setLoadmoreFinished(true);
                        // The no-goods view is shown by every empty fresh load; otherwise only by
                        // the first empty or failed result.
                        if(isNoGoodsFirst) { //如果是刚刚进入本页面没有商品数据
                            isNoGoodsFirst = false;
                            noGoodsView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // The server answered but reported failure: its message is shown, the footer
                    // spinner stops, and pageIndex is unchanged.
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                    refreshLayout.finishLoadmore();

                    if(isNoGoodsFirst) { //如果是刚刚进入本页面没有商品数据
                        isNoGoodsFirst = false;
                        noGoodsView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every non-stale success, whichever branch was taken, so the first-load
                // indicator is closed.
                ShowLoading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves the rows and pageIndex as they were, so the next
                // load-more asks for the same page again.
                refreshLayout.finishLoadmore();
                ShowLoading.dismiss();
            }
        }).get_clear_store_goods_list(pageIndex, UserInfoManager.getUserInfoManager().getDealerId(), goodsActivityId, cateId, brandId, stockOrder, rateOrder);
    }

    /**
     * Overall mode only: fetches the list of clearance activities for the current dealer and fills
     * the header grid. An empty list, a server error or a network failure leaves the header data
     * unchanged, and network failures are silent.
     */
    private void initHeadData() {

        clearStoreListHeadTitleImg.setVisibility(View.VISIBLE);

        new Api(context, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "get_clear_store_list=====" + responseInfo.result);
                //返回成功时解析
                if (ResponseUtils.isSuccess(responseInfo.result)) {

                    List<ClearStoreActivityEntity> arrayData = ResponseUtils.getArrayData(responseInfo.result, ClearStoreActivityEntity.class);

                    if (arrayData != null && arrayData.size() > 0) {
                        headData.clear();
                        headData.addAll(arrayData);
                        clearStoreHeadViewAdapter.setShowBottom(true);
                        clearStoreHeadViewAdapter.notifyDataSetChanged();
                    }

                } else {
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {}
        }).get_clear_store_activity_list(UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * 初始化数据：loadData(true),getClearStoreBrand,getClearStoreCate
     */
    private void initData() {
        // The header list is fetched only in overall mode. In single mode, loadData builds the
        // header from the goods response instead.
        if (!StringUtil.valid(goodsActivityId, true)) {   //如果是总体的清仓数据
            initHeadData();
        }
        loadData(true);
        // Brand and category lists load alongside the goods and are scoped by the same
        // goodsActivityId; categories also send the current brandId.
        getClearStoreBrand();
        getClearStoreCate();
    }

    /**
     * 获取品牌数据
     */
    private void getClearStoreBrand() {
        // Fetches the brands for the current clearance scope. It only updates
        // clearStoreFilterBrandData, and both a failed request and an error response leave it as
        // it was.
        new Api(context, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "getClearStoreBrand=====" + responseInfo.result);
                //返回成功时解析
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    clearStoreFilterBrandData = ResponseUtils.getArrayData(responseInfo.result, ClearStoreFilterEntity.class);

                    if(clearStoreFilterBrandData != null && clearStoreFilterBrandData.size() > 0) {
                        ClearStoreFilterEntity clearStoreFilterEntity = new ClearStoreFilterEntity();
                        clearStoreFilterEntity.setId(-1);
                        clearStoreFilterEntity.setName("全部品牌");
                        clearStoreFilterEntity.setSelect(true);
                        // Inserting at index 0 puts the preselected "全部品牌" entry first, so real
                        // brands start at index 1.
                        clearStoreFilterBrandData.add(0, clearStoreFilterEntity);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {}
        }).get_clear_store_brand_list(goodsActivityId);
    }

    /**
     * 获取分类数据
     */
    public void getClearStoreCate() {
        // Sends the current brandId, so calling it after setBrandId gives categories for that
        // brand. On success it replaces clearStoreFilterCateData and pushes the list to the filter
        // fragment if one exists.
        new Api(context, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "getClearStoreCate=====" + responseInfo.result);
                //返回成功时解析
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    // The old list is emptied before the field is replaced, so any holder of the
                    // previous list object sees it become empty.
                    if(clearStoreFilterCateData != null)
                        clearStoreFilterCateData.clear();
                    clearStoreFilterCateData = ResponseUtils.getArrayData(responseInfo.result, ClearStoreFilterEntity.class);

                    if(clearStoreFilterCateData != null && clearStoreFilterCateData.size() > 0) {

                        // The "全部" entry's count is the sum of every category's count. For
                        // example, counts 3 and 5 give 8.
                        int total = 0;
                        for (ClearStoreFilterEntity entity : clearStoreFilterCateData) {
                            total += entity.getCount();
                        }

                        ClearStoreFilterEntity clearStoreFilterEntity = new ClearStoreFilterEntity();
                        clearStoreFilterEntity.setId(-1);
                        clearStoreFilterEntity.setName("全部");
                        clearStoreFilterEntity.setCount(total);
                        clearStoreFilterEntity.setSelect(true);
                        clearStoreFilterCateData.add(0, clearStoreFilterEntity);

                        // Only an already-created fragment gets the new list here.
                        if(filterFragment != null) {
                            filterFragment.setCateData(clearStoreFilterCateData);
                        }
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {}
        }).get_clear_store_category_list(goodsActivityId, brandId);
    }

    /**
     * Inserts the fixed suffix "!400400" before the extension and keeps only the part before the
     * first match. For example, "a/b.jpg" becomes "a/b!400400.jpg". If both extensions appear, the
     * .png result wins because it is computed last. With neither, the result is an empty string.
     */
    private String getImage(String img) {
        String goodsImgLastName = "";
        if (img.contains(".jpg")) {
            goodsImgLastName = img.split("\\.jpg")[0] + "!400400.jpg";
        }
        if (img.contains(".png")) {
            goodsImgLastName = img.split("\\.png")[0] + "!400400.png";
        }
        return goodsImgLastName;
    }

    //购买数量
    public void setNumDialog(final GoodsListItem goodsItem) {
        // One-element arrays let the anonymous listeners below write these values, since captured
        // locals must be effectively final.
        final int[] stock = {0};
        // The minimum order quantity is both the starting value and the value restored whenever a
        // warehouse is chosen.
        final int old_num = goodsItem.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(ClearStoreActivity.this);
        dialog.show();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(ClearStoreActivity.this).inflate(R.layout.join_cart_dialog, null);

        final String[] goodsStoreId = {""};//购物车添加商品时加一个字段storeId

        // 初始化界面信息
        Button cart_dialog_add_button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        final TextView add_cart_goods_price = (TextView) layout.findViewById(R.id.add_cart_goods_price);

        final ScrollView warehouse_scroll = (ScrollView) layout.findViewById(R.id.warehouse_scroll);
        final FlowTagLayout warehouse_layout = (FlowTagLayout) layout.findViewById(R.id.warehouse_layout);
        final TextView goods_dialog_stock = (TextView) layout.findViewById(R.id.goods_dialog_stock);

        final TextView orderQuantity_text = (TextView) layout.findViewById(R.id.orderQuantity_text);
        final TextView batchQuantity_text = (TextView) layout.findViewById(R.id.batchQuantity_text);
        ImageView goods_dialog_img = (ImageView) layout.findViewById(R.id.goods_dialog_img);
        TextView goods_dialog_name = (TextView) layout.findViewById(R.id.goods_dialog_name);
        TextView goods_dialog_buyno = (TextView) layout.findViewById(R.id.goods_dialog_buyno);
        BitmapHelp.display(context, getImage(goodsItem.getImage()), goods_dialog_img);
        goods_dialog_name.setText(goodsItem.getTitle());
        goods_dialog_buyno.setText("订货号:" + goodsItem.getBuyNo());
        orderQuantity_text.setText("起订量:" + goodsItem.getOrderQuantity() + goodsItem.getMeasure());
        batchQuantity_text.setText("批量:" + goodsItem.getBatchQuantity() + goodsItem.getMeasure());
        goods_num_text.setText(old_num + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();

        final DecimalFormat df = new DecimalFormat("#0.00");
        // Formats the sale price to two decimals; for example, "12.5" becomes "12.50". A
        // non-numeric price makes parseDouble throw.
        final String price = df.format(Double.parseDouble(goodsItem.getSalePrice()));

        //多仓库商品
        if (goodsItem.getStores() != null && goodsItem.getStores().size() > 0) {

            String priceStr = "¥" + price+"起";
            SpannableString spanStr = new SpannableString(priceStr);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            // Shrinks only the last character, the "起" suffix, to 70% size.
            spanStr.setSpan(sizeSpan,
                    priceStr.length() - 1, priceStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            add_cart_goods_price.setText(spanStr);
            add_cart_goods_price.setVisibility(View.VISIBLE);


            goods_dialog_stock.setText("库存:请选择仓库");
            warehouse_scroll.setVisibility(View.VISIBLE);
            cart_dialog_add_button.setEnabled(false);
            cart_dialog_add_button.setBackgroundResource(R.color.exchange_button_no);

            //初始化仓库信息UI 布局
            final List<WarehouseEntity> stores = new ArrayList<>();
            final WareHouseAdapter wareHouseAdapter = new WareHouseAdapter(context, stores, goodsItem.getMeasure());
            warehouse_layout.setAdapter(wareHouseAdapter);

            stores.addAll(goodsItem.getStores()); //这里通过 addAll 避免将 itemEntity 中的列表与该 adapter 的数据列表共用一个

            int totalStock = 0;
            for (WarehouseEntity store : stores) {
                // addAll copies references, so these are the goods item's own warehouse objects.
                // Clearing their selection here resets any selection left from an earlier dialog.
                store.setSelect(false);
                totalStock += store.getStock();
            }
            wareHouseAdapter.notifyDataSetChanged();
            // Zero total stock across all warehouses relabels the button "等待补货". The tag listener
            // checks that text, so choosing a warehouse will not enable the button.
            if (totalStock < 1) {
                cart_dialog_add_button.setText("等待补货");
                cart_dialog_add_button.setEnabled(false);
                cart_dialog_add_button.setBackgroundResource(R.color.exchange_button_no);
            }

            final Button ok_button = cart_dialog_add_button;
            warehouse_layout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    // Choosing a warehouse replaces the 起 price with that warehouse's plain price,
                    // resets the quantity to the minimum, marks only this tag as selected and
                    // enables the add button unless it reads 等待补货 or 即将上线. Until a tag is
                    // chosen, the button stays disabled.
                    add_cart_goods_price.setText("¥" + stores.get(position).getPrice());
                    stock[0] = stores.get(position).getStock();

                    goods_dialog_stock.setText("库存:" + stores.get(position).getStock() + goodsItem.getMeasure());
                    for (WarehouseEntity store : stores) {
                        store.setSelect(false);
                    }
                    stores.get(position).setSelect(true);
                    // This warehouse id goes to add_cart as its last argument. It stays an empty
                    // string for goods without warehouse entries.
                    goodsStoreId[0] = stores.get(position).getDealerStoreId();
                    wareHouseAdapter.notifyDataSetChanged();
                    goods_num_text.setText(old_num+"");
                    if (!"等待补货".equals(ok_button.getText().toString())
                            && !"即将上线".equals(ok_button.getText().toString())) {
                        ok_button.setEnabled(true);
                        ok_button.setBackgroundResource(R.color.color_button_red);
                    }
                }
            });

        } else {
            // A negative stock string is shown as "库存:请咨询". parseInt throws on non-numeric text.
            if (Integer.parseInt(goodsItem.getStock()) < 0) {
                goods_dialog_stock.setText("库存:请咨询");
            } else {
                goods_dialog_stock.setText("库存:" + goodsItem.getStock() + goodsItem.getMeasure());
            }

            String priceStr = "¥" + price;
            SpannableString spanStr = new SpannableString(priceStr);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            // Here only the first character, the "¥" sign, is shrunk.
            spanStr.setSpan(sizeSpan,
                    0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            add_cart_goods_price.setText(spanStr);
            add_cart_goods_price.setVisibility(View.VISIBLE);
        }

        // For goods with isZc equal to 1, zero stock gives "等待补货" and a zero price gives "即将上线".
        // If both hold, the second label wins because it is set last, and either label keeps the
        // warehouse listener from enabling the button.
        if (goodsItem.getIsZc() == 1) {
            if (Integer.parseInt(goodsItem.getStock()) == 0) {
                cart_dialog_add_button.setText("等待补货");
                cart_dialog_add_button.setEnabled(false);
                cart_dialog_add_button.setBackgroundResource(R.color.exchange_button_no);
            }
            if (Double.parseDouble(goodsItem.getSalePrice()) == 0) {
                cart_dialog_add_button.setText("即将上线");
                cart_dialog_add_button.setEnabled(false);
                cart_dialog_add_button.setBackgroundResource(R.color.exchange_button_no);
            }

        }

        final EditText numEdit = goods_num_text;
        ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        sub_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                String editValueStr = numEdit.getText().toString().trim();
                if (editValueStr.length() < 1) {
                    editValueStr = "1";
                    numEdit.setText(1 + "");
                }
                long editValueLong = Long.parseLong(editValueStr);
                // Java's % keeps the sign of the left side. With minimum 10 and batch 5: 20 goes
                // to 15, 17 (remainder 2) to 15, 7 (remainder -3) up to 10, and 10 to 5, which is
                // below the minimum, so a toast appears and 10 stays. An empty field is treated as
                // 1.
                int reduceValue = (int) ((editValueLong - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (reduceValue == 0) {
                    editValueLong = editValueLong - goodsItem.getBatchQuantity();
                } else {
                    editValueLong = editValueLong - reduceValue;
                }
                if (editValueLong >= goodsItem.getOrderQuantity()) {
                    numEdit.setText(editValueLong + "");
                } else {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                // Moves the cursor to the end of the new text.
                numEdit.setSelection(numEdit.getText().toString().trim().length());
            }
        });

        ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "+");
                String editValueStr = numEdit.getText().toString().trim();
                if (editValueStr.length() < 1) {
                    editValueStr = "0";
                }
                long editValueLong = Long.parseLong(editValueStr);
                // This uses the same remainder rule as the minus button, and each branch lands on
                // the next valid quantity above the current one. With minimum 10 and batch 5: 10
                // becomes 15, 7 or an empty field (0) becomes 10, and 12 (remainder 2) becomes 15.
                int reduceValue = (int) ((editValueLong - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (editValueLong < goodsItem.getOrderQuantity()) {
                    editValueLong = goodsItem.getOrderQuantity();
                } else if (reduceValue == 0) {
                    editValueLong = editValueLong + goodsItem.getBatchQuantity();
                } else if (reduceValue < 0) {
                    //当前编辑框数量小于起订量
                    editValueLong = editValueLong - reduceValue;
                } else {
                    //当前编辑框数量超出起订量，但是没有批量的整数倍
                    editValueLong = editValueLong + goodsItem.getBatchQuantity() - reduceValue;
                }
                numEdit.setText(editValueLong + "");
                numEdit.setSelection(numEdit.getText().toString().trim().length());
            }
        });
        ImageView goods_dialog_close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        goods_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cart_dialog_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsNumStr = numEdit.getText().toString().trim();
                // 空输入按0处理，走起订量提示
                long goodsNum = Long.parseLong(goodsNumStr.length() < 1 ? "0" : goodsNumStr);
                // Quantities must reach the minimum and exceed it only by whole batches. With
                // minimum 10 and batch 5, 20 passes, 8 fails the first check, and 12 fails the
                // second with the "5的倍数" toast.
                if ((goodsNum - goodsItem.getOrderQuantity()) < 0) {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    return;
                }
                long reduceValue = (goodsNum - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity();
                if (reduceValue != 0) {
                    Toast.makeText(context, "超出部分须按照" + goodsItem.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Success needs a "code" field equal to 0. The dialog then closes and a local
                // "kNotificationAddCart" broadcast tells in-process receivers that the cart
                // changed. Any other code, bad JSON or a network failure keeps the dialog open and
                // shows a toast.
                new Api(context, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("kNotificationAddCart");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                dialog.dismiss();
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
                }).add_cart(UserInfoManager.getUserInfoManager().getDealerId(),
                        goodsItem.getSellerGoodsId(), "", "", goodsNum + "", 8, goodsItem.getActivityId(),goodsStoreId[0]);

            }
        });

        // The content view is set after show. The window is anchored to the bottom, with no decor
        // padding and a transparent background, and is stretched to the full screen width.
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = d.widthPixels;//设置对话框的宽度为屏幕的宽度
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_store_rule_known_btn:   //活动规则“知道了”
                ruleDialogContainer.setVisibility(View.GONE);
                break;

            case R.id.titlebar_bt_close:    //关闭页面
                finish();
                break;

            case R.id.titlebar_txt_right: //活动规则
                ruleDialogContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Each sort tab repaints the tab row, sets at most one order field and reloads from page 1.
     * Tapping the active tab again still reloads, even though setSelectTitleState returns early.
     * The filter tab toggles the drawer and does not reload.
     */
    @OnClick({R.id.clear_store_recommend_view, R.id.clear_store_discount_view, R.id.clear_store_stock_view, R.id.clear_store_filter_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_store_recommend_view:
                setSelectTitleState(1);
                stockOrder = "";
                rateOrder = "";
                loadData(true);
                break;
            case R.id.clear_store_discount_view:
                setSelectTitleState(2);
                stockOrder = "";
                rateOrder = "asc";
                loadData(true);
                break;
            case R.id.clear_store_stock_view:
                setSelectTitleState(3);
                stockOrder = "desc";
                rateOrder = "";
                loadData(true);
                break;
            case R.id.clear_store_filter_view:
                showFilterFragment();
                break;
        }
    }

    /******************** 分類筛选 ********************************/

    /**
     * 显示筛选分类
     */
    private void showFilterFragment() {
        // Opens or closes the right drawer based on the tracked flag rather than the drawer's own
        // state.
        if(!isOpenOfDrawer) {
            isOpenOfDrawer = true;
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            isOpenOfDrawer = false;
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

        // The first call adds the fragment to the filter container. Later calls hide and then show
        // it in the same transaction, which leaves it shown.
        transaction = fManager.beginTransaction();
        if(filterFragment == null) {
            filterFragment = new ClearStoreFilterFragment();
            transaction.add(R.id.clear_store_list_filter_container, filterFragment);
        } else {
            transaction.hide(filterFragment);
        }

        transaction.show(filterFragment);
        // commitAllowingStateLoss avoids the exception a normal commit throws after the activity
        // state is saved, at the cost of possibly losing this change.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 点返回键时
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and leaves the screen only when the drawer is
        // closed.
        if(isOpenOfDrawer) {
            isOpenOfDrawer = false;
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, and the header adapter's own timers, so that no ticks write to
        // views after the activity is destroyed.
        if (csHeadDownTimer != null) {
            csHeadDownTimer.cancel();
        }
        clearStoreHeadViewAdapter.cancelTimers();
        super.onDestroy();
    }

    /**
     * 打开分类菜单监听
     */
    private class CateDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Resets the flag however the drawer was closed, so the next filter tap opens it
            // instead of trying to close it.
            isOpenOfDrawer = false;
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }

    /**
     * 隐藏菜单
     */
    public void closeDrawer() {
        // Public so that code outside this activity can close the drawer and keep the flag in
        // step.
        isOpenOfDrawer = false;
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * 获取品牌数据
     */
    public List<ClearStoreFilterEntity> getBrandData() {
        // Null until getClearStoreBrand succeeds.
        if(clearStoreFilterBrandData != null) {
            return clearStoreFilterBrandData;
        }
        return null;
    }

    /**
     * 获取分类数据
     */
    public List<ClearStoreFilterEntity> getCateData() {
        // Null until getClearStoreCate succeeds.
        if(clearStoreFilterCateData != null) {
            return clearStoreFilterCateData;
        }
        return null;
    }

    /**
     * 设置选中及颜色
     * @param holeFlag
     *          1 - 推荐
     *          2 - 折扣
     *          3 - 库存
     */
    private void setSelectTitleState(int holeFlag) {
        // Returns early when that tab is already active. Otherwise it resets all four tabs,
        // including the filter tab, and highlights one. Values outside 1 to 3 leave every tab
        // plain.
        if(this.holeFlag == holeFlag)
            return;
        this.holeFlag = holeFlag;

        clearStoreRecommendTxt.setTextColor(getResources().getColor(R.color.public_333333));
        clearStoreRecommendLine.setVisibility(View.INVISIBLE);

        clearStoreDiscountTxt.setTextColor(getResources().getColor(R.color.public_333333));
        clearStoreDiscountLine.setVisibility(View.INVISIBLE);

        clearStoreStockTxt.setTextColor(getResources().getColor(R.color.public_333333));
        clearStoreStockLine.setVisibility(View.INVISIBLE);

        clearStoreFilterTxt.setTextColor(getResources().getColor(R.color.public_333333));
        clearStoreFilterLine.setVisibility(View.INVISIBLE);

        switch (holeFlag) {
            case 1:
                clearStoreRecommendTxt.setTextColor(getResources().getColor(R.color.color_red));
                clearStoreRecommendLine.setVisibility(View.VISIBLE);
                break;

            case 2:
                clearStoreDiscountTxt.setTextColor(getResources().getColor(R.color.color_red));
                clearStoreDiscountLine.setVisibility(View.VISIBLE);
                break;

            case 3:
                clearStoreStockTxt.setTextColor(getResources().getColor(R.color.color_red));
                clearStoreStockLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    public String getBrandId() {
        return brandId;
    }

    /**
     * Only stores the id. It takes effect on the next loadData or getClearStoreCate call, which
     * read the field.
     */
    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCateId() {
        return cateId;
    }

    /**
     * Only stores the id, which the next loadData call sends.
     */
    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * 活动倒计时
     */
    private class CSHeadDownTimer extends CountDownTimer {

        /**
         * The view this timer writes to; in this class it is always titleCountDownTimeTxt.
         */
        private TextView timeText;

        /**
         * Both times are in milliseconds; here, one tick per second until the server end time.
         */
        public CSHeadDownTimer(long millisInFuture, long countDownInterval, TextView timeText) {
            super(millisInFuture, countDownInterval);
            this.timeText = timeText;
        }

        @Override
        public void onFinish() {
            // Replaces the countdown with the ended text once the time runs out.
            timeText.setText("活动已结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Splits the remaining time into whole days, hours, minutes and seconds by subtracting
            // each unit. For example, 90,061,000 ms gives 1 day (86,400,000), then 3,661,000 left
            // gives 1 hour, then 61,000 gives 1 minute, then 1 second.
            long day = millisUntilFinished / 1000 / 60 / 60 / 24;

            millisUntilFinished = millisUntilFinished - day * 1000 * 60 * 60 * 24;
            long hour = millisUntilFinished / 1000 / 60 / 60;

            millisUntilFinished = millisUntilFinished - hour * 1000 * 60 * 60;
            long minute = millisUntilFinished / 1000 / 60;

            millisUntilFinished = millisUntilFinished - minute * 1000 * 60;
            long second = millisUntilFinished / 1000;

            String countDownTime = day + "天" + hour + "时" + minute + "分" + second + "秒";

            SpannableString spanStr = new SpannableString(countDownTime);
            // Each unit character appears once and never among the digits, so indexOf finds it,
            // and each span shrinks just that character to 70% size.
            spanStr.setSpan(new RelativeSizeSpan(0.7f),countDownTime.indexOf("天"), countDownTime.indexOf("天") + 1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的大小
            spanStr.setSpan(new RelativeSizeSpan(0.7f),countDownTime.indexOf("时"), countDownTime.indexOf("时") + 1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的大小
            spanStr.setSpan(new RelativeSizeSpan(0.7f),countDownTime.indexOf("分"), countDownTime.indexOf("分") + 1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的大小
            spanStr.setSpan(new RelativeSizeSpan(0.7f),countDownTime.indexOf("秒"), countDownTime.indexOf("秒") + 1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的大小

            timeText.setText(spanStr);
        }
    }
}
