/*
 * Exposes tracking to Weex JavaScript as a module. Each shorter track overload fills the missing
 * context or callback with null and delegates to the four-argument form. That form parses the JSON
 * text and forwards it with the event name to Snowplow. All methods run off the UI thread, and
 * setUid passes the user id straight through.
 */
package com.bravitec.snowplow.tracker.weex;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.bravitec.snowplow.tracker.Snowplow;

public class WXTrackerModule extends WXModule {


    @JSMethod(uiThread = false)
    public void track(String event, String data) {
        this.track(event, data, null, null);
    }


    @JSMethod(uiThread = false)
    public void track(String event, String data, String context) {
        this.track(event, data, context, null);
    }

    @JSMethod(uiThread = false)
    public void track(String event, String data, JSCallback callback) {
        this.track(event, data, null, callback);
    }

    @JSMethod(uiThread = false)
    public void track(String event, String data, String context, JSCallback callback) {

        com.alibaba.fastjson.JSON jsonObj = (com.alibaba.fastjson.JSON) com.alibaba.fastjson.JSON.parse(data);

        Snowplow.instance().track(event, jsonObj, context);

        if (callback != null) {
            // The callback receives 1 only after the Snowplow track call has returned.
            callback.invoke(1);
        }
    }

    @JSMethod(uiThread = false)
    public void setUid(String uid) {
        Snowplow.instance().setUid(uid);
    }
}
