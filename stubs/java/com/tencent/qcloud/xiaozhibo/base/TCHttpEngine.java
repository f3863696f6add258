// Stand-in for the Tencent live demo's HTTP engine (not served): there is no live service to call, so it
// needs nothing from the context it is given.
package com.tencent.qcloud.xiaozhibo.base;

import android.content.Context;

public class TCHttpEngine {
    private static final TCHttpEngine INSTANCE = new TCHttpEngine();

    public static TCHttpEngine getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
    }
}
