// Stand-in for the Weex SDK (not served): Weex's text view; holds no text since no page runs.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.view.View;

public class WXTextView extends View {

    public WXTextView(Context context) {
        super(context);
    }

    public CharSequence getText() {
        return null;
    }
}
