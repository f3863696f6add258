/*
 * Receives the payment result that the WeChat SDK delivers to this activity and routes the app
 * onward from it. onCreate builds an IWXAPI for the pay app id held by UserInfoManager and passes
 * it the launching intent, and the SDK then calls onResp on this activity. onResp reads the caller
 * tag and order figures that UserInfoManager holds, so they must be stored before payment starts.
 * It then shows a toast, notifies or opens the next screen, and closes itself.
 */
package net.bravitec.activity.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.bravitec.activity.BaseActivity;
import net.bravitec.activity.MyCreditActivity;
import net.bravitec.activity.PaymentResultActivity;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {
	private Context mContext;
	private IWXAPI api;
	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		api = WXAPIFactory.createWXAPI(this, UserInfoManager.getUserInfoManager().getWxPayAppId());
		// If the SDK throws while reading the intent, the activity closes at once rather than
		// staying open with no result to show.
		try {
			api.handleIntent(getIntent(), this);
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogApi.DebugLog("test", "onPayFinish, errCode = " + resp.errCode);
		// Only WeChat pay responses are handled; any other response type leaves the activity open
		// with nothing done.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case 0:
				YDToast.toastShort("支付成功");
				// On success the caller tag picks the route: "common_pay" notifies a listening
				// page by local broadcast, "credit" opens MyCreditActivity with the stored amount,
				// and any other value runs the normal flow.
				if (StringUtil.valid(UserInfoManager.getUserInfoManager().getFrom()) && "common_pay".equals(UserInfoManager.getUserInfoManager().getFrom())) {
					//支付返回weex拦截页面
					Intent intent = new Intent("common_weex_pay_page_broadcast");
					intent.putExtra("wxPay", "wxPay");
					localBroadcastManager = LocalBroadcastManager.getInstance(this);
					localBroadcastManager.sendBroadcast(intent);
				} else if (StringUtil.valid(UserInfoManager.getUserInfoManager().getFrom()) && "credit".equals(UserInfoManager.getUserInfoManager().getFrom())){
					Intent intent = new Intent(mContext, MyCreditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("payAmount", UserInfoManager.getUserInfoManager().getAmount());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else {
					//正常支付流程
					Intent pay_page = new Intent("pay_page");
	                // Receivers of "pay_page" get a "finish" extra so the pay screen can close
	                // before the result screen opens.
	                pay_page.putExtra("finish", "finish");
					localBroadcastManager = LocalBroadcastManager.getInstance(this);
					localBroadcastManager.sendBroadcast(pay_page);
					Intent intent = new Intent(mContext,PaymentResultActivity.class);
					Bundle bundle = new Bundle();
					// The result screen gets the order id, amount, pay amount, pay type and
					// balance deduction stored in UserInfoManager before payment.
					bundle.putString("orderId", UserInfoManager.getUserInfoManager().getOrderId());
					bundle.putString("amount", UserInfoManager.getUserInfoManager().getAmount());
					bundle.putString("payAmount", UserInfoManager.getUserInfoManager().getPayAmount());
					bundle.putString("payType", UserInfoManager.getUserInfoManager().getPayType());
					bundle.putString("balanceDeduction", UserInfoManager.getUserInfoManager().getBalanceDeduction());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 退出支付界面
				finish();
				// Zero enter and exit animations close this screen without a visible transition.
				overridePendingTransition(0, 0);
				break;
			// Code -1 and any unlisted code show a failure toast, and -2 shows a cancel toast;
			// each of these cases closes the activity.
			case -1:
				YDToast.toastShort("支付失败");
				// 退出支付界面
				finish();
				overridePendingTransition(0, 0);
				break;
			case -2:
				YDToast.toastShort("支付取消");
				// 退出支付界面
				finish();
				overridePendingTransition(0, 0);
				break;
			default:
				YDToast.toastShort("支付失败");
				// Only this fallback case sets a result before finishing.
				setResult(RESULT_OK);
				// 退出支付界面
				finish();
				overridePendingTransition(0, 0);
				break;
			}
		}
	}

}
