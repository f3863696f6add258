/*
 * Shows the invitation page for the current dealer in a WebView and lets that page trigger a share
 * of an invite-registration link through the share library. init builds the URL from baseUrl and
 * the dealer id, configures the WebView, writes two app cookies for that URL, loads the page, and
 * fetches share details with getInfo. Those details arrive asynchronously, and shareLive refuses
 * to share until shareId is set. The page calls back through the "android" JavaScript interface,
 * "bravitec:" links go to JumpModule, and all other links load in the same WebView. File-chooser
 * picks and share results both return through onActivityResult.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Iterator;

import net.bravitec.http.Api;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.weex.JumpModule;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationActivity extends BaseActivity {

    /**
     * getInfo's success callback fills these, and all stay null until the invitation info arrives
     * with code 0.
     */
    private String shareMainTitle, shareSubtitle, shareId, shareThumbnail;

    private Context context;
    private PullToRefreshWebView pullToRefreshWebView;
    private WebView mWebView;
    private String url = "";
    private String baseUrl = "";
    private ProgressBar progress;
    /**
     * The pending upload callback from openFileChooser. onActivityResult delivers one Uri or null
     * and then clears it, so each callback gets exactly one answer.
     */
    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invitation);
        // init derives the page URL from this value and isBaseHost derives the geolocation check
        // from it, so it must be set before init().
        baseUrl = "http://m.mall.example";
        init();
    }

    /**
     * Sends the saaslg_ preference and the fxuid from the guild_share preferences as cookies, so
     * the page sees the values the app holds. A missing fxuid is sent as "fxuid=".
     */
    private void setAppInfoCookies() {
        ArrayList<String> cookies = new ArrayList<String>();
        cookies.add("saaslg_=" + PreferenceUtil.getString("saaslg_"));
        cookies.add("fxuid=" + getSharedPreferences("guild_share", Context.MODE_PRIVATE).getString("fxuid", ""));
        // Uses the url field, so init must already have built it.
        syncCookie(url, cookies);
    }

    private void syncCookie(String url, ArrayList<String> cookies) {
        // createInstance must be called before CookieSyncManager.getInstance, which the pre-21
        // sync branch below uses.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null && cookies.size() > 0) {
            Iterator<String> iter = cookies.iterator();
            while (iter.hasNext()) {
                String cookie = iter.next();
                // Path=/ makes each cookie apply to every path on the host, not only
                // /page/invite/.
                cookieManager.setCookie(url, cookie + ";Path=/");
                LogApi.DebugLog("test", "cookie===" + cookie);
            }
        }
        // API 21 and later persist cookies with flush(), while older versions use
        // CookieSyncManager.sync().
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    private void init() {
        // Built first because setAppInfoCookies and loadData both read url. For example, dealer 42
        // gives baseUrl + "/page/invite/index.html?dealerId=42".
        url = baseUrl + "/page/invite/index.html?dealerId=" + UserInfoManager.getUserInfoManager().getDealerId();
        context = this;
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.web_view);
        // With the mode DISABLED the pull gesture does not fire; onPageFinished still calls
        // onRefreshComplete after every load.
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        mWebView = pullToRefreshWebView.getRefreshableView();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //水平不显示滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        //滚动条叠加在内容上
        mWebView.setHorizontalScrollbarOverlay(true);
        // Exposes JsInteration to page script as window.android, which gives the page back() and
        // share().
        mWebView.addJavascriptInterface(new JsInteration(), "android");
        mWebView.setWebViewClient(getViewClient());
        mWebView.setWebChromeClient(new MyWebClient());
        progress = (ProgressBar) findViewById(R.id.progress);
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                mWebView.reload();
            }
        });
        // Cookies are set before loadUrl, so the first request already carries them.
        setAppInfoCookies();
        loadData();
        // Runs alongside the page load. If the user shares before it finishes, shareLive shows a
        // toast and fetches again.
        getInfo();
    }


    private void loadData() {
        LogApi.DebugLog("webview===", "url=========" + url);
        mWebView.loadUrl(url);
    }

    public void getInfo() {
        Api api = new Api(InvitationActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only code 0 fills the share fields. If a data key is missing, JSONException
                    // stops the parse part way and is logged. Because id is read last, shareId
                    // then stays unset and sharing stays blocked.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        shareMainTitle = data.getString("shareMainTitle");
                        shareSubtitle = data.getString("shareSubtitle");
                        shareThumbnail = data.getString("shareThumbnail");
                        shareId = data.getString("id");
                    }
                } catch (JSONException e) {
                    LogApi.DebugLog("test", "======myinfo parse error===== " + e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged, and the next share attempt calls getInfo again.
                LogApi.DebugLog("test", "======myinfo===== " + s);
            }
        });
        api.getInvitationHome(UserInfoManager.getUserInfoManager().getDealerId());
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and finishes only when no history is left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            InvitationActivity.this.finish();
        }
    }

    private void shareLive() {
        // shareId serves as the loaded flag because it is the last field getInfo sets. A tap
        // before then shows a toast and starts another fetch instead of sharing.
        if (shareId == null) {
            Toast.makeText(InvitationActivity.this, "分享信息加载中，请稍后重试", Toast.LENGTH_SHORT).show();
            getInfo();
            return;
        }
        // For example, shareId 7 and dealer 42 give baseUrl +
        // "/page/invite/inviteRegister.html?activityId=7&inviteCode=42", with the dealer id used
        // as the invite code.
        String shareUrl = baseUrl + "/page/invite/inviteRegister.html?activityId=" + shareId + "&inviteCode=" + UserInfoManager.getUserInfoManager().getDealerId();
        LogApi.DebugLog("test", "======shareUrl===== " + shareUrl);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareMainTitle);
        web.setThumb(new UMImage(context, shareThumbnail));
        web.setDescription(shareSubtitle);
        // The panel offers only WEIXIN, and only errors reach the user; start, result and cancel
        // are ignored.
        new ShareAction(InvitationActivity.this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(InvitationActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the chooser request while a callback is pending. A cancelled pick or
        // missing data sends null, so the page is not left waiting.
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        // Every result also goes to the share library, so share flows that return through an
        // activity result can complete.
        UMShareAPI.get(InvitationActivity.this).onActivityResult(requestCode, resultCode, data);
    }


    private WebViewClient getViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogApi.DebugLog("test", "============WebView========url=========" + s);
                // Ends the refresh indicator after each page load, including reloads started from
                // onRefresh.
                pullToRefreshWebView.onRefreshComplete();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation inside this WebView, and
                // "bravitec:" links open native screens through JumpModule instead of loading.
                if (url.startsWith("bravitec:")) {
                    JumpModule.nativeStartActivityByCode(url);
                } else {
                    mWebView.loadUrl(url);
                }

                return true;
            }
        };
    }

    public class MyWebClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        /**
         * These overloads are not WebChromeClient overrides. Each one stores uploadMsg and opens a
         * chooser with request code FILECHOOSER_RESULTCODE, which onActivityResult answers.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        /**
         * This variant ignores acceptType and offers any file type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i,
                    "File Browser"), FILECHOOSER_RESULTCODE);
        }

        /**
         * capture and acceptType are ignored, and only images are offered.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i,
                    "File Chooser"), InvitationActivity.FILECHOOSER_RESULTCODE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100, and any lower value shows it again, so a reload restarts the
            // visible progress.
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            } else {
                if (progress.getVisibility() == View.GONE)
                    progress.setVisibility(View.VISIBLE);
                progress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location only to origins on the same host as baseUrl. Passing false for
            // retain means the choice is not remembered, so the prompt is asked again next time.
            callback.invoke(origin, isBaseHost(origin), false);
        }
    }

    public class JsInteration {
        @JavascriptInterface
        public void back() {
            InvitationActivity.this.finish();
        }

        @JavascriptInterface
        public void share() {
            // Called on the WebView's bridge thread; the share panel needs the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareLive();
                }
            });
        }
    }

    private boolean isBaseHost(String origin) {
        if (origin == null) {
            return false;
        }
        String host = Uri.parse(origin).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * The request code shared by the chooser intents and the check in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
}
