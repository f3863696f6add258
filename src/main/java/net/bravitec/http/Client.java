/*
 * Sends the app's HTTP requests to one server address, BASE_URL, and holds the path constants that
 * callers append to it. The asynchronous post and get share one HttpUtils client. Each adds
 * platform and version parameters plus identity headers read from preferences, then wraps the
 * caller's callback so that every successful response reaches filterLogin after the caller has
 * handled it. filterLogin watches for an expired-session header and then logs out, clears stored
 * state, reopens the main screen and broadcasts the logout. put, get_sync and download add no
 * headers and skip the login check, and get_sync and download use their own client objects, so
 * their timeouts leave the shared one untouched.
 */
package net.bravitec.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.bravitec.EmroApp;
import net.bravitec.util.ExampleUtil;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

import org.apache.http.Header;

/**
 * Apart from the methods, the class is a table of endpoint paths. Most of them start with "/" and
 * are appended to BASE_URL by post, get, put or get_sync. A few, such as AGREEMENT and
 * CLEAR_STORE_RULE, are complete URLs and must not go through those methods, since BASE_URL would
 * be prefixed onto them.
 */
public class Client {
    //预生产环境
    public static final String BASE_URL_pre = "http://pre-saas.shop.example/emro_interface";
    //开发环境
    public static final String BASE_URL_DEVELOP = "http://192.168.1.153:8080/emro_interface";
    //线上环境/测试服务器
    public static final String BASE_URL_ONLINE = "https://api.shop.example/V3";


    //RN本地线上调试环境 - 动态下载
    public static final String BASE_NATIVE_URL = "http://10.242.101.213:8081/";
    //RN线上调试环境 - 动态下载
    public final static String WEEX_HOT_RELOAD_NATIVE_URL = "http://10.242.101.213:8082";  // 线上打的包动态下载地址
    /**是否为线上预发布环境*/
    public static boolean isOnlineEnvironment(){
        // Compares BASE_URL with the online address, as written or with its "https" rewritten to
        // "http". The result is true only when BASE_URL equals one of those strings exactly.
        if (BASE_URL.equals(BASE_URL_ONLINE) || BASE_URL.equals(BASE_URL_ONLINE.replace("https","http"))){
            return true;
        }
        return false;
    }

    /**
     * 使用线上环境/测试服务器
     */
    public static final String BASE_URL = System.getProperty("bravitec.base_url", BASE_URL_ONLINE);
    public static final  String KEY = "YOUR_API_KEY";

    /**
     * One shared client serves every asynchronous request. Each method sets its own timeout and retry count
     * before sending, and those settings stay in place for whatever call comes next. The
     * one-second cache expiry set by get also stays in force for later post and put calls.
     */
    public static HttpUtils http = new HttpUtils();
    /**
     * Used only by download, so its ten-minute timeout and two retries never leak into ordinary
     * API calls.
     */
    private static FinalHttp finalHttp = new FinalHttp();
    /**
     * Used only by get_sync. Its 10-second timeout is kept apart from the 120-second timeout that
     * post and get set on the shared client.
     */
    private static HttpUtils syncHttp = new HttpUtils();

    /**
     * Paths ending in "/" expect the caller to append an id or further segment, while the others
     * are used as they stand.
     */
    static final String LOGIN_URL = "/user/login/";

    static final String LOGIN_OUT_FOR_GIFT = "/user/appLoginOut";

    public static final String SAAS_LOGIN_URL = "/user/saasLogin/";
    public static final String SAAS_NEW_REGISTER_URL = "/user/saasRegister";
    /**
     * 注册url
     */
    static final String USER_MOBREGISTER_URL = "/user/mobRegister";

