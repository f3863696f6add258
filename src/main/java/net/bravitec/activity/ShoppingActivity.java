/*
 * Shows the cart screen in its empty-state layout under a custom action bar. onCreate inflates the
 * top bar into the action bar, then sets the title text and colour and reveals a grey back icon.
 * onResume and onPause report the screen's visible period to Umeng analytics.
 */
package net.bravitec.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class ShoppingActivity extends BaseActivity {
	private TextView txtTitleId;
	private ImageView btnBackId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_null);
		// Must run before the titlebar lookups below, because those ids belong to the bar layout
		// that this call inflates into the action bar.
		setActionBarLayout(R.layout.top_bar_layout);
		txtTitleId = (TextView)findViewById(R.id.titlebar_tv_title);
		txtTitleId.setText(getResources().getString(R.string.txt_cart));
		txtTitleId.setTextColor(getResources().getColor(R.color.color_grey_dark));

		btnBackId = (ImageView)findViewById(R.id.topbar_btn_back_id);
		Drawable backDraw = getResources().getDrawable(R.drawable.back_grey);
		btnBackId.setImageDrawable(backDraw);
		btnBackId.setVisibility(View.VISIBLE);
	}

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();

		// Without an action bar nothing is inflated here, so the custom bar layout is never
		// attached.
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated with no parent, so its size comes from the MATCH_PARENT params
			// passed to setCustomView.
			View v = inflator.inflate(layoutId, null);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);

			actionBar.setCustomView(v, layout);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng pairs this with onPause in the same activity to measure how long the page is
		// shown.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
