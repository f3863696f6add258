// Stand-in for the Tencent live demo's HTTP engine (not served): only keeps the application context it is given.
package com.tencent.qcloud.xiaozhibo.base;

import android.content.Context;

public class TCHttpEngine {
    private static final TCHttpEngine INSTANCE = new TCHttpEngine();
    private Context context;

    public static TCHttpEngine getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        this.context = context;
    }
}
