/*
 * Backs a Weex-rendered settings screen. It carries out commands that the page sends through a
 * local "setting_broadcast" broadcast: clear cache, check for updates and log out. It also pushes
 * the app version and the cache size back to the page as global events, measuring the cache size
 * on a worker thread and handing it to the main thread through myHandler. The update check is a
 * chain of mHandler message codes: the version reply picks 1 (up to date), 2 (optional dialog) or
 * 3 (forced dialog), a download button posts 4, which checks storage permission, and 5 starts the
 * download. The download URLs are stored in fields by the version reply and read later by the
 * download, so a download needs a successful check first.
 */
package net.bravitec.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xupdate._XUpdate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.HttpHandler;
import net.bravitec.http.Api;
import net.bravitec.http.Client;
import net.bravitec.http.FileCallBack;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.FileUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class SettingActivity extends BaseWeexActivity implements BaseWeexActivity.ViewRefreshSuccess{

    private LinearLayout bt_login_out;
    private RelativeLayout rl_about_us;

    private RelativeLayout tv_clear_data;
    private TextView tv_about_us;
    private TextView size_text;
    private View loginDividerLine;

    private ImageButton titlebar_bt_close;
    private TextView titlebar_tv_title;

    private RelativeLayout setting_enter,setting_help;

    /**
     * Set to this activity in initView and used later by delFile and the download callback, so it
     * is null until initView has run.
     */
    private Context context;
    String titleStr;

    /**
     * Both URLs are filled from the version reply. download_url is tried first, and
     * download_default_url is the one fallback after a failed download.
     */
    private String download_url = "";
    private String download_default_url = "";

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1000;
    private final int WRITE_EXTERNAL_STORAGE_DEL_REQUEST_CODE = 1001;
    /**
     * REQUEST_CODE has the same value as WRITE_EXTERNAL_STORAGE_DEL_REQUEST_CODE (1001), so a
     * permission request made with it by the cache-clear paths is handled by the delete branch of
     * onRequestPermissionsResult. It is also the result code set on back and in finishThis.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Holds the handle from the latest Api.downLoadAPK call; a retry overwrites it.
     */
    private HttpHandler<File> httpHandler;

    //文件保存路径
    private String filePath;

    private boolean isUpdate;
    private String versionContent;

    /**
     * Prefix of the update dialog title; the server's appVersion is appended to it, and titleStr
     * is only set when the reply has appVersion.
     */
    private String title = "发现新版本：";


    @Override
    protected void initView() {
        // context must be assigned first, because LocalBroadcastManager.getInstance and later
        // callbacks read it.
        context = this;
        // Registers this activity so that viewRefreshSuccess is called back once the page is
        // ready.
        setViewRefreshSuccess(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("setting_broadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The receiver stays registered until onDestroy unregisters it from the same manager.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // One progress dialog is created here and reused for every download. It is not cancelable,
        // so it stays until a download callback dismisses it, and onLoading sets its 0–100
        // progress.
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_pDialog.setTitle("下载进度");
        m_pDialog.setProgress(0);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
    }

    @Override
    public void viewRefreshSuccess() {
        Map<String, Object> params = new HashMap<>();
        params.put("vision", getVersion());
        // Sends the label from getVersion as event refresh_vision under the key "vision".
        mWXSDKInstance.fireGlobalEventCallback("refresh_vision",params);

        // Directory sizes are summed off the main thread because walking the folders can be slow;
        // the formatted text goes back through myHandler with what 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //计算缓存大小
                String glideCash =net.bravitec.util.FileUtils.getFormatSize(getCashSize());
            LogApi.DebugLog("test", "cash total size===" + glideCash);

            Message msg = new Message();
            msg.obj = glideCash;
            msg.what = 0;
            myHandler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to that thread's
     * Looper (the main thread), where the Weex instance is used. Only what 0 is handled; it
     * forwards the size as refresh_cache with the key cacheSize.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String cache = (String) msg.obj;
                Map<String, Object> params = new HashMap<>();
                params.put("cacheSize",cache);
                mWXSDKInstance.fireGlobalEventCallback("refresh_cache",params);

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Reads the params extra as JSON and dispatches on its type field. A missing or empty params
     * only shows a toast, and a type other than the three listed is ignored.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String params = intent.getStringExtra("params");
            LogApi.DebugLog("LocalReceiver===", "===broad receive=====setting=====" + params);
            if (!StringUtil.valid(params, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);

            if (jsonObject.getString("type").equals("clear_cache")) {
                clearCache();
            } else if (jsonObject.getString("type").equals("check_update")) {
                loadVersion();
            } else if (jsonObject.getString("type").equals("exit_login")) {
                loginOut();
            }
        }
    }

    private ProgressDialog m_pDialog;

    /**
     * Order matters. loginOutForGift reads the dealer id before UserInfoManager clears it, and the
     * Login_Action broadcast with login_type loginOut goes out only after preferences, push and
     * user data are wiped. The screen then returns RESULT_OK with result=ok and closes.
     */
    private void loginOut() {
        //退出登录
        loginOutForGift();
        PreferenceUtil.clear();
        //清除推送标记
        JPushInterface.stopPush(this);
        UserInfoManager.getUserInfoManager().clearData();
        LogApi.DebugLog("login===", "================setting===================" + UserInfoManager.getUserInfoManager().isLogin());
        Intent intent = new Intent("Login_Action");
        intent.putExtra("login_type", "loginOut");
        localBroadcastManager.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.putExtra("result", "ok");
        setResult(RESULT_OK, intent2);
        finish();

    }

    /**
     * Fire-and-forget request: both outcomes are only logged, so a failed server call does not
     * stop the local logout.
     */
    public void loginOutForGift() {
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "loginOutForGift===responseInfo===" + responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "======loginOutForGift===== " + s);
            }
        });
        api.loginOutForGift(UserInfoManager.getUserInfoManager().getDealerId());
    }

    @Override
    public void onBackPressed() {
        LogApi.DebugLog("back===", "onBackPressed");
        // Back returns result code 1001 instead of the RESULT_OK that loginOut sets, so the two
        // endings give the caller different codes.
        setResult(REQUEST_CODE);
        super.onBackPressed();
    }

    /**
     * Same result code as a back press, with an empty intent attached.
     */
    private void finishThis() {
        Intent intent = new Intent();
        setResult(REQUEST_CODE, intent);
        finish();
    }

    /**
     * Deletes the external bravitec folder, clears the BitmapHelp and ImageLoader memory and disk
     * caches, then deletes the app's internal files directory. Any exception is printed and
     * swallowed, so the success toast appears only if every step finished.
     */
    private void delFile() {
        try {
            FileUtils.deleteFolderFile(getUploadMediaPath(), true);
            BitmapHelp.getBitmapUtils(this).clearCache();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            FileUtils.deleteFolderFile(context.getFilesDir().getAbsolutePath(), true);
            Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and later without storage permission, this only requests the permission and
     * returns; a grant arrives in onRequestPermissionsResult under code 1001, which calls delFile.
     * Older versions delete at once.
     */
    private void clearCache() {

        if (Build.VERSION.SDK_INT >= 23) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(
                        this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
                return;
            }
        }

        delFile();
    }

    /**
     * Asks for confirmation first. When permission is missing, the click returns before dismiss,
     * so the dialog stays open and the permission result, not this click, runs delFile.
     */
    private void showDelDialog() {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage("确认清除缓存？");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if(ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(
                                SettingActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
                        return;
                    }
                }
                delFile();
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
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

    /**
     * Builds the label from versionName, appending versionCode outside the online environment. For
     * example, name 2.3 and code 45 give "v 2.3(45)", while the online environment gives "v 2.3".
     * Any lookup failure yields "v 1.0".
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            if (Client.isOnlineEnvironment()) {
                return "v " + version;
            } else {
                return "v " + version + "(" + packageInfo.versionCode + ")";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "v 1.0";
        }
    }

    //缓存大小
    private long getCashSize() {
        // The shown size is the external bravitec folder plus the image loader's own cache
        // directory bravitec/cache, summed in bytes before formatting.
        long localSize = FileUtils.getFolderSizeNew(getCashPath());
        File PICTURE_CASH_DIR = StorageUtils.getOwnCacheDirectory(this, "bravitec/cache");
        long imageCashSize = FileUtils.getFolderSizeNew(PICTURE_CASH_DIR);
        LogApi.DebugLog("test", "local cash path===" + getUploadMediaPath() + "===local cash size===" + localSize);
        LogApi.DebugLog("test", "image cash path===" + PICTURE_CASH_DIR.getAbsolutePath() + "===image cash size===" + imageCashSize);
        return localSize + imageCashSize;
    }

    /**
     * Creates the folder when it is missing, so measuring the cache can leave an empty bravitec
     * folder behind.
     */
    public File getCashPath() {
        File file = new File(Environment.getExternalStorageDirectory() + "/bravitec/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The same folder as getCashPath, returned as a path string for FileUtils.deleteFolderFile.
     */
    public String getUploadMediaPath() {

        File file = new File(Environment.getExternalStorageDirectory() + "/bravitec/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes children before the folder itself, since File.delete only removes empty directories.
     * A path that does not exist is skipped.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }


    /**
     * Sends the UMENG_CHANNEL manifest value, which is null when that meta-data is absent,
     * together with the installed versionCode.
     */
    private void loadVersion() {
        Api api = new Api(SettingActivity.this, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogApi.DebugLog("test", "version = " + responseInfo.result);
                try {
                    final JSONObject json = new JSONObject(responseInfo.result);
                    // Only a reply with code 0 goes on. Any other code, a JSON error or a network
                    // failure ends in message 1, "already latest".
                    if (json.has("code") && json.getInt("code") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        int nCurrentVersion = data.getInt("build");
                        download_url = data.getString("download");
                        download_default_url = data.getString("downloadDefault");
                        // Compares the server build with the installed versionCode. For example,
                        // build 46 against installed 45 offers the update, while 45 against 45
                        // reports up to date.
                        if (nCurrentVersion > getVersionCode(getApplicationContext())) {
                            // Reset on every check so that an older reply's notes are not shown;
                            // the literal text "null" counts as no notes.
                            versionContent = "";
                            if (data.has("appVersion")) {
                                titleStr = "";
                                titleStr = title +data.getString("appVersion");
                            }
                            if (data.has("versionContent")&&!"null".equals(data.getString("versionContent"))){
                                versionContent = data.getString("versionContent");
                            }
                            // isUpdate 1 posts 2 (optional dialog), 2 posts 3 (forced dialog), and
                            // any other value posts 1. When the field is absent, no message is
                            // sent and nothing is shown.
                            if (data.has("isUpdate")&&data.has("isUpdate")){
                                if(1 == data.getInt("isUpdate")){
                                    mHandler.sendEmptyMessage(2);
                                }else if( 2 == data.getInt("isUpdate")){
                                    mHandler.sendEmptyMessage(3);
                                }else {
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s = " + s);
                mHandler.sendEmptyMessage(1);
            }
        });
        api.get_version(getAppMetaData(this, "UMENG_CHANNEL"), getVersionCode(getApplicationContext()));
    }

    /**
     * Returns null for a null context, an empty key, an app without meta-data, a key not present
     * or a failed package lookup.
     */
    public static String getAppMetaData(Context context, String key) {

        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * Falls back to 0, so if the lookup fails, any positive server build counts as newer.
     */
    protected static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Each what code is one step of the update flow. The dialog buttons post 4 instead of starting
     * the download themselves, so the permission check in case 4 always comes before case 5.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //当前已是最新版本。
                case 1:
                    YDToast.toastShort("当前已是最新版本");
                    break;
                case 2:
                    // A reply that arrives after the screen has closed shows no dialog.
                    if (isFinishing()) break;
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(titleStr)
                            .setMessage(versionContent)
                            .setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mHandler.sendEmptyMessage(4);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setCancelable(false)
                            .show();

                    break;
                //强制更新
                case 3:
                    // Same guard as the optional dialog: a reply that arrives while the screen is
                    // closing shows nothing.
                    if (isFinishing()) break;
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(titleStr)
                            .setMessage(versionContent)
                            .setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mHandler.sendEmptyMessage(4);
                                }
                            })
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                // The forced update offers no way to keep using the app: declining
                                // finishes the screen and ends the whole process.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    System.exit(0);
                                }
                            }).setCancelable(false)
                            .show();
                    break;
                case 4:
                    // Below API 23 storage permission is granted at install time, so the download
                    // starts at once. Otherwise a missing permission is requested with code 1000,
                    // and onRequestPermissionsResult posts 5 on a grant.
                    if (Build.VERSION.SDK_INT >= 23){
                        if(ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(
                                    SettingActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                        }else {
                            mHandler.sendEmptyMessage(5);
                        }
                    }else {
                        mHandler.sendEmptyMessage(5);
                    }
                    break;

                case 5:
                    upDate();
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * An exception while starting the download shows a failure toast; errors during the transfer
     * arrive later in the FileCallBack instead.
     */
    private void upDate() {
        try {
            downloadApk(download_url, getDownloadLocalPath());
        } catch (Exception e) {
            YDToast.toastShort("下载失败");
            LogApi.DebugLog("test", "下载失败===Exception===" + e.getMessage());
        }
    }

    /**
     * Uses the internal cache only when external storage is unmounted and removable. Otherwise it
     * uses the external cache; getExternalCacheDir may return null, the catch absorbs the
     * resulting exception, and the empty path then falls back to the public Downloads folder.
     */
    private String getDownloadLocalPath() {
        String path = "";
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable()) {
            path = getCacheDir().getAbsolutePath();
        } else {
            try {
                path = getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }
        // Stores the path in filePath, which installApk reads, and deletes any earlier
        // bravitec.apk there so the new download starts without the old file.
        filePath = path + "/" + "bravitec.apk";
        //删除原先的安装包
        FileUtils.deleteFolderFile(filePath,true);
        LogApi.DebugLog("test", "apk path===" + filePath);
        return filePath;

    }


    /**
     * Counts failed downloads for the life of the activity and is never reset. The first failure
     * retries once with download_default_url, and every later failure only shows the network
     * toast.
     */
    private int reTryCount = 0;

    private HttpHandler<File> downloadApk(String url, final String savePath) {
        // Guards against showing the dialog twice when a retry reuses it.
        if (!m_pDialog.isShowing()) {
            m_pDialog.show();
        }
        Api api = new Api(this, new FileCallBack() {
            @Override
            public void onSuccess(String t) {

                if (m_pDialog.isShowing()) {
                    m_pDialog.dismiss();
                }

                // Installs the saved file through _XUpdate.startInstallApk, not through
                // installApk.
                _XUpdate.startInstallApk(context, new File(savePath));
            }

            @Override
            public void onLoading(long total, long current) {

                // Percentage from bytes: current 512 of total 2048 gives 0.25 × 100 = 25. The
                // float cast keeps the division from truncating to 0 before scaling.
                m_pDialog.setProgress((int) (((float) current / total) * 100));

            }

            @Override
            public void onFailure(String strMsg) {
                if (m_pDialog.isShowing()) {
                    m_pDialog.dismiss();
                }
                LogApi.DebugLog("test", "下载失败===" + strMsg);
                reTryCount++;
                if (reTryCount < 2) {
                    downloadApk(download_default_url, getDownloadLocalPath());
                } else {
                    YDToast.toastShort("下载失败，请检查网络后重试");
                }
            }

        });
        // Returns at once; the callbacks above report the result later on.
        httpHandler = api.downLoadAPK(url, savePath);
        return httpHandler;
    }

    /**
     * From Android 8.0 the app must be allowed to install unknown apps. Without that permission, a
     * dialog sends the user to the settings page, and returning with request code 10088 runs this
     * check again.
     */
    private void installProcess() {
        boolean haveInstallPermission;
        //Android 8.0 需要主动申请安装未知来源权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                final CommonDialog da = new CommonDialog(this);
                da.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                da.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        da.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startInstallPermissionSettingActivity();
                        }
                    }
                });
                da.show();
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10088 is the request code of startInstallPermissionSettingActivity, so coming back from
        // the unknown-sources settings repeats the install check.
        if (requestCode == 10088) {
            installProcess();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, 10088);
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
            //对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "net.bravitec.activity.fileProvider", new
                    File(filePath));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();
        System.exit(0);

    }


    /**
     * Code 1000 comes from the update flow and resumes it with message 5. Code 1001 comes from
     * either cache-clear path and runs delFile. A denied or cancelled request (empty grantResults)
     * only shows a toast for the update and does nothing for the cache.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    Toast.makeText(this, "请先设置京满仓应用权限（至少开启存储权限），然后再尝试更新", Toast.LENGTH_SHORT).show();
                }
                break;
            case WRITE_EXTERNAL_STORAGE_DEL_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    delFile();
                }
                break;

            default:
                break;
        }

    }

    /**
     * No extra options are added to the map for this screen.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> apps) {

    }

    /**
     * Gives the base class the page name "setting" for this screen.
     */
    @Override
    protected String getJsName() {
        return "setting";
    }
}
