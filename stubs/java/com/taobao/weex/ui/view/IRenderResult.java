// Stand-in for the Weex SDK (not served): a view rendered for a component.
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderResult {
    WXComponent getComponent();
}
