package net.bravitec.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计应用内处于 started / resumed 状态的页面数，判断应用是否在前台。
 * mFinalCount is the number of started activities: when a screen resumes it is 1 after the app
 * came back from the background, and 2 when the user returned from another page of the app
 * (that page stops only after this one resumes).
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int mFinalCount;
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    public static int getmFinalCount() {
        return mFinalCount;
    }

    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mFinalCount++;
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mFinalCount--;
        stopped++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
