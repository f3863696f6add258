/*
 * Builds the UUID from the IMEI and the Wi-Fi MAC, according to which ones the request allows
 * reading. The IMEI is read from TelephonyManager once and cached under "imei". The MAC is only
 * taken from the cache under "mac" and is never read here. A non-empty result is checked with
 * UuidUtil.isValid, saved only when valid, and returned either way; an empty result passes the
 * request down the chain.
 */
package com.weltetia.sdk.uuid.interceptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.Logger;
import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.Response;
import com.weltetia.sdk.uuid.UuidCache;
import com.weltetia.sdk.uuid.UuidUtil;

/**
 * 获取Imei-Mac组合
 */
public class ImeiInterceptor implements Interceptor {
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getImei(Request request) {
        try {
            if (request.getContext() != null) {
                TelephonyManager telephonyManager = (TelephonyManager) request.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // The READ_PHONE_STATE check for this process runs first, so getDeviceId is
                    // called only when the permission is granted; otherwise "" is returned.
                    int permission = request.getContext().checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid());
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        return telephonyManager.getDeviceId();
                    }
                } else {
                    // This throw and the one for a null context are caught below, so both end as
                    // "" after logging.
                    throw new NullPointerException("Cannot get the telephony manager");
                }
            } else {
                throw new NullPointerException("Context is null");
            }
        } catch (Throwable e) {
            // A SecurityException gets an extra debug line before the general exception log.
            if (e instanceof SecurityException) {
                Logger.debug("No READ_PHONE_STATE Permission");
            }
            Logger.exception(e);
        }

        return "";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        Logger.debug("Enter IMEIInterceptor intercept()");

        Request request = chain.request();
        UuidCache.init(request);
        String finalUuid = "";

        if (request.isDeviceCodeReadable()) {
            String imei = UuidCache.getInstance().get("imei");
            if (TextUtils.isEmpty(imei)) {
                imei = getImei(request);
                // An empty result is cached and slotted too, but since the check above uses
                // isEmpty, a later call reads the IMEI again.
                UuidCache.getInstance().put("imei", imei);
                request.fillingIdSlot("imei", imei);
            }

            if (!TextUtils.isEmpty(imei)) {
                if (request.isWifiMacReadable()) {
                    // With both values readable, the combined form comes from UuidUtil.buildUuid.
                    finalUuid = UuidUtil.buildUuid(request);
                } else {
                    // Without the MAC, the UUID is the IMEI plus a trailing dash, for example
                    // "123456789012345-".
                    finalUuid = imei + "-";
                }
            }
        } else if (request.isWifiMacReadable()) {
            String mac = UuidCache.getInstance().get("mac");
            if (!TextUtils.isEmpty(mac)) {
                // With only the MAC, it gets a leading dash, for example "-0aff12"; an empty MAC
                // stays empty and the request falls through to the chain.
                mac = "-" + mac;
            }
            finalUuid = mac;
        }

        if (!TextUtils.isEmpty(finalUuid)) {
            // An invalid value is still returned, marked not valid, but it is never saved as the
            // UUID.
            boolean isValid = UuidUtil.isValid(finalUuid);
            if (isValid) {
                UuidCache.getInstance().saveUuid(finalUuid);
            }

            return new Response(request, true).setUuid(finalUuid).setValid(isValid);
        }

        return chain.proceed(request);
    }
}
