package com.bravitec.snowplow.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.bravitec.snowplow.tracker.utils.Logger;
import com.bravitec.snowplow.tracker.utils.Util;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The Subject class maintains user specific data.
 * <p/>
 * 该类负责维护用户特定数据信息
 */
public class Subject {

    /**
     * TAG for logging, extracted from java reflection.
     * <p/>
     * 用于打印日志的TAG，从java反射获取
     */
    private static String TAG = Subject.class.getSimpleName();

    /**
     * Sub-dictionary containing the "standard" subject values.
     * <p/>
     * 维护标准的用户属性
     */
    private JSONObject standardPairs;

    /**
     * Context to enable the extraction of data from the application.
     * <p/>
     * 应用程序上下文
     */
    private WeakReference<Context> context;

    /**
     * 是否为新用户，1 表示新用户
     */
    private int newUser;

    /**
     * Builder for {@link Subject}
     */
    public static class SubjectBuilder {

        // 用于构造用户对象
        private Context context;

        /**
         * Creates a new builder without a context.
         */
        public SubjectBuilder() {
            context = null;
        }

        /**
         * Create a Subject attached to the specified context so that it is possible to fetch
         * additional data. Context is also used to fetch a user ID from the device and is stored in
         * SharedPreferences so to persist across application usages.
         * <p/>
         * 设置{@link Context}，用以获取其他数据。
         * {@link Context}也用于从设备中获取用户ID，并存储在Sp中。
         *
         * @param context The current context for the Subject to use.
         *                当前应用程序上下文
         * @return itself
         * 返回构造器
         */
        public SubjectBuilder context(Context context) {
            this.context = context;
            return this;
        }


        /**
         * Creates a new Subject instance based on the previously configured settings.
         * <p/>
         *
         * @return new subject The new Subject instance
         */
        public Subject build() {
            return new Subject(this);
        }
    }

    /**
     * Creates a new Subject instance setting default timezone, resolution, and language parameters.
     * <p/>
     *
     * @param builder A SubjectBuilder holding configuration options
     *                传入builder，设置默认的时区，语言，应用程序上下文
     */
    private Subject(SubjectBuilder builder) {
        // 初始化数据容器
        standardPairs = new JSONObject();
        // Held weakly: setUserId saves the uid only while context.get() is still alive;
        // geoLocationContext passes whatever get() returns.
        context = new WeakReference<>(builder.context);

        // Timezone and language are set even without a context; resolution, device info, uid and
        // duid are added only when a context was given.
        setDefaultTimezone();
        setDefaultLanguage();

        if (builder.context != null) {
            setDefaultScreenResolution(builder.context);
            // 保存手机基本信息
            standardPairs.putAll(Util.getMobileContext(builder.context));

            // 获取 Sp
            SharedPreferences preferences = builder.context.getSharedPreferences("$snowplow_user", 0);

            //获取用户 id
            String uid = preferences.getString("uid", null);
            // Restores a uid saved by an earlier setUserId; a missing or empty value leaves "uid"
            // out of the pairs.
            if (!TextUtils.isEmpty(uid)) {
                standardPairs.put("uid", uid);
            }

            // 根据是否是新用户设定 androidIdfa
            // 获取 androidIdfa
            String androidIdfa = preferences.getString("androidIdfa", null);
            // No stored androidIdfa means this is the first Subject built since the preferences
            // were empty, so newUser becomes 1; later builds find the saved value and leave it at
            // 0.
            if (TextUtils.isEmpty(androidIdfa)) {
                newUser = 1;
                // androidId
                String deviceAndroidIdfa = Util.getAndroidIdfa(builder.context);
                // Falls back to Util.getGid() when the device value is null or empty, so a value
                // is still chosen and stored.
                androidIdfa = TextUtils.isEmpty(deviceAndroidIdfa) ? Util.getGid() : deviceAndroidIdfa;
                // apply() writes in the background; the local variable already holds the value, so
                // duid below does not wait for the write.
                preferences.edit().putString("androidIdfa", androidIdfa).apply();
            }
            // duid stays the same across launches as long as the preferences file is kept.
            setDomainUserId(androidIdfa);
        }

        Logger.v(TAG, "Subject created successfully.");
    }

    /**
     * Sets the default timezone parameter to the default timezone obtained from the device.
     * <p/>
     * 设定时区
     */
    private void setDefaultTimezone() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // Stores the zone ID string, e.g. "Asia/Shanghai", not an offset.
        standardPairs.put("tz", tz.getID());
    }

    /**
     * Sets the default language parameter to the default language obtained from the device.
     * <p/>
     * 设定语言
     */
    private void setDefaultLanguage() {
        // getDisplayLanguage gives a language name in the default locale, e.g. "English" or "中文",
        // not an ISO code.
        standardPairs.put("lang", Locale.getDefault().getDisplayLanguage());
    }

    /**
     * Sets the default screen resolution parameter to the screen width and height obtained.
     * <p/>
     * 设定分辨率
     */
    private void setDefaultScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSystemService can return null; "res" is then left unset.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point resolution = new Point();
            // getSize may report the app area without system decorations, not the full physical
            // panel.
            display.getSize(resolution);
            this.setScreenResolution(resolution.x, resolution.y);
        }
    }

    /**
     * Set the userId manually
     * <p/>
     * 设置用户ID，保存到 Sp
     *
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        // File name and mode must match the constructor so the saved uid is restored there.
        Context ctx = context.get();
        SharedPreferences preferences = ctx != null ? ctx.getSharedPreferences("$snowplow_user", 0) : null;
        // Null clears both the in-memory and the saved uid. An empty string is saved but skipped
        // by the constructor's isEmpty check.
        if (userId != null) {
            standardPairs.put("uid", userId);
            if (preferences != null) {
                preferences.edit()
                        .putString("uid", userId)
                        .apply();
            }
        } else {
            standardPairs.remove("uid");
            if (preferences != null) {
                preferences.edit().remove("uid").apply();
            }
        }
    }

    /**
     * Sets the screen resolution manually.
     *
     * @param width  The screen width
     * @param height The screen height
     */
    public void setScreenResolution(int width, int height) {
        String widthString = Integer.toString(width);
        String heightString = Integer.toString(height);
        // Example: width 1080 and height 1920 give "1080x1920".
        String resolution = widthString + "x" + heightString;
        standardPairs.put("res", resolution);
    }

    private void setDomainUserId(String uid) {
        standardPairs.put("duid", uid);
    }

    /**
     * 获取地理位置
     */
    public void geoLocationContext(boolean enable) {
        // Location is read once, at call time; call again to refresh it.
        if (enable) {
            standardPairs.put("loc", Util.getGeoLocationContext(context.get()));
        } else {
            standardPairs.remove("loc");
        }
    }

    /**
     * 是否是新用户
     */
    int newUser() {
        return newUser;
    }


    /**
     * Getter for pairs
     * <p/>
     * 获取数据
     *
     * @return A dictionary with the subject pairs
     */
    JSONObject getValues() {
        // Returns the live object, so changes made by the caller alter this Subject's pairs.
        return standardPairs;
    }
}
