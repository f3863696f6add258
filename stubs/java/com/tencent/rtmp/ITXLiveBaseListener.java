// Stand-in for the Tencent LiteAV live SDK (not served): receives the SDK's log lines.
package com.tencent.rtmp;

public interface ITXLiveBaseListener {
    void OnLog(int level, String module, String log);
}
