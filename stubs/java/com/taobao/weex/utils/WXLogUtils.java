// Stand-in for the Weex SDK (not served): log helpers.
package com.taobao.weex.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WXLogUtils {
    public static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
