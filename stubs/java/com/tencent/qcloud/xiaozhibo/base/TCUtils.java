// Stand-in for the Tencent live demo's utilities (not served): the "logged in elsewhere" dialog.
package com.tencent.qcloud.xiaozhibo.base;

import android.app.AlertDialog;
import android.content.Context;

public class TCUtils {
    public static void showKickOutDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您的帐号已在其他地方登录")
                .setPositiveButton("确定", null)
                .show();
    }
}
