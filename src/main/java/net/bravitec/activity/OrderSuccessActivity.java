/*
 * Shows the Weex "order-result" page for a newly placed order and starts payment when that page
 * asks for it. initView reads the order JSON from the launching extras and keeps orderId, the
 * amount string and payAmount in cents, then listens for local "pay_page" broadcasts. Each
 * broadcast's params JSON picks WeChat pay, Alipay or exit, and a separate "finish" extra closes
 * the screen. Alipay runs on a worker thread and posts its result map to mHandler, which opens
 * PaymentResultActivity on success. WeChat pay stores the order details in the UserInfoManager
 * singleton and then sends the request to WeChat.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Map;

import net.bravitec.http.Api;
import net.bravitec.util.LogApi;
import net.bravitec.util.PayResult;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.WeiXinUtils;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessActivity extends BaseWeexActivity {

	private String data;
	private Context context;
	private RelativeLayout aliPayContainer,wxPayContainer,offlinePayContainer;
	private String orderId;
	IWXAPI mWxApi;
	private ImageView wxPayImg;
	private ImageView aliPayImg;
	private ImageView offlinePayImg;
	/**
	 * Request code checked in onActivityResult; a successful result with this code leads to the
	 * order list.
	 */
	private final int REQUEST_CODE_PAYMENT=1001;
	/**
	 * The message.what value that aliPay's worker thread posts to mHandler with the Alipay result
	 * map as msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private int payType;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private String from;
	private String payAmountStr;
	private String amount;
	/**
	 * Order amount in cents, set in initView and formatted back to a two-decimal string by wxPay
	 * and offLinePay.
	 */
	private int payAmount;
	private String toastMsg;
	
	private static final String TAG = "test";
	/**
	 * Sent to the offline pay API as "1" when true and "0" otherwise.
	 */
	private boolean isUse=false;
	/**
	 * Passed unchanged to the result page and to UserInfoManager; nothing shown here changes it
	 * from "0.00".
	 */
	private String balanceDeduction="0.00";
	
	private ProgressDialog loadingDialog;
	/**
	 * Created as a field, so it binds to the main thread's looper and handleMessage can show
	 * toasts and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                	@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                	
                	String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                	String resultStatus = payResult.getResultStatus();
                	
                	LogApi.DebugLog( TAG,"===resultStatus==="+resultStatus+"===resultInfo==="+resultInfo+"===getMemo==="+payResult.getMemo());
                	
                	// Stays empty when the result text is not JSON or lacks
                	// alipay_trade_app_pay_response.total_amount, and the empty string then
                	// reaches the result page.
                	String payAMount="";
                	try {
                		JSONObject alipay=new JSONObject(resultInfo);
                		JSONObject response=alipay.getJSONObject("alipay_trade_app_pay_response");
                		payAMount=response.getString("total_amount");
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                	
                	// Only status "9000" counts as paid; any other code, including a cancel, just
                	// shows the failure toast and leaves this page open.
                	if (TextUtils.equals(resultStatus, "9000")) {
                		YDToast.toastShort("支付成功");
                		Intent intent=new Intent(OrderSuccessActivity.this,PaymentResultActivity.class);
                		Bundle bundle=new Bundle();
                		bundle.putString("orderId", orderId);
                		bundle.putString("amount", amount);
                		bundle.putString("balanceDeduction", balanceDeduction);
                		bundle.putString("payAmount", payAMount);
                		bundle.putString("payType", "支付宝支付");
                		intent.putExtras(bundle);
                		startActivity(intent);
                		// The order page is closed once the result page is launched, so going back
                		// from the result does not return here.
                		OrderSuccessActivity.this.finish();
                	} else {
                		YDToast.toastShort("支付失败");
                	}
                    break;
                }
                default:
                    break;
            }
        };
    };
	
	@Override
	protected void initView() {
		context=OrderSuccessActivity.this;
		// The extras must carry "data", the order JSON; "from" may be absent and is only compared
		// in exit.
		Bundle bundle=getIntent().getExtras();
		data=bundle.getString("data");
		from=bundle.getString("from");
		LogApi.DebugLog(TAG, "data = "+data);

		try {
			JSONObject obj=new JSONObject(data);
			orderId=obj.getString("orderId");
			amount=obj.getString("orderAmount");
			// Cents with the remainder dropped by int division, e.g. "25.5" gives 25500.0, cast to
			// 25500, divided by 10 gives 2550. On a JSONException the fields keep their earlier
			// values, null and 0.
			payAmount=(int)(Double.parseDouble(amount)*1000)/10;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intentFilter=new IntentFilter();
		intentFilter.addAction("pay_page");
		localReceiver=new LocalReceiver();
		localBroadcastManager=LocalBroadcastManager.getInstance(context);
		// Registered here and unregistered in onDestroy, so pay and exit requests reach the page
		// only while it exists.
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	@Override
	protected void getDifferentialOptions(Map<String, Object> params) {
		// Hands orderId to the Weex page as an option.
		params.put("orderId", orderId);
	}
	
	/**
	 * When the order came from the cart, the order list is opened with status "1" before this
	 * screen closes; from anywhere else it only closes.
	 */
	private void exit(){
		if(StringUtil.valid(from, true)&&from.equals("cart")){
			Intent intent = new Intent(OrderSuccessActivity.this, OrderManagerActivity.class);
			intent.putExtra("status", "1");
            startActivity(intent);
		}
		finish();
	}
	
	/**
	 * Routes requests from the Weex page: type "pay" with payType "6" goes to wxPay and "3" to
	 * aliPay, each given the "resultStr" payload, and type "exit" goes to exit.
	 */
	class LocalReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String params=intent.getStringExtra("params");
			if(StringUtil.valid(params, true)){
				com.alibaba.fastjson.JSONObject paramsJson=JSON.parseObject(params);
				if(paramsJson.getString("type").equals("pay")){
					if(paramsJson.getString("payType").equals("6")){
						wxPay(paramsJson.getString("resultStr"));
					}else if(paramsJson.getString("payType").equals("3")){
						aliPay(paramsJson.getString("resultStr"));
					}
				}else if(paramsJson.getString("type").equals("exit")){
					exit();
				}
			}
			// Checked apart from params, so one broadcast can both trigger an action and close the
			// page.
			String finish=intent.getStringExtra("finish");
			if(StringUtil.valid(finish, true)&&finish.equals("finish")){
				OrderSuccessActivity.this.finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when initView never ran, and then there is nothing to unregister.
		if(localBroadcastManager!=null){
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}
	
	/**
	 * Builds a WeChat PayReq from the prepay JSON; every field read uses getString, so a missing
	 * key throws and is swallowed by the catch, and nothing is sent.
	 */
	private void wxPay(String str){
		try {
			JSONObject json=new JSONObject(str);
			final PayReq req=new PayReq();
			req.appId=json.getString("appid");
			req.partnerId=json.getString("partnerid");
			req.prepayId=json.getString("prepayid");
			req.nonceStr=json.getString("noncestr");
			req.timeStamp=json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign=json.getString("sign");
			// An appId is needed to check that WeChat is installed and to register the API, so
			// without it only an error toast appears.
			if(StringUtil.valid(req.appId, true)){
				if(WeiXinUtils.isWeChatAppInstalled(this, req.appId)){
					UserInfoManager.getUserInfoManager().setWxPayAppId(req.appId);
					UserInfoManager.getUserInfoManager().setOrderId(orderId);
					UserInfoManager.getUserInfoManager().setFrom("order");
					UserInfoManager.getUserInfoManager().setAmount(amount);
					// payAmountStr is formatted from payAmount here, the same way offLinePay does.
					payAmountStr=new DecimalFormat("######0.00").format(payAmount/100.00);
					UserInfoManager.getUserInfoManager().setPayAmount(payAmountStr);
					UserInfoManager.getUserInfoManager().setBalanceDeduction(balanceDeduction);
					
					LogApi.DebugLog(TAG, "===orderId==="+orderId+"===amount==="+amount+"===payAmount==="+payAmountStr);
					
					UserInfoManager.getUserInfoManager().setPayType("微信支付");
					// The app is registered with the same appId as the request before sendReq.
					mWxApi=WXAPIFactory.createWXAPI(this, req.appId,true);
					mWxApi.registerApp(req.appId);
					mWxApi.sendReq(req);
				}else{
					YDToast.toastLong("请安装微信客户端");
				}
			}else{
				YDToast.toastShort("信息错误，无法发起微信支付！");
				LogApi.DebugLog(TAG, "无法获取appid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the signed order string from the payload's "form" field; PayTask.payV2 blocks until
	 * the Alipay flow ends, so it runs on a new thread and its result comes back through mHandler.
	 */
	private void aliPay(String str){
		try {
			JSONObject json=new JSONObject(str);
			final String orderInfo=json.getString("form");
			
			Runnable payRunnable=new Runnable() {
				
				@Override
				public void run() {
					PayTask alipay=new PayTask(OrderSuccessActivity.this);
					Map<String, String> result=alipay.payV2(orderInfo, true);
			        Log.i("msp", result.toString());
			        Message msg=new Message();
			        msg.what=SDK_PAY_FLAG;
			        msg.obj=result;
			        mHandler.sendMessage(msg);
				}
			};
			
	        Thread payThread=new Thread(payRunnable);
	        payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server for the offline pay info with the dealerId from preferences, orderId, the
	 * isUse flag and the payer details. The reply code picks the outcome: 42002 opens the result
	 * page as balance payment, 0 opens the offline result page with the bank details, and any
	 * other code shows the server's msg.
	 */
	private void offLinePay(String voucher,String payerName,String payerPhone,String remark,final String btnPayAmount,final String bankName,final String accountSn,final String accountName){
		Api payApi=new Api(OrderSuccessActivity.this, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog( TAG,"===wxpay result=== "+responseInfo.result);
				try {
					JSONObject result=new JSONObject(responseInfo.result);
					DecimalFormat  df=new DecimalFormat("######0.00");

					// Recomputed on each reply, e.g. payAmount 2550 gives "25.50".
					double num=payAmount/100.00;
					payAmountStr=df.format(num);
					
					if (result.has("code")&&result.getInt("code")==42002) {
						LogApi.DebugLog(TAG, "payAmountStr = "+payAmountStr);
						Intent intent=new Intent(OrderSuccessActivity.this,PaymentResultActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("orderId", orderId);
						bundle.putString("amount", amount);
						bundle.putString("balanceDeduction", balanceDeduction);
						bundle.putString("payAmount", payAmountStr);
						bundle.putString("payType", "余额支付");
						intent.putExtras(bundle);
						startActivity(intent);
						OrderSuccessActivity.this.finish();
						
						// The broadcast is sent after finish(), which does not stop this code; the
						// manager is app-wide, so listeners still receive it.
						Intent localIntent=new Intent("order_refresh");
						com.alibaba.fastjson.JSONObject localJson=new com.alibaba.fastjson.JSONObject();
						localJson.put("type", "order_refresh");
						localIntent.putExtra("params", localJson.toJSONString());
						localBroadcastManager.sendBroadcast(localIntent);
					} else if (result.has("code")&&result.getInt("code")==0) {
						Intent intent=new Intent(getApplicationContext(),PaymentResultActivity.class);
	            		Bundle bundle=new Bundle();
	            		bundle.putString("orderId", orderId);
	            		bundle.putString("btnPayAmount", btnPayAmount);
	            		bundle.putString("bankName", bankName);
	            		bundle.putString("accountSn", accountSn);
	            		bundle.putString("accountName", accountName);
	            		// Makes PaymentResultActivity choose its offline page and pass the bank
	            		// fields to it.
	            		bundle.putBoolean("isFromOffline", true);
	            		intent.putExtras(bundle);
	            		startActivity(intent);
	            		
	            		Intent localIntent=new Intent("order_refresh");
	            		com.alibaba.fastjson.JSONObject localJson=new com.alibaba.fastjson.JSONObject();
	            		localJson.put("type", "order_refresh");
	            		localIntent.putExtra("params", localJson.toJSONString());
	            		localBroadcastManager.sendBroadcast(localIntent);
	            		
						OrderSuccessActivity.this.finish();
					} else {
						YDToast.toastShort(result.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				YDToast.toastShort("网络不可用！");
			}
		});
		payApi.get_offline_pay_info(PreferenceUtil.getString("dealerId", ""), orderId, isUse?"1":"0", voucher, payerName, payerPhone, remark);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause in pairs to time the page.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PAYMENT:
			// Requires RESULT_OK and a "pay_result" of "success"; any other outcome leaves the
			// page as it is.
			if(resultCode==RESULT_OK){
				Bundle bundle=data.getExtras();
				String result=bundle.getString("pay_result");
				if("success".equals(result)){
					Intent intent=new Intent(OrderSuccessActivity.this,OrderManagerActivity.class);
					intent.putExtra("status", "0");
					startActivity(intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String getJsName() {
		return "order-result";
	}

}
