/*
 * Hosts a Weex checkout page and starts WeChat or Alipay payments when asked from the page side,
 * telling the page when a payment finishes. initView registers LocalReceiver for local broadcasts
 * with the action common_weex_pay_page_broadcast, and onDestroy unregisters it. A broadcast
 * carrying a params JSON picks the payment channel from payType; WeChat payments go through the
 * WeChat open SDK, and Alipay payments run on a worker thread whose result comes back to mHandler.
 * payComplete is fired on mWXSDKInstance after an Alipay status of 9000, or when a broadcast
 * carries a non-empty wxPay extra.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.PayResult;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.WeiXinUtils;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWeexPayActivity extends BaseWeexActivity {
    /**
     * Message code that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Bundle bundle;
    private IntentFilter intentFilter;
    private CommonWeexPayActivity.LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created anew for each WeChat payment request; null until the first one.
     */
    IWXAPI mWxApi;
    private Context context;


    @Override
    protected void initView() {
        context = this;
        bundle = getIntent().getExtras();
        //初始化广播！！！
        intentFilter = new IntentFilter();
        intentFilter.addAction("common_weex_pay_page_broadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The receiver stays registered for the activity's lifetime; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected String getJsName() {
        // bundle is set in initView, so this needs initView to have run first; a missing pageName
        // yields null.
        return bundle.getString("pageName");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Copies every top-level key of the "param" JSON into options as a string value; nothing
        // is added when StringUtil.valid rejects the string.
        String param = bundle.getString("param");
        if (StringUtil.valid(param, true)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(param);
            for (String key : jsonObject.keySet()) {
                String strValue = jsonObject.getString(key);
                options.put(key, strValue);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + strValue);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a teardown where initView never ran.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        ((ViewGroup) getWindow().getDecorView())
                .removeAllViews();
        super.onDestroy();
    }

    //广播管理和调起微信或支付宝的管理！！
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One intent can carry both extras, in which case a payment is started and payComplete
            // is also fired.
            String params = intent.getStringExtra("params");
            String wxPayCallBack = intent.getStringExtra("wxPay");
            if (StringUtil.valid(params, true)) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
                // payType "2" selects Alipay and "1" WeChat; any other value or a missing key
                // starts nothing. resultData is passed on as an unparsed string.
                if (jsonObject.containsKey("payType") && jsonObject.getString("payType").equals("2")) {
                    //调起支付宝支付功能
                    aliPay(jsonObject.getString("resultData"));
                } else if (jsonObject.containsKey("payType") && jsonObject.getString("payType").equals("1")) {
                    //调起微信支付功能
                    wxPay(jsonObject.getString("resultData"));
                }
            }
            // Any non-empty wxPay extra fires payComplete with an empty map, whatever its content.
            if (StringUtil.valid(wxPayCallBack, true)) {
                Map<String, Object> params1 = new HashMap<String, Object>();
                mWXSDKInstance.fireGlobalEventCallback("payComplete", params1);
            }
        }
    }

    /**
     * 微信支付
     *
     * @param data 微信支付参数的JSON字符串
     */
    private void wxPay(String data) {
        try {
            // Every field is read with getString, which throws JSONException for a missing key, so
            // one absent field means no request is sent and only a stack trace is printed.
            JSONObject result = new JSONObject(data);
            PayReq request = new PayReq();
            request.appId = result.getString("appid");
            request.partnerId = result.getString("partnerid");
            request.prepayId = result.getString("prepayid");
            request.nonceStr = result.getString("noncestr");
            request.timeStamp = result.getString("timestamp");
            request.packageValue = result.getString("package");
            request.sign = result.getString("sign");
            if (StringUtil.valid(request.appId, true)) {
                if (WeiXinUtils.isWeChatAppInstalled(this, request.appId)) {
                    // The app id and the "common_pay" origin are saved in UserInfoManager before
                    // the request goes out.
                    UserInfoManager.getUserInfoManager().setWxPayAppId(request.appId);
                    UserInfoManager.getUserInfoManager().setFrom("common_pay");
                    // The API object is created and registered with the app id carried in the
                    // payment data rather than a fixed one.
                    mWxApi = WXAPIFactory.createWXAPI(this, request.appId, true);
                    mWxApi.registerApp(request.appId);
                    mWxApi.sendReq(request);
                } else {

                    YDToast.toastLong("请安装微信客户端");
                }
            } else {
                YDToast.toastShort("信息错误，无法发起微信支付！");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付
     *
     * @param data 包含订单信息的JSON字符串
     */
    private void aliPay(String data) {
        try {
            JSONObject s = new JSONObject(data);
            // Only the "form" field is used; it is passed to payV2 as the order string.
            final String orderInfo = s.getString("form");

            // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its
            // result map back through mHandler instead of touching the UI itself.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(CommonWeexPayActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            LogApi.DebugLog("test", "e = " + e.getMessage());
        }

    }

    /**
     * 支付宝支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with the thread that constructs the activity, so this runs on
            // the main thread, where toasts and the Weex event can be issued.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String total_account = "";
                    try {
                        org.json.JSONObject s = new org.json.JSONObject(resultInfo);
                        org.json.JSONObject d = s.getJSONObject("alipay_trade_app_pay_response");
                        total_account = d.getString("total_amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status 9000 fires payComplete; every other status, including null,
                        // just shows a failure toast.
                        YDToast.toastShort("支付成功");
                        HashMap<String, Object> params = new HashMap<>();
                        mWXSDKInstance.fireGlobalEventCallback("payComplete", params);
                    } else {
                        YDToast.toastShort("支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
