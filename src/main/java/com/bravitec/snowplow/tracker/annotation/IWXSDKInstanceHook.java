/*
 * Declares one accessor that returns a Weex WXSDKInstance from the implementer.
 */
package com.bravitec.snowplow.tracker.annotation;

import com.taobao.weex.WXSDKInstance;

public interface IWXSDKInstanceHook {

    WXSDKInstance getWXSDKInstance();
}
