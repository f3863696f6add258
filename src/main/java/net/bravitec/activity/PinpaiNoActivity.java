/*
 * Shows the failed certification result with the reason stored in preferences under
 * "checkFailReason". One button opens AuthActivity to try again and another closes the screen.
 * Tapping the hotline text opens a full-width dialog at the bottom that can call the service
 * number. On API 23 and above the call needs CALL_PHONE at run time; if it is missing the
 * permission is requested and the call is placed in onRequestPermissionsResult once it is granted.
 */
package net.bravitec.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravitec.R;
import net.bravitec.util.PreferenceUtil;

public class PinpaiNoActivity extends Activity {
	private Button auth_button, later_button;

	private TextView failReasonTxt;
	private ImageView btnBackId;

	private LayoutInflater inflater;
	private String goods_phone;
	/**
	 * Links the permission request made from the dialog to its handling in
	 * onRequestPermissionsResult.
	 */
	public static final int CALL_PHONE_REQUEST_CODE = 12345;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinpai_no);
		// When the window has no action bar, setActionBarLayout does nothing.
		setActionBarLayout(R.layout.top_bar_layout);
		// The same number fills the dialog text and the tel: URI in both call paths.
		goods_phone = getString(R.string.service_phone_number);
		TextView titalHotline = (TextView) findViewById(R.id.titlebar_tv_title);
		titalHotline.setText("认证结果");
		titalHotline.setTextColor(Color.BLACK);
		btnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id_black);
		btnBackId.setVisibility(View.VISIBLE);
		auth_button = (Button) findViewById(R.id.auth_button);
		auth_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PinpaiNoActivity.this,
						AuthActivity.class);
				startActivity(intent);
			}
		});
		later_button = (Button) findViewById(R.id.later_button);
		later_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		failReasonTxt = (TextView) findViewById(R.id.fail_reason_txt);
		// With no stored reason the default "" leaves just the "原因：" label.
		failReasonTxt.setText("原因：" + PreferenceUtil.getString("checkFailReason", ""));

		inflater = LayoutInflater.from(this);
		TextView btnId_VerifyCode = (TextView) findViewById(R.id.hotline_text);
		btnId_VerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new dialog and layout are built on each tap, so no state carries over between
				// taps.
				final Dialog dialog = new AlertDialog.Builder(
						PinpaiNoActivity.this).create();
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.goods_phone_dialog, null);
				TextView goodsPhoneText = (TextView) layout
						.findViewById(R.id.goods_phone_text);
				goodsPhoneText
						.setText(getString(R.string.goods_phone_number, goods_phone));
				Button no_button = (Button) layout
						.findViewById(R.id.goods_no_button);
				no_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

				Button yes_button = (Button) layout
						.findViewById(R.id.goods_yes_button);
				yes_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Below API 23 the permission is granted at install. When it is missing
						// here, the method returns with the dialog still open and the call happens
						// in onRequestPermissionsResult.
						if (Build.VERSION.SDK_INT >= 23) {
							if (ActivityCompat.checkSelfPermission(PinpaiNoActivity.this,
									android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat
										.requestPermissions(
												PinpaiNoActivity.this,
												new String[] { android.Manifest.permission.CALL_PHONE },
												CALL_PHONE_REQUEST_CODE);
								return;
							}
						}
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + goods_phone));
						startActivity(intent);

						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

				dialog.show();
				Window win = dialog.getWindow();
				// 一定要在 show()之后才生效
				win.setContentView(layout);
				// Pins the dialog to the bottom and sets its width to the full screen width in
				// pixels.
				win.setGravity(Gravity.BOTTOM);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = dm.widthPixels;
				win.setAttributes(lp);
			}
		});

	}

	/**
	 * Has the signature of an android:onClick handler; only the black back button is handled, and
	 * overridePendingTransition(0, 0) turns off the exit animation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_back_id_black:
			this.finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;

		}
	}

	/**
	 * Replaces the action bar's home area with the given layout, stretched to fill the bar.
	 */
	public void setActionBarLayout(int layoutId) {

		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutId, null);

			actionBar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));

		}

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case CALL_PHONE_REQUEST_CODE:
			// An empty grantResults array means the request was cancelled, and then no call is
			// made.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (Build.VERSION.SDK_INT >= 23) {
					if (ActivityCompat.checkSelfPermission(PinpaiNoActivity.this,
							android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(PinpaiNoActivity.this,
								new String[] { android.Manifest.permission.CALL_PHONE },
								CALL_PHONE_REQUEST_CODE);
						return;
					}
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + goods_phone));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
