/*
 * Gates every call on a single volatile level, so a change made on any thread applies to the next
 * call; each method compares the level's declaration order against its own threshold.
 */
package com.bravitec.snowplow.tracker.utils;

import android.util.Log;

/**
 * The tracker's log: messages are printed to logcat when the current level allows them. The
 * message is a String.format pattern when arguments are given.
 */
public class Logger {
    private static volatile LogLevel level = LogLevel.OFF;

    public static void updateLogLevel(LogLevel newLevel) {
        // Null is treated as OFF.
        level = newLevel == null ? LogLevel.OFF : newLevel;
    }

    public static LogLevel logLevel() {
        return level;
    }

    public static void e(String tag, String msg, Object... args) {
        // For example, at DEBUG the e and d methods print and v does not; at OFF nothing passes.
        if (level.compareTo(LogLevel.ERROR) >= 0) {
            Log.e(getTag(tag), format(msg, args));
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (level.compareTo(LogLevel.DEBUG) >= 0) {
            Log.d(getTag(tag), format(msg, args));
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (level.compareTo(LogLevel.VERBOSE) >= 0) {
            Log.v(getTag(tag), format(msg, args));
        }
    }

    private static String getTag(String tag) {
        return "SnowplowTracker->" + tag;
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        // Without arguments the message is logged as is, so a literal "%" needs no escaping.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
