package net.bravitec.util;

import android.os.Build;

/**
 * 手机系统（ROM）判断
 */
public class Rom {

    /**
     * Meizu's Flyme names itself in the build display id, e.g. "Flyme 6.3.0.0A".
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