    static final String SMS_GETPASSWORD_URL = "/sms/getPassword";//忘记密码获取验证码
    static final String SMS_REGISTER_URL = "/sms/register";//注册获取验证码
    static final String CASH_URL = "/cash/";//验证码
    static final String GET_PWD_URL = "/user/getpwd/";
    static final String EDIT_PWD_URL = "/user/mobeditpwd/";//修改密码
    static final String GET_UNREAD_MSG_NUM = "/sysMessage/app/getUnreadSysMessageCount/"; //获取未读消息数量
    static final String GET_SYS_MSG_LIST = "/sysMessage/app/getSysMessageList/"; //获取系统消息列表
    static final String DELETE_MSG_BY_ID = "/sysMessage/deleteSysMessageById/";//删除一条消息
    public static final String AGREEMENT = "http://www.shop.example/emro_interface/page/agreement.html";
    static final String GET_MSG_DETAIL = "/sysMessage/app/getSysMessageInfo/";
    static final String UPDATE_READ = "/sysMessage/app/updateIsRead/";//更新消息状态为已阅


    //获取图标对应状态
    static final String GET_ICON_STATE = "/DesktopPic";

    //获取活动图标信息
    static final String GET_MAIN_BOTTOM_ICON_STATE = "/AppHomeBottomPic";

    public static final String CLEAR_STORE_RULE = "https://api.shop.example/page/clearStoreRule.jsp";  //特卖规则接口
    //===================================================== 首页 start =======================================================

    static final String GET_HOME_BASE_DATA = "/index/app/getHomeFloors"; //获取首页的基础数据

    static final String GET_HOME_NEW_SALE_GOODS = "/index/getHomeRecGoodsImgs"; //首页新品抢购商品
    static final String GET_SPECIAL_SALE_GOODS = "/activity/getFloorGoodsActivity"; //特卖专场商品
    static final String GET_HOME_HOT_COM_NOTIFICATION = "/message"; //获取首页推荐消息
    static final String GET_HOME_HOT_GOODS_DATA = "/hotGoods/app/selectHotGoods"; //获取首页的热门商品数据
    static final String GET_UNREAD_MESSAGE_NUM = "/message/unReadMessage"; //获取未读消息数


    //获取清仓库的企划活动和品牌
    static final String GET_CLEAR_STORES_ACTIVITY = "/activity/getClearGoodsActivity"; //获取企划活动
    static final String GET_CLEAR_STORES_BRAND = "/activity/getClearGoodsBrand"; //获取品牌
    static final String GET_CLEAR_STORES_GOODS = "/activity/getClearGoodsActivityGoods/"; //获取清仓商品
    static final String GET_CLEAR_STORES_CATEGORY = "/activity/getClearGoodsCategory"; //获取会场下的分类


    static final String GOODS_SUGGEST = "/goods/suggest"; //搜索自动推荐接口
    static final String GET_STORES = "/goods/search/store"; //入驻店铺搜索接口

    //=============================================== 首页 end =====================================================================
    static final String OFFLINE_PAY = "/payment/app/offline"; //线下支付

    /**
     * 直播
     */
    static final String LIVE_LIST_URL = "/user/app/zbList/";//精彩直播列表
    static final String ACTIVITY_CATEGORY = "/activity/category/";//品牌取货、优惠促销活动列表
    static final String LIVE_SIGN_URL = "/user/app/zbSign/";//直播登录接口
    static final String LIVE_GIVE_THUMB = "/user/giveThumb";//直播点赞

    static final String GET_ZHI_CHI_GROUP_ID = "/user/app/getSobotInfo";

    //获取首页商品
    static final String APPSTORE_URL = "/AppStoreNew/1";
    static final String GET_COUPON_MARKET = "/coupon/app/getCouponsInCpMarket"; //领券中心列表
    static final String GET_COUPON = "/coupon/app/receiveCoupons"; //领券
    static final String GET_MY_COUPON = "/coupon/app/getMyCoupons"; //我的优惠券
    public static final String PRIVILEGE_INDEX = "/page/privilege/index.jsp";
    public static final String RANK = "/page/privilege/rank.jsp";
    public static final String SETTING_HELP = "/page/about/help.jsp";
    public static final String SETTING_ENTER = "/page/about/enter.jsp";
    static final String EXCHANGE_COUPON = "/coupon/app/exchangeCouponCode";//兑换优惠券

