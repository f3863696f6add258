// Stand-in for the Tencent live demo's IM set-up (not served): there is no IM service here, nothing to set up.
package com.tencent.qcloud.xiaozhibo.logic;

import android.content.Context;

public class TCIMInitMgr {
    public static void init(Context context) {
    }
}
