package com.weltetia.sdk.uuid;

import android.text.TextUtils;

/**
 * The device uuid is "imei-mac"; either side may be empty ("imei-", "-mac") when that id may not
 * be read.
 */
public class UuidUtil {
    /**
     * "imei-mac" from the ids read in this run, or the cached ones where a slot is empty (the
     * interceptors fill a slot only when they read the id anew).
     */
    public static String buildUuid(Request request) {
        return idOf(request, "imei") + "-" + idOf(request, "mac");
    }

    private static String idOf(Request request, String key) {
        String id = request.getIdSlot(key);
        if (TextUtils.isEmpty(id) && UuidCache.getInstance() != null) {
            id = UuidCache.getInstance().get(key);
        }
        return id == null ? "" : id;
    }

    /**
     * A uuid is kept when it has the "imei-mac" form and at least one side is a real id (not
     * empty and not only zeros).
     */
    public static boolean isValid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        int dash = uuid.indexOf('-');
        if (dash < 0) {
            return false;
        }
        return isRealId(uuid.substring(0, dash)) || isRealId(uuid.substring(dash + 1));
    }

    private static boolean isRealId(String id) {
        return !TextUtils.isEmpty(id) && !id.matches("0+");
    }

    /**
     * True when the uuid has exactly the parts the request may read: an IMEI side when the device
     * code is readable and a MAC side when the Wi-Fi MAC is readable.
     */
    public static boolean matchesRequest(String uuid, Request request) {
        int dash = uuid.indexOf('-');
        if (dash < 0) {
            return false;
        }
        boolean hasImei = isRealId(uuid.substring(0, dash));
        boolean hasMac = isRealId(uuid.substring(dash + 1));
        return hasImei == request.isDeviceCodeReadable() && hasMac == request.isWifiMacReadable();
    }
}