    /**
     * Mutates the caller's RequestParams by adding the pt and version body parameters, so reusing
     * the same object for a second call adds them again. The returned handler can be used to
     * cancel the request.
     */
    public static HttpHandler<Object> post(final String path, final RequestParams rp, final RequestCallBack<Object> callBack) {
        rp.addBodyParameter("pt", "6");
        rp.addBodyParameter("version", ExampleUtil.getVersion(EmroApp.context));
        // The fxuid header comes from the "guild_share" preferences file, not from PreferenceUtil.
        // A missing value is sent as an empty string rather than omitting the header.
        SharedPreferences guild = EmroApp.context.getSharedPreferences("guild_share", Context.MODE_PRIVATE);
        rp.addHeader("fxuid", guild.getString("fxuid",""));
        // Both the saaslg_ and saaslg headers carry the same stored saaslg_ value, and an empty
        // string is sent when no login is stored.
        rp.addHeader("saaslg_", PreferenceUtil.getString("saaslg_",""));
        rp.addHeader("saaslg", PreferenceUtil.getString("saaslg_",""));
        LogApi.DebugLog("test","fxuid = "+guild.getString("fxuid",""));
        // These settings go onto the shared client right before sending. Two requests started from
        // different threads can therefore each end up using the other's timeout.
        http.configTimeout(120 * 1000);
        http.configRequestRetryCount(1);
        LogApi.DebugLog("test", "url = " + BASE_URL + path);
        return http.send(HttpRequest.HttpMethod.POST, BASE_URL + path, rp, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                callBack.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The caller sees the response first, and only then can filterLogin wipe the
                // session and navigate away. Swapping these two lines would let the caller run
                // after the login state had already been cleared.
                callBack.onSuccess(responseInfo);
                filterLogin(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onFailure(error,msg);
            }
        });
    }

    public static HttpHandler<Object> get(final String path, final RequestCallBack<Object> callBack) {
        // The extra parameters are joined with "&", so path must already carry a query string. For
        // example, "/message?page=1" becomes "/message?page=1&pt=6&version=" followed by the app
        // version, and that is appended to BASE_URL.
        String path_ = path + "&pt=6&version=" + ExampleUtil.getVersion(EmroApp.context);

        //设置fxuid及登录信息请求头
        RequestParams params = new RequestParams();
        SharedPreferences guild = EmroApp.context.getSharedPreferences("guild_share", Context.MODE_PRIVATE);
        params.addHeader("fxuid", guild.getString("fxuid",""));
        params.addHeader("saaslg_", PreferenceUtil.getString("saaslg_",""));
        params.addHeader("saaslg", PreferenceUtil.getString("saaslg_",""));
        LogApi.DebugLog("test","fxuid = "+guild.getString("fxuid",""));
        http.configTimeout(120 * 1000);                           //连接超时时间
        http.configCurrentHttpCacheExpiry(1000);//缓存过期时间
        http.configRequestRetryCount(1);                           //失败后重连次数
        LogApi.DebugLog("test", "url = " + BASE_URL + path_);
        return http.send(HttpRequest.HttpMethod.GET, BASE_URL + path_, params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                callBack.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo){
                callBack.onSuccess(responseInfo);
                filterLogin(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onFailure(error, msg);
            }
        });

    }

    /**
     * Runs on every successful post or get response. It does nothing unless the first
     * "login_state" header is present, so normal responses pass through untouched.
     */
    public static void filterLogin(ResponseInfo<Object> info) {
        //监听token是否失效
        Header header = info.getFirstHeader("login_state");
        if (null != header) {
            String loginState = header.getValue();
            LogApi.DebugLog("test","login_state==="+loginState);

            // All three conditions must hold: a valid header value, the value "-99", and a saaslg_
            // value stored locally that passes StringUtil.valid. A "-99" sent to a client with no
            // stored saaslg_ triggers nothing.
            if (StringUtil.valid(loginState) && loginState.equals("-99") && StringUtil.valid(PreferenceUtil.getString("saaslg_")) ) {
                /**退出登录*/
                LogApi.DebugLog("test","====================监听接口退出登录========================");
                Toast.makeText(EmroApp.context, "登录已过期", Toast.LENGTH_LONG).show();

                // 调用登出接口
                loginOutForGift();

                // Stored preferences are wiped before MainActivity is started, so the screen that
                // opens sees a logged-out state.
                PreferenceUtil.clear();
                UserInfoManager.getUserInfoManager().clearData();

                Intent intent = new Intent();
                intent.setClassName("net.bravitec.activity", "net.bravitec.activity.MainActivity");
                intent.putExtra("from", "personal_center");
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity, which EmroApp.context may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmroApp.context.startActivity(intent);
                // The logout broadcast is local to this process. Only receivers registered with
                // LocalBroadcastManager for "Login_Action" get it, and they can tell it apart by
                // login_type "loginOut".
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(EmroApp.context);
                Intent deleteIntent = new Intent("Login_Action");
                deleteIntent.putExtra("login_type", "loginOut");
                manager.sendBroadcast(deleteIntent);
            }
        }
    }





    /**
     * Blocks the calling thread until the response arrives or the 10-second timeout expires. Like
     * get, it appends "&pt=6&version=...", so path needs its own query string. No fxuid or saaslg
     * headers are sent, and the login check is skipped.
     */
    public static ResponseStream get_sync(final String path) {
        String path_ = path;
        path_+="&pt=6&version="+ExampleUtil.getVersion(EmroApp.context);
        syncHttp.configTimeout(10000);                           //连接超时时间
        syncHttp.configCurrentHttpCacheExpiry(1000);//缓存过期时间
        syncHttp.configRequestRetryCount(1);                           //失败后重连次数
        LogApi.DebugLog("test","url = "+BASE_URL + path_);
        try {
            ResponseStream rs = syncHttp.sendSync(HttpRequest.HttpMethod.GET, BASE_URL +path_);
            return rs;
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * The caller's callback is passed straight to the client with no wrapper, so filterLogin never
     * sees PUT responses and no identity headers are added. It shares the http client, so its
     * 30-second timeout stays set until the next post or get resets it.
     */
    public static HttpHandler<Object> put(final String path, final RequestParams rp, final RequestCallBack<Object> callBack){
        rp.addBodyParameter("pt","6");
        rp.addBodyParameter("version", ExampleUtil.getVersion(EmroApp.context));
        http.configTimeout(1000 * 30);
        http.configRequestRetryCount(1);                           //失败后重连次数
        LogApi.DebugLog("test","url = "+BASE_URL + path);
        return http.send(HttpRequest.HttpMethod.PUT, BASE_URL + path, rp, callBack);
    }

    /**
     * Writes the response body at url to the local file path and reports progress and the
     * resulting File through callBack. Up to two retries on the 10-minute timeout suit large
     * files.
     */
    static net.tsz.afinal.http.HttpHandler<File> download(Context context, final String url,final String path, AjaxCallBack<File> callBack) {
        finalHttp.configTimeout(600 * 1000);
        finalHttp.configRequestExecutionRetryCount(2);
        return finalHttp.download(url,path,callBack);
    }

    static final String GET_ADDRESS_DATA = "/region/list";

    static final String ORDER_CANCEL = "/order/mobile/cancel";             //取消订单

    static final String ORDER_DEL = "/order/mobile/del";

    /**
     * CART_URL is a compile-time constant, so this forward reference is legal and yields
     * "/cart/app/list" even though CART_URL is declared further down.
     */
    static final String CART_LIST_URL = Client.CART_URL + "/app/list";             //获取购物车数据接口

    static final String RECEIPT_URL = "/order/app/receipt";//确认收货

    static final String MYINFO_URL = "/myinfo/";

    static final String BALANCE_DETAIL_URL = "/balance/getAppDealerBalance/"; //额度明细接口

    public static final String CART_URL = "/cart";

    static final String MOBBATCHADD_CART_URL = "/cart/mobbatchAdd/";         //批量加入购物车

    static final String OREDR_URL = "/order/";                              //创建订单

    static final String OREDR_LIST_URL = "/order/list/";                    //订单列表

    static final String ORDER_LIST = "/orderDeal/app/list/";                //开单列表

    static final String ORDER_DETAIL_URL = "/orderDeal/app/detail/";               //订单详情

    static final String ORDERLOGISTICS_URL = "/orderDeal/app/getOrderLogistics/";     //订单物流信息

    static final String INVOICELOGISTICS_URL = "/orderDeal/app/getInvoiceLogistics/";     //纸质发票物流信息

    static final String HOME_GET_MORNING_GOODS_URL = "/mormingMarket/app/getMormingMarketGoods/";

    static final String ADDRESS_LIST_URL = "/consignaddress/buyerid/";      //收货地址列表

    static final String CART_DEL_URL = "/cart/mobile/del";              //删除购物车数据接口

    static final String DEALERRANK_URL = "/myinfo/app/dealerRank/";              //我的V票等级成长值,积分接口

    static final String GROETHVALUE_URL = "/score/app/growthValue/";              //成长值明细接口

    static final String BEANLIST_URL = "/bean/app/getDealerBeanList/";              //我的V票使用情况明细接口

    static final String BEANLIST_FREEZE_URL = "/bean/app/getFreezeDealerBeanList/";   //冻结V票明细接口

    static final String SCORE_URL = "/score/";                              //积分接口

    static final String GOODSCOMBINATION_URL = "/combination/selectGoodsCombination/";//商品组合详情接口

    static final String CART_CONFIRM_URL = "/orderDeal/app/confirmOrder/";//确认订单获取优惠券接口

    static final String EXCHANGERECORD_URL = "/giftExchangeRecord/selectAppGift/";//兑换记录列表接口

    static final String EXCHANGE_ADD_URL = "/giftExchangeRecord/addAppGiftRecord/";     //添加兑换记录接口

    static final String SCORESTORE_URL = "/giftStore/app/";              //积分商城接口

    static final String DELETE_SCORE = "/score/appdelete/";//根据id软删除积分

    static final String DELETE_GIFT_EXCHANGE_RECORD = "/giftExchangeRecord/appdelete/";//根据id软删除兑换记录

    static final String BRAND_SELECT_URL = "/brand/app/selectForSaleBrands/";              //在销售品牌列表接口

    public static final String SCORERULE_URL = "/page/about/jfRule.jsp";              //积分规则

    public static final String BEANRULE_URL = "/page/about/gdRule.jsp";              //V票规则

    static final String BUY_AGAIN_URL = "/order/app/againToBuy/";   //再次购买接口

    static final String BUY_JUDGE_URL = "/order/app/buyJudge/";   //购买按钮判断接口

    static final String CHECK_INFO_URL = "/dealerBusinessLicense/app/checkInfo/";              //营业执照临时评估保存-企信通check接口

    static final String GROUPONORDER_URL = "/grouponOrder/app/selectGrouponActivitySink/";    //团购首页列表

    static final String GROUPONORDER_MY_URL = "/grouponOrder/app/selectGrouponOrder/";        //我的团购

    static final String GROUPONORDER_DETAIL_URL = "/grouponOrder/app/selectGrouponActivityDetail/";           //团购详情

    static final String GROUPONORDER_DETAILLIST_URL = "/grouponOrder/app/selectGrouponActivityDetailList/";    //团购列表

    static final String GROUP_ADD_URL = "/group/app/add/";    //添加团购

    static final String CART_CONFIRM_REGULAR_URL = "/orderDeal/app/myRegularToOrder/";//根据我的收藏开单

    static final String GET_WX_PAY_INFO = "/payment/appWeixin";              //获取开单微信支付信息

    static final String PAYMENT_PAY = "/payment/app/pay/";

    static final String GET_ANNUAL_BILL_TOKEN = "/annualbill/getKey";

    static final String PAYMENT_SUBMIT = "/pingxx/charge";

    static final String ALI_PAY_GET_ORDER_INFO = "/payment/beeCloudSubmit";

    static final String CREDIT_GET_WX_PAY_INFO = "/creditPayment/appWeixin"; //账期评估

    static final String GET_ALI_PAY_GET_ORDER_INFO = "/creditPayment/repay"; //账期还款

    static final String TOPAYINFO = "/payment/app/toPayInfo/";     //获取支付方式

    /**
     * 热搜词获取接口
     */
    static final String HOT_SEARCH_URL = "/goods/hotSearch/";

    /**
     * 获取品牌证书
     */
    static final String BRANDCERTIFICATE_URL = "/goods/brandCertificate/";

    /**
     * 加入购物车
     */
    static final String ADD_CART_URL = "/cart/add/";
    /**
     * 搜索接口
     */
    static final String GOODS_SEARCH_URL = "/goods/search/saas/";
    /**
     * 人脸识别 商品搜索接口
     */
    static final String GOODS_SEARCH_FACE_URL = "/goods/search/face/";

    /**
     * 获取商品详情总接口
     */
    static final String GOODS_DETAIL_URL = "/goods/app/detail/";

    /**
     * 添加发票
     */
    static final String ADD_INVOICE_URL = "/invoice";
    /**
     * 编辑发票
     */
    static final String EDIT_INVOICE_URL = "/invoice/mobile/edit";
    /**
     * 发票列表
     */
    static final String INVOICE_BUYERID_URL = "/invoice/buyerid/";
    /**
     * 删除发票
     */
    static final String INVOIC_DEL_URL = "/invoice/mobile/del";
    /**
     * 设置默认发票
     */
    static final String INVOIC_SETDEFAULT_URL = "/invoice/mobile/setdefault";
    /**
     * 获取开单收货地址
     */
    static final String CONSIGNADDRESS_DEFAULT_URL = "/consignaddress/default/";
    static final String SET_COLLECTION = "/myRegular/app/addMyRegular";
    /**
     * 获取直播推荐商品
     */

    static final String GET_LIVE_RECOMMEND_GOODS = "/user/saas/zbInfo";

    /**
     * 品牌库
     */
    static final String BRAND_LIB_URL = "/brandlibrary/cate";

    /**
     * 营业执照临时评估保存-企信通
     */
    static final String BUSINESS_ADD_URL = "/dealerBusinessLicense/addApp/";

    /**
     * 订单统计接口
     */
    static final String ORDER_COUNT_URL = "/order/count/status/";

    /**
     * 埋点统计接口
     */
    static final String LOG_BURIED_POINT = "/buriedPoint/logBuriedPoint";

    /**
     * 支付结果通知
     */
    public static final String PAYMENT_NOTIFY = "/payment/notify/";

    /**
     * 组织邀请新接口
     */
    static final String INVITE_HOME = "/invite/home";

    /**
     * 商品意见建议 类目选择
     */
    static final String SELECT_CATEGORY_URL = "/category/app/selectCategory";

    /**
     * 智能引导搜索
     */
    static final String SEARCH_RECOMMEND = "/searchRecommend";





    /**
     * 保存收货地址
     */
    static final String ADD_ADDRESS_URL = "/consignaddress";

    /**
     * 编辑收货地址
     */
    static final String EDIT_ADDRESS_URL = "/consignaddress/mobileEdit";

    /**
     * 设置默认收货地址
     */
    static final String ADD_MOBILE_SET_URL = "/consignaddress/mobile/setdefault";

    /**
     * 签到
     */
    static final String DO_SIGN = "/bean/app/addSignBean";

    /**
     * 获取签到记录
     */
    static final String GET_SIGN_BEAN = "/bean/app/getSignBeanRecordList";

    /**
     * 获取会员申请记录
     */
    static final String GET_MEMBER_GIFT_RECORD = "/memberprivilege/app/selectMemberExchange/";

    /**
     * 获取会员申请记录删除
     */
    static final String DELETE_MEMBER_GIFT_RECORD = "/memberprivilege/app/delMemberExchange";

    /**
     * 删除订单礼品
     */
    static final String DELETE_ORDER_GIFT = "/orderDeal/detail/delFullGive";


    /**
     * Starts the logout request without waiting: both callbacks are empty, so its success or
     * failure is ignored, and the clearing in filterLogin goes ahead either way.
     */
    public static void loginOutForGift() {
        Api api = new Api(EmroApp.context, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


            }
        });

        api.loginOutForGift(UserInfoManager.getUserInfoManager().getDealerId());
    }


    /**
     * 生成随机字符串
     */
    public static String getNonceStr() {
        Random random = new SecureRandom();
        // The leading "" makes every + a string concatenation rather than a numeric sum. Each
        // nextInt(9) adds one digit from 0 to 8, so a millisecond count of 1234 with draws 5 and 0
        // gives "123450". Two calls in the same millisecond have only 81 possible suffixes.
        return "" + System.currentTimeMillis() + random.nextInt(9) + random.nextInt(9);
    }






}
