/*
 * Base for screens that load a Weex JS bundle by name into a container, with a retry page when the
 * bundle can't be downloaded. onCreate makes the render instance and registers a local receiver
 * for login broadcasts. onViewCreated builds the bundle URL from getJsName and waits for the first
 * layout pass, so the first render gets the container's real size, and then keeps sending height
 * changes to the page. Retry and a re-created view rebuild the instance through loadWeexRefresh.
 * Lifecycle steps go to the current instance, and subclasses supply the bundle name, view setup
 * and extra render options.
 */
package net.bravitec.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.EmroApp;
import net.bravitec.activity.R;
import net.bravitec.util.DeviceInfoUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.ShowLoading2;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;
import net.bravitec.weex.HotReloadManager;
import net.bravitec.weex.MYWXSDKInstance;

public abstract class BaseWeexFragment extends Fragment implements IWXRenderListener {


    public Activity mActivity;

    public LinearLayout mWeexRefreshPageContainer; // 异常页面容器
    public TextView mWeexRefreshPageBtn; // 重新加载按钮
    public FrameLayout mWeexContainer;
    /**
     * Replaced by loadWeexRefresh, so code that needs the instance should read this field again
     * rather than keep an earlier reference.
     */
    public MYWXSDKInstance mWXSDKInstance;
    private String mWeexUrl;
    /**
     * Set on every layout pass of the container and reused by loadWeexRefresh; 0 until the first
     * pass.
     */
    public int height;
    public int width;
    /**
     * Starting at 0 means the first layout pass with a non-zero height always sends
     * refresh_height.
     */
    private int oldHeight = 0; // 记录上次的高度

    /**
     * Set to false by the first layout pass and never reset, which is how onViewCreated recognises
     * a re-created view.
     */
    private boolean isFirst = true;
    private boolean isPageOnFront = true;


    /**
     * Called once, right after the first render has been requested.
     */
    interface ViewChangeListener {
        void viewChange();
    }

    private ViewChangeListener viewChangeListener;

