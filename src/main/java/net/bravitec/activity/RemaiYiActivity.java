/*
 * Shows a certification screen from the activity_pinpai_yi layout under a custom action bar with a
 * black title, and makes the dark back image visible. It extends Activity directly and wires no
 * buttons of its own. onClick finishes without an exit animation when it is given the back image.
 */
package net.bravitec.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class RemaiYiActivity extends Activity {
	private ImageView btnBackId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinpai_yi);
		setActionBarLayout(R.layout.top_bar_layout);
		TextView tv = (TextView) findViewById(R.id.titlebar_tv_title);
		tv.setText("认证");
		tv.setTextColor(Color.BLACK);

		btnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id_black);
		btnBackId.setVisibility(View.VISIBLE);


	}

	/**
	 * 点击事件触发的方法
	 * 
	 * @param v
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_btn_back_id_black:// 回退
			this.finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 得到ActionBar布局并实例化
	 * 
	 * @param layoutResId
	 */
	public void setActionBarLayout(int layoutResId) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root's own layout parameters are dropped and
			// full-size ActionBar parameters are supplied. When there is no action bar, nothing is
			// added.
			View v = inflator.inflate(layoutResId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}

	}
}
