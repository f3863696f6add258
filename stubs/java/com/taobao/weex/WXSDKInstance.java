// Stand-in for the Weex SDK (not served): a plain renderer that runs no JS; it keeps the page and options and hands the listener an empty FrameLayout.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    /** A global event sent to the page by fireGlobalEventCallback. */
    public static class GlobalEvent {
        public final String name;
        public final Map<String, Object> params;

        GlobalEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private String mPageName;
    private Map<String, Object> mOptions;
    private final List<GlobalEvent> mGlobalEvents = new ArrayList<>();

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public IWXRenderListener getWXRenderListener() {
        return mRenderListener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // In this stub no bundle is fetched or run. Weex downloads the url, renders the returned
        // script and reports a failed download through onException.
        mBundleUrl = url;
        show(pageName, options);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        show(pageName, options);
    }

    // Not routed through render(): subclasses override render() to handle a downloaded template.
    private void show(String pageName, Map<String, Object> options) {
        mPageName = pageName;
        mOptions = options;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRenderListener == null) {
                    return;
                }
                View view = new FrameLayout(mContext);
                mRenderListener.onViewCreated(WXSDKInstance.this, view);
                if (mRenderListener != null) {
                    mRenderListener.onRenderSuccess(WXSDKInstance.this, 0, 0);
                }
            }
        });
    }

    public void onRenderError(String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onException(this, errCode, msg);
        }
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getPageName() {
        return mPageName;
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // In this stub the event is only kept in the list that getGlobalEvents returns, while Weex
        // delivers it to the page's JS listeners.
        mGlobalEvents.add(new GlobalEvent(eventName, params));
    }

    public List<GlobalEvent> getGlobalEvents() {
        return mGlobalEvents;
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mRenderListener = null;
    }
}