    public void setViewChangeListener(ViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;

    private HotReloadManager mHotReloadManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        YDToast.init(mActivity);

        // The instance exists before any view does, so onStart can forward to it before the first
        // render.
        mWXSDKInstance = new MYWXSDKInstance(mActivity);
        // 注册渲染成功失败的回调
        mWXSDKInstance.registerRenderListener(this);

        intentFilter = new IntentFilter();
        // Only broadcasts sent through LocalBroadcastManager with this action reach LocalReceiver;
        // it stays registered until onDestroy.
        intentFilter.addAction("Login_Action");

        localReceiver = new LocalReceiver();
        // 实例化LocalBroadcastManager(本地广播管理类),获取本地广播管理类的对象
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // 注册IntentFilter
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_common_weex, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWeexRefreshPageContainer = (LinearLayout) view.findViewById(R.id.weex_refresh_page_container);
        mWeexRefreshPageBtn = (TextView) view.findViewById(R.id.weex_refresh_page_btn);
        mWeexContainer = (FrameLayout) view.findViewById(R.id.weex_container);

        // The loading indicator shown here is dismissed by a render success, refresh success or
        // exception callback, or by onPause.
        ShowLoading2.showEmpty(mActivity);
        initView(view);

        // Built once per view from getJsName and used by both the first render and every refresh.
        mWeexUrl = "https://api.mall.example/V3/weex/saas/" + getJsName() + ".js";

        loadFristWeex();
        // A view made again for this fragment gets the page rendered anew; the first render went
        // into the old view.
        if (!isFirst) {
            loadWeexRefresh();
        }

        // JS热刷新
        setHotReloadWeex();

        // Retry shows the loading indicator, then tears down and re-renders the instance 500 ms
        // later through a handler on the main thread.
        mWeexRefreshPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoading2.showEmpty(mActivity);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWeexRefresh();
                    }
                }, 500);
            }
        });

    }

    /**
     * 加载第一次weex js
     */
    public void loadFristWeex() {
        // 加载页面
        mWeexContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取组件宽高
                height = mWeexContainer.getHeight();
                width = mWeexContainer.getWidth();

                // The listener is never removed, so this runs after every layout pass of the
                // container. isFirst limits the render to the first pass, when width and height
                // hold real sizes rather than 0.
                if (isFirst) {
                    isFirst = false;

                    // Shared options go in first and getDifferentialOptions runs after, so a
                    // subclass can add keys or overwrite any of these.
                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("bundleUrl", mWeexUrl);
                    options.put("height", height);
                    options.put("width", width);
                    options.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
                    options.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
                    options.put("userName", UserInfoManager.getUserInfoManager().getUserName());
                    options.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
                    // 差量设置
                    getDifferentialOptions(options);

                    // Asynchronous render: the rendered root arrives later through
                    // onViewCreated(WXSDKInstance, View), and the outcome through onRenderSuccess
                    // or onException.
                    mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
                    if (viewChangeListener != null) {
                        viewChangeListener.viewChange();
                    }
                }

                // Every change of container height, including the first, is sent to the page as a
                // refresh_height global event. Example: the container goes from 1600 to 900, so
                // one event with height 900 fires; a later pass still at 900 sends nothing.
                if (oldHeight != height) {
                    oldHeight = height;

                    Map<String, Object> params = new HashMap<>();
                    params.put("height", height);
                    mWXSDKInstance.fireGlobalEventCallback("refresh_height", params);
                }
            }
        });
    }

    /**
     * 页面重新刷新，重新加加weex js文件
     */
    public void loadWeexRefresh() {
        // The old instance's listener is cleared and the instance destroyed before it is replaced,
        // so its late callbacks no longer reach this fragment. Height and width come from the last
        // layout pass and are still 0 if no layout has happened yet.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.registerRenderListener(null);
            mWXSDKInstance.onActivityDestroy();
            mWXSDKInstance = null;
        }
        mWXSDKInstance = new MYWXSDKInstance(mActivity);
        mWXSDKInstance.registerRenderListener(this);

        // Same options as the first render, read again from UserInfoManager so the user fields are
        // current at refresh time.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("bundleUrl", mWeexUrl);
        options.put("height", height);
        options.put("width", width);
        options.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
        options.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
        options.put("userName", UserInfoManager.getUserInfoManager().getUserName());
        options.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
        // 差量设置
        getDifferentialOptions(options);

        mWXSDKInstance.renderByUrl(getJsName(), mWeexUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * JS热刷新加载
     */
    public void setHotReloadWeex() {

    }

    /**
     * Activity has been created
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle step goes to whichever instance is current, so a rebuilt instance only
        // gets the steps that come after it was made.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageOnFront = true;

        // A page view record is sent each time the page resumes, with the bundle name as both page
        // id and name and the device id as the user key.
        PvInterfaceParam params = new PvInterfaceParam();
        params.page_id = getJsName();
        params.page_name = getJsName();
        params.pin = DeviceInfoUtils.getDeviceId(mActivity);
        JDMaInterface.sendPvData(mActivity, EmroApp.maInitCommonInfo, params);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageOnFront = false;
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }

        // Dismisses the loading indicator as the page leaves the front, so it isn't left showing
        // over another screen.
        ShowLoading2.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the current instance is destroyed here; each one replaced by loadWeexRefresh was
        // destroyed when it was replaced.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }

        // Paired with the registration in onCreate; after this, login broadcasts no longer reach
        // the page.
        if (localBroadcastManager != null) {
            // 注销广播
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 返回weex js文件名
     *
     * @return
     */
    protected abstract String getJsName();

    /**
     * Called from onViewCreated after the shared views are found and before any render starts.
     */
    protected abstract void initView(View view);

    /**
     * 设置差量参数
     */
    protected abstract void getDifferentialOptions(Map<String, Object> options);

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Takes the rendered root view from the instance and places it in the container.
        mWeexContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Hides the retry page and shows the container, undoing the state onException sets;
        // onRefreshSuccess below does the same.
        mWeexRefreshPageContainer.setVisibility(View.GONE);
        mWeexContainer.setVisibility(View.VISIBLE);
        ShowLoading2.dismiss();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        mWeexRefreshPageContainer.setVisibility(View.GONE);
        mWeexContainer.setVisibility(View.VISIBLE);
        ShowLoading2.dismiss();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogApi.DebugLog("test", "errCode==:" + errCode + "msg==:" + msg);
        ShowLoading2.dismiss();
        // Only a failed bundle download or a failed content-length check switches to the retry
        // page. Any other error just dismisses the loading indicator and leaves the views as they
        // are.
        if (errCode.equals(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getDegradErrorCode()) ||
                errCode.equals(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getDegradErrorCode())) {
            mWeexContainer.setVisibility(View.GONE);
            mWeexRefreshPageContainer.setVisibility(View.VISIBLE);
        }
    }

    // 定义内部类LocalReceiver继承BroadcastReceiver
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 得到广播中的登录类型
            String string = intent.getStringExtra("login_type");
            // Expects a login_type extra. login sends the current user fields to the page as a
            // login event, and loginOut sends an empty logout event. Other values do nothing, and
            // nothing is sent while no instance exists.
            if (string.equals("login")) {
                Map<String, Object> params = new HashMap<>();
                params.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
                params.put("userName", UserInfoManager.getUserInfoManager().getUserName());
                params.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
                params.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
                if (mWXSDKInstance != null) {
                    mWXSDKInstance.fireGlobalEventCallback("login", params);
                }
            } else if (string.equals("loginOut")) {
                HashMap<String, Object> params = new HashMap<>();
                if (mWXSDKInstance != null) {
                    mWXSDKInstance.fireGlobalEventCallback("logout", params);
                }
            }
        }

    }

}
