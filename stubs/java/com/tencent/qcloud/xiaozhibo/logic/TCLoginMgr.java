// Stand-in for the Tencent live demo's IM login (not served): there is no IM service here; pwdLogin
// accepts an identifier with the sign the shop's server issued for it (both non-empty) and refuses
// the rest, reporting to the callback on the main thread.
package com.tencent.qcloud.xiaozhibo.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TCLoginMgr {
    public static final int ERR_LOGIN_REFUSED = -1;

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

    /** The last user who logged in, or null. */
    public TCUserInfo getLastUserInfo() {
        return lastUserInfo;
    }

    public void pwdLogin(final String identifier, final String password) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok = !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(password);
                if (ok) {
                    lastUserInfo = new TCUserInfo();
                    lastUserInfo.identifier = identifier;
                }
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(ERR_LOGIN_REFUSED, "identifier or sign missing");
                    }
                }
            }
        });
    }
}
