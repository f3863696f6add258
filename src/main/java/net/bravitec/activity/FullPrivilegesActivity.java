/*
 * Displays a fixed remote web page in a WebView, with a back button that closes the screen.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Extends Activity directly rather than BaseActivity, unlike the other screens here.
 */
public class FullPrivilegesActivity extends Activity{
	private ImageView topbar_btn_back_id;
	private  WebView body_web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_privileges);
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		body_web = (WebView) findViewById(R.id.body_web);
		// Loading starts before the settings below are applied, and the page loads asynchronously.
		body_web.loadUrl("https://api.shop.example/V3/page/privilege/index.jsp");
		WebSettings webSettings = body_web.getSettings();
		webSettings.setJavaScriptEnabled(true);			// 设置与Js交互的权限
		// File access is turned off for this WebView, while JavaScript is on so the page's scripts
		// can run.
		webSettings.setAllowFileAccess(false);			// 禁止访问文件数据
		webSettings.setSavePassword(false);
	}
	
}
