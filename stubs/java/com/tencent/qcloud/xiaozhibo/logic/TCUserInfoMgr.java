// Stand-in for the Tencent live demo's user-info store (not served): keeps the user id locally and
// reports success.
package com.tencent.qcloud.xiaozhibo.logic;

public class TCUserInfoMgr {
    private static final TCUserInfoMgr INSTANCE = new TCUserInfoMgr();
    private String userId;

    public static TCUserInfoMgr getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId, ITCUserInfoMgrListener listener) {
        this.userId = userId;
        if (listener != null) {
            listener.OnSetUserInfo(0, "");
        }
    }

    public void setUserNickName(String nickName, ITCUserInfoMgrListener listener) {
        if (listener != null) {
            listener.OnSetUserInfo(0, "");
        }
    }

    public String getUserId() {
        return userId;
    }
}
