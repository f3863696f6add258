/*
 * Hosts the Weex page "credit-pay" for the orders whose ids arrive in the launching intent, and
 * carries out the WeChat or Alipay payment that page asks for. The page sends local broadcasts
 * with action "credit_pay_page" and a JSON "params" extra, and LocalReceiver routes them to wxPay,
 * aliPay or exit. Each payment first asks the server, through Api with the stored dealerId and
 * orderIds, for signed payment data and then hands it to the payment SDK. WeChat finishes this
 * activity as soon as the request is sent. Alipay runs on a worker thread and posts its result to
 * mHandler, which opens MyCreditActivity on success.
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

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import net.bravitec.http.Api;
import net.bravitec.util.LogApi;
import net.bravitec.util.PayResult;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.WeiXinUtils;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditPayActivity extends BaseWeexActivity {

    /**
     * Set to this in initView and used only to obtain the LocalBroadcastManager.
     */
    private Context context;
    /**
     * Read from the launching intent's extras; sent to the page as an option and to both pay-info
     * requests.
     */
    private String orderIds;
    //余额抵扣
    private String balanceDeduction = "0.00";
    private int payType = 1;// 支付方式 1微信 2支付宝
    private int payAmount;

    /**
     * what-code of the Message that carries the Alipay result map; the only case mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    IWXAPI mWxApi;


    /**
     * Registers the receiver that the page's broadcasts depend on; onDestroy unregisters it. The
     * intent must carry extras, because getExtras() returns null otherwise and this line throws.
     */
    @Override
    protected void initView() {

        context = this;
        orderIds = getIntent().getExtras().getString("orderIds");
        intentFilter = new IntentFilter();
        intentFilter.addAction("credit_pay_page");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Passes the order ids into the options map given to the Weex page.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> option) {
        option.put("orderIds", orderIds);
    }

    private void exit() {
        finish();
    }

    /**
     * Back closes the activity straight through exit().
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Inner class, so it can call this activity's wxPay, aliPay and exit.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            /*处理页面发来的支付或退出请求*/

            String params = intent.getStringExtra("params");
            // Any params that StringUtil.valid rejects only produce a toast.
            if (StringUtil.valid(params, true)) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
                // For example, {"type":"pay","payType":"1","payAmount":"100.00"} leads to
                // wxPay("100.00"). "type" is a required key, and so is "payType" when paying.
                // Other payType or type values are ignored.
                if (jsonObject.getString("type").equals("pay")) {    // 微信或支付宝支付
                    if (jsonObject.getString("payType").equals("1")) {// 微信支付
                        wxPay(jsonObject.getString("payAmount"));
                    } else if (jsonObject.getString("payType").equals("2")) {// 支付宝支付
                        aliPay();
                    }
                } else if (jsonObject.getString("type").equals("exit")) {// 退出当前界面
                    exit();
                }

            } else {
                YDToast.toastShort("数据出错");
            }
        }
    }

    /**
     * The null check covers the case where initView never registered the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * 微信支付
     *
     * @param payAmount 支付金额
     */
    private void wxPay(final String payAmount) {
        // The callback runs when the WeChat pay-info request started at the end of this method
        // completes.
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "===wxpay result=== " + responseInfo.result);

                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // All seven PayReq fields come from "data". getString throws JSONException
                        // if any of them is missing, and that exception is only printed.
                        JSONObject res = object.getJSONObject("data");
                        PayReq request = new PayReq();
                        request.appId = res.getString("appid");
                        request.partnerId = res.getString("partnerid");
                        request.prepayId = res.getString("prepayid");
                        request.nonceStr = res.getString("noncestr");
                        request.timeStamp = res.getString("timestamp");
                        request.packageValue = res.getString("package");
                        request.sign = res.getString("sign");


                        if (StringUtil.valid(request.appId, true)) {

                            // Checks that WeChat is installed for this app id before storing any
                            // state or sending anything.
                            if (WeiXinUtils.isWeChatAppInstalled(CreditPayActivity.this, request.appId)) {
                                // The app id, the source tag "credit" and the amount are recorded
                                // on the shared UserInfoManager before the request leaves the app.
                                UserInfoManager.getUserInfoManager().setWxPayAppId(request.appId);
                                UserInfoManager.getUserInfoManager().setFrom("credit");
                                UserInfoManager.getUserInfoManager().setAmount(payAmount);

                                // registerApp has to be called before sendReq so that WeChat
                                // accepts requests from this app id.
                                mWxApi = WXAPIFactory.createWXAPI(CreditPayActivity.this, request.appId, true);
                                mWxApi.registerApp(request.appId);
                                //向微信平台发送支付请求
                                mWxApi.sendReq(request);
                                // The activity closes right away, so the WeChat result is never
                                // delivered back to it.
                                finish();
                            } else {
                                YDToast.toastLong("请安装微信客户端");
                            }

                        } else {
                            YDToast.toastShort("信息错误，无法发起微信支付！");
                            LogApi.DebugLog("test", "无法获取appid");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    LogApi.DebugLog("test", ResponseUtils.getMessage(responseInfo.result));
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // Every HTTP failure shows the same network toast.
                YDToast.toastShort("网络不可用！");
            }
        });

        // The dealerId comes from preferences and falls back to "" when it is absent.
        api.credit_get_wx_pay_info(PreferenceUtil.getString("dealerId", ""), orderIds);

    }

    /**
     * 支付宝支付
     */
    private void aliPay() {
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "pay_responseInfo1 = " + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        JSONObject dataObject = object.getJSONObject("data");
                        // "form" is the signed order string that payV2 consumes.
                        final String orderInfo = dataObject.getString("form");
                        final Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the user finishes in Alipay, which is why it
                                // runs on the thread started below.
                                PayTask alipay = new PayTask(CreditPayActivity.this);
                                // The true argument makes the SDK show its loading indicator.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                // The result map goes back through mHandler because UI work and
                                // startActivity must happen on the main thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } catch (JSONException e) {
                        LogApi.DebugLog("test", "e = " + e.getMessage());
                    }
                } else {
                    LogApi.DebugLog("test", ResponseUtils.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogApi.DebugLog("test", "pay_responseInfo1 ====HttpException=== " + msg);
                error.printStackTrace();
            }
        });

        api.credit_get_ali_pay_info(PreferenceUtil.getString("dealerId", ""), orderIds);
    }

    /**
     * Created when the activity is constructed, so it is bound to the main looper and handles
     * results sent from the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String r = payResult.getResult();
                    // The resultStatus code decides success. The "result" JSON is read only to
                    // obtain total_amount.
                    String resultStatus = payResult.getResultStatus();
                    String total_amount = "";
                    // If the result cannot be parsed, total_amount stays "" and is passed on as an
                    // empty amount.
                    try {
                        JSONObject jsonObject = new JSONObject(r);
                        JSONObject alipay_trade_app_pay_response = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                        total_amount = alipay_trade_app_pay_response.getString("total_amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        YDToast.toastShort("支付成功");

                        // On status "9000", MyCreditActivity is opened with the paid total under
                        // "payAmount", and this page is closed.
                        Intent intent = new Intent(CreditPayActivity.this, MyCreditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("payAmount", total_amount);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        YDToast.toastShort("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs the onResume/onPause calls paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Name of the Weex bundle that the base activity loads for this screen.
     */
    @Override
    protected String getJsName() {
        return "credit-pay";
    }
}
