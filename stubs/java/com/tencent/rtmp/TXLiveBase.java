// Stand-in for the Tencent LiteAV live SDK (not served; the real one is native code with a private listener):
// holds the log listener the app sets.
package com.tencent.rtmp;

import com.tencent.qcloud.xiaozhibo.base.TCLog;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public TCLog listener;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }
}
