package com.bravitec.snowplow.tracker.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Helpers of the tracker: ids, encoding, time windows and the device facts sent with events.
 */
public class Util {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String base64Encode(String string) {
        return Base64.encodeToString(string.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * The text of a CharSequence, or null.
     */
    public static String getValue(CharSequence cs) {
        return cs == null ? null : cs.toString();
    }

    /**
     * A new random id (UUID).
     */
    public static String getGid() {
        return UUID.randomUUID().toString();
    }

    /**
     * False also when there is no context any more (the emitter keeps it weakly).
     */
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * True when startTime lies less than range millis before checkTime.
     */
    public static boolean isTimeInRange(long startTime, long checkTime, long range) {
        return startTime > checkTime - range;
    }

    /**
     * Number of bytes the characters take in UTF-8.
     */
    public static long getUTF8Length(char[] chars) {
        long length = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c < 0x80) {
                length += 1;
            } else if (c < 0x800) {
                length += 2;
            } else if (Character.isHighSurrogate(c) && i + 1 < chars.length && Character.isLowSurrogate(chars[i + 1])) {
                length += 4;
                i++;
            } else {
                length += 3;
            }
        }
        return length;
    }

    /**
     * Operating system, device maker and model, and the network operator when there is one.
     */
    public static Map<String, Object> getMobileContext(Context context) {
        Map<String, Object> pairs = new HashMap<>();
        pairs.put("osType", "android");
        pairs.put("osVersion", Build.VERSION.RELEASE);
        pairs.put("deviceManufacturer", Build.MANUFACTURER);
        pairs.put("deviceModel", Build.MODEL);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getNetworkOperatorName() != null && !tm.getNetworkOperatorName().isEmpty()) {
            pairs.put("carrier", tm.getNetworkOperatorName());
        }
        return pairs;
    }

    public static String getAndroidIdfa(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The last known location as latitude/longitude/altitude/accuracy/bearing/speed/timestamp, or
     * null without location permission or a known location.
     */
    public static Map<String, Object> getGeoLocationContext(Context context) {
        if (context == null
                || context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location location = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (location == null || l.getTime() > location.getTime())) {
                location = l;
            }
        }
        if (location == null) {
            return null;
        }
        Map<String, Object> pairs = new HashMap<>();
        pairs.put("latitude", location.getLatitude());
        pairs.put("longitude", location.getLongitude());
        pairs.put("altitude", location.getAltitude());
        pairs.put("accuracy", location.getAccuracy());
        pairs.put("bearing", location.getBearing());
        pairs.put("speed", location.getSpeed());
        pairs.put("timestamp", location.getTime());
        return pairs;
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * The name with its first letter in lower case, e.g. "OrderList" gives "orderList".
     */
    public static String lowFirstKey(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
