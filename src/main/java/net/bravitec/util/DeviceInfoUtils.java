package net.bravitec.util;

import android.content.Context;

import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.UuidChain;

/**
 * 设备信息
 */
public class DeviceInfoUtils {

    /**
     * The device uuid of the weltetia chain (cached, else IMEI-MAC, else ANDROID_ID), used as the
     * analytics pin. The ids the app may not read (no permission, no Wi-Fi) are skipped by the chain.
     */
    public static String getDeviceId(Context context) {
        return UuidChain.getUuid(new Request(context, true, true, false)).getUuid();
    }
}
