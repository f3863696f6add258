/*
 * Shows a certification prompt under a custom action bar with a black title. setActionBarLayout
 * runs before the title and back views are looked up, so views from the inflated bar can be found
 * by findViewById. The auth button opens AuthActivity on top of this screen, while the later
 * button only finishes this screen. onClick finishes without an exit animation when it is given
 * the back image.
 */
package net.bravitec.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class RemaiWeiActivity extends BaseActivity {
	private ImageView btnBackId;
	private Button auth_button,later_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remai_wei);
		setActionBarLayout(R.layout.top_bar_layout);
		TextView tv = (TextView) findViewById(R.id.titlebar_tv_title);
		tv.setText("认证");
		tv.setTextColor(Color.BLACK);

		btnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id_black);
		btnBackId.setVisibility(View.VISIBLE);

		auth_button= (Button) findViewById(R.id.auth_button);
		auth_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// AuthActivity is started without finishing this screen, so going back from it
				// returns here.
				Intent intent=new Intent(RemaiWeiActivity.this, AuthActivity.class);
				startActivity(intent);
				
			}
		});
		
		later_button= (Button) findViewById(R.id.later_button);
		later_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemaiWeiActivity.this.finish();
			}
		});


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
			// Nothing is added when the activity has no action bar. The layout is inflated without
			// a parent, which drops its root layout parameters, so full-size parameters are passed
			// to setCustomView instead.
			View v = inflator.inflate(layoutResId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}

	}
}
