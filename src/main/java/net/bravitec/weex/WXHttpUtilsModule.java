/*
 * Bridges a Weex script layer to native Android code. Its @JSMethod entry points read and write
 * user state held both in PreferenceUtil and in UserInfoManager, relay named events to native
 * screens as local broadcasts, and open activities from the application context with
 * FLAG_ACTIVITY_NEW_TASK. They also send signed HTTP calls through Client: the parameters, the
 * full URL and, for the generic request, the dealer id and a nonce are signed with ParamSignUtils,
 * and the same values plus the signature are sent. Replies are parsed with fastjson and passed to
 * the success or failure JSCallback according to ResponseUtils.isSuccess. chooseCount must run
 * before the "kNotificationChooseCountComplete" event, because that event reads the callback
 * chooseCount stored under "add_cart".
 */
package net.bravitec.weex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.bravitec.EmroApp;
import net.bravitec.activity.AddCartActivity;
import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.activity.ShowImagePagerActivity;
import net.bravitec.http.Client;
import net.bravitec.util.AppManager;
import net.bravitec.util.Encrypt;
import net.bravitec.util.LogApi;
import net.bravitec.util.ParamSignUtils;
import net.bravitec.util.PermissionUtils;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description （java与js的沟通桥梁）
 */
public class WXHttpUtilsModule extends WXModule {

    /**
     * Created on first use by postNotification, postNotificationName or tapBanner from the
     * application context, then reused by all three.
     */
    private LocalBroadcastManager localBroadcastManager;

    @JSMethod(uiThread = false)
    public String isLogin() {
        String str = "";
        if (UserInfoManager.getUserInfoManager().isLogin()) {
            str = "1";
        } else {
            str = "0";
        }
        LogApi.DebugLog("test", "===str===:" + str);
        return str;
    }

    @JSMethod(uiThread = false)
    public String getURLWithPath(String subPath) {
        // Appends subPath directly with no separator, so it needs a leading slash: "/user/info"
        // gives the base followed by "/user/info". The prefix is the same one baseURL returns and
        // the one request, login and register put into their signatures.
        return "https://interface.shop.example/V3" + subPath;
    }

