/*
 * Each screen goes through onCreate: the subclass's initView runs first, then the bundle URL is
 * built from getJsName. The bundle is rendered asynchronously with options that combine the screen
 * size, the current user's dealer and status, and the subclass's extras. The render listener
 * callbacks hide the loading overlay and show either the Weex view or, for download failures, a
 * reload page whose button rebuilds the instance through loadWeexRefresh. Activity lifecycle
 * events are forwarded to the current instance, and two optional observers are told about layout
 * changes and successful renders.
 */
package net.bravitec.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading2;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;
import net.bravitec.weex.MYWXSDKInstance;

/**
 * Base for activities that render the Weex bundle named by getJsName(), without locking the screen
 * orientation (the Weex dialogs use it directly; BaseWeexActivity adds the portrait lock). The
 * content is activity_common_weex, whose root is the RelativeLayout weex_root_view. onCreate calls
 * initView() first, so getJsName() and getDifferentialOptions() may read what it sets up.
 */
public abstract class BaseWeexNoOrientationActivity extends FragmentActivity implements IWXRenderListener {

    /**
     * Set through setViewChangeObserver and called on every global layout pass of the window's
     * decor view.
     */
    public interface ViewChangeObserver {
        void viewChange();
    }

    /**
     * Called after each successful render or refresh, once the Weex view is visible.
     */
    public interface ViewRefreshSuccess {
        void viewRefreshSuccess();
    }

    public Context mContext;
    /**
     * Replaced by loadWeexRefresh, so code holding an older reference would be talking to a
     * destroyed instance.
     */
    public MYWXSDKInstance mWXSDKInstance;
    /**
     * Both sizes are in pixels from the display metrics, and both are read before initView runs.
     */
    public int width; // 屏幕宽度
    public int height; // 屏幕高度

    private LinearLayout mWeexRefreshPageContainer; // 异常页面容器
    private FrameLayout mWeexContainer;
    /**
     * Set once in onCreate and reused by loadWeexRefresh.
     */
    private String mWeexUrl;
    private ViewChangeObserver viewChangeObserver;
    private ViewRefreshSuccess viewRefreshSuccess;

    public void setViewChangeObserver(ViewChangeObserver viewChangeObserver) {
        this.viewChangeObserver = viewChangeObserver;
    }

    public void setViewRefreshSuccess(ViewRefreshSuccess viewRefreshSuccess) {
        this.viewRefreshSuccess = viewRefreshSuccess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        YDToast.init(this);
        // Must come before the findViewById calls, which look their views up in this layout.
        setContentView(R.layout.activity_common_weex);
        mWeexRefreshPageContainer = (LinearLayout) findViewById(R.id.weex_refresh_page_container);
        TextView refreshPageBtn = (TextView) findViewById(R.id.weex_refresh_page_btn);
        mWeexContainer = (FrameLayout) findViewById(R.id.weex_container);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Created before initView, so subclass code that runs from initView already has an
        // instance.
        mWXSDKInstance = new MYWXSDKInstance(this);
        // 注册渲染成功失败的回调
        mWXSDKInstance.registerRenderListener(this);

        // Runs before getJsName and getOptions are used below. This is why subclasses may read
        // intent extras here and return them from those methods.
        initView();

        // For example, a getJsName of "auth" loads auth.js under this path.
        mWeexUrl = "https://api.mall.example/V3/weex/saas/" + getJsName() + ".js";
        // Dismissed by onRenderSuccess, onRefreshSuccess, onException or onPause.
        ShowLoading2.showEmpty(this);
        // Returns before rendering finishes; the result arrives later through the
        // IWXRenderListener methods below.
        mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, getOptions(), null, WXRenderStrategy.APPEND_ASYNC);

        refreshPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoading2.showEmpty(mContext);
                // The Handler is bound to the thread that handled the click, so the reload runs
                // there 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWeexRefresh();
                    }
                }, 500);
            }
        });

        // Layout changes (e.g. the soft keyboard opening) are reported to the observer.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewChangeObserver != null) {
                    viewChangeObserver.viewChange();
                }
            }
        });
    }

    /**
     * getDifferentialOptions runs last, so a subclass key with the same name replaces the base
     * value.
     */
    private Map<String, Object> getOptions() {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("bundleUrl", mWeexUrl);
        options.put("height", height);
        options.put("width", width);
        // Read again on each call, so a refresh picks up user data that changed since the first
        // render.
        options.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
        options.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
        options.put("userName", UserInfoManager.getUserInfoManager().getUserName());
        options.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
        // 差量设置
        getDifferentialOptions(options);
        return options;
    }

    /**
     * 页面重新刷新，重新加载weex js文件. The old instance's listener is cleared and the instance
     * destroyed first, so its late callbacks no longer reach this activity.
     */
    public void loadWeexRefresh() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.registerRenderListener(null);
            mWXSDKInstance.onActivityDestroy();
        }
        mWXSDKInstance = new MYWXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        // Uses the URL set in onCreate and a freshly built options map.
        mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, getOptions(), null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Returns the stored dealerId, or "" when it is blank.
     */
    public String getUserId_2() {
        if (StringUtil.valid(PreferenceUtil.getString("dealerId", ""))) {
            return PreferenceUtil.getString("dealerId", "");
        } else
            return "";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle forward goes to whichever instance is current, which after a refresh is
        // the new one.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        ShowLoading2.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    /**
     * 返回weex js文件名
     */
    protected abstract String getJsName();

    /**
     * Called once, from onCreate, after the instance exists and before the first render.
     */
    protected abstract void initView();

    /**
     * 设置差量参数
     */
    protected abstract void getDifferentialOptions(Map<String, Object> options);

    /**
     * Runs for the root view of each instance, including the instances made by loadWeexRefresh.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex's root view is appended to the container.
        mWeexContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The first render and a refresh share one handler, so both hide the reload page and the
        // overlay.
        onRefreshSuccess(instance, width, height);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        // Undoes what onException shows when a download fails.
        mWeexRefreshPageContainer.setVisibility(View.GONE);
        mWeexContainer.setVisibility(View.VISIBLE);
        ShowLoading2.dismiss();
        if (viewRefreshSuccess != null) {
            viewRefreshSuccess.viewRefreshSuccess();
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Every exception is logged and ends the loading overlay, whatever its code.
        LogApi.DebugLog("test", "errCode==:" + errCode + "msg==:" + msg);
        ShowLoading2.dismiss();
        // Only bundle download and content length failures swap in the reload page.
        if (errCode.equals(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getDegradErrorCode()) ||
                errCode.equals(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getDegradErrorCode())) {
            mWeexContainer.setVisibility(View.GONE);
            mWeexRefreshPageContainer.setVisibility(View.VISIBLE);
        }
    }
}
