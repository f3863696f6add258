/*
 * A Weex instance that keeps a per-page file copy of each bundle fetched over the network and
 * prefers that copy while it is current. The constructor reads a global version from the
 * preference "weex_version". renderByUrl loads files/<pageName>.txt, unless the device is online
 * and the version stored under the page name differs from the global one; in that case it loads
 * the remote url. When a remote bundle's text reaches render, it is written to that file on an IO
 * thread, and the global version is then stored under the page name. If a remote render fails,
 * onRenderError falls back to the file when one exists, using the renderByUrl arguments kept in
 * the fields.
 */
package net.bravitec.weex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.NetWorkHelper;
import net.bravitec.util.PreferenceUtil;

/**
 * 自定义WXSDKInstance：Weex缓存
 */

public class MYWXSDKInstance extends WXSDKInstance {

    /**
     * Read once, at construction; a later change to the preference is not seen by this instance.
     */
    private String versionTest = "";//缓存版本号
    private Context context;
    private String pageName;
    private String url;
    private String jsonInitData;
    private Map<String, Object> options;
    private WXRenderStrategy flag;

    /**
     * Instantiates a new Wxsdk instance.
     *
     * @param context the context
     */
    public MYWXSDKInstance(Context context) {
        super(context);
        this.context = context;
        versionTest = PreferenceUtil.getString("weex_version");//缓存版本号
    }

    @Override
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // Kept so onRenderError can repeat the call with the same page name, options, data and
        // strategy.
        this.pageName = pageName;
        this.url = url;
        this.jsonInitData = jsonInitData;
        this.options = options;
        this.flag = flag;
        String localJsUrl = "";
        // For example, with a stored version "3" and a global version "4", an online device gets
        // the remote url. An offline device uses the file whatever its version, and falls through
        // to the remote url only when no file exists.
        if (!isUpdate(pageName)) {
            //缓存未过期时使用缓存weex
            localJsUrl = getLocalJs(pageName);
        }

        if (!TextUtils.isEmpty(localJsUrl)) {
            //本地缓存有weex文件，则优先加载缓存weex
            LogApi.DebugLog("test", "file_test=========local===加载缓存weex");
            super.renderByUrl(pageName, localJsUrl, options, jsonInitData, flag);//本地缓存有weex文件，则优先加载缓存weex
        } else {
            //无缓存则加载线上weex
            LogApi.DebugLog("test", "file_test=========url===加载线上weex");
            super.renderByUrl(pageName, url, options, jsonInitData, flag);//加载线上weex
        }

    }

    @Override
    public void onRenderError(String errCode, String msg) {

        LogApi.DebugLog("test", "file_test=====onRenderError====getBundleUrl===" + getBundleUrl());
        LogApi.DebugLog("test", "file_test=====onRenderError====errCode===" + errCode + "===msg===" + msg + "===getBundleUrl===" + getBundleUrl());
        if (isLocalFile(getBundleUrl())) {
            super.onRenderError(errCode, msg);
        } else {
            //线上weex加载失败，再加载本地缓存weex
            if (TextUtils.isEmpty(getLocalJs(pageName))) {
                super.onRenderError(errCode, msg);
            } else {
                // Calls the overriding renderByUrl, not super. Either branch of isUpdate then
                // renders the file url. The url field now holds that file url, not the remote one.
                renderByUrl(pageName, getLocalJs(pageName), options, jsonInitData, flag);//本地缓存有weex文件，则加载缓存weex
            }

        }
    }

    private boolean isUpdate(String pageName) {
        String cashVersion = PreferenceUtil.getString(pageName);
        LogApi.DebugLog("test", "file_test====isUpdate===cashVersion===" + cashVersion + "===versionTest===" + versionTest + "===isUpdate===" + (!cashVersion.equals(versionTest)));
        LogApi.DebugLog("test", "file_test====isUpdate===isNetworkAvailable===" + NetWorkHelper.isNetworkAvailable(context));
        // Both conditions are needed, so without a network connection the cached file is always
        // preferred.
        if (NetWorkHelper.isNetworkAvailable(context) && !cashVersion.equals(versionTest)) {
            //有网络并且缓存过期
            return true;
        }
        //本地执行
        return false;
    }

    private String getLocalJs(String pageName) {
        try {
            // Uses the same internal files directory and pageName + ".txt" name that saveWeexFile
            // writes. Returns "" when the file is absent or on any exception.
            File fileCache = new File(context.getFilesDir(), pageName + ".txt");
            if (fileCache.exists()) {
                LogApi.DebugLog("test", "file_test====getLocalJs===" + fileCache.getAbsolutePath());
                return "file://" + fileCache.getAbsolutePath();
            }
        } catch (Exception e) {
            LogApi.DebugLog("test", "file_test====getLocalJs===Exception===" + e.toString());
        }
        return "";
    }


    @Override
    public void render(String pageName, String template,
                       Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // The save is started before rendering but runs asynchronously, so rendering does not wait
        // for the write.
        saveWeexFile(template, pageName);//缓存weex
        super.render(pageName, template, options, jsonInitData, flag);//然后继续正常执行
    }

    private void saveWeexFile(String template, final String pageName) {

        LogApi.DebugLog("test", "file_test====saveFile===getBundleUrl===" + getBundleUrl());
        // Bundles rendered from a local file are not saved again, and their version entry is left
        // untouched.
        if (isLocalFile(getBundleUrl())) {
            //不需要缓存本地文件
            return;
        }

        Observable.just(template)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String template) throws Exception {
                        // Runs on an IO-scheduler thread; the template is written as UTF-8 bytes.
                        return saveFile(context.getFilesDir().getAbsolutePath(), pageName + ".txt", template.getBytes("UTF-8"));
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean cashOk) throws Exception {
                        // The version is stored only after a successful write. A failed write
                        // removes the page's stored version instead of leaving the old one paired
                        // with a file that may not match it.
                        if (cashOk) {
                            PreferenceUtil.putString(pageName, versionTest);
                            LogApi.DebugLog("test", "saveWeexFile===="+"缓存页面成功：" + pageName + "===版本号===" + versionTest);
                        } else {
                            PreferenceUtil.removeString(pageName);
                            LogApi.DebugLog("test","saveWeexFile===="+ "缓存页面失败：" + pageName + "===版本号===" + versionTest);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public static boolean saveFile(String pathname, String fileName, byte[] value) {
        // Returns false for an empty path or name, for null data, or when opening or writing
        // throws. An existing file is truncated and overwritten. A failure while closing is only
        // printed, and the method still returns true.
        if (TextUtils.isEmpty(pathname) || TextUtils.isEmpty(fileName) || value == null) {return false;}
        FileOutputStream fos = null;
        File file = new File(pathname, fileName);
        LogApi.DebugLog("test", "file_test====saveFile===" + file.getAbsolutePath());
        try {
            fos = new FileOutputStream(file.getAbsolutePath());
            fos.write(value);
        } catch (Exception e) {
            LogApi.DebugLog("test","file_test====saveFile===Exception===" + WXLogUtils.getStackTrace(e));
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private boolean isLocalFile(String url) {
        // Only the "file" scheme counts as local; a null or empty url is treated as remote.
        if (TextUtils.isEmpty(url)) {return false;}
        Uri uri = Uri.parse(url);
        return uri != null && TextUtils.equals(uri.getScheme(), "file");
    }

}
