// Stand-in for the Weex SDK (not served): a callback into the page's JS.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
