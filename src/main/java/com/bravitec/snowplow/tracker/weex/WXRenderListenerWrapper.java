/*
 * Wraps a Weex render listener so each callback is passed on to an optional delegate while render
 * outcomes are reported to Snowplow. A successful render records a page view, and an exception
 * records an anonymous error event. When a fragment and title are supplied, the page view is tied
 * to that fragment; otherwise the hosting activity taken from the instance context is used. On
 * success the delegate runs before tracking, but on exception it runs after tracking.
 */
package com.bravitec.snowplow.tracker.weex;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.bravitec.snowplow.tracker.Snowplow;
import com.bravitec.snowplow.tracker.utils.Logger;

public class WXRenderListenerWrapper implements IWXRenderListener {

    private Fragment fragment;

    private CharSequence title;

    /**
     * Optional delegate; every callback checks it for null before forwarding, so the constructors
     * that take no listener just track.
     */
    private IWXRenderListener listener;

    public WXRenderListenerWrapper() {
    }

    public WXRenderListenerWrapper( Fragment fragment, CharSequence title){
        this.fragment=fragment;
        this.title=title;
    }


    public WXRenderListenerWrapper(IWXRenderListener listener){
        this.listener=listener;

    }

    public WXRenderListenerWrapper(Fragment fragment,CharSequence title,IWXRenderListener listener){
        this.fragment=fragment;
        this.title=title;


        this.listener=listener;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

        if(this.listener!=null){
            this.listener.onViewCreated(instance,view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {


        if(listener!=null){
            listener.onRenderSuccess(instance, width, height);
        }

        Logger.d("---------RENDER SUCCESS---------", instance.getContext().getClass().getName());
        // Track the page view on the fragment when one was given, otherwise on the hosting activity
        if (this.fragment != null) {
            Snowplow.instance().trackPageView(this.fragment, this.title);
        } else {
            // Without a fragment the instance context is cast to Activity, so this path expects
            // the Weex instance to be created with an activity context.
            Snowplow.instance().trackPageView((Activity) instance.getContext());
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

        if(listener!=null){
            listener.onRefreshSuccess(instance, width, height);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

        // The error payload holds the context class name plus the code and message Weex reported,
        // under the fixed event name weex_render_err.
        JSONObject json = new JSONObject();
        json.put("className", instance.getContext().getClass().getName());
        json.put("errCode", errCode);
        json.put("message", msg);
        Snowplow.instance().trackAnon("weex_render_err", json);

        if(listener!=null){
            listener.onException(instance, errCode, msg);
        }
    }
}
