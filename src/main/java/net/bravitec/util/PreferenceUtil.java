/*
 * Static wrapper around the app's default SharedPreferences, fetched lazily from EmroApp.context
 * on first use and then kept. Strings pass through AES.encrypt256 on write and AES.decrypt256 on
 * read when StringUtil.valid accepts them; if either call throws, the unchanged value is stored or
 * returned. Other types are stored as they are, except doubles, which are kept as text. Every
 * write uses commit, so it reaches storage before the method returns.
 */
package net.bravitec.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.bravitec.EmroApp;
import net.bravitec.commons.AES;

/**
 * @desc 偏好设置 本地缓存
 */
public class PreferenceUtil {
    /**
     * Cached instance shared by all methods; set once by getPreferneces.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * synchronized so that two threads cannot both see null and create the instance at the same
     * time.
     */
    private static synchronized SharedPreferences getPreferneces() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(EmroApp.context);
        }
        return mSharedPreferences;

    }

    public static void print() {
        System.out.println(getPreferneces().getAll());
    }

    public static void clear() {
        // Removes every key, including the encrypted strings.
        getPreferneces().edit().clear().commit();
    }



    /**
     * 保存在手机里面的数据，使用AES256加密，加密失败时保存原文
     */
    public static void putString(String key, String val) {
        // Values that StringUtil.valid rejects skip encryption and are stored unchanged.
        if (StringUtil.valid(val)) {
            try {
                val = AES.encrypt256(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getPreferneces().edit().putString(key, val).commit();
    }

    public static String getString(String key) {
        // A key saved without encryption returns its stored text when decryption throws.
        String val = getPreferneces().getString(key, "");
        if (StringUtil.valid(val)) {
            try {
                val = AES.decrypt256(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }
    public static String getString(String key,String defa) {
        // The default defa also reaches AES.decrypt256 when StringUtil.valid accepts it, as if it
        // were stored ciphertext; if that call throws, defa is returned as is.
        String val = getPreferneces().getString(key, defa);
        if (StringUtil.valid(val)) {
            try {
                val = AES.decrypt256(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static void putInt(String key, int val) {
        getPreferneces().edit().putInt(key, val).commit();
    }

    public static int getInt(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return getPreferneces().getInt(key, 0);
    }

    public static void putFloat(String key, float val) {
        getPreferneces().edit().putFloat(key, val).commit();
    }

    public static float getFloat(String key) {
        return getPreferneces().getFloat(key, 0);
    }

    public static void putDouble(String key, double val) {
        // Stored as a string; for example, 2.5 becomes "2.5". Reading this key with getFloat or
        // getInt would throw ClassCastException.
        getPreferneces().edit().putString(key, Double.toString(val)).commit();
    }

    public static Double getDouble(String key) {
        // Parses the stored text; a missing key gives 0.0, and text that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(getPreferneces().getString(key, "0.0"));
    }

    public static void putBoolean(String key, Boolean aBoolean) {
        // aBoolean is unboxed, so null throws NullPointerException.
        getPreferneces().edit().putBoolean(key, aBoolean).commit();
    }

    /**
     * 设置一个long值
     *
     * @param key ShardPreference key
     * @param aLong SharedPrferences value
     */
    public static void putLong(String key, long aLong) {
        getPreferneces().edit().putLong(key, aLong).commit();
    }

    /**
     * 获取一个long值
     *
     * @param key ShardPreference key
     * @return 获取到的值，如果未赋值，返回0
     */
    public static long getLong(String key) {
        return getPreferneces().getLong(key, 0);
    }

    /**
     * get a boolean value
     *
     * @param key ShardPreference key
     * @param defaultVal 默认值
     */
    public static boolean getBoolean(String key, boolean defaultVal) {
        return getPreferneces().getBoolean(key, defaultVal);
    }

    public static void removeString(String key) {
        try {
            // Any exception from the removal is printed and ignored.
            getPreferneces().edit().remove(key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
