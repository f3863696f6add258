/*
 * Records an uncaught throwable as an anonymous "exception" tracking event, then passes the same
 * thread and throwable to the handler that was the process default when this object was created.
 * Before they go into one JSON object, the message, the stack trace, the top frame's class name
 * and the exception class name are each cut to a fixed length.
 */
package com.bravitec.snowplow.tracker.handler;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.snowplow.tracker.Snowplow;
import com.bravitec.snowplow.tracker.utils.Logger;
import com.bravitec.snowplow.tracker.utils.Util;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    /**
     * Character limits that truncateString applies to each text field of the event.
     */
    private static final int MAX_MESSAGE_LENGTH = 2048;
    private static final int MAX_STACK_LENGTH = 8096;
    private static final int MAX_CLASS_NAME_LENGTH = 1024;
    private static final int MAX_EXCEPTION_NAME_LENGTH = 1024;

    // Stores the default uncaught exception handler
    private final Thread.UncaughtExceptionHandler defaultHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.d(TAG, "Uncaught exception being tracked...");
        // Get message, use a placeholder if missing
        String message = truncateString(e.getMessage(), MAX_MESSAGE_LENGTH);
        // A null or empty message is replaced with fixed text, so the event always carries a
        // non-empty message.
        if (message == null || message.isEmpty()) {
            message = "Android Exception. Null or empty message found";
        }
        String stackTrace = truncateString(Util.stackTraceToString(e), MAX_STACK_LENGTH);

        Integer lineNumber = null;
        String className = null;
        // Only the top frame supplies the line number and class name; with an empty stack trace
        // both are sent as null.
        if (e.getStackTrace().length > 0) {
            StackTraceElement stackTraceElement = e.getStackTrace()[0];
            lineNumber = stackTraceElement.getLineNumber();

            if (lineNumber < 0)
                lineNumber = null; // treat as no line was found
            className = truncateString(stackTraceElement.getClassName(), MAX_CLASS_NAME_LENGTH);
        }

        String exceptionName = truncateString(e.getClass().getName(), MAX_EXCEPTION_NAME_LENGTH);
        JSONObject json = new JSONObject();
        json.put("message", message);
        json.put("stackTrace", stackTrace);
        json.put("language", "JAVA");
        json.put("lineNumber", lineNumber);
        json.put("className", className);
        json.put("exceptionName", exceptionName);
        // Tracking happens before delegation, so the event is handed to Snowplow before the saved
        // default handler runs.
        Snowplow.instance().trackAnon("exception", json);
        defaultHandler.uncaughtException(t, e);
    }

    /**
     * Keeps at most length characters from the start, so a 3000-character message becomes its
     * first 2048; null stays null.
     */
    private String truncateString(String str, int length) {
        return str != null ? str.substring(0, Math.min(str.length(), length)) : null;
    }
}
