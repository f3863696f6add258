package com.weltetia.sdk.uuid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What a uuid lookup may use: which device ids it may read (IMEI, Wi-Fi MAC), whether a cached
 * uuid that no longer fits these should be built again, and the id slots the chain fills while
 * reading ids ("imei", "mac").
 */
public class Request {
    private final Context context;
    private final boolean deviceCodeReadable;
    private final boolean wifiMacReadable;
    private final boolean reGenerate;
    private final Map<String, String> slots = new HashMap<>();

    public Request(Context context, boolean deviceCodeReadable, boolean wifiMacReadable, boolean reGenerate) {
        this.context = context;
        this.deviceCodeReadable = deviceCodeReadable;
        this.wifiMacReadable = wifiMacReadable;
        this.reGenerate = reGenerate;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDeviceCodeReadable() {
        return deviceCodeReadable;
    }

    public boolean isWifiMacReadable() {
        return wifiMacReadable;
    }

    public boolean shouldReGenerate() {
        return reGenerate;
    }

    /**
     * Empties the id slots before a run.
     */
    public void initSlot() {
        slots.clear();
        slots.put("imei", "");
        slots.put("mac", "");
    }

    public void fillingIdSlot(String key, String value) {
        slots.put(key, value == null ? "" : value);
    }

    public String getIdSlot(String key) {
        String value = slots.get(key);
        return value == null ? "" : value;
    }
}
