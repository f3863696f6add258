package net.bravitec.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import net.bravitec.util.YDToast;

/**
 * Base for the screens that host support fragments (the tab shell, cart, sale list...). Like
 * BaseActivity it locks portrait, sets up YDToast and reports resumes and pauses to Umeng.
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		YDToast.init(this);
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
