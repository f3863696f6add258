/*
 * Static helpers that read the default display's height in pixels and test, in several separate
 * ways, whether the device draws an on-screen navigation bar. Heights come from DisplayMetrics
 * filled through the WindowManager: getMetrics gives the area apps can use, and getRealMetrics
 * (API 17 and later) gives the whole panel. The navigation-bar checks do not call one another and
 * may disagree. One reads a framework resource and a system property by reflection, one compares
 * real and usable metrics, and two ask whether hardware keys exist.
 */
package net.bravitec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class HeightUtils {

    /**
     * Height of the usable area as reported by getMetrics; compare getRealHeight, which reports
     * the whole panel where the platform allows it.
     */
    public static int getHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        return dm.heightPixels;
    }

    public static int getRealHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getRealMetrics exists only from API 17; older releases fall back to the usable metrics,
        // so there this method returns the same value as getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * Physical height minus usable height. For example, a 1920-pixel panel with 1794 usable pixels
     * gives 126; returns 0 when the reflective call fails.
     */
    public static int getVirtualBarHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        try {

            // getRealMetrics is looked up at run time; on releases without it getMethod throws,
            // the exception is printed and vh stays 0.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // Only vertical space is counted, so a bar placed at the side in landscape yields 0
            // here.
            vh = dm.heightPixels - display.getHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return vh;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the framework has no such boolean resource, leaving the
        // default false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // Invoked with the class object because SystemProperties.get is static. "1" forces
            // false and "0" forces true; any other value, or any reflection failure, keeps the
            // resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    public static boolean navigationBarExist2(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Below API 17 the real metrics keep their zero defaults, so both differences are zero or
        // negative and the method returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            d.getRealMetrics(realDisplayMetrics);
        }

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        int widthDiff = realWidth - displayWidth;
        int heightDiff = realHeight - displayHeight;

        // A shortfall in either direction counts, so a bar at the side in landscape is detected as
        // well.
        if(widthDiff > 0 || heightDiff > 0)
            return true;
        else
            return false;
    }

    @SuppressLint("NewApi")
    public static boolean checkDeviceHasNavigationBar1(Context context) {

        // True only when the device reports neither a permanent menu key nor a back key.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasMenuKey && !hasBackKey;
    }

    public static boolean isNavigationBarAvailable() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Reports a bar when either the back or the home key is missing, a looser test than
        // checkDeviceHasNavigationBar1.
        return (!hasBackKey || !hasHomeKey);
    }
}
