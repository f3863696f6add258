// Stand-in for the Tencent live demo's IM login (not served): there is no IM service here, so every
// pwdLogin reports onFailure(ERR_NO_IM_SERVICE, ...) on the main thread.
package com.tencent.qcloud.xiaozhibo.logic;

import android.os.Handler;
import android.os.Looper;

public class TCLoginMgr {
    public static final int ERR_NO_IM_SERVICE = -1;
    public static final String MSG_NO_IM_SERVICE = "IM service not available";

    public interface TCLoginCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public static class TCUserInfo {
        public String identifier;
    }

    private static final TCLoginMgr INSTANCE = new TCLoginMgr();
    private TCLoginCallback callback;
    private TCUserInfo lastUserInfo;

    public static TCLoginMgr getInstance() {
        return INSTANCE;
    }

    public void setTCLoginCallback(TCLoginCallback callback) {
        this.callback = callback;
    }

    public void removeTCLoginCallback() {
        this.callback = null;
    }

    /** The last user who logged in; null, as no login succeeds here. */
    public TCUserInfo getLastUserInfo() {
        return lastUserInfo;
    }

    public void pwdLogin(String identifier, String password) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(ERR_NO_IM_SERVICE, MSG_NO_IM_SERVICE);
                }
            }
        });
    }
}
