/*
 * Shows short or long toasts from static calls, using the application context that init stores.
 */
package net.bravitec.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示；init 后可在任何地方调用
 */
public class YDToast {
    private static Context mContext;

    /**
     * Must run before either toast method, or mContext is still null.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void toastShort(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
