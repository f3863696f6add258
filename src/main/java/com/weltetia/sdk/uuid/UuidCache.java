package com.weltetia.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The uuid and the raw ids it was made of ("imei", "mac", "androidId"), kept in SharedPreferences.
 */
public class UuidCache {
    private static final String PREFS_NAME = "weltetia_uuid";
    private static final String KEY_UUID = "uuid";

    private static UuidCache instance;
    private final SharedPreferences preferences;

    private UuidCache(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens the cache with the request's context the first time; later calls keep it.
     */
    public static synchronized void init(Request request) {
        if (instance == null) {
            instance = new UuidCache(request.getContext().getApplicationContext());
        }
    }

    public static synchronized UuidCache getInstance() {
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getUuid() {
        return get(KEY_UUID);
    }

    public void saveUuid(String uuid) {
        put(KEY_UUID, uuid);
    }
}
