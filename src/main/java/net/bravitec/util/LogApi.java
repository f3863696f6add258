/*
 * Logging hook whose DebugLog accepts a tag and text and does nothing with them.
 */
package net.bravitec.util;

public class LogApi {

    public static void DebugLog(String tag, String content) {
    }

}
