package net.bravitec.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceInfoUtils {

    /**
     * The ANDROID_ID of the device (used as the analytics pin).
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
