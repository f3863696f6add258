/*
 * Shows the payment success page for one order and tells other screens to refresh. initView reads
 * orderId and the offline bank fields from the extras, listens for "pay_success_page" broadcasts
 * and at once broadcasts "order_refresh" with type "pay_success". The isFromOffline flag chooses
 * the Weex page and whether the bank details reach it. Requests from the page open the order
 * detail ("look_order") or return to the main screen ("go_buy").
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

public class PaymentResultActivity extends BaseWeexActivity {
	
	private String orderId;
	private Context mContext;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private String btnPayAmount;
	private String bankName;
	private String accountSn;
	private String accountName;
	private boolean isFromOffline;

	@Override
	protected void initView() {
		mContext=PaymentResultActivity.this;
		Bundle bundle=getIntent().getExtras();
		orderId=bundle.getString("orderId");
		btnPayAmount=bundle.getString("btnPayAmount");
		bankName=bundle.getString("bankName");
		accountSn=bundle.getString("accountSn");
		accountName=bundle.getString("accountName");
		// Bundle.getBoolean gives false when the key is absent, so launches from the Alipay and
		// balance branches get the "pay-success" page.
		isFromOffline=bundle.getBoolean("isFromOffline");
		intentFilter=new IntentFilter();
		intentFilter.addAction("pay_success_page");
		localReceiver=new LocalReceiver();
		localBroadcastManager=LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		
		// Sent on the "order_refresh" action, not this screen's own "pay_success_page", so this
		// receiver never gets it.
		Intent localIntent=new Intent("order_refresh");
		JSONObject paramsJson=new JSONObject();
		paramsJson.put("orderId", orderId);
		paramsJson.put("type", "pay_success");
		localIntent.putExtra("params", paramsJson.toJSONString());
		localBroadcastManager.sendBroadcast(localIntent);
	}

	@Override
	protected String getJsName() {
		if (isFromOffline) {
			return "offline-pay-success";
		} else {
			return "pay-success";
		}
	}

	@Override
	protected void getDifferentialOptions(Map<String, Object> params) {
		params.put("orderId", orderId);
		// The bank and amount fields go only to the offline page; on the online page they are
		// never read.
		if (isFromOffline) {
			params.put("btnPayAmount", btnPayAmount);
			params.put("bankName", bankName);
			params.put("accountSn", accountSn);
			params.put("accountName", accountName);
		}
	}
	
	class LocalReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String params=intent.getStringExtra("params");
			if(StringUtil.valid(params, true)){
				JSONObject paramsJson=JSON.parseObject(params);
				if(paramsJson.getString("type").equals("look_order")){
					Intent i=new Intent(mContext,MyorderActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("orderId", orderId);
					i.putExtras(bundle);
					startActivity(i);
				}else if(paramsJson.getString("type").equals("go_buy")){
					Intent i=new Intent(PaymentResultActivity.this,MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity
					// in the task, this one included.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}else{
				// A broadcast without params only shows a data-error toast.
				YDToast.toastShort("数据出错");
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(localBroadcastManager!=null){
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press and not on key repeats, closing the screen and
		// consuming the event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// 重写返回键
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