    @JSMethod(uiThread = false)
    public void setSharedData(String datas) {
        if (StringUtil.valid(datas)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(datas);
                for (String s : jsonObject.keySet()) {
                    if (s.equals("isLogin")) {
                        Boolean isLogin = jsonObject.getBoolean(s);
                        PreferenceUtil.putBoolean(s, isLogin);
                        UserInfoManager.getUserInfoManager().setLogin(isLogin);
                    } else if (s.equals("couponNum")) {
                        PreferenceUtil.putInt(s, jsonObject.getInteger(s));
                    } else {
                        PreferenceUtil.putString(s, jsonObject.getString(s));
                        if (s.equals("userName")) {
                            UserInfoManager.getUserInfoManager().setUserName(jsonObject.getString(s));
                        } else if (s.equals("dealerName")) {
                            UserInfoManager.getUserInfoManager().setDealerName(jsonObject.getString(s));
                        } else if (s.equals("password")) {
                            UserInfoManager.getUserInfoManager().setPassword(jsonObject.getString(s));
                        } else if (s.equals("dealerId")) {
                            UserInfoManager.getUserInfoManager().setDealerId(jsonObject.getString(s));
                        } else if (s.equals("checkStatus")) {
                            UserInfoManager.getUserInfoManager().setCheckStatus(jsonObject.getString(s));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod(uiThread = false)
    public String getSharedData() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("userName", PreferenceUtil.getString("userName", ""));
            jsonObject.put("password", PreferenceUtil.getString("password", ""));
            jsonObject.put("loginId", PreferenceUtil.getString("loginId", ""));
            jsonObject.put("dealerId", PreferenceUtil.getString("dealerId", ""));
            jsonObject.put("score", PreferenceUtil.getString("score", ""));
            jsonObject.put("cash", PreferenceUtil.getString("cash", ""));
            jsonObject.put("checkStatus", PreferenceUtil.getString("checkStatus", ""));
            jsonObject.put("dealerName", PreferenceUtil.getString("dealerName", ""));
            jsonObject.put("loginName", PreferenceUtil.getString("loginName", ""));
            jsonObject.put("isLogin", PreferenceUtil.getBoolean("isLogin", false));
            jsonObject.put("couponNum", PreferenceUtil.getInt("couponNum"));

            json = jsonObject.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure leaves json as "", so the script side always receives a string.
        if (!StringUtil.valid(json)) {
            json = "";
        }

        return json;
    }

    @JSMethod(uiThread = false)
    public String getLoginId() {
        // loginId exists only in preferences; UserInfoManager keeps no copy of it.
        return PreferenceUtil.getString("loginId", "");
    }

    @JSMethod(uiThread = false)
    public void postNotification(String params, String str) {
        LogApi.DebugLog("test", "===notification params===:" + str);

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(EmroApp.context);
        }

        Intent intent = new Intent(params);
        intent.putExtra("params", str);
        localBroadcastManager.sendBroadcast(intent);
    }

    @JSMethod(uiThread = false)
    public void postNotificationName(String name, String path) {
        LogApi.DebugLog("test", "===notification params===:" + path);

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(EmroApp.context);
        }

        switch (name) {
            case "XuanXingBroadcast":
            {
                Intent intent = new Intent("XuanXingBroadcast");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "kNotificationRefreshGiftHistory": {
                JSONObject jsonObject = JSON.parseObject(path);
                break;
            }

            // Receivers must read the "goodsItem" extra here, not "params".
            case "goodsListAddCart":    //weex加入购物车
            {
                Intent intent = new Intent("goodsListAddCart");
                intent.putExtra("goodsItem", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            // The action sent is "HomeGoLogin" with a capital H, the same action tapBanner sends
            // for logged-out users, so one receiver serves both.
            case "homeGoLogin": //首页需要登录
            {
                Intent intent = new Intent("HomeGoLogin");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "goodsDetail": //商品详情
            {
                Intent intent = new Intent("goodsDetail");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "orderDetail": //order详情
            {
                Intent intent = new Intent("orderDetail");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            // Finishes the chooseCount round trip: the callback saved under "add_cart" receives
            // the parsed JSON of path. If chooseCount never ran, the null check makes this a
            // no-op.
            case "kNotificationChooseCountComplete": {
                JSONObject jsonObject = JSON.parseObject(path);
                if (JSCallbackManager.getInstance().getJsCallback("add_cart") != null) {
                    JSCallbackManager.getInstance().getJsCallback("add_cart").invoke(jsonObject);
                }
                break;
            }
            case "cartPage": {
                Intent intent = new Intent("cartPage");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "order_refresh": {
                Intent intent = new Intent("order_refresh");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "auth": {
                Intent intent = new Intent("auth");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "auth2": {
                Intent intent = new Intent("auth2");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "help_phone": {
                Intent intent = new Intent("help_phone");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "help_detail_phone": {
                Intent intent = new Intent("help_detail_phone");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "login_page_broadcast": {
                Intent intent = new Intent("login_page_broadcast");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "register_page_broadcast": {
                Intent intent = new Intent("register_page_broadcast");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "address_edit_add": {
                Intent intent = new Intent("address_edit_add");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "select_address": {
                Intent intent = new Intent("select_address");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "kNotificationAddCart": {
                Intent intent = new Intent("kNotificationAddCart");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "pay_page": {
                Intent intent = new Intent("pay_page");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "credit_pay_page": {
                Intent intent = new Intent("credit_pay_page");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            // Sends no broadcast; path is treated as an order search keyword and saved in the
            // history.
            case "store_order_list_history": {
                addHistoryKeyword(path);
                break;
            }
            case "after-sale": {
                Intent intent = new Intent("after-sale");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "change-qualification": {
                Intent intent = new Intent("change-qualification");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "pay_success_page": {
                Intent intent = new Intent("pay_success_page");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "AfterSaleDetailAction": {
                Intent intent = new Intent("AfterSaleDetailAction");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "customer-service": {
                Intent intent = new Intent("customer-service");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "submit-service-comment": {
                Intent intent = new Intent("submit-service-comment");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "commen_weex_address_select": {
                Intent intent = new Intent("commen_weex_address_select");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "common_weex_pay_page_broadcast": {
                Intent intent = new Intent("common_weex_pay_page_broadcast");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case "start_adv_page": {
                Intent intent = new Intent("start_adv_page");
                intent.putExtra("params", path);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
        }


    }

    /**
     * Keeps "order_keywords" as one string of entries joined by ",#!", oldest first. If nothing is
     * stored yet, the keyword alone becomes the whole value. For example, stored "a,#!b" plus
     * keyword "a" gives [a,b], then [b], then [b,a], saved as "b,#!a". The list has no size limit.
     */
    private void addHistoryKeyword(String keyword) {
        String value = PreferenceUtil.getString("order_keywords", "");
        if (value.length() == 0) {
            value = keyword;
        } else {
            String[] valueArray = value.split(",#!");
            ArrayList<String> list = new ArrayList<>();
            for (String string : valueArray) {
                list.add(string);
            }

            // Removing and then appending moves a repeated keyword to the end, so each keyword
            // appears once and the newest is always last.
            if (list.contains(keyword)) {
                list.remove(keyword);
            }
            list.add(keyword);
            value = "";
            int length = list.size();
            // The separator goes only between items, never after the last one, so the stored
            // string splits back into exactly the same list.
            for (int i = 0; i < length; i++) {
                value += list.get(i);
                if (i < length - 1) {
                    value = value + ",#!";
                }
            }
        }

        PreferenceUtil.putString("order_keywords", value);
    }

    @JSMethod(uiThread = false)
    public String getDealerId() {
        return UserInfoManager.getUserInfoManager().getDealerId();
    }

    @JSMethod(uiThread = false)
    public String getSharedDealerId() {
        // "no-value" is returned when preferences have no dealerId, so the script can tell a
        // missing id from an empty one.
        return PreferenceUtil.getString("dealerId", "no-value");
    }

    @JSMethod(uiThread = false)
    public String checkLoginAndAuthentication() {
        int value = -1;
        String checkStatus = UserInfoManager.getUserInfoManager().getCheckStatus();
        boolean isLogin = UserInfoManager.getUserInfoManager().isLogin();
        if (isLogin) {
            if (checkStatus.equals("1")) {
                value = 1;
            } else if (checkStatus.equals("0")) {
                Intent intent = new Intent(EmroApp.context, AuthResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmroApp.context.startActivity(intent);
                value = 0;
            } else if (checkStatus.equals("2")) {
                Intent intent = new Intent(EmroApp.context, AuthResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmroApp.context.startActivity(intent);
                value = 2;
            } else if (checkStatus.equals("3")) {
                Intent intent = new Intent(EmroApp.context, AuthResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmroApp.context.startActivity(intent);
                value = 3;
            }
        } else {
            value = -1;
        }

        return value + "";
    }

    @JSMethod(uiThread = true)
    public void checkLoginAndAuthentication1(JSCallback jsCallback) {
        boolean isOK = true;
        String checkStatus = UserInfoManager.getUserInfoManager().getCheckStatus();
        boolean isLogin = UserInfoManager.getUserInfoManager().isLogin();
        if (isLogin) {
            if (checkStatus.equals("1")) {
                isOK = true;
            } else {
                isOK = false;
                Intent intent = new Intent(EmroApp.context, AuthResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmroApp.context.startActivity(intent);
            }
        } else {
            isOK = false;
            Intent intent = new Intent(EmroApp.context, LoginActivity.class);
            intent.putExtra("from", "module");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
        }
        jsCallback.invoke(isOK);
    }

    @JSMethod(uiThread = false)
    public String getCheckStatus() {
        // Returns the raw status string used by both check methods; "1" is the only value they
        // treat as passing.
        return UserInfoManager.getUserInfoManager().getCheckStatus();
    }

    /**
     * 添加购物车
     *
     * @param goods      商品信息
     * @param jsCallback 接口回调
     */
    @JSMethod(uiThread = true)
    public void chooseCount(String goods, String params, JSCallback jsCallback) {

        // Opens AddCartActivity with the goods and params strings, then saves jsCallback under
        // "add_cart". postNotificationName's "kNotificationChooseCountComplete" case later invokes
        // it with the chosen result.
        Intent intent = new Intent(EmroApp.context, AddCartActivity.class);
        intent.putExtra("goods", goods);
        intent.putExtra("params", params);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EmroApp.context.startActivity(intent);
        JSCallbackManager.getInstance().setJsCallback("add_cart", jsCallback);
    }

    @JSMethod(uiThread = true)
    public void viewImages(ArrayList<String> imgUrls, int index) {
        // Runs on the UI thread because it starts an activity; the work is in openImageBrowser.
        openImageBrowser(imgUrls, index);
    }

    public void openImageBrowser(ArrayList<String> image_urls, int index) {
        // Passes the URL list and the starting index as extras, with an empty "image_from". The
        // index is not checked against the list size here.
        Intent intent = new Intent(EmroApp.context, ShowImagePagerActivity.class);
        intent.putExtra("image_urls", image_urls);
        intent.putExtra("image_index", index);
        intent.putExtra("image_from", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EmroApp.context.startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void finishUserStack() {
        // Closes every activity that AppManager tracks.
        AppManager.getInstance().popAllActivity();
    }

    @JSMethod(uiThread = true)
    public void finishUserStackTo(String activityName) {
        try {
            if (StringUtil.valid(activityName, true)) {
                if (AppManager.getInstance().isContains(Class.forName(activityName))) {
                    AppManager.getInstance().popAllActivityUntillOne(Class.forName(activityName));
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName("net.bravitec.activity", activityName);
                    EmroApp.context.startActivity(intent);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void finishUserStack1() {
        // Static twin of finishUserStack, callable from native code without a module instance.
        AppManager.getInstance().popAllActivity();
    }

    @JSMethod(uiThread = false)
    public String encodePassword(String password) {
        // Hashes the password with Encrypt.md5AndSha so the script never needs its own hashing
        // code.
        return Encrypt.md5AndSha(password);
    }

    @JSMethod(uiThread = false)
    public void login(String datas, final JSCallback successCallback, final JSCallback failCallback) {
        JSONObject jsonObject = JSONObject.parseObject(datas);

        Map<String, Object> map = new HashMap<>();
        for (String s : jsonObject.keySet()) {
            map.put(s, jsonObject.getString(s));
        }
        map.put("url", "https://interface.shop.example/V3" + "/user/saasLogin/");
        String sign = ParamSignUtils.sign(map, "SIGN_KEY_PLACEHOLDER");
        String str = "";

        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", sign);
        for (String s : jsonObject.keySet()) {
            String value = jsonObject.getString(s);
            params.addBodyParameter(s, value);
            // Only key names are collected for the debug log, so values such as passwords are not
            // logged.
            str += s + "    ";
        }
        LogApi.DebugLog("test", "===weex_http===POST===参数：" + str);
        Client.post("/user/saasLogin/", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // After a reply, scans the shared HTTP client's cookie store for "saaslg_" and
                // saves its value under the same preference key. The first match wins. If the
                // cookie is absent, the previously stored value is left unchanged. The cast
                // requires Client.http to wrap a DefaultHttpClient.
                DefaultHttpClient defaultHttpClient = ((DefaultHttpClient) Client.http.getHttpClient());
                List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();
                if (cookies != null) {
                    String value = null;
                    for (int i = 0; i < cookies.size(); i++) {
                        LogApi.DebugLog("test", "getName===" + cookies.get(i).getName());
                        if ("saaslg_".equals(cookies.get(i).getName())) {
                            value = cookies.get(i).getValue();
                            break;
                        }
                    }

                    if (value != null) {
                        PreferenceUtil.putString("saaslg_", value);
                    }
                }
                String result = (String) responseInfo.result;
                LogApi.DebugLog("test", "===weex_http===POST==result:" + result);
                // An empty reply shows a toast, and neither callback runs. request handles the
                // same case by calling failCallback instead.
                if (StringUtil.valid(result, true)) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (ResponseUtils.isSuccess(result)) {
                        if (successCallback != null) {
                            successCallback.invoke(jsonObject);
                        }
                    } else {
                        if (failCallback != null) {
                            failCallback.invoke(jsonObject);
                        }
                    }
                } else {
                    Toast.makeText(EmroApp.context, "数据出错", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(EmroApp.context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getChannel() {
        // Reads the channel name from the analytics config and drops one leading underscore:
        // "_abc" becomes "abc", while "abc" stays as it is.
        String channel = AnalyticsConfig.getChannel(EmroApp.context);
        String s = channel.startsWith("_") ? channel.substring(1, channel.length()) : channel;
        return s;
    }

    @JSMethod(uiThread = false)
    public void register(String datas, final JSCallback successCallback, final JSCallback failCallback) {
        JSONObject jsonObject = JSONObject.parseObject(datas);

        Map<String, Object> map = new HashMap<>();
        for (String s : jsonObject.keySet()) {
            map.put(s, jsonObject.getString(s));
        }
        map.put("url", "https://interface.shop.example/V3" + "/user/saasRegister");

        map.put("sourceType", getChannel());

        String sign = ParamSignUtils.sign(map, "SIGN_KEY_PLACEHOLDER");
        String str = "";

        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("sourceType", getChannel());
        for (String s : jsonObject.keySet()) {
            String value = jsonObject.getString(s);
            params.addBodyParameter(s, value);
            str += s + "    ";
        }
        LogApi.DebugLog("test", "===weex_http===POST===参数：" + str);
        Client.post("/user/saasRegister", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DefaultHttpClient defaultHttpClient = ((DefaultHttpClient) Client.http.getHttpClient());
                List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();
                if (cookies != null) {
                    String value = null;
                    for (int i = 0; i < cookies.size(); i++) {
                        if ("saaslg_".equals(cookies.get(i).getName())) {
                            value = cookies.get(i).getValue();
                            break;
                        }
                    }

                    if (value != null) {
                        PreferenceUtil.putString("saaslg_", value);
                    }
                }

                String result = (String) responseInfo.result;
                LogApi.DebugLog("test", "===weex_http===POST==result:" + result);
                if (StringUtil.valid(result, true)) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (ResponseUtils.isSuccess(result)) {
                        JSONObject jsonValue = jsonObject.getJSONObject("data");
                        if (jsonValue != null) {
                            // String.valueOf on the raw object turns a missing dealerId into the
                            // text "null", which is then stored.
                            String dealerId = String.valueOf(jsonValue.get("dealerId"));
                            UserInfoManager.getUserInfoManager().setDealerId(dealerId);
                            PreferenceUtil.putString("dealerId", dealerId);
                        }
                        if (successCallback != null) {
                            successCallback.invoke(jsonObject);
                        }
                    } else {
                        if (failCallback != null) {
                            failCallback.invoke(jsonObject);
                        }
                    }
                } else {
                    Toast.makeText(EmroApp.context, "数据出错", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(EmroApp.context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String stripScript(String s, int num) {
        // Walks s one char at a time. Chars in the punctuation and space class are URL-encoded num
        // times; all others are copied unchanged. With num=1, "a&b" becomes "a%26b"; with num=2 it
        // becomes "a%2526b". A space becomes "+" and then "%2B". Any exception, including a null
        // s, ends the walk and returns what was built so far.
        String content = "";
        try {
            for (int i = 0; i < s.length(); i++) {
                String b = String.valueOf(s.charAt(i));
                String regEx1 = "[`~!@#+$^&*()=|{}':;'\\\",\\[\\].\\\\<>/?~！@#%￥……&*（）——|{}【】‘；：”“'。，、？ ]";
                if (b.matches(regEx1)) {
                    for (int k = 0; k < num; k++) {
                        b = URLEncoder.encode(b, "utf-8");
                    }
                }
                content += b;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    @JSMethod(uiThread = false)
    public void request(String httpUrl, String method, String datas, final JSCallback successCallback, final JSCallback failCallback) {
        JSONObject jsonObject = JSONObject.parseObject(datas);
        String nonceStr = getNonceStr();
        // The comparison is case-sensitive, so "get", "PUT" and every other value take the POST
        // branch.
        if (method.equals("GET")) {
            Map<String, Object> map = new HashMap<>();
            for (String s : jsonObject.keySet()) {
                String value = jsonObject.getString(s);
                // Signed values are escaped once, while the query string below escapes the same
                // values twice.
                value = stripScript(value, 1);
                map.put(s, value);
            }
            // The dealer id is read from UserInfoManager at call time, and the same value goes
            // into both the signature and the URL.
            map.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());

            map.put("url", "https://interface.shop.example/V3" + httpUrl);
            map.put("nonceStr", nonceStr);
            String sign = ParamSignUtils.sign(map, "SIGN_KEY_PLACEHOLDER");

            // "?sign=" is appended directly, so httpUrl must not already carry a query string. The
            // signature itself is not escaped.
            String httpAllUrl = httpUrl + "?sign=" + sign;

            for (String s : jsonObject.keySet()) {
                String value = jsonObject.getString(s);
                value = stripScript(value, 2);
                httpAllUrl += "&" + s + "=" + value;
            }
            httpAllUrl += "&dealerId=" + UserInfoManager.getUserInfoManager().getDealerId() + "&nonceStr=" + nonceStr;

            // A final copy is needed so the anonymous callback can log the full URL.
            final String finalHttpAllUrl = httpAllUrl;
            Client.get(httpAllUrl, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    String result = (String) responseInfo.result;
                    LogApi.DebugLog("test", "===weex_http===httpUrl===:" + finalHttpAllUrl);
                    LogApi.DebugLog("test", "===weex_http===GET===result:" + result);
                    if (StringUtil.valid(result, true)) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (ResponseUtils.isSuccess(result)) {
                            if (successCallback != null) {
                                successCallback.invoke(jsonObject);
                            }
                        } else {
                            if (failCallback != null) {
                                failCallback.invoke(jsonObject);
                            }
                        }
                    } else {
                        // An empty body is turned into a code 0 object with a data-error message,
                        // so failCallback still receives an object.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 0);
                        jsonObject.put("msg", "数据出错");
                        if (failCallback != null) {
                            failCallback.invoke(jsonObject);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogApi.DebugLog("test", "======get======HttpException======" + e.getMessage());
                    // A transport failure gives code 0 with a check-your-network message, whatever
                    // the cause.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 0);
                    jsonObject.put("msg", "请检查网络连接");
                    if (failCallback != null) {
                        failCallback.invoke(jsonObject);
                    }
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            for (String s : jsonObject.keySet()) {
                // The five upload keys are left out of the signature; only text fields are signed.
                if (!s.equals("uploadFile") && !s.equals("imgTemp") && !s.equals("files") && !s.equals("uploadFileFour") && !s.equals("file")) {
                    map.put(s, jsonObject.getString(s));
                }
            }
            map.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());

            map.put("url", "https://interface.shop.example/V3" + httpUrl);
            map.put("nonceStr", nonceStr);
            String sign = ParamSignUtils.sign(map, "SIGN_KEY_PLACEHOLDER");
            String str = "";

            RequestParams params = new RequestParams();
            // dealerId, sign and nonceStr are sent as ordinary body fields next to the caller's
            // own.
            params.addBodyParameter("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
            params.addBodyParameter("sign", sign);
            params.addBodyParameter("nonceStr", nonceStr);
            for (String s : jsonObject.keySet()) {
                String value = jsonObject.getString(s);
                // The value is a local file path. An empty value drops the field entirely instead
                // of sending an empty file.
                if (s.equals("uploadFile") || s.equals("uploadFileFour") || s.equals("file")) {
                    if (StringUtil.valid(value)) {
                        File file_upload = new File(value);
                        params.addBodyParameter(s, file_upload);
                    }
                } else if (s.equals("imgTemp")) {                   //特殊：上传：订单，图片为空的item
                    File file_upload = drawableToFile(EmroApp.context, R.drawable.lable_sale, "img_temp");
                    params.addBodyParameter(s, file_upload);
                } else if (s.equals("files")) {                     //特殊：多张图片依次作为file1、file2…上传
                    String[] images = value.split(",");
                    for (int i = 0; i < images.length; i++) {
                        File file_upload = new File(images[i]);
                        params.addBodyParameter("file" + (i + 1), file_upload);
                        LogApi.DebugLog("test", "===weex_http===POST===file===：" + images[i]);
                    }
                } else {
                    params.addBodyParameter(s, value);
                }
                // Unlike login, this log line records each key together with its value.
                str += s + ": " + value + "    ";
            }
            LogApi.DebugLog("test", "===weex_http===POST===参数：" + str);

            // The POST goes to httpUrl without a query string; every parameter travels in the
            // body.
            Client.post(httpUrl, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    String result = (String) responseInfo.result;
                    LogApi.DebugLog("test", "===weex_http===httpUrl===:" + httpUrl);
                    LogApi.DebugLog("test", "===weex_http===POST==result:" + result);
                    if (StringUtil.valid(result, true)) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (ResponseUtils.isSuccess(result)) {
                            if (successCallback != null) {
                                successCallback.invoke(jsonObject);
                            }
                        } else {
                            if (failCallback != null) {
                                failCallback.invoke(jsonObject);
                            }
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 0);
                        jsonObject.put("msg", "数据出错");
                        if (failCallback != null) {
                            failCallback.invoke(jsonObject);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogApi.DebugLog("test", "======post======HttpException======" + e.getMessage() + "===s===" + s);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 0);
                    // Picks the message by substring of s: a refused connection gives the network
                    // hint, a timeout gives the retry hint, and anything else passes
                    // e.getMessage() through. The isEmpty checks keep a null s from being
                    // searched.
                    if (!StringUtil.isEmpty(s) && s.contains("HttpHostConnectException")) {
                        jsonObject.put("msg", "请检查网络连接");
                    } else if (!StringUtil.isEmpty(s) && s.contains("SocketTimeoutException")) {
                        jsonObject.put("msg", "网络连接超时，请重试");
                    } else {
                        jsonObject.put("msg", e.getMessage());
                    }
                    if (failCallback != null) {
                        failCallback.invoke(jsonObject);
                    }
                }
            });
        }
    }

    public String getNonceStr() {
        // Joins the current time in milliseconds with two random digits, each from 0 to 8, because
        // nextInt(9) never returns 9. For example, millis 123456 with digits 3 and 7 gives
        // "12345637". Two calls in the same millisecond match with probability 1/81.
        String str = "";
        Random random = new Random();
        str = "" + System.currentTimeMillis() + random.nextInt(9) + random.nextInt(9);
        return str;
    }

    public File drawableToFile(Context context, int drawableId, String fileName) {
        // Decodes the resource to a bitmap and writes it as a PNG to defaultGoodInfo/fileName
        // under the app's files directory, creating the folder first if needed. Errors are only
        // logged, and the File is returned anyway, even if it is empty or missing.
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // 判断应用目录下的文件夹是否存在
        String defaultGoodInfoPath = context.getFilesDir().getAbsolutePath() + "/defaultGoodInfo";
        File file = new File(defaultGoodInfoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(defaultGoodInfoPath + "/" + fileName);
        try {
            // createNewFile does nothing if the file already exists, and the stream then truncates
            // it, so repeated calls overwrite the same file.
            file.createNewFile();
            FileOutputStream fileOut = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality argument of 20.
                bitmap.compress(Bitmap.CompressFormat.PNG, 20, fileOut);
                fileOut.flush();
            } finally {
                // Closing in finally releases the descriptor even when compress throws.
                fileOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 点击顶部轮播
     */
    @JSMethod(uiThread = true)
    public void tapBanner(String url) {
        // A blank url is ignored, and no screen opens.
        if (!StringUtil.valid(url, true)) {
            return;
        }
        // Any url containing "search" with a non-empty keyword parameter is a search link; every
        // other url opens in CommonWebActivity. A logged-out user gets the same "HomeGoLogin"
        // broadcast that postNotificationName's "homeGoLogin" case sends, with empty params.
        if (url.contains("search") && StringUtil.valid(getValueByName(url, "keyword"), true)) {
            if (!UserInfoManager.getUserInfoManager().isLogin()) {   //未登录
                if (localBroadcastManager == null) {
                    localBroadcastManager = LocalBroadcastManager.getInstance(EmroApp.context);
                }
                Intent intent = new Intent("HomeGoLogin");
                intent.putExtra("params", "");
                localBroadcastManager.sendBroadcast(intent);
            } else {
                LogApi.DebugLog("test", "======banner_url=====keyword=========" + getValueByName(url, "keyword"));
                Intent intent = new Intent(EmroApp.context, ShopListActivity.class);
                String keywordOld = getValueByName(url, "keyword");
                String keyword = keywordOld;
                try {
                    // Decodes twice, so "%2520" becomes "%20" and then a space; "+" also turns
                    // into a space. If a decode throws IllegalArgumentException, keyword keeps the
                    // result of the last step that worked.
                    keyword = URLDecoder.decode(keywordOld, "utf-8");
                    keyword = URLDecoder.decode(keyword, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                intent.putExtra("keyword", keyword);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmroApp.context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(EmroApp.context, CommonWebActivity.class);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EmroApp.context.startActivity(intent);
        }
    }

    /**
     * 显示H5网页
     */
    @JSMethod(uiThread = false)
    public void showH5(String url, String title) {
        // A blank url is ignored, and a blank title falls back to the default store title.
        if (!StringUtil.valid(url, true)) {
            return;
        }
        Intent intent = new Intent(EmroApp.context, CommonWebActivity.class);
        intent.putExtra("url", url);
        title = StringUtil.valid(title, true) ? title : "示例商城";
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EmroApp.context.startActivity(intent);
    }

    public String getValueByName(String url, String str) {
        // Takes the text after the first "?", or the whole url when there is none, because indexOf
        // returns -1 and -1+1 is 0. It then splits on "&" and returns the raw, undecoded value of
        // the first pair whose name matches exactly. "keyword=ab" matches "keyword", but
        // "keywords=ab" does not. Returns "" when no pair matches.
        String value = "";
        String p = url.substring(url.indexOf("?") + 1);
        String[] params = p.split("&");
        for (String items : params) {
            if (items.startsWith(str + "=")) {
                value = items.substring(str.length() + 1);
                break;
            }
        }
        return value;
    }

    @JSMethod(uiThread = false)
    public String getAddress(int provinceId, int cityId, int areaId) {
        String province = "";
        String city = "";
        String area = "";
        JSONArray jsonArray = readArea();
        int length = jsonArray != null ? jsonArray.length() : 0;
        for (int i = 0; i < length; i++) {
            try {
                if (provinceId == jsonArray.getJSONObject(i).getInt("id")) {
                    province = jsonArray.getJSONObject(i).getString("name");
                }

                if (cityId == jsonArray.getJSONObject(i).getInt("id")) {
                    city = jsonArray.getJSONObject(i).getString("name");
                }

                if (areaId == jsonArray.getJSONObject(i).getInt("id")) {
                    area = jsonArray.getJSONObject(i).getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return province + city + area;
    }

    private JSONArray readArea() {
        // available() is taken as the full size and filled by one read. Any read or parse error
        // returns null, which getAddress treats as an empty list.
        try {
            InputStream inputStream = EmroApp.context.getAssets().open("area.json");
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "utf-8");
            JSONArray jsonArray = new JSONArray(json);
            return jsonArray;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查权限
     */
    @JSMethod(uiThread = false)
    public boolean privacyStatus(String permission) {
        // The permission names arrive as one comma-separated string and are split before being
        // checked.
        boolean granted = PermissionUtils.hasPermissions(EmroApp.context, permission.split(","));
        LogApi.DebugLog("test", "===granted===:" + granted + "===permission===" + permission);
        return granted;
    }

    /**
     * 跳至授权
     */
    @JSMethod(uiThread = true)
    public void openURL() {
        // Hands the application context to PermissionUtils.gotoPermission, which opens the
        // permission settings.
        PermissionUtils.gotoPermission(EmroApp.context);
    }

    /**
     * 是否打印日志
     */
    @JSMethod(uiThread = false)
    public boolean isShowLog() {
        // The answer is fixed at false, whatever the build.
        boolean is_show_log = false;
        return is_show_log;
    }

    /**
     * 接口基础地址
     */
    @JSMethod(uiThread = false)
    public String baseURL() {
        // The signatures in request, login and register use their own copies of this prefix, so
        // changing it here alone does not change what gets signed.
        return "https://interface.shop.example/V3";
    }

    @JSMethod(uiThread = false)
    public void tracking(String index, String page) {

    }
}
