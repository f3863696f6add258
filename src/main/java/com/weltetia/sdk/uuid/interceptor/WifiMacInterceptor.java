/*
 * Reads the device's Wi-Fi MAC address and stores it in the cache under "mac" and in the request's
 * mac slot. It then always continues the chain, returning no response of its own. The address
 * comes from WifiManager, with the wlan0 network interface as fallback, and separators are
 * stripped before it is stored.
 */
package com.weltetia.sdk.uuid.interceptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.Logger;
import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.Response;
import com.weltetia.sdk.uuid.UuidCache;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 获取Mac地址
 */
public class WifiMacInterceptor implements Interceptor {
    private static String getWlan0MacAddress() {
        try {
            // Interfaces are scanned for the name wlan0, ignoring case; the first match decides
            // the result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();

                if (mac == null){
                    // A wlan0 interface without a hardware address gives "".
                    return "";
                }

                StringBuilder buff = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two lowercase hex digits and a colon; negative bytes
                    // format as their unsigned value, so bytes 0x0A and 0xFF give "0a:ff:".
                    buff.append(String.format("%02x:", aMac));
                }

                if (buff.length() > 0) {
                    // Drops the trailing colon, so "0a:ff:" becomes "0a:ff".
                    buff.deleteCharAt(buff.length() - 1);
                }
                return buff.toString();
            }
        } catch (Exception ex) {
        }

        // Reached when no wlan0 interface exists or enumeration throws.
        return "";
    }

    /**
     * 通过WifiInfo的方式去获取MAC地址
     */
    public static String getWifiMac(Context context) {
        String mac = "";
        try {
            WifiManager wifiMan = null;
            if (context != null) {
                Context contextApp = context.getApplicationContext();
                // The WifiManager is fetched from the application context rather than the caller's
                // context.
                wifiMan = (WifiManager) contextApp.getSystemService(Context.WIFI_SERVICE);
            } else {
                throw new NullPointerException("getMacAddressStr(), context is null");
            }

            if (wifiMan != null) {
                mac = wifiMan.getConnectionInfo().getMacAddress();
                // On API 23 and later the WifiInfo address is always replaced by the wlan0
                // reading; on older versions only when it is null or equals this fixed value.
                if (Build.VERSION.SDK_INT >= 23 || mac == null || mac.equals("02:00:00:00:00:00")) {
                    mac = getWlan0MacAddress();
                }
            } else {
                throw new IllegalStateException("Can't get WifiManager.");
            }
        } catch (Exception e) {
            // After a logged exception, mac keeps whatever it held, initially "".
            Logger.exception(e);
        }

        return normalizeMac(mac);
    }

    private static String normalizeMac(String macStr) {
        if (!TextUtils.isEmpty(macStr)) {
            // Removes dashes, dots and colons, so "0a:ff:12" becomes "0aff12"; a null or empty
            // value is returned unchanged.
            macStr = macStr.trim().replaceAll("-|\\.|:", "");
        }

        return macStr;
    }

    @SuppressLint("MissingPermission")
    @Override
    public Response intercept(Interceptor.Chain chain) {
        Logger.debug("Enter WifiMacInterceptor intercept()");
        Request request = chain.request();
        UuidCache.init(request);

        String mac = UuidCache.getInstance().get("mac");
        // The MAC is read only when the cache lacks it and the request allows it. An empty result
        // is still stored, so the next call tries again.
        if (TextUtils.isEmpty(mac) && request.isWifiMacReadable()) {
            mac = getWifiMac(request.getContext());
            UuidCache.getInstance().put("mac", mac);
            request.fillingIdSlot("mac", mac);
        }

        return chain.proceed(request);
    }
}
