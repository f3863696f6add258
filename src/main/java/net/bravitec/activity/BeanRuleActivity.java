/*
 * Shows the bean rules page in a full-screen WebView under a title bar whose close button finishes
 * the activity. The WebView has saved passwords and file access turned off and loads one fixed
 * https page.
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

public class BeanRuleActivity extends Activity {

	private TextView titlebar_tv_title;
	private WebView webview;
	private ImageButton titlebar_bt_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; requesting the feature after the
		// content is set makes Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enter);
		
		
		titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		titlebar_tv_title.setText("工豆规则");

		titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
		titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setAllowFileAccess(false);
		webview.loadUrl("https://interface.app.example/V3/page/about/gdRule.jsp");
		// Applies to navigations after the first load. "bravitec:" links open native screens through
		// JumpModule, and others load in place. Returning true keeps every link out of the system
		// browser.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("bravitec:")) {
					JumpModule.nativeStartActivityByCode(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

}
