/*
 * Routes navigation requests from Weex scripts and from banner or web URLs to native Android
 * screens. Weex calls wxStartActivity with a simple class name, or wxStartActivityByCode with a
 * page code. tapBanner sorts a URL into one of three jumps: a custom-scheme jump, a keyword search
 * or a web page. Custom-scheme URLs go through nativeStartActivityByCode. Both code-based paths
 * first copy parameters into Intent extras, then ask switchClassByCode for a class name. That
 * method may itself open the login or verification screen through jumpLoginOrAuth and return an
 * empty name, which makes the caller stop. Every launch uses the application context with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package net.bravitec.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

import net.bravitec.EmroApp;
import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

public class JumpModule extends WXModule {
    /**
     * Created lazily in switchClassByCode on its first call and shared by all instances; only the
     * scan-to-get-goods code uses it, to send its broadcast.
     */
    private static LocalBroadcastManager localBroadcastManager;

    //weex跳转
    @WXModuleAnno(runOnUIThread = true)
    public void wxStartActivity(String activityName, String jsonParams) {
        // Launches "net.bravitec.activity." + activityName directly, with no login or verification
        // check. Each JSON value becomes a Bundle entry: the exact strings "true" and "false"
        // become booleans, and everything else is stored as its string form. For example,
        // {"id":5,"hot":true} yields id="5" as a string and hot=true as a boolean.
        Intent intent = new Intent();
        JSONObject obj;
        // When jsonParams does not pass the check, the intent gets no extras. A malformed string
        // makes parseObject throw, and this overload has no catch, so the exception propagates out
        // of the method.
        if (StringUtil.valid(jsonParams, true)) {
            obj = JSON.parseObject(jsonParams);
            Bundle bundle = new Bundle();
            for (String key : obj.keySet()) {
                String value = obj.getString(key);
                //字符串转boolean
                if (StringUtil.valid(value, true) && value.equals("true")) {
                    bundle.putBoolean(key, true);
                } else if (StringUtil.valid(value, true) && value.equals("false")) {
                    bundle.putBoolean(key, false);
                } else {
                    bundle.putString(key, value);
                }
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
            }
            intent.putExtras(bundle);
        }
        // NEW_TASK is needed because the launch uses EmroApp.context, not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The first argument is the package of the component. The class is given by its simple
        // name under net.bravitec.activity, and a name with no matching declared activity makes
        // startActivity throw ActivityNotFoundException.
        intent.setClassName("net.bravitec.activity", "net.bravitec.activity." + activityName);
        EmroApp.context.startActivity(intent);
    }

    //weex跳转，带回调
    @WXModuleAnno(runOnUIThread = true)
    public void wxStartActivity(String activityName, String jsonParams, JSCallback callback) {
        // Builds the same intent as the two-argument form, but any exception, including bad JSON
        // or an unknown class, is caught and printed, so Weex sees no error.
        try {
            Intent intent = new Intent();
            JSONObject obj;
            if (StringUtil.valid(jsonParams, true)) {
                obj = JSON.parseObject(jsonParams);
                Bundle bundle = new Bundle();
                for (String key : obj.keySet()) {
                    String value = obj.getString(key);
                    //字符串转boolean
                    if (StringUtil.valid(value, true) && value.equals("true")) {
                        bundle.putBoolean(key, true);
                    } else if (StringUtil.valid(value, true) && value.equals("false")) {
                        bundle.putBoolean(key, false);
                    } else {
                        bundle.putString(key, value);
                    }
                    LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
                }
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("net.bravitec.activity", "net.bravitec.activity." + activityName);
            EmroApp.context.startActivity(intent);
            // Stored under activityName in JSCallbackManager, and only after startActivity has
            // returned; if the launch throws, the callback is not registered.
            if (callback != null) {
                JSCallbackManager.getInstance().setJsCallback(activityName, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转登录/认证页面
    private static boolean jumpLoginOrAuth() {
        // Returns true when it has opened a gate screen in place of the requested page. It opens
        // LoginActivity, with from="module", when the user is not logged in, or AuthResultActivity
        // when the check status is "0", "3" or "2". Any other status returns false. Callers return
        // "" on true, so the requested page is not opened in the same call.
        Intent intent;
        if (!UserInfoManager.getUserInfoManager().isLogin()) {
            intent = new Intent(EmroApp.context, LoginActivity.class);//跳转登录
            intent.putExtra("from", "module");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
            return true;
        }

        // The check status is read again for each comparison. All three statuses open the same
        // AuthResultActivity, so the order of these three checks does not change the result.
        if ("0".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
            intent = new Intent(EmroApp.context, AuthResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
            return true;
        }
        if ("3".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
            intent = new Intent(EmroApp.context, AuthResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
            return true;
        }
        if ("2".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
            intent = new Intent(EmroApp.context, AuthResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
            return true;
        }

        return false;
    }

    //weex跳转（根据页面code跳转）
    @WXModuleAnno(runOnUIThread = true)
    public void wxStartActivityByCode(String code, String jsonParams) {
        // Unlike wxStartActivity, every parameter is stored as a string here, including "true" and
        // "false", since no boolean conversion is done.
        LogApi.DebugLog("test","===========wxStartActivityByCode===code===" + code);
        Intent intent = new Intent();
        JSONObject obj;
        if (StringUtil.valid(jsonParams, true)) {
            obj = JSON.parseObject(jsonParams);
            Bundle bundle = new Bundle();
            for (String key : obj.keySet()) {
                String value = obj.getString(key);
                bundle.putString(key, value);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
            }
            intent.putExtras(bundle);
        }

        // The extras are built before the code is checked; on an invalid code nothing is launched
        // and the intent is dropped.
        if (!StringUtil.valid(code, true)) {
            LogApi.DebugLog("test","=====================无效code");
            return;
        }

        // switchClassByCode may add extras such as pageName or from to this same intent. It
        // returns "" for an unknown code, after opening a gate screen, or for the scan code, and
        // each of these ends the call here.
        String activityName = switchClassByCode(code, intent);
        if(!StringUtil.valid(activityName, true)){
            LogApi.DebugLog("test","=====================无法根据code获取跳转页面类名");
            return;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the live-video code resolves its class under a different package prefix; every
        // other code resolves under net.bravitec.activity.
        if (code.equals("B2R_vedio_live")) {
            intent.setClassName("net.bravitec.activity", "com.tencent.qcloud.xiaozhibo.ui." + activityName);
        } else {
            intent.setClassName("net.bravitec.activity", "net.bravitec.activity." + activityName);
        }
        EmroApp.context.startActivity(intent);
    }

    public static void tapBanner(String banner_url) {
        // Branches are tried in order. A URL starting with "bravitec:" goes to
        // nativeStartActivityByCode. Otherwise, a URL containing "search" anywhere with a
        // non-empty keyword opens ShopListActivity. Anything else, including a search URL without
        // a keyword, opens CommonWebActivity with the whole URL. For example,
        // "a/search?keyword=abc" opens ShopListActivity with keyword "abc".
        if (!StringUtil.valid(banner_url, true)) {
            return;
        }
        //跳转页面，根据code
        if (banner_url.startsWith("bravitec:")) {
            // A "bravitec:" prefix always parses to the scheme "bravitec" that
            // nativeStartActivityByCode requires.
            nativeStartActivityByCode(banner_url);
        } else if (banner_url.contains("search") && StringUtil.valid(getValueByName(banner_url, "keyword"), true)) {//跳转搜索结果
            LogApi.DebugLog("test", "======banner_url=====keyword=========" + getValueByName(banner_url, "keyword"));
            Intent intent = new Intent(EmroApp.context, ShopListActivity.class);
            String keyword = getValueByName(banner_url, "keyword");
            try {//解码两次
                // Decoding twice turns a doubly encoded keyword back into text: "a%2520b" becomes
                // "a%20b" and then "a b". If the second decode meets a stray "%", it throws
                // IllegalArgumentException, which is caught, so keyword keeps the result of the
                // first decode.
                keyword = URLDecoder.decode(keyword, "utf-8");
                keyword = URLDecoder.decode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            intent.putExtra("keyword", keyword);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
        } else {//跳转H5
            Intent intent = new Intent(EmroApp.context, CommonWebActivity.class);
            intent.putExtra("url", banner_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
        }
    }

    public static String getValueByName(String paramsUrl, String name) {
        // Takes everything after the first "?" and splits it on "&". With no "?", indexOf gives -1
        // and substring(0) keeps the whole string. It returns the still-encoded value of the first
        // pair whose key matches exactly, or "" when none does. For example,
        // ("s?a=1&keyword=k%20x", "keyword") gives "k%20x", while a pair like "xkeyword=1" does
        // not match.
        String value = "";
        String[] sourceStrArray = paramsUrl.substring(paramsUrl.indexOf("?") + 1).split("&");
        for (String s : sourceStrArray) {
            if (s.startsWith(name + "=")) {
                value = s.substring(name.length() + 1);
                break;
            }
        }
        return value;
    }

    //根据url跳转原生页面
    public static void nativeStartActivityByCode(String url) {
        LogApi.DebugLog("test","============WebView========url=========" + url);
        Uri parseUri = Uri.parse(url);
        //bravitec://code?params
        String scheme = parseUri.getScheme();

        // URLs with any other scheme are ignored without logging.
        if (!"bravitec".equals(scheme)) {//不是本app协议
            return;
        }

        String code = parseUri.getAuthority();//B2R_clearStore_detail

        if(!StringUtil.valid(code,true)){
            LogApi.DebugLog("test","=====================无效code");
            return;
        }

        Intent intent = new Intent();
        Set<String> queryParameterNames = parseUri.getQueryParameterNames();
        if(queryParameterNames!=null&&queryParameterNames.size()>0){
            Bundle bundle = new Bundle();
            for(String keyName : queryParameterNames){
                // getQueryParameter returns the decoded value of the first occurrence, so a key
                // repeated in the URL keeps only its first value.
                bundle.putString(keyName, parseUri.getQueryParameter(keyName));
            }
            intent.putExtras(bundle);
        }

        String activityName = switchClassByCode(code, intent);
        if(!StringUtil.valid(activityName, true)){
            LogApi.DebugLog("test","=====================无法根据code获取跳转页面类名");
            return;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same prefix rule as in wxStartActivityByCode: only the live-video code uses the other
        // package prefix.
        if (code.equals("B2R_vedio_live")) {
            intent.setClassName("net.bravitec.activity", "com.tencent.qcloud.xiaozhibo.ui." + activityName);
        } else {
            intent.setClassName("net.bravitec.activity", "net.bravitec.activity." + activityName);
        }
        EmroApp.context.startActivity(intent);

    }

    //根据页面code获取跳转页面类名
    private static String switchClassByCode(String code, Intent intent) {
        // Maps a page code to a simple Activity class name and adds any extras the target needs to
        // the caller's intent: pageName for the Weex page hosts, from for MainActivity tabs, and
        // isForForgot=false for registration. The broadcast manager is created first so the scan
        // case can use it.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(EmroApp.context);
        }
        // Stays "" for any code without a case, and callers treat "" as "launch nothing".
        String activityName = "";
        switch (code) {
            // Cases that first call jumpLoginOrAuth open only for a logged-in user whose check
            // status is not "0", "2" or "3". Cases without that call, such as B2R_groupon_index or
            // the MainActivity tabs, open for anyone.
            case "B2R_moringmarket_index":
                //清晨-快速推荐
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "MorningListActivity";
                break;
            case "B2R_groupon_index":
                //群团-群团专区
                activityName = "GroupActivity";
                break;
            case "B2R_groupon_detail":
                //群团-团购详情
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "GroupDetailActivity";
                break;
            case "B2R_clearStore_index":
                //清货-清货仓专区
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "ClearStoreActivity";
                break;
            case "B2R_clearStore_detail":
                //清货-清货详情
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                // The detail code maps to the same ClearStoreActivity as the index code, and this
                // method adds no extra to tell the two apart.
                activityName = "ClearStoreActivity";
                break;
            case "B2R_search_list":
                //搜索-搜索列表
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "ShopListActivity";
                break;
            case "B2R_goods_detail":
                //商品-商品详情
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "GoodsDetailActivity";
                break;
            case "B2R_sale_index":
                //特卖专区
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "SpecialSaleActivity";
                break;
            case "B2R_jf_index":
                //积分-积分专区
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "ExchangeActivity";
                break;
            case "B2R_sign_in":
                //积分-签到专区
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "CommonWeexActivity";
                intent.putExtra("pageName", "sign-page");
                break;
            case "B2R_category_lectotype":
                //分类
                activityName = "MainActivity";
                intent.putExtra("from", "category");
                break;
            case "B2R_brand_lectotype":
                //品牌
                activityName = "MainActivity";
                intent.putExtra("from", "brand");
                break;
            case "B2R_vedio_live":
                //视频直播
                activityName = "TCMainActivity";
                break;
            case "B2R_news_center":
                //消息中心
                activityName = "NotificationActivity";
                break;
            case "B2R_order_list":
                //我的订单-订单列表
                activityName = "OrderManagerActivity";
                break;
            case "B2R_faceprice":
                //底价
                activityName = "MainActivity";
                intent.putExtra("from", "face_price");
                break;
            case "B2R_user_center":
                //个人
                activityName = "MainActivity";
                intent.putExtra("from", "personal_center");
                break;
            case "B2R_invitation":
                //个人中心-邀请有礼页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "InvitationActivity";
                break;
            case "B2R_after_sale_list":
                //售后列表页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "AfterSaleListActivity";
                break;
            case "B2R_my_balance":
                //我的余额页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "BalanceDetailActivity";
                break;
            case "B2R_my_credit":
                //我的信用额度页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "MyCreditActivity";
                break;
            case "B2R_my_score":
                //我的积分页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "CommonWeexActivity";
                intent.putExtra("pageName", "my-integral");
                break;
            case "B2R_my_coupon":
                //我的优惠券页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "MyCouponActivity";
                break;
            case "B2R_my_gift_record":
                //兑换记录页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "GetGiftRecordActivity";
                break;
            case "B2R_my_voucher":
                //我的代金券页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "CommonWeexActivity";
                intent.putExtra("pageName", "my-voucher");
                break;
            case "B2R_standing":
                //我的收藏页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "CommonWeexActivity";
                intent.putExtra("pageName", "my-collections");
                break;
            case "B2R_buy_history":
                //购买历史页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "CommonWeexActivity";
                intent.putExtra("pageName", "my-buy-history");
                break;
            case "B2R_my_member_center":
                //我的等级页面
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "MyGradeActivity";
                break;
            case "B2R_scan_get_goods":
                //扫一扫拿货
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证

                // No screen is opened for this code. A local broadcast with action "HomeGoLogin"
                // and params="scan" goes to whichever receiver listens for that action, and ""
                // makes the caller launch nothing.
                Intent intent1 = new Intent("HomeGoLogin");
                intent1.putExtra("params","scan");
                localBroadcastManager.sendBroadcast(intent1);//发送本地广播
                return "";
            case "B2R_take_photo_order":
                //拍单
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "CommonWeexAddressSelectActivity";
                intent.putExtra("pageName", "take-photo-order");
                break;
            case "B2R_coupon_market":
                //领券商城
                if (jumpLoginOrAuth()) return "";//判断登录和认证情况，true未登录未认证
                activityName = "CouponMarketActivity";
                break;
            case "B2R_register":
                //注册
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    activityName = "MainActivity";//跳转首页
                } else {
                    activityName = "RegisterActivity";
                    intent.putExtra("isForForgot", false);
                }
                break;
            case "B2R_login":
                //登录
                if (UserInfoManager.getUserInfoManager().isLogin()) {
                    activityName = "MainActivity";//跳转首页
                } else {
                    activityName = "LoginActivity";
                }
                break;
            default:
                break;

        }
        return activityName;
    }
}
