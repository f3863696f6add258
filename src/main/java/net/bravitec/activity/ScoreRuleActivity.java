/*
 * Shows the points exchange rules as a web page under a title bar whose close button finishes the
 * activity.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class ScoreRuleActivity extends Activity {

	private TextView titlebar_tv_title;
	private ImageButton titlebar_bt_close;
	private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enter);
		titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		titlebar_tv_title.setText("兑换说明");
		titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
		titlebar_bt_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl("https://interface.shop.example/V3/page/about/jfRule.jsp");
		// Turns off password saving and file access for this WebView.
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setAllowFileAccess(false);
		// Loading each requested URL in the same view keeps link navigation inside this WebView.
		// Returning true tells the WebView the load has already been handled.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
