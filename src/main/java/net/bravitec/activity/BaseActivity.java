/*
 * Common base for screens: it locks portrait orientation, initialises YDToast with the activity,
 * and reports each resume and pause to MobclickAgent.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

public class BaseActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		YDToast.init(this);
	}

	/**
	 * Returns the stored dealerId, or "" when StringUtil.valid rejects it.
	 */
	public String getUserId_2() {
		if (StringUtil.valid(PreferenceUtil.getString("dealerId", ""))) {
			return PreferenceUtil.getString("dealerId", "");
		} else
			return "";
	}

	/**
	 * 监测网络连接状态
	 */
	protected boolean checkNetworkState() {

		// Stays false when there is no active network; otherwise it takes the active network's
		// availability.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
