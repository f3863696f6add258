package net.bravitec.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息
 */
public class ExampleUtil {

    /**
     * The app's versionName, sent with every request; "" when it can't be read.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
