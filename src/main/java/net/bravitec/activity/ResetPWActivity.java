/*
 * Resets an account password through a form with phone number, SMS code and new password, and
 * offers a call to customer service. Four text watchers keep shared validity flags and turn the
 * submit button red only when all four fields pass. Submit checks each field again, then the
 * password pattern and the repeated password, before calling mob_resetPW; it finishes the screen
 * on code 0. Requesting a code calls sms_getpassword and, on code 0, starts a background Timer
 * whose ticks post to mHandler, which updates the label on the UI thread. On API 23 and later the
 * service call first goes through a runtime permission request, which shares request code 1 with
 * the grant callback.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravitec.http.Api;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.LogApi;
import net.bravitec.util.PermissionUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPWActivity extends BaseActivity {
	private TextView titlebar_tv_title, contactUs;
	private ImageView btnBackId;
	private TextView register_agreement, send_code_text;
	private CheckBox register_check;
	private LinearLayout bt_register;
	private EditText register_phone, register_code, register_login_name,
			register_password, register_password_again, register_company;
	/**
	 * Despite the names, each of these four flags is true when its trimmed field passed
	 * StringUtil.valid; the watchers set them and the submit listener reads them.
	 */
	private boolean isPhoneNull;
	private boolean isCodeNull;
	private boolean isPasswordNull;
	private boolean isAgainPasswordNull;
	private Context context;
	/**
	 * Countdown timer created as a daemon after each successful code request; it is null while no
	 * countdown runs.
	 */
	private Timer timer;
	/**
	 * Seconds left before a new code can be requested; the timer thread writes it and mHandler
	 * reads it to build the label.
	 */
	private int count = 60;
	/**
	 * Result of the password pattern check, updated when the password field loses focus and on submit.
	 */
	private boolean isPW = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpw);
		// The action bar is filled before the title and back views are looked up, so views from
		// the inflated bar can be found.
		setActionBarLayout(R.layout.top_bar_layout);
		// Kept so the anonymous dialog listener and toCall have a Context to use.
		context = this;
		contactUs = (TextView) findViewById(R.id.register_contact_us);
		// 添加下划线
		contactUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		contactUs.getPaint().setAntiAlias(true);// 抗锯齿
		contactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final CommonDialog commonDialog = new CommonDialog(context);
				commonDialog.setMessage("您要拨打客服电话"
						+ context.getString(R.string.service_phone_number)
						+ "吗?");
				commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						commonDialog.dismiss();
						// From API 23 on, CALL_PHONE is a runtime permission, so the call goes
						// through the permission request; older versions place the call at once.
						if (Build.VERSION.SDK_INT >= 23) {
							requestCallPhonePermission();
						} else {
							toCall();
						}

					}
				});
				commonDialog.show();

			}

		});

		btnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id);
		btnBackId.setVisibility(View.VISIBLE);

		titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		titlebar_tv_title.setText(getString(R.string.mobile_resetpw));

		register_agreement = (TextView) findViewById(R.id.register_agreement);
		register_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResetPWActivity.this,
						AgreementActivity.class);
				startActivity(intent);
			}
		});

		send_code_text = (TextView) findViewById(R.id.send_code_text);

		register_login_name = (EditText) findViewById(R.id.register_login_name);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		register_password = (EditText) findViewById(R.id.register_password);
		register_password_again = (EditText) findViewById(R.id.register_password_again);

		register_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher updates only its own flag, then works out the button colour from
				// all four. The same condition appears in the other three watchers and in the
				// submit guard, so a change to it must be made in each place.
				if (StringUtil.valid(register_phone.getText().toString().trim())) {
					isPhoneNull = true;
				} else {
					isPhoneNull = false;
				}

				if (isPhoneNull && isCodeNull && isPasswordNull
						&& isAgainPasswordNull) {
					bt_register
							.setBackgroundResource(R.drawable.btn_red_solid_bg);
				} else {
					bt_register
							.setBackgroundResource(R.drawable.btn_gray_solid_bg);
				}
			}
		});
		register_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.valid(register_code.getText().toString().trim())) {
					isCodeNull = true;
				} else {
					isCodeNull = false;
				}

				if (isPhoneNull && isCodeNull && isPasswordNull
						&& isAgainPasswordNull) {
					bt_register
							.setBackgroundResource(R.drawable.btn_red_solid_bg);
				} else {
					bt_register
							.setBackgroundResource(R.drawable.btn_gray_solid_bg);
				}
			}
		});
		register_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.valid(register_password.getText().toString()
						.trim())) {
					isPasswordNull = true;
				} else {
					isPasswordNull = false;
				}

				if (isPhoneNull && isCodeNull && isPasswordNull
						&& isAgainPasswordNull) {
					bt_register
							.setBackgroundResource(R.drawable.btn_red_solid_bg);
				} else {
					bt_register
							.setBackgroundResource(R.drawable.btn_gray_solid_bg);
				}
			}
		});
		register_password_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.valid(register_password_again.getText()
						.toString().trim())) {
					isAgainPasswordNull = true;
				} else {
					isAgainPasswordNull = false;
				}

				if (isPhoneNull && isCodeNull && isPasswordNull
						&& isAgainPasswordNull) {
					bt_register
							.setBackgroundResource(R.drawable.btn_red_solid_bg);
				} else {
					bt_register
							.setBackgroundResource(R.drawable.btn_gray_solid_bg);
				}
			}
		});
		register_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The pattern is checked only when focus leaves the field, so typing does not
				// raise toasts.
				if (!hasFocus) {
					// 8-16 位，至少包含两类字符
					Pattern pattern = Pattern
							.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$");
					// One of the two lookahead pairs must hold and the length must be 8 to 16. For
					// example, "abcd1234" matches because it has a digit and a non-digit.
					// "12345678" fails, since it has no non-digit and no letter. "abcdefgh" fails,
					// since it has no digit and no non-letter.
					Matcher matcher = pattern.matcher(register_password
							.getText().toString().trim());
					isPW = matcher.matches();
					LogApi.DebugLog("test", "isPW = " + isPW);
					if (!isPW) {
						Toast.makeText(ResetPWActivity.this,
								"密码由数字，字母（区分大小写）和特殊字符（空格除外）至少两类组合组成",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		register_company = (EditText) findViewById(R.id.register_company);

		register_check = (CheckBox) findViewById(R.id.register_check);

		send_code_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone check looks only at the trimmed length, so any 11 characters are sent;
				// a 10-character entry, for example, gets the check-number toast.
				if (register_phone.getText().toString().trim().isEmpty()) {
					Toast.makeText(ResetPWActivity.this, "请先输入手机号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (register_phone.getText().toString().trim().length()!=11) {
					Toast.makeText(ResetPWActivity.this, "请检查手机号码是否有误",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The callback is handed to Api, and sms_getpassword starts the request with the
				// trimmed phone number.
				new Api(ResetPWActivity.this,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {

								LogApi.DebugLog("test",
										"responseInfo = " +info.result);
								try {
									JSONObject jsonObject = new JSONObject(info.result);
									// Only a numeric code of 0 counts as success. A missing code
									// goes to the else branch; if msg is also missing, getString
									// throws JSONException, which shows the network toast.
									if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
										Toast.makeText(ResetPWActivity.this, "验证码已发送，如长时间未收到，请60秒后再次获取",
												Toast.LENGTH_SHORT).show();
										// Any earlier countdown is cancelled first, so two timers
										// never tick against the same count.
										if (timer != null) {
											timer.cancel();
										}
										count = 60;
										// Daemon timer whose first tick comes after 100 ms, then
										// every 1000 ms after that.
										timer = new Timer(true);
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												LogApi.DebugLog("test", "333");
												// This runs on the timer thread, so views change
												// only through mHandler. From 60, the first sixty
												// ticks bring count to 0 and show ( 59 ) down to ( 0
												// ). The next tick sets count back to 60, restores
												// the label with message 2 and stops the timer.
												if(count>0){
													count--;
													mHandler.sendEmptyMessage(1);
												}else{
													count=60;
													mHandler.sendEmptyMessage(2);
													if(timer!=null){
														timer.cancel();
														timer = null;
													}
												}
											}
										}, 100, 1000);
									}else {
										Toast.makeText(ResetPWActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// Reached when the reply is not JSON or lacks the fields read
									// above.
									Toast.makeText(ResetPWActivity.this,
											"操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String s) {
								LogApi.DebugLog("test", "s = " + s);
									Toast.makeText(ResetPWActivity.this,
											"操作失败，请检查网络后重试", Toast.LENGTH_SHORT)
											.show();
							}
						}).sms_getpassword(register_phone.getText().toString().trim());
			}
		});

		bt_register = (LinearLayout) findViewById(R.id.bt_register);

		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns without any message when a flag is false, so the toasts below appear
				// only once every field has passed StringUtil.valid.
				if (!isPhoneNull || !isCodeNull || !isPasswordNull
						|| !isAgainPasswordNull) {
					return;
				}
				if (register_phone.getText().toString().trim().isEmpty()) {
					Toast.makeText(ResetPWActivity.this, "请先输入手机号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (register_code.getText().toString().trim().isEmpty()) {
					Toast.makeText(ResetPWActivity.this, "请先输入验证码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (register_password.getText().toString().trim().isEmpty()) {
					Toast.makeText(ResetPWActivity.this, "请先输入密码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the lower bound is checked here; a 17-character password passes this step
				// and is then rejected by the pattern below.
				if (register_password.getText().toString().trim().length()<8) {
					Toast.makeText(ResetPWActivity.this, "密码长度必须不少于8位字符，且最多16位。",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// isPW is checked again against the password as it is now.
				isPW = Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$")
						.matcher(register_password.getText().toString().trim()).matches();
				if (!isPW) {
					Toast.makeText(ResetPWActivity.this, "密码由数字，字母（区分大小写）和特殊字符（空格除外）至少两类组合组成",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (register_password_again.getText().toString().trim().isEmpty()) {
					Toast.makeText(ResetPWActivity.this, "请确认密码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Both passwords are compared after trimming, the same form that is sent to the
				// server.
				if (!register_password_again.getText().toString().trim().equals(register_password.getText().toString().trim())) {
					Toast.makeText(ResetPWActivity.this, "两次密码输入不一致",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// mob_resetPW takes the phone, the new password and the SMS code in that order,
				// each trimmed.
				new Api(ResetPWActivity.this,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {

								LogApi.DebugLog("test",
										"REG_responseInfo = " + info.result);
								try {
									JSONObject jsonObject = new JSONObject(info.result);
									// On code 0 the screen finishes, and onDestroy then stops any
									// countdown still running.
									if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
										Toast.makeText(ResetPWActivity.this, "保存成功",
												Toast.LENGTH_SHORT).show();
										ResetPWActivity.this.finish();
									}else {
										Toast.makeText(ResetPWActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									Toast.makeText(ResetPWActivity.this,
											"保存失败", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String s) {
								LogApi.DebugLog("test", "s = " + s);
									Toast.makeText(ResetPWActivity.this,
											"保存失败", Toast.LENGTH_SHORT)
											.show();
							}
						}).mob_resetPW(register_phone.getText().toString().trim(), register_password.getText().toString().trim(), register_code.getText().toString().trim());
			}
		});
	}

	/**
	 * Created in a field initializer on the main thread, so this Handler is bound to the main
	 * looper and handleMessage runs on the UI thread. Message 1 shows the seconds left and
	 * disables the label; message 2 restores the label.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The label stays clickable until the first tick arrives, about 100 ms after the
				// timer starts.
				send_code_text.setText("（ " + count + " ）");
				send_code_text.setClickable(false);
				break;
			case 2:
				send_code_text.setText("发送验证码");
				send_code_text.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Nothing is inflated when there is no action bar. The layout is inflated without a parent,
	 * which drops its root layout parameters, so full-size ActionBar parameters are given to
	 * setCustomView.
	 */
	public void setActionBarLayout(int layoutResId) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutResId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown ticks when the activity is destroyed. While the screen is only in
		// the background the countdown goes on, so the label is right when the user returns.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Finishes with no exit animation when passed the back image, matched by its id; any other
	 * view is ignored.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_btn_back_id:// 回退
			this.finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	// 注册6.0动态权限
	private String[] authVerifyPermissions = { Manifest.permission.CALL_PHONE };

	/**
	 * Grant callback keyed by request code. Case 1 must match the code passed in
	 * requestCallPhonePermission, or a granted permission never leads to toCall.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
			// 打电话权限
			case 1:
				toCall();
				break;
			}
		}
	};

	/**
	 * 调用打电话权限
	 */
	private void requestCallPhonePermission() {
		// Request code 1 here pairs with case 1 in mPermissionGrant.
		PermissionUtils.requestMultiPermissions(this, mPermissionGrant,
				authVerifyPermissions, 1);
	}

	/**
	 * 重写onRequestPermissionsResult 申请权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes the system's result, together with mPermissionGrant, on to PermissionUtils.
		PermissionUtils.requestPermissionsResult(this, requestCode,
				permissions, grantResults, mPermissionGrant);
	}

	/**
	 * 打电话
	 */
	private void toCall() {
		try {
			// ACTION_CALL places the call at once rather than opening the dialer, so it needs
			// CALL_PHONE. Without that permission, startActivity throws SecurityException, which
			// is caught below and shown as a toast pointing to the settings page.
			startActivity(new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:"
							+ context
									.getString(R.string.service_phone_number))));
		} catch (SecurityException e) {
			YDToast.toastShort("无法获取打电话权限，请前往设置页面手动设置");
			LogApi.DebugLog("test", "=========无法获取打电话权限======SecurityException===:"
					+ e.toString());
		}
	}
}
