// Stand-in for the Weex SDK (not served): a page node; no DOM is built (no JS runs).
package com.taobao.weex.dom;

public class WXDomObject {
}
