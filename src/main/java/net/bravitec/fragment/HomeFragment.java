/*
 * Home tab of the app, built on BaseWeexFragment: it names the Weex script to load, adds
 * status-bar height and the host's bottom icon state to its options, and passes native events to
 * the page as global events. A local broadcast receiver listens for the "HomeGoLogin" action and
 * acts on its "params" extra: login or verification redirect, status-bar style, or QR scanning,
 * whose result returns through onActivityResult as "scan_callback". Several loaders fetch goods,
 * floors, notices and morning-market data with Api callbacks, refill shared lists in place, and
 * notify the adapters bound to them. Countdown timers drive the morning-market clock, and
 * live-streaming login runs through TCLoginMgr, whose outcome comes back via the TCLoginCallback
 * methods.
 */
package net.bravitec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.IWXRenderListener;
import com.tencent.qcloud.xiaozhibo.base.TCUtils;
import com.tencent.qcloud.xiaozhibo.logic.ITCUserInfoMgrListener;
import com.tencent.qcloud.xiaozhibo.logic.TCLoginMgr;
import com.tencent.qcloud.xiaozhibo.logic.TCUserInfoMgr;
import com.tencent.qcloud.xiaozhibo.ui.TCMainActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.SaleListActivity;
import net.bravitec.activity.ScanActivity;
import net.bravitec.asynctask.HomeDataLoader;
import net.bravitec.asynctask.listener.OnCompletedHomeListener;
import net.bravitec.event.UpdateHomePageEvent;
import net.bravitec.extend.HomeFloorNewAdapter;
import net.bravitec.extend.HomeLoopPagerAdaoter;
import net.bravitec.extend.HomeRecommendGoodsAdapter;
import net.bravitec.extend.ScrollViewExtend;
import net.bravitec.extend.ViewPagerAdapter;
import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.extend.gridview.MorningGridAdapter;
import net.bravitec.extend.listview.GoodsActivityAdapter;
import net.bravitec.extend.listview.GoodsActivityNoticeAdapter;
import net.bravitec.extend.listview.HomeBaseGoodsAdapter;
import net.bravitec.extend.listview.HomeHotGoodsAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.GoodsListItem;
import net.bravitec.model.HomeComNotificationEntity;
import net.bravitec.model.HomeFloorFatherEntity;
import net.bravitec.model.HomeFloorGoodsEntity;
import net.bravitec.model.HomeFloorItemEntity;
import net.bravitec.model.HomeHotGoodsEntity;
import net.bravitec.model.HomeMorningModel;
import net.bravitec.model.HomePageFloorEntity;
import net.bravitec.myview.GridViewForScrollView;
import net.bravitec.myview.HorizontalListView;
import net.bravitec.myview.ListViewForScrollView;
import net.bravitec.myview.VerticalTextview;
import net.bravitec.util.HomeMorningModelFather;
import net.bravitec.util.LogApi;
import net.bravitec.util.MyLifecycleHandler;
import net.bravitec.util.PermissionUtils;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.Rom;
import net.bravitec.util.RxBus;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StatusBarUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.Utility;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseWeexFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnCompletedHomeListener, TCLoginMgr.TCLoginCallback, IWXRenderListener {

    private static final int REQUESTCODE = 520;

    private RelativeLayout consumerServiceContainer;

    /**
     * Unread-message badge; setMsgNum writes its text and visibility.
     */
    private TextView zhiChiUnReadMsgNum;
    private String consumerServiceId;
    private TextView homeDateNotice;

    private HomeDataLoader dataLoader;

    private MorningGridAdapter morningAdapter;
    private TextView homeMorningHour;
    private TextView homeMorningMin;
    private TextView homeMorningSec;

    private GoodsActivityAdapter listAdapter;
    private GoodsActivityNoticeAdapter listNoticeAdapter;
    private HomeHotGoodsAdapter homeHotGoodsAdapter;
    private RollPagerView viewPager;
    private ViewPagerAdapter pagerAdapter;

    private LinearLayout search_layout;

    private LinearLayout tipViewGroup;

    private HorizontalListView morningMarketListView;

    private LinearLayout morningViewContainer;
    private LinearLayout morningMoreLine;
    private HorizontalListView homeSaleHorizontalList;
    private HomeRecommendGoodsAdapter homeRecommendGoodsAdapter;
    private LinearLayout newGoodsRecommendContainer;

    private GridViewForScrollView hotGoodsGridView;
    private ListView listviewHomeNotice;
    private ListViewForScrollView listviewHomeSale;


    /**
     * Index of the carousel page last selected; only MyPageChangeListener.onPageSelected writes
     * it.
     */
    private int currPage = 0;

    private LinearLayout brand_sale_img;

    private LinearLayout clear_store_view; // 清仓变现

    private LinearLayout live_image;// 直播图标
    private LinearLayout sign_image; // 签到
    private LinearLayout integral_shopping_mall_img;
    private LinearLayout group_image;
    private ImageLoader mImageLoader;
    private HomeLoopPagerAdaoter hlpa;

    /**
     * Carousel position that mHandler advances; it wraps back to 0 once it passes imageNum - 1.
     */
    private int count = 0;

    private Context mContext;

    private Timer timer;
    private boolean isFirst = true;

    /**
     * Read again from preferences on every list item click, defaulting to true when the key is
     * absent.
     */
    private boolean isNetWork;

    /**
     * Number of resetLayout calls so far; the progress dialog is closed from the second call
     * onward.
     */
    private int counter = 0;

    /**
     * Progress dialog created by loadProgress and closed by resetLayout; it stays null until
     * loadProgress runs, which is why resetLayout checks it.
     */
    private CustomProgressDialog dialog = null;

    /**
     * Carousel items; onCompletedSlide clears and refills this same list and then notifies hlpa.
     */
    private List<Object> slidList = new ArrayList<Object>();
    private List<GoodsListItem> saleList = new ArrayList<>();
    private List<Object> brandList = new ArrayList<Object>();

    private ScrollViewExtend scrollViewExtend;

    private TextView topbar_query_id;
    private TextView diffTxt;

    private int ambient_count = 0;

    /**
     * Morning-market items from getHomeMorningGoodsData; element 0 supplies the current, start and
     * end times that pick and size the countdown.
     */
    private List<HomeMorningModel> mData = new ArrayList<HomeMorningModel>();

    private VerticalTextview commonNotificationTxt;

    /**
     * Notices from the last successful response; the notice click handler reads the URL from this
     * list by the clicked position.
     */
    ArrayList<HomeComNotificationEntity> homeComNotificationEntities;

    /**
     * Notice titles handed to commonNotificationTxt.setTextList; each notice response appends one
     * title per entry.
     */
    private ArrayList<String> comNotificationDatas = new ArrayList<>();

    private HomeBaseGoodsAdapter homeBaseGoodsAdapter; //底下基础数据

    /**
     * Floor data for homeBaseGoodsAdapter; getBaseData either replaces it or only updates the
     * prices of matching entries.
     */
    private List<HomePageFloorEntity> floorGoods = new ArrayList<>();

    private List<HomeHotGoodsEntity> homeHotGoodsList = new ArrayList<>();

    /**
     * List bound to homeFloorNewAdapter; getFloorData clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<HomeFloorFatherEntity> homeFloorFatherEntities = new ArrayList<>();

    private HomeFloorNewAdapter homeFloorNewAdapter; //底部数据

    private List<GoodsListItem> reGoodsData = new ArrayList<>(); //推荐新上商品

    private String zhiChiAppKey; // 智齿key
    private TCLoginMgr mTCLoginMgr;

    private boolean isUseWeex = true;

    /**
     * Mirrors !hidden from onHiddenChanged; onResume fires Weex events only while it is true.
     */
    public boolean isFragmentShow = true;

    /**
     * Set by setStatusBar: false after the colored bar is applied, true after the translucent bar.
     */
    public boolean isStatusBarTransparent = true;

    //上一次设置的状态栏状态，true为显示状态栏颜色
    private boolean oldStatus = true;

    /**
     * Status bar height measured in initView and passed to the Weex page as the "statusHeight"
     * option.
     */
    int statusHeight;

    /**
     * Lets only one countdown start per morning-market load; the start timer sets it back to true
     * in onFinish, so a later response can start another timer.
     */
    private boolean isFirstCountDown = true;

    //轮播计数
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 advances the carousel counter. With imageNum 3, count goes 1, 2, then 3 >
            // 2 resets it to 0. While imageNum is still 0, any increment exceeds -1, so count
            // stays 0.
            if (msg.what == 0) {
                count++;
                if (count > imageNum - 1) {
                    count = 0;
                }
            }
        }
    };

    /**
     * Registers the local receiver for the "HomeGoLogin" action; onDestroy unregisters it through
     * the same manager.
     */
    @Override
    protected void initView(View view) {
        mContext = getActivity();

        // The filter has to carry the action before registerReceiver, because the receiver only
        // gets broadcasts whose action matches.
        intentFilter = new IntentFilter();
        intentFilter.addAction("HomeGoLogin");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        //初始化状态栏高度
        statusHeight = StatusBarUtil.getStatusBarHeight(getActivity());

    }

    private LocalReceiver localReceiver;

    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;

    /**
     * Handles "HomeGoLogin" broadcasts by comparing the "params" extra with fixed strings. A
     * missing extra reads as null, which equals none of the literals, so such a broadcast does
     * nothing.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String params = intent.getStringExtra("params");
            LogApi.DebugLog("test", "===home broad receive===param===" + params);
            // The boolean result of jumpLoginOrAuth is ignored here; the call is made only for the
            // redirect it may perform.
            if("".equals(params)){

                jumpLoginOrAuth();
            }else if("zhichi".equals(params)){

                //进入智齿
                startZhiChiIM();

            }else if("statusBarShow".equals(params)){

                //修改状态栏样式
                setStatusBar(true);

            }else if("statusBarNoShow".equals(params)){

                //修改状态栏样式
                setStatusBar(false);

            }else if("scan".equals(params)){

                //Flyme上单独检查相机权限
                if(Rom.isFlyme() && PermissionUtils.isCameraCanUse() == false){

                    YDToast.toastShort("相机权限未开启，请到设置里开启权限");
                    return;
                }
                // On API 23 and later, camera and storage permissions are requested at runtime,
                // and the grant callback opens the scanner. Below that level, permissions are
                // granted at install, so the scanner opens at once.
                if (Build.VERSION.SDK_INT >= 23) {

                    requestCameraAndStorage();

                }else {

                    //扫描二维码
                    Intent qrIntent = new Intent(context, ScanActivity.class);
                    // Request code 1001 is the one onActivityResult checks before forwarding the
                    // scan result.
                    startActivityForResult(qrIntent, 1001);

                }
            }
        }
    }

    /**
     * The null check covers a fragment destroyed before initView ran, when no receiver was ever
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(localBroadcastManager != null){
            //取消订阅
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Script name handed to BaseWeexFragment through this hook.
     */
    @Override
    protected String getJsName() {
        return "home.ios";
    }

    /**
     * Extra options for the Weex page. The cast means the host activity must be MainActivity, or a
     * ClassCastException is thrown.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("statusHeight", statusHeight);
        options.put("bottomIconState", ((MainActivity)mContext).bottomIconState);
    }

    /**
     * 切换到首页时通知weex页面
     */
    public void tabSwitch() {
        HashMap<String, Object> data = new HashMap<>();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("tabSwitch", data);
        }
    }

    /**
     * Fires at most one Weex event per resume: "viewAppear" when
     * MyLifecycleHandler.getmFinalCount() is 2 and "appEnterForeground" when it is 1. Any other
     * count sends nothing. Both events also need a live instance and a fragment that is not
     * hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mWXSDKInstance != null && isFragmentShow &&
                MyLifecycleHandler.getmFinalCount() == 2) {
            HashMap<String, Object> data = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("viewAppear", data);
        }

        //切回前台
        if (mWXSDKInstance != null && isFragmentShow &&
                MyLifecycleHandler.getmFinalCount() == 1) {
            HashMap<String, Object> data = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("appEnterForeground", data);
        }
    }

    /**
     * Show and hide transactions come through this callback, so isFragmentShow is kept in step
     * here to gate the events in onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isFragmentShow = !hidden;
        LogApi.DebugLog("test111", "home===" + hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * true applies the status_bar_color color, false makes the bar translucent. Since oldStatus
     * starts as true, a first "statusBarShow" returns early and a first "statusBarNoShow" switches
     * to translucent. Repeating the current state never reapplies the style.
     */
    private void setStatusBar(boolean isOpenTranslucent){

        if(oldStatus == isOpenTranslucent){

            return;
        }
        //状态修改
        oldStatus = isOpenTranslucent;
        if(isOpenTranslucent){

            StatusBarUtil.setStatusBarColor(getActivity(), R.color.status_bar_color);
            isStatusBarTransparent = false;
        }else {

            StatusBarUtil.setStatusBarTranslucent(getActivity());
            isStatusBarTransparent = true;
        }

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel for positive input. At density 2.0,
     * 10.3 dp gives 20.6 + 0.5 = 21.1, cast to 21.
     */
    public int dip2px(float p) {
        float d = mContext.getResources().getDisplayMetrics().density;
        return (int) (p * d + 0.5f);
    }

    /**
     * Starts three independent requests whose replies may arrive in any order. isLoad shows the
     * loading overlay and, for hot goods, picks full replacement (true) over a price-only update
     * (false). The overlay is closed by the hot-goods reply after a one-second delay, or by a
     * floor or hot-goods failure.
     */
    public void initGoodData(boolean isLoad){

        if(isLoad){
            ShowLoading.showNoText(mContext);
        }

        getNewSaleGoods();
        getFloorData(isLoad);
        getHotGoodsData(isLoad);
    }

    /**
     * 刷新适配器
     */
    public void upDateAdapter(){
        homeBaseGoodsAdapter.notifyDataSetChanged();
        homeHotGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Every UpdateHomePageEvent posted on RxBus triggers a silent reload: no overlay, and hot
     * goods keep their items while prices are updated.
     */
    private void registerRxBus(){

        RxBus.getInstance().register(UpdateHomePageEvent.class)
                .subscribe(new Consumer<UpdateHomePageEvent>() {
                    @Override
                    public void accept(@NonNull UpdateHomePageEvent updateHomePageEvent) throws Exception {

                        initGoodData(false);

                    }
                });
    }

    /**
     * Dealer id stored in preferences, passed to the requests that take a user id.
     */
    private String getUserId() {
        return PreferenceUtil.getString("dealerId", "");
    }

    /**
     * 获取新上商品
     */
    private void getNewSaleGoods(){

        new Api(mContext, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                LogApi.DebugLog("test===", "getNewSaleGoods=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(jsonString)) {

                    ArrayList<GoodsListItem> goodsListItemArrayList = ResponseUtils.getArrayData(jsonString, GoodsListItem.class);

                    reGoodsData.clear();
                    reGoodsData.addAll(goodsListItemArrayList);

                    if(reGoodsData.size() > 0){
                        newGoodsRecommendContainer.setVisibility(View.VISIBLE);
                    }
                    homeRecommendGoodsAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        }).get_home_new_sale_goods();

    }

    //新的接口获取下面基础数据
    private void getFloorData(boolean isWeex){

        new Api(mContext, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                LogApi.DebugLog("test===", "getFloorData=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(jsonString)) {

                    // Turns each floor's goods into one mixed row list for homeFloorNewAdapter:
                    // goods rows use layout type 1, a single advert row type 2, and one brand row
                    // type 3 that is appended last.
                    List<HomeFloorFatherEntity> homeFloorFatherEntityList = ResponseUtils.getArrayData(jsonString, HomeFloorFatherEntity.class);

                    if(homeFloorFatherEntityList != null){ //修改数据格式

                        List<HomeFloorItemEntity> homeFloorItemEntities;

                        for (HomeFloorFatherEntity floorEntity: homeFloorFatherEntityList) {

                            homeFloorItemEntities = new ArrayList<>();

                            // Assumes every floor has a non-null goods list; a null one would
                            // throw here.
                            for (HomeFloorItemEntity homeFloorItemEntity: floorEntity.getHomeFloorGoods()) {

                                //商品数据
                                homeFloorItemEntity.setLayoutType(1);
                            }

                            homeFloorItemEntities.addAll(floorEntity.getHomeFloorGoods());

                            //广告数据
                            if(floorEntity.getHomeFloorAdvers() != null && floorEntity.getHomeFloorAdvers().size() > 0){
                                // Only the first advert of a floor is used, and its right image,
                                // URL and brief are copied into a new row.
                                HomeFloorItemEntity entity = new HomeFloorItemEntity();
                                entity.setLayoutType(2);
                                entity.setRightImg(floorEntity.getHomeFloorAdvers().get(0).getRightImg());
                                entity.setRightUrl(floorEntity.getHomeFloorAdvers().get(0).getRightUrl());
                                entity.setRightBrief(floorEntity.getHomeFloorAdvers().get(0).getRightBrief());
                                // The advert is inserted at index 1, so it sits after the first
                                // goods item. For goods [A, B, C] with an advert and brands, the
                                // list becomes [A, advert, B, C, brands]. With an empty goods
                                // list the advert is inserted at index 0 instead.
                                homeFloorItemEntities.add(Math.min(1, homeFloorItemEntities.size()), entity);
                            }

                            //品牌数据
                            if(floorEntity.getHomeFloorBrands() != null && floorEntity.getHomeFloorBrands().size() > 0){
                                // A single row carries the whole brand list instead of one row per
                                // brand.
                                HomeFloorItemEntity entity = new HomeFloorItemEntity();
                                entity.setLayoutType(3);
                                entity.setHomeFloorBrands(floorEntity.getHomeFloorBrands());
                                homeFloorItemEntities.add(entity);
                            }

                            // Replaces the floor's goods list with the mixed rows, so from here on
                            // getHomeFloorGoods returns layout-tagged entries.
                            floorEntity.setHomeFloorGoods(homeFloorItemEntities);

                        }


                        homeFloorFatherEntities.clear();
                        homeFloorFatherEntities.addAll(homeFloorFatherEntityList);
                        homeFloorNewAdapter.notifyDataSetChanged();

                    }

                }else{
                    YDToast.toastShort(ResponseUtils.getMessage(jsonString));
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the loading overlay is closed; a server-side error only shows a toast
                // and leaves the overlay open.
                ShowLoading.dismiss();
            }
        }).get_home_base_data(getUserId());

    }

    /**
     * 获取最底下基础数据
     * @param isUpDate 默认刷新还是追加
     */
    private void getBaseData(boolean isUpDate){

        new Api(mContext, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                LogApi.DebugLog("test===", "getBaseData=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(jsonString)) {

                    ArrayList<HomePageFloorEntity> homePageFloorEntityArrayList = ResponseUtils.getArrayData(jsonString, HomePageFloorEntity.class);

                    // A null or empty response leaves floorGoods as it is and skips the adapter
                    // refresh.
                    if(homePageFloorEntityArrayList != null && homePageFloorEntityArrayList.size() > 0){

                        if(isUpDate){
                            floorGoods.clear();
                            floorGoods.addAll(homePageFloorEntityArrayList);
                        }else {

                            //价格更新
                            for (HomePageFloorEntity floorEntity: floorGoods) {

                                for (HomePageFloorEntity pageFloorEntity: homePageFloorEntityArrayList) {

                                    if(floorEntity.getId() == pageFloorEntity.getId()){

                                        for (HomeFloorGoodsEntity homeFloorGoodsEntity: floorEntity.getHomeFloorGoods()) {

                                            for (HomeFloorGoodsEntity homeFloorGoodsEntity1: pageFloorEntity.getHomeFloorGoods()) {

                                                if(homeFloorGoodsEntity.getId() == homeFloorGoodsEntity1.getId()){
                                                    //找到相同的值，更新
                                                    homeFloorGoodsEntity.setSalePrice(homeFloorGoodsEntity1.getSalePrice());
                                                    LogApi.DebugLog("nnn==", "=================================fuck");
                                                    // Stops at the first goods item whose id matches;
                                                    // the outer break below does the same for floors.
                                                    break;
                                                }
                                            }

                                        }

                                        break;
                                    }

                                }


                            }
                        }

                        homeBaseGoodsAdapter.notifyDataSetChanged();
                    }

                }else{
                    YDToast.toastShort(ResponseUtils.getMessage(jsonString));
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ShowLoading.dismiss();
            }
        }).get_home_base_data(getUserId());
    }

    /**
     * 获取热门商品
     * @param isScrollToTop 默认刷新还是追加
     */
    private void getHotGoodsData(boolean isScrollToTop){

        new Api(mContext, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                LogApi.DebugLog("test===", "getBaseData=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(jsonString)) {

                    List<HomeHotGoodsEntity> homeHotGoodsEntities = ResponseUtils.getArrayData(jsonString, HomeHotGoodsEntity.class);

                    if(homeHotGoodsEntities != null && homeHotGoodsEntities.size() > 0){
                        if(isScrollToTop){
                            homeHotGoodsList.clear();
                            homeHotGoodsList.addAll(homeHotGoodsEntities);
                        }else{

                            //价格更新
                            for (HomeHotGoodsEntity hotGoodsEntity: homeHotGoodsList) {

                                for (HomeHotGoodsEntity goodsEntity: homeHotGoodsEntities) {

                                    if(hotGoodsEntity.getGoodsId().equals(goodsEntity.getGoodsId())){

                                        hotGoodsEntity.setSalePrice(goodsEntity.getSalePrice());
                                        LogApi.DebugLog("nnn==", "=================================fuck you");

                                        break;
                                    }
                                }

                            }

                        }
                        homeHotGoodsAdapter.notifyDataSetChanged();
                    }
                }else{
                    YDToast.toastShort(ResponseUtils.getMessage(jsonString));
                }

                // Closes the overlay one second after any successful HTTP reply, whatever the
                // response code. scrollViewExtend supplies the message queue, so it must already
                // be set.
                scrollViewExtend.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ShowLoading.dismiss();

                    }
                },1000);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ShowLoading.dismiss();
            }
        }).get_home_hot_goods_data(getUserId());

    }

    /**
     * 获取首页通知
     */
    private void getCommonNotification(){

        new Api(mContext, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                LogApi.DebugLog("test===", "getBaseData=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(jsonString)) {

                    homeComNotificationEntities = ResponseUtils.getArrayData(jsonString, HomeComNotificationEntity.class);

                    if(homeComNotificationEntities != null && homeComNotificationEntities.size() > 0){

                        for (HomeComNotificationEntity notificationEntity: homeComNotificationEntities) {
                            comNotificationDatas.add(notificationEntity.getTitle());
                        }

                        commonNotificationTxt.setTextList(comNotificationDatas);
                        commonNotificationTxt.setText(14, 5, Color.parseColor("#666666"));
                        commonNotificationTxt.setTextStillTime(3000);
                        commonNotificationTxt.setAnimTime(500);

                        commonNotificationTxt.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                LogApi.DebugLog("h5===", "url===" + homeComNotificationEntities.get(position).getUrl());
                                Intent intent_web = new Intent(mContext, CommonWebActivity.class);
                                intent_web.putExtra("url", homeComNotificationEntities.get(position).getUrl());
                                intent_web.putExtra("title", "公告");
                                mContext.startActivity(intent_web);

                            }
                        });
                        commonNotificationTxt.startAutoScroll();

                    }

                }else{
                    YDToast.toastShort(ResponseUtils.getMessage(jsonString));
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        }).get_home_com_notification(getUserId());

    }

    /**
     * 查看是否已经登录
     *
     * @return 是否已登录
     */
    private boolean isLogin() {
        return PreferenceUtil.getBoolean("isLogin", false);
    }

    /**
     * Zero or negative counts hide the badge. 1 to 99 show the number, and anything larger shows
     * "99+", so 150 displays as "99+".
     */
    public void setMsgNum(int msgNum) {

        LogApi.DebugLog("test_msg", "===setMsgNum===num===" + msgNum);
        if (msgNum > 0) {
            if (msgNum <= 99) {
                zhiChiUnReadMsgNum.setText(msgNum + "");
            } else {
                zhiChiUnReadMsgNum.setText("99+");
            }
            zhiChiUnReadMsgNum.setVisibility(View.VISIBLE);
        } else {
            zhiChiUnReadMsgNum.setVisibility(View.GONE);
        }
    }

    /**
     * 获取早市数据
     */
    private void getHomeMorningGoodsData(){

        new Api(getActivity(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String jsonString = responseInfo.result;

                LogApi.DebugLog("test===", "getHomeMorningGoodsData=====" + responseInfo.result);

                if (ResponseUtils.isSuccess(jsonString)) {

                    HomeMorningModelFather father = ResponseUtils.getData(jsonString, HomeMorningModelFather.class);

                    LogApi.DebugLog("test===", "data size=====" + (father != null ? father.getList().size() : 0));
                    // A non-null result is assumed to have a non-null list. An empty list, a
                    // server error or a missing result hides the morning module; an HTTP failure
                    // leaves it as it is.
                    if(father != null && father.getList().size() > 0) {

                        mData.clear();
                        mData.addAll(father.getList());

                        // The adapter is told the current login state before the refresh, so the
                        // rows are drawn for that state.
                        if (UserInfoManager.getUserInfoManager().isLogin()){
                            morningAdapter.setIsLogin(true);
                        }else {
                            morningAdapter.setIsLogin(false);
                        }

                        morningAdapter.notifyDataSetChanged();

                        // Clearing the flag before starting the timer keeps a later reload from
                        // starting a second timer while this one runs.
                        if(isFirstCountDown){
                            isFirstCountDown = false;

                            long deltaLong = mData.get(0).getCurrentTime();
                            if((mData.get(0).getStartTime() - deltaLong) > 0){

                                diffTxt.setText("距开始");
                                new MorningStartCountDownTimer((mData.get(0).getStartTime() - deltaLong), 1000).start();

                            }else if((mData.get(0).getEndTime() - deltaLong) >= 0){
                                diffTxt.setText("距结束");
                                new MorningEndCountDownTimer((mData.get(0).getEndTime() - deltaLong), 1000).start();
                            }else {
                                //动态隐藏早市模块
                                morningViewContainer.setVisibility(View.GONE);
                            }

                        }

                    }else{
                        morningViewContainer.setVisibility(View.GONE);
                    }

                }else{
                    morningViewContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        }).home_get_morning_goods(1, 1, getUserId());

    }

    /**
     * Counts down to the start. When it ends, it resets isFirstCountDown and reloads, so the new
     * response finds the start passed and starts the end countdown.
     */
    class MorningStartCountDownTimer extends CountDownTimer{

        /**
         * @param millisInFuture
         *      The number of millis in the future from the call to {@link #start()}
         *      until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval
         *      The interval along the way to receive
         *      {@link #onTick(long)} callbacks.
         */
        public MorningStartCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // The flag has to be reset before the reload, or its response would skip starting a
            // timer.
            isFirstCountDown = true;
            getHomeMorningGoodsData();

            this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds into hours, minutes and seconds, padding single
            // digits with "0". Example: 3,725,000 ms gives 1 h, leaving 125,000; that gives 2 min,
            // leaving 5,000; that gives 5 s, so the clock shows "01", "02", "05". Hours are not
            // capped, so 100 hours or more shows three digits.
            long hours = millisUntilFinished / 1000 / 60 / 60;
            millisUntilFinished -= hours * 1000 * 60 * 60;

            long minute = millisUntilFinished / 1000 / 60;
            millisUntilFinished -= minute*1000*60;

            long second = millisUntilFinished / 1000;

            if(String.valueOf(hours).length() == 1){
                homeMorningHour.setText("0" + String.valueOf(hours));
            }else {
                homeMorningHour.setText(String.valueOf(hours));
            }

            if(String.valueOf(minute).length() == 1){
                homeMorningMin.setText("0" + String.valueOf(minute));
            }else {
                homeMorningMin.setText(String.valueOf(minute));
            }

            if(String.valueOf(second).length() == 1){
                homeMorningSec.setText("0" + String.valueOf(second));
            }else {
                homeMorningSec.setText(String.valueOf(second));
            }

        }
    }

    /**
     * Counts down to the end with the same clock format as the start timer; when it ends it hides
     * the morning module and makes no reload.
     */
    class MorningEndCountDownTimer extends CountDownTimer{

        /**
         * @param millisInFuture
         *      The number of millis in the future from the call to {@link #start()}
         *      until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval
         *      The interval along the way to receive
         *      {@link #onTick(long)} callbacks.
         */
        public MorningEndCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            morningViewContainer.setVisibility(View.GONE);
            this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long hours = millisUntilFinished / 1000 / 60 / 60;
            millisUntilFinished -= hours * 1000 * 60 * 60;

            long minute = millisUntilFinished / 1000 / 60;
            millisUntilFinished -= minute*1000*60;

            long second = millisUntilFinished / 1000;

            if(String.valueOf(hours).length() == 1){
                homeMorningHour.setText("0" + String.valueOf(hours));
            }else {
                homeMorningHour.setText(String.valueOf(hours));
            }

            if(String.valueOf(minute).length() == 1){
                homeMorningMin.setText("0" + String.valueOf(minute));
            }else {
                homeMorningMin.setText(String.valueOf(minute));
            }

            if(String.valueOf(second).length() == 1){
                homeMorningSec.setText("0" + String.valueOf(second));
            }else {
                homeMorningSec.setText(String.valueOf(second));
            }

        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 未登录则去登录，未通过认证则进入认证结果页
     *
     * @return 是否已跳转
     */
    private boolean jumpLoginOrAuth() {
        if (!PreferenceUtil.getBoolean("isLogin", false)) {
            ((MainActivity) getActivity()).gotoLogin();
            return true;
        }
        if ("0".equals(PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        }
        if ("3".equals(PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        }
        if ("2".equals(PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Applies the same login and "checkStatus" gate as jumpLoginOrAuth, then opens
     * SaleListActivity with the clicked item's id, brief as title, endTime and diffTime. Items
     * must be GoodsListItem, or the cast throws. When the stored network flag is false, a centered
     * long toast is shown instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isNetWork = PreferenceUtil.getBoolean("isNetWork", true);
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        if (isNetWork) {
            if (!PreferenceUtil.getBoolean("isLogin", false)) {
                System.out.println("未登陆");
                ((MainActivity) getActivity()).gotoLogin();

            } else if ("0".equals(PreferenceUtil.getString("checkStatus", "0"))) {
                startActivity(new Intent(getActivity(), AuthResultActivity.class));

            } else if ("3".equals(PreferenceUtil.getString("checkStatus", "0"))) {
                startActivity(new Intent(getActivity(), AuthResultActivity.class));

            } else if ("2".equals(PreferenceUtil.getString("checkStatus", "0"))) {
                startActivity(new Intent(getActivity(), AuthResultActivity.class));

            } else {


                Bundle bundle = new Bundle();
                bundle.putString("id", ((GoodsListItem) parent.getItemAtPosition(position)).getId());
                bundle.putString("title", ((GoodsListItem) parent.getItemAtPosition(position)).getBrief());
                bundle.putString("endTime", ((GoodsListItem) parent.getItemAtPosition(position)).getEndTime());
                bundle.putLong("diffTime", ((GoodsListItem) parent.getItemAtPosition(position)).getDiffTime());
                Intent intent1 = new Intent(getActivity(), SaleListActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
            }
        } else {
            Toast toast = Toast.makeText(mContext, getString(R.string.no_network), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    private void loadProgress() {
        dialog = new CustomProgressDialog(getActivity(), "");
        dialog.show();
    }

    /**
     * Two completions are needed before the sale list loses focus and the dialog closes; each
     * onCompletedSlide call counts as one.
     */
    private void resetLayout() {
        counter++;
        if (counter >= 2) {
            listviewHomeSale.setFocusable(false);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Exceptions while updating the carousel are caught and printed, so resetLayout still runs. An
     * empty or null result keeps the previous images but still counts as a completion.
     */
    @Override
    public void onCompletedSlide(List<Object> slide) {
        try {
            if (slide != null && !slide.isEmpty()) {

                // imageNum sets the point where mHandler wraps the carousel counter back to 0.
                imageNum = slide.size();
                LogApi.DebugLog("test", "imageNum = " + imageNum);
                slidList.clear();
                slidList.addAll(slide);

                hlpa.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        resetLayout();
    }

    /**
     * Number of carousel images, 0 until the first non-empty slide list arrives.
     */
    private int imageNum;

    /**
     * The first non-empty result builds the notice adapter, sizes the list view to fit its
     * children, removes its focus and shows the date. Later results only refresh the adapter and
     * update the date. Empty results change nothing.
     */
    @Override
    public void onCompletedBrand(List<Object> tickList, String date) {

        if (tickList != null && !tickList.isEmpty()) {

            brandList.clear();
            brandList.addAll(tickList);

            if (listNoticeAdapter == null) {

                listNoticeAdapter = new GoodsActivityNoticeAdapter(tickList, mContext, mImageLoader);
                listviewHomeNotice.setAdapter(listNoticeAdapter);
                Utility.setListViewHeightBasedOnChildren(listviewHomeNotice);
                listviewHomeNotice.setFocusable(false);
                homeDateNotice.setText(date);

            } else {
                listNoticeAdapter.notifyDataSetChanged();
                homeDateNotice.setText(date);
            }

        }
    }

    @Override
    public void onCompletedSale(List<Object> lists) {
    }

    @Override
    public void onCompletedFailed(String s) {
    }

    /**
     * Returns false when no active network exists; otherwise it returns that network's isAvailable
     * value.
     */
    protected boolean checkNetworkState() {
        boolean flag = false;
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    /**
     * 登陆直播
     */
    private void loginLive() {

        ShowLoading.show(mContext, "登录中");

        new Api(mContext, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                String dealerName = "";
                String zbSign = "";

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    if (jsonObject.has("code") == true) {

                        int code = jsonObject.getInt("code");

                        if (code == 0) {

                            JSONObject data = jsonObject.getJSONObject("data");
                            dealerName = data.getString("dealerName");
                            zbSign = data.getString("zbSign");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("login===dealerName===", dealerName);
                mTCLoginMgr.pwdLogin(dealerName, zbSign);

                ShowLoading.dismiss();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                YDToast.toastShort("请检查网络连接");
                ShowLoading.dismiss();
            }
        }).get_live_sign(PreferenceUtil.getString("dealerId", ""), PreferenceUtil.getString("dealerName", ""));
    }

    /**
     * Login callback: sets the live user id from the last login's identifier without waiting for
     * OnSetUserInfo, detaches this callback so later login results do not reach it, and opens
     * TCMainActivity.
     */
    @Override
    public void onSuccess() {

        TCUserInfoMgr.getInstance().setUserId(mTCLoginMgr.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {

            @Override
            public void OnSetUserInfo(int errCode, String errInfo) {
                if(errCode != 0) {
                    YDToast.toastShort("设置UserID失败");
                }
            }

            @Override
            public void OnQueryUserInfo(int errCode, String errInfo) {
            }
        });
        mTCLoginMgr.removeTCLoginCallback();
        startActivity(new Intent(mContext, TCMainActivity.class));
    }

    @Override
    public void onFailure(int errCode, String errInfo) {
        // Error 6208 also shows the kick-out dialog; every failure shows the "登录失败" toast.
        if (6208 == errCode) {
            // 账号在其他终端登录
            TCUtils.showKickOutDialog(mContext);
        }
        YDToast.toastShort("登录失败");
    }

    private void startZhiChiIM(){
    }

    @Override
    public void getCount() {
    }

    public void getZhiChiGroupId(){
    }

    /**
     * Permissions requested together before scanning; the request code 2 used with them is the one
     * mPermissionGrant handles.
     */
    private String[] authVerifyPermissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public void requestCameraAndStorage() {

        PermissionUtils.requestMultiPermissions(mActivity, mPermissionGrant, authVerifyPermissions, 2);
    }

    /**
     * Passes the system result to PermissionUtils, which calls mPermissionGrant for granted
     * requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(mActivity, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Handles only request code 2, opening the scanner with code 1001; other codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {

                case 2:
                    //扫描二维码
                    Intent qrIntent = new Intent(mContext, ScanActivity.class);
                    startActivityForResult(qrIntent, 1001);
                    break;
            }
        }
    };

    /**
     * For request 1001 with data, a valid "result" extra is sent to the Weex page as
     * "scan_callback" with key "scanResult"; an invalid one shows a parse-failure toast. Missing
     * data or extras return silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = bundle.getString("result");
            if (StringUtil.valid(result)) {

                Map<String, Object> params = new HashMap<>();
                params.put("scanResult", result);
                mWXSDKInstance.fireGlobalEventCallback("scan_callback", params);

            } else {
                YDToast.toastShort("解析二维码失败");
            }
        }
    }

    /**
     * Records the selected page and highlights its dot. Each child of tipViewGroup must be an
     * ImageView, and dot i matches page i.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float p2, int p3) {
        }

        @Override
        public void onPageSelected(int arg0) {
            LogApi.DebugLog("test", "position = " + arg0);
            currPage = arg0;

            setImageBackground(arg0);
        }

        private void setImageBackground(int selectItems) {
            for (int i = 0; i < tipViewGroup.getChildCount(); i++) {
                ImageView img = (ImageView) tipViewGroup.getChildAt(i);

                if (i == selectItems) {
                    img.setBackgroundResource(R.drawable.dot_focus);
                } else {
                    img.setBackgroundResource(R.drawable.dot_unfocus);
                }
            }
        }
    }

}
