// Stand-in for the Tencent live demo's log class (not served): the live SDK's log listener; there is no
// live SDK here to send it log lines.
package com.tencent.qcloud.xiaozhibo.base;

import android.content.Context;

public class TCLog {
    public TCLog(Context context) {
    }
}
