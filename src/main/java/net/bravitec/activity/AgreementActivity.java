/*
 * Shows the agreement page from a fixed URL in a WebView, with JavaScript on, file access off and
 * password saving off.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgreementActivity extends Activity{

    private WebView body_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        body_view= (WebView) findViewById(R.id.body_view);
        body_view.loadUrl("http://www.app-host.example/interface/page/agreement.html");
        WebSettings webSettings = body_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
    }
}
