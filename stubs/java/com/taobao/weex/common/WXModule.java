// Stand-in for the Weex SDK (not served): base of native modules; the bridge sets the calling page's instance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
