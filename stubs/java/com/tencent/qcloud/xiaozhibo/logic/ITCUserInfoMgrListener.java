// Stand-in for the Tencent live demo's user-info callbacks (not served).
package com.tencent.qcloud.xiaozhibo.logic;

public interface ITCUserInfoMgrListener {
    void OnQueryUserInfo(int errCode, String errMsg);

    void OnSetUserInfo(int errCode, String errMsg);
}
