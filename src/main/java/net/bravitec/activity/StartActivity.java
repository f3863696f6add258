/*
 * Runs the launch screen: it obtains privacy consent, checks a remote status file and the server's
 * version reply, may download a newer APK, and then forwards to the guide, advertisement or main
 * screen. onCreate calls initAgree; consent leads to afterAgree and getServerStatus, whose worker
 * thread calls loadVersion. Later steps go through mHandler by message code, so dialogs and screen
 * changes run on the main thread: 1 navigates, 2 and 3 show optional and forced update prompts, 4
 * checks storage permission, 5 starts the download. Fields filled from the version reply are read
 * later by the handler and the download code.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weltetia.jdma.JDMaInterface;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xuexiang.xupdate._XUpdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.tsz.afinal.http.HttpHandler;
import net.bravitec.http.Api;
import net.bravitec.http.FileCallBack;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.FileUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONException;

public class StartActivity extends Activity {
    private View startView;
    private ProgressDialog m_pDialog;
    /**
     * Primary APK address, taken from the version reply's download key; upDate always tries this
     * one first.
     */
    private String download_url = "";

    /**
     * Fallback APK address from the downloadDefault key, used only after the first download
     * attempt fails.
     */
    private String download_default_url = "";

    private boolean isFirst = true;
    private HttpHandler<File> httpHandler;
    private Context context;

    /**
     * Request code passed to requestPermissions in message 4 and matched again in
     * onRequestPermissionsResult; the two uses must stay equal.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1000;
    /**
     * Prompt title prefix; loadVersion appends the server's appVersion text to it before the
     * update dialog shows it.
     */
    private String title = "发现新版本：";
    /**
     * Update notes shown as the dialog message; reset to empty each time a newer build is found,
     * then filled from versionContent if present.
     */
    private String versionContent ;
    private String userName = "";
    private String password = "";
    /**
     * Forwarded as the bottomIconState extra to whichever screen message 1 opens; it stays 0
     * unless assigned first.
     */
    private int bottomIconState;

    /**
     * Path of the APK file, set by getDownloadLocalPath each time a download is prepared.
     */
    private String filePath;

    /**
     * The guild_share preferences hold isGuideFirst, isAgree, protocolVersion and fxuid;
     * guideEditor writes them with commit, so each write is stored before the next step runs.
     */
    SharedPreferences guideShared;
    SharedPreferences.Editor guideEditor;

    View agreeDialogView;
    LinearLayout dialogContainer;
    WebView mWebView;
    LinearLayout agreeBtn;
    LinearLayout noAgreeBtn;
    TextView noAgreeTxt;
    /**
     * Agreement page loaded when the consent panel first appears; the second URL is loaded only
     * after the user refuses once.
     */
    String HomeAgreementFirstWebUrl = "https://m.shop.example/ruleWrapper?flag=b2r-yszc-first";
    String HomeAgreementSecondWebUrl = "https://m.shop.example/ruleWrapper?flag=b2r-yszc-double";

    /**
     * Set from appOtherConfig.openingAdvertisementHasConfig in loadVersion; when true, message 1
     * opens StartAdvActivity instead of MainActivity on any launch after the first.
     */
    boolean hasAdv = false;

    /**
     * Saved under protocolVersion together with isAgree whenever consent is recorded.
     */
    int protocolVersion=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        YDToast.init(this);
        // The start layout also holds the consent panel that initAgree looks up, so the view must
        // be set before initAgree runs.
        startView = View.inflate(this, R.layout.start, null);
        setContentView(startView);
        // Kept for the WebViewClient, dialogs and download callbacks created later, which need the
        // Activity as context rather than their own anonymous-class this.
        context = this;
        guideShared = getSharedPreferences("guild_share", MODE_PRIVATE);
        guideEditor = guideShared.edit();
        // One progress dialog built here and reused by every download attempt; it cannot be
        // cancelled, so the user waits for success or failure.
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_pDialog.setTitle("下载进度");
        m_pDialog.setProgress(0);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        initAgree();
    }

    /**
     * Created during construction on the main thread, so its default looper is the main one and
     * messages sent from the status worker thread or network callbacks are handled on the UI
     * thread. Codes: 1 leave for the next screen, 2 optional update prompt, 3 forced update
     * prompt, 4 permission check, 5 download.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    // isGuideFirst defaults to true and is cleared before the guide starts, so
                    // only the first launch reaches GuideActivity; every later launch takes one of
                    // the branches below.
                    if(guideShared.getBoolean("isGuideFirst", true)){
                        guideEditor.putBoolean("isGuideFirst", false);
                        guideEditor.commit();
                        Intent intent = new Intent(StartActivity.this,GuideActivity.class);
                        // Credentials are forwarded only when both pass StringUtil.valid; with
                        // either missing, both extras are left out rather than sent empty.
                        if(StringUtil.valid(userName,true)&&StringUtil.valid(password,true)){
                            intent.putExtra("user_name",userName);
                            intent.putExtra("password",password);
                        }
                        intent.putExtra("bottomIconState", bottomIconState);
                        startActivity(intent);
                        finish();
                    }else {
                        if(hasAdv) {
                            Intent intent = new Intent(StartActivity.this,StartAdvActivity.class);
                            intent.putExtra("bottomIconState", bottomIconState);
                            // The advertisement screen receives its data as one fastjson string
                            // under param, with pageName start-adv, besides the plain
                            // bottomIconState extra.
                            JSONObject params = new JSONObject();
                            params.put("bottomIconState",bottomIconState);
                            if(StringUtil.valid(userName,true)&&StringUtil.valid(password,true)){
                                params.put("user_name",userName);
                                params.put("password",password);
                            }
                            intent.putExtra("pageName","start-adv");
                            intent.putExtra("param",params.toJSONString());
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(StartActivity.this,MainActivity.class);
                            if(StringUtil.valid(userName,true)&&StringUtil.valid(password,true)){
                                intent.putExtra("user_name",userName);
                                intent.putExtra("password",password);
                            }
                            intent.putExtra("bottomIconState", bottomIconState);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 2:
                    // A reply that arrives after the screen has closed shows no dialog.
                    if (isFinishing()) break;
                    // Optional update: the dialog cannot be dismissed, so the user must pick
                    // download, which sends message 4, or cancel, which sends message 1 and
                    // continues startup as if no update existed.
                    new AlertDialog.Builder(StartActivity.this)
                            .setTitle(title)
                            .setMessage(versionContent)
                            .setPositiveButton("下载新版本",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mHandler.sendEmptyMessage(4);
                                }
                            }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.sendEmptyMessage(1);
                        }
                    }).setCancelable(false)
                            .show();
                    break;
                case 3:
                    if (isFinishing()) break;
                    // Forced update: the same prompt, but the only alternative to downloading is
                    // leaving; no button here leads to message 1.
                    new AlertDialog.Builder(StartActivity.this)
                            .setTitle(title)
                            .setMessage(versionContent)
                            .setPositiveButton("下载新版本",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mHandler.sendEmptyMessage(4);
                                }
                            }).setNegativeButton("退出",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finish closes only this screen; System.exit then ends the whole
                            // process.
                            finish();
                            System.exit(0);
                        }
                    }).setCancelable(false)
                            .show();
                    break;
                case 4:
                    // Runtime storage permission exists only from API 23; on older systems it is
                    // granted at install, so the download starts straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(StartActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The answer arrives later in onRequestPermissionsResult, which sends
                            // message 5 on grant.
                            ActivityCompat.requestPermissions(StartActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                        } else {
                            mHandler.sendEmptyMessage(5);
                        }
                    } else {
                        mHandler.sendEmptyMessage(5);
                    }
                    break;
                case 5:
                    // Final step of the update chain, reached only once storage permission is
                    // held.
                    upDate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the consent panel when isAgree is not yet stored, otherwise goes straight to
     * afterAgree; no status or version request runs before consent.
     */
    void initAgree(){
        boolean isAgree = guideShared.getBoolean("isAgree", false);
        LogApi.DebugLog("test","===isFirst==="+isFirst+"===isAgree==="+isAgree);
        if(!isAgree){
            agreeDialogView = findViewById(R.id.dialog_root_view);
            mWebView = (WebView)findViewById(R.id.webview_agree);
            noAgreeBtn = (LinearLayout)findViewById(R.id.no_agree_btn);
            agreeBtn = (LinearLayout)findViewById(R.id.agree_btn);
            noAgreeTxt = (TextView)findViewById(R.id.no_agree_txt);
            dialogContainer = (LinearLayout)findViewById(R.id.dialog_container);
            // JavaScript and automatic window opening are enabled for the agreement pages, while
            // file access and password saving are off and the cache is bypassed so the page is
            // fetched fresh each time.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true); // 设置支持 javascript
            webSettings.setAllowFileAccess(false); // 禁止访问文件
            webSettings.setSavePassword(false);  // 不保存密码
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The hit test tells a tapped link apart from other navigation: anchor taps
                    // open in CommonWebActivity, a null result loads the URL in this view, and any
                    // other hit type is dropped. Returning true in every case stops the WebView
                    // from navigating on its own.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result != null) {
                        if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) { // 点击超链接
                            Intent intent = new Intent(context, CommonWebActivity.class);
                            intent.putExtra("url",url);
                            context.startActivity(intent);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            mWebView.loadUrl(HomeAgreementFirstWebUrl);
            // Accepting stores consent and protocolVersion, hides the panel and continues on the
            // same path a returning user takes.
            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideEditor.putBoolean("isAgree", true);
                    guideEditor.putInt("protocolVersion",protocolVersion);
                    guideEditor.commit();
                    agreeDialogView.setVisibility(View.GONE);
                    afterAgree();
                }
            });
            // Refusal takes two taps: the first relabels the button to 退出 and loads the second
            // agreement page; a tap while the label already reads 退出 closes the screen.
            noAgreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(noAgreeTxt.getText().toString().equals("退出")){
                        finish();
                    }else {
                        noAgreeTxt.setText("退出");
                        mWebView.loadUrl(HomeAgreementSecondWebUrl);
                    }
                }
            });
            agreeDialogView.setVisibility(View.VISIBLE);
        }else {
            afterAgree();
        }
    }

    /**
     * Runs once consent exists, either right after the agree tap or at launch when isAgree is
     * already stored.
     */
    void afterAgree(){
        String fxuid  = guideShared.getString("fxuid","");
        if(!StringUtil.valid(fxuid)){
            // Generates the install id only when none is stored; a random UUID without its four
            // dashes gives 32 hex characters, kept for later launches.
            fxuid  = UUID.randomUUID().toString().replace("-","");
            LogApi.DebugLog("test","fxuid==="+fxuid);
            guideEditor.putString("fxuid",fxuid).commit();
        }
        JDMaInterface.acceptProtocal(true);
        getServerStatus();
    }

    private void startAni() {
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        startView.setAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                getServerStatus();                                                          //结束启动页动画后，加载必要设置数据，接口加载完成后跳转对应页面
            }
        });
    }

    // 获取后端服务器状态
    private void getServerStatus() {
        // The status fetch uses a blocking HttpURLConnection, which Android forbids on the main
        // thread, so it runs on its own thread and hands UI work back through runOnUiThread or
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                InputStreamReader streamReader = null;
                BufferedReader reader = null;
                try {
                    // The status URL can be overridden through the bravitec.config_url system
                    // property; connecting and reading each give up after 8 seconds.
                    URL url = new URL(System.getProperty("bravitec.config_url", "https://interface.shop.example/V3/config.txt"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setDoInput(true);
                    inputStream = connection.getInputStream();
                    streamReader = new InputStreamReader(inputStream, "UTF-8");
                    reader = new BufferedReader(streamReader);
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    // Lines are joined without separators, which keeps a JSON body intact since
                    // its line breaks are only whitespace.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    org.json.JSONObject jsonObject = new org.json.JSONObject(buffer.toString());
                    final String server_state = jsonObject.getString("server_state");
                    LogApi.DebugLog("test","server_state="+server_state);
                    // Only the exact value online proceeds to the version check; any other value
                    // blocks startup with server_desc as the message.
                    if(StringUtil.valid(server_state,true)&&server_state.equals("online")){
                        loadVersion();
                    }else {
                        final String server_desc = jsonObject.getString("server_desc");
                        LogApi.DebugLog("test","server_desc="+server_desc);
                        // The dialog touches views, so it is posted to the UI thread; its single
                        // button closes the screen and offers no way to continue.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonDialog dialog = new CommonDialog(context);
                                dialog.setMessage(server_desc);
                                dialog.setPositiveBtnTxt("退出应用");
                                dialog.hideNegativeBtn();
                                dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception here, such as a network error, bad JSON or a missing
                    // server_state, falls through to the version check, so an unreachable status
                    // file does not block startup.
                    loadVersion();
                    e.printStackTrace();
                } finally {
                    // Each stream is null-checked and closed separately, since an exception may
                    // leave later ones unopened.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (streamReader != null) {
                            streamReader.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 读取app底部标签信息
    private void getMainBottomIconState() {
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseInfo.result);
                    if (!jsonObject.has("code") || jsonObject.getInt("code") != 0) {
                    } else {
                        org.json.JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        bottomIconState = jsonObject2.getInt("iconState");
                    }
                } catch (JSONException e) {
                    LogApi.DebugLog("test","e = "+e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogApi.DebugLog("test","e = "+e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
        api.get_main_bottom_icon_state();
    }

    // 读取app图标状态
    private void setIconByServerState() {
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("icon_state===", responseInfo.result);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseInfo.result);
                    if (!jsonObject.has("code") || jsonObject.getInt("code") != 0) {
                    } else {
                        org.json.JSONObject data = jsonObject.getJSONObject("data");
                        data.getInt("iconState");
                    }
                } catch (JSONException e) {
                    LogApi.DebugLog("test","e = "+e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogApi.DebugLog("test","e = "+e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
        api.get_icon_state();
    }

    /**
     * Asks the server for the latest build for this channel and chooses between prompting for an
     * update and moving on; each handled outcome sends message 1, 2 or 3.
     */
    private void loadVersion() {
        Api apiVersion = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "version = " + responseInfo.result);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseInfo.result);
                    if (!jsonObject.has("code") || jsonObject.getInt("code") != 0) {                //获取接口数据错误时，直接跳转要进入的页面
                        mHandler.sendEmptyMessage(1);
                    } else {
                        org.json.JSONObject data = jsonObject.getJSONObject("data");
                        // When the reply's weexVs differs from the stored weex_version, the app
                        // files directory is handed to FileUtils.deleteFolderFile before the new
                        // value is stored. Example: stored a, reply b, so the folder is cleared
                        // and b stored; on the next launch both are b and nothing is cleared.
                        if(data.has("weexVs") && StringUtil.valid(data.getString("weexVs"))) {
                            LogApi.DebugLog("test","path==="+context.getFilesDir().getAbsolutePath());
                            String weexVs = data.getString("weexVs");
                            String weex_version = PreferenceUtil.getString("weex_version");
                            if(!weexVs.equals(weex_version)){
                                FileUtils.deleteFolderFile(context.getFilesDir().getAbsolutePath(),true);
                                LogApi.DebugLog("test","path==="+context.getFilesDir().getAbsolutePath()+"======删除weex缓存");
                            }
                            PreferenceUtil.putString("weex_version",weexVs);
                        }
                        // The advertisement flag is read only when appOtherConfig is present and
                        // non-empty; otherwise hasAdv keeps its previous value, false on a fresh
                        // screen.
                        if(data.has("appOtherConfig") && StringUtil.valid(data.getString("appOtherConfig"))) {
                            org.json.JSONObject appOtherConfig = data.getJSONObject("appOtherConfig");
                            if(appOtherConfig.has("openingAdvertisementHasConfig")){
                                hasAdv = appOtherConfig.getBoolean("openingAdvertisementHasConfig");
                            }
                        }
                        // build, download and downloadDefault are required: if any is missing,
                        // getInt or getString throws JSONException and the catch below sends
                        // message 1 with no update prompt.
                        int version = data.getInt("build");
                        download_url = data.getString("download");
                        download_default_url = data.getString("downloadDefault");
                        int currentVersion = getVersionCode(getApplicationContext());        //获取当前app版本
                        // Example: server build 120 against installed 118 leads to a prompt; 118
                        // against 118, or a lower server value, moves straight on.
                        if (version > currentVersion) {                                                //发现新版本时，弹出提示，点击提示后下载最新apk文件
                            versionContent = "";
                            if(data.has("appVersion")){
                                title += data.getString("appVersion");
                            }
                            // A versionContent of the literal text null is treated as absent,
                            // leaving the empty message set above.
                            if(data.has("versionContent") && !"null".equals(data.getString("versionContent"))){
                                versionContent = data.getString("versionContent");
                            }
                            if(data.has("isUpdate")){
                                if(1 == data.getInt("isUpdate")){                 //isUpdate 1：可以更新；2：强制更新；其他：不更新
                                    // updateMsgWhat remembers which prompt was shown, so a
                                    // download that fails twice can reopen the same optional or
                                    // forced dialog.
                                    updateMsgWhat = 2;
                                    mHandler.sendEmptyMessage(2);
                                }else if(2 == data.getInt("isUpdate")){
                                    updateMsgWhat = 3;
                                    mHandler.sendEmptyMessage(3);
                                }else{
                                    mHandler.sendEmptyMessage(1);
                                }
                            }else {
                                mHandler.sendEmptyMessage(1);
                            }
                        }else {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s======" + s + "======e======" + e);
                // On a network failure the user is told to check the connection, but startup still
                // continues through message 1.
                YDToast.toastShort("请检查网络连接");
                mHandler.sendEmptyMessage(1);
            }
        });
        // The request carries the UMENG_CHANNEL meta-data value, null when the manifest lacks it,
        // and the installed versionCode.
        apiVersion.get_version(getAppMetaData(this,"UMENG_CHANNEL"), getVersionCode(getApplicationContext()));
    }

    private void upDate() {
        try {
            // Always starts from download_url; an exception thrown while preparing the path or the
            // request only shows a toast.
            downloadApk(download_url, getDownloadLocalPath());             //下载最新版本apk
        } catch (Exception e) {
            YDToast.toastShort("下载失败");
            LogApi.DebugLog("test", "下载失败===Exception===" + e.getMessage());
        }
    }

    // 获取 sd card 路径
    private String getDownloadLocalPath() {
        // Picks a writable directory for the APK: the app's external cache when external storage
        // is mounted or built in, otherwise the internal cache.
        String path = "";
        //判断外部存储是否可用 ，如果不可用则获取内部存储路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            //通过 getExternalCacheDir() 方法可以获取到 SD 卡上的应用程序专属缓存目录，获取失败时改用公共下载目录
            try {
                // getExternalCacheDir can return null; the resulting exception is caught, path
                // stays empty, and the public Downloads directory is used instead.
                path = getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(path)){
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            path = getCacheDir().getAbsolutePath();    //获取内部存储的缓存文件夹 /data/data/<application package>/cache
        }
        // Fixed file name, so each call targets the same file; any copy left by a previous attempt
        // is deleted first, and the field now holds the latest call's path.
        filePath = path + "/shopapp.apk";
        FileUtils.deleteFolderFile(filePath, true);
        LogApi.DebugLog("test", "apk path===" + filePath);
        return filePath;
    }

    // 下载最新apk文件
    private HttpHandler<File> downloadApk(String url, final String filePath){
        // Shown only when not already visible, since this method is entered again for the retry.
        if (!m_pDialog.isShowing()) {
            m_pDialog.show();
        }
        Api api = new Api(StartActivity.this, new FileCallBack() {
            @Override
            public void onSuccess(String result) {
                if(m_pDialog.isShowing()){
                    m_pDialog.dismiss();
                }
                LogApi.DebugLog("test", "下载成功===" + result);
                // Installation is handed to _XUpdate with the same path the download wrote to.
                _XUpdate.startInstallApk(context,new File(filePath));
            }

            @Override
            public void onLoading(long total, long current) {
                // Percent complete from byte counts: 512 of 2048 gives 0.25, times 100, shown as
                // 25.
                m_pDialog.setProgress((int)((float)current/total*100));
            }

            @Override
            public void onFailure(String msg) {
                if(m_pDialog.isShowing()){
                    m_pDialog.dismiss();
                }
                LogApi.DebugLog("test", "下载失败===" + msg);
                // One retry with the fallback address: the first failure raises reTryCount to 1
                // and downloads download_default_url; a second failure raises it to 2, shows a
                // toast, resets the count to 0 and resends updateMsgWhat, so the user sees the
                // same update prompt again.
                reTryCount++;
                if(reTryCount < 2){
                    downloadApk(  download_default_url, getDownloadLocalPath());
                }else {
                    YDToast.toastShort("下载失败，请检查网络后重试");
                    reTryCount = 0;
                    mHandler.sendEmptyMessage(updateMsgWhat);
                }
            }
        });
        // The handle from Api.downLoadAPK is kept in httpHandler and also returned to the caller.
        httpHandler = api.downLoadAPK(url, filePath);
        return httpHandler;
    }

    //下载新apk成功后，判断安装权限，如果安装权限允许则安装，不允许跳转到设置权限
    private void installProcess() {
        boolean haveInstallPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {            // 没有安装未知来源权限时，
                final CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commonDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startInstallPermissionSettingActivity();
                        }
                    }
                });
                commonDialog.show();
            } else {                    //有安装未知来源权限（或者是Android 8.0以下系统），进行安装
                installApk();
            }
        } else {                    //有安装未知来源权限（或者是Android 8.0以下系统），进行安装
            installApk();
        }
    }

    // 从安装权限设置页返回后重新检查安装权限；从协议页返回后根据是否同意继续或退出
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10086){

            installProcess();

        }else if(requestCode == 10000){
            String isAgree = data.getStringExtra("is_agree");
            LogApi.DebugLog("test","isAgree======"+isAgree);
            if("1".equals(isAgree)){
                guideEditor.putBoolean("isAgree", true);
                guideEditor.putInt("protocolVersion",protocolVersion);
                guideEditor.commit();
                loadVersion();
            }else{
                finish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, 10086);
    }

    // 安装 apk
    private void installApk(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data = FileProvider.getUriForFile(StartActivity.this,"net.bravitec.activity.fileProvider",new File(filePath));
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        }else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();
        System.exit(0);
    }

    public String getUploadMediaPath() {
        File file = new File(Environment.getExternalStorageDirectory() + "/shopapp/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取app当前版本号
     * @param context
     * @return
     */
    protected static int getVersionCode(Context context){
        // Returns 0 when the package lookup fails, so any positive server build then counts as
        // newer in loadVersion.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Counts failed download attempts in the current round; onFailure sets it back to 0 after
     * giving up.
     */
    private int reTryCount=0;  //重试次数
    /**
     * Handler code of the last update prompt, 2 or 3; set in loadVersion before either prompt
     * appears.
     */
    private int updateMsgWhat;  //更新提示对应的消息

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads one string from the application's manifest meta-data. Returns null for a null context,
     * an empty key, a missing entry, an application with no meta-data, or a failed package lookup.
     */
    public static String getAppMetaData(Context context, String key) {
            if (context == null || TextUtils.isEmpty(key)) {
                        return null;
            }

            String value = null;

            try {
                        PackageManager packageManager = context.getPackageManager();
                        if (packageManager != null) {
                                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                                    if (applicationInfo != null && applicationInfo.metaData != null) {
                                                value = applicationInfo.metaData.getString(key);
                                    }
                        }
            } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
            }

            return value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request from message 4 is handled; other request codes are ignored.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // An empty result array, which the platform delivers when the request is
                // interrupted, counts as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    Toast.makeText(this, "请先设置示例商城应用权限（至少开启存储权限），然后再尝试更新", Toast.LENGTH_SHORT).show();

                    // After a refusal the Timer waits 3000 ms so the toast can be read, then
                    // finishes the screen and ends the process, so no update starts without the
                    // permission.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                            System.exit(0);
                        }
                    }, 3000);
                }
                return;
            }
        }
    }
}
