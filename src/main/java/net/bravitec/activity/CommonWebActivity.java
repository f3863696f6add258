/*
 * Shows a title bar with the title extra and a WebView that loads the url extra, with JavaScript
 * enabled and file access disabled. Links with the bravitec: scheme go to JumpModule as native
 * navigation codes; any other link loads in the same view.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import net.bravitec.weex.JumpModule;

/**
 * 通用网页：加载 extra "url"，标题为 extra "title"
 */
public class CommonWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enter);

		TextView titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		String title = getIntent().getStringExtra("title");
		titlebar_tv_title.setText(title == null ? "" : title);

		ImageButton titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
		titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Password saving and file access are turned off even though JavaScript runs in this view.
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setAllowFileAccess(false);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("bravitec:")) {
					JumpModule.nativeStartActivityByCode(url);
				} else {
					view.loadUrl(url);
				}
				// Returning true tells WebView that the URL was handled here, so it does not load
				// it again itself.
				return true;
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
