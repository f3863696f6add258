// Stand-in for the Tencent live demo's log class (not served): writes the live SDK's log lines to logcat.
package com.tencent.qcloud.xiaozhibo.base;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ITXLiveBaseListener;

public class TCLog implements ITXLiveBaseListener {
    public TCLog(Context context) {
    }

    @Override
    public void OnLog(int level, String module, String log) {
        Log.d("TCLog-" + module, level + " " + log);
    }
}
