/*
 * Lets a logged-in user change their password: the old, new and confirmation fields are checked on
 * the device before a request is sent. The new password is tested against one pattern twice, once
 * when its field loses focus for early feedback and again on save, and the save handler stops at
 * the first failing check. A success response closes the screen; otherwise the server's message or
 * a generic failure toast is shown.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravitec.http.Api;
import net.bravitec.service.MyAccountServiceI;
import net.bravitec.service.impl.MyAccountServiceImpl;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;

public class ChangePasswordActivity extends Activity {

	private EditText tv_old_password;
	private EditText tv_new_password;
	private EditText tv_confirm_password;
	private Button bt_save;
	private ImageButton bt_left_close;
	private TextView title;
	private MyAccountServiceI myAccountServiceI = new MyAccountServiceImpl();
	
	/**
	 * Result of the last pattern check on the new password; the save handler overwrites it before
	 * reading it.
	 */
	private boolean isPW = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		// Above API level 9 the thread policy is relaxed to permit all operations on the main
		// thread, including disk and network access.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		initViews();
		initListener();
		initDatas();
	}

	private void initViews() {
		bt_save = (Button) findViewById(R.id.bt_password_change);
		bt_left_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
		title = (TextView) findViewById(R.id.titlebar_tv_title);
		title.setText("密码修改");
		tv_old_password = (EditText) findViewById(R.id.tv_old_password);
		tv_new_password = (EditText) findViewById(R.id.tv_new_password);
		tv_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs when the field loses focus, and again on save. isPW keeps the last
				// result until then.
				if (!hasFocus) {
					// Requires 8 to 16 characters with either a digit and a non-digit, or a letter
					// and a non-letter: "abcd1234" and "abcdefg!" pass, while "abcdefgh" and
					// "12345678" fail.
					Pattern p=Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$");
					Matcher m=p.matcher(tv_new_password.getText().toString().trim());
					isPW=m.matches();	
					LogApi.DebugLog("test", "isPW = " + isPW);
					if (!isPW) {
						Toast.makeText(ChangePasswordActivity.this, "密码由数字，字母（区分大小写）和特殊字符（空格除外）至少两类组合组成", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		tv_confirm_password = (EditText) findViewById(R.id.tv_confirm_password);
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
	
	
	private void initDatas() {
	}

	private void initListener() {
		bt_left_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are trimmed before checking and sending, so leading and trailing spaces
				// never reach the request.
				String oldPassword = tv_old_password.getText().toString().trim();
				String newPassword = tv_new_password.getText().toString().trim();
				// Rechecked from the current text, so a result left over from an earlier focus
				// change cannot decide the outcome.
				isPW = Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$").matcher(newPassword).matches();
				// Checks run in order, old password present, then pattern, then confirmation
				// match, and only the first failure is shown; a weak password reports the pattern
				// message even when the confirmation also differs.
				if (oldPassword.isEmpty()) {
					Toast.makeText(ChangePasswordActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
				} else if (!isPW) {
					Toast.makeText(ChangePasswordActivity.this, "密码由数字，字母（区分大小写）和特殊字符（空格除外）至少两类组合组成", Toast.LENGTH_SHORT).show();
				} else if (!newPassword.equals(tv_confirm_password.getText().toString().trim())) {
					Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				} else {
					// Sends the stored loginId, an empty string when none is stored, with the
					// trimmed old and new passwords.
					new Api(ChangePasswordActivity.this, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// ResponseUtils decides success from the body; on failure its message
							// for that body is shown and the screen stays open.
							if (ResponseUtils.isSuccess(responseInfo.result)) {
								Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(ChangePasswordActivity.this, ResponseUtils.getMessage(responseInfo.result), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Toast.makeText(ChangePasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}).edit_pwd(PreferenceUtil.getString("loginId", ""), oldPassword, newPassword);
				}
			}
		});
	}

}
