/*
 * Writes debug, error and warning lines under one fixed tag.
 */
package com.weltetia.sdk.uuid;

import android.util.Log;

/**
 * Logcat output of the uuid code.
 */
public class Logger {
    private static final String TAG = "WeltetiaUuid";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void exception(Throwable t) {
        // A throwable with no message is logged as "null", and its stack trace follows at warning
        // level.
        Log.w(TAG, String.valueOf(t.getMessage()), t);
    }
}
