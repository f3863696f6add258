// Stand-in for the Weex SDK (not served): parent container type of a component; no DOM is built.
package com.taobao.weex.ui.component;

public class WXVContainer {
}
