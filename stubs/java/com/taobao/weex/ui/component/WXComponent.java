// Stand-in for the Weex SDK (not served): base of native components; the host view is made on first use, fired events are kept.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WXComponent<T extends View> {

    public static class MeasureOutput {
        public int width;
        public int height;
    }

    private final WXSDKInstance mInstance;
    private T mHost;
    private final List<String> mFiredEvents = new ArrayList<>();

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    public T getHostView() {
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    public void fireEvent(String type) {
        mFiredEvents.add(type);
    }

    public List<String> getFiredEvents() {
        return mFiredEvents;
    }

    /** Releases the component when its page goes away; the stand-in holds nothing to release. */
    public void destroy() {
    }

    /** The node's alt attribute; without a DOM there is none. */
    public String getAlt() {
        return null;
    }
}
