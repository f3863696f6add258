// Stand-in for the Weex SDK (not served): render strategy flag.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
