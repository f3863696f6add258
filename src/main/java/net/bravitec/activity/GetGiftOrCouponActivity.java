/*
 * Renders a remote Weex bundle that shows a gift or coupon screen. It passes the "from" and
 * "getGiftState" extras to the bundle as render options. The Weex instance hands its root view
 * back through onViewCreated, which moves that view into mContainer. The activity lifecycle
 * callbacks are forwarded to the instance so it can resume, pause, stop and release the page.
 */
package net.bravitec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.util.LogApi;

public class GetGiftOrCouponActivity extends BaseActivity implements IWXRenderListener {
	private FrameLayout mContainer;
	private WXSDKInstance mWXSDKInstance;
	/**
	 * Used both as the render URL and as the bundleUrl option given to the page.
	 */
	private static String mMyGiftUrl = "https://api.shop.example/V3/weex/saas/get-gift.js";
	private Context context;
	private String from = "";
	/**
	 * Stays -1 when the extra is absent, because that default is parsed instead.
	 */
	private int getGiftState = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_gift_or_coupon);
		context = this;
		// The launching Intent must carry extras; JumpModule gives getGiftState as a string.
		from = getIntent().getExtras().getString("from");
		// Integer.parseInt throws NumberFormatException if the extra holds non-numeric text.
		getGiftState = Integer.parseInt(getIntent().getExtras().getString("getGiftState", "-1"));
		mContainer = (FrameLayout) findViewById(R.id.my_gift_weex_container);
		mWXSDKInstance = new WXSDKInstance(this);
		mWXSDKInstance.registerRenderListener(this);
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("bundleUrl", mMyGiftUrl);
		options.put("from", from);
		options.put("getGiftState", getGiftState);
		// APPEND_ASYNC renders without blocking onCreate. The root view arrives later in
		// onViewCreated.
		mWXSDKInstance.renderByUrl("WXSample", mMyGiftUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
	}
	
	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// A view can have only one parent, so it is detached from any current one first. Otherwise
		// addView would throw IllegalStateException.
		if (view.getParent() != null) {
			if (view != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		
		mContainer.addView(view);
	}
	
	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
	
	}
	
	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
	
	}
	
	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		// Render errors are only logged, so the container stays empty when the bundle fails.
		LogApi.DebugLog("test", "errCode==:" + errCode + "msg==:" + msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The instance is created in onCreate. The null check covers a callback arriving when it
		// is absent.
		if (mWXSDKInstance != null) {
			mWXSDKInstance.onActivityResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mWXSDKInstance != null) {
			mWXSDKInstance.onActivityPause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mWXSDKInstance != null) {
			mWXSDKInstance.onActivityStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy so the Weex instance releases its page as the activity goes
		// away.
		if (mWXSDKInstance != null) {
			mWXSDKInstance.onActivityDestroy();
		}
	}
	
}
