package net.bravitec.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理：页面在 onCreate/initView 时入栈，onDestroy 时出栈
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it if it is not finishing already.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack.
     */
    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            popActivity(activityStack.peek());
        }
    }

    /**
     * Finishes the activities above the topmost one of the given class, which stays.
     */
    public void popAllActivityUntillOne(Class<?> cls) {
        while (!activityStack.isEmpty()) {
            Activity top = activityStack.peek();
            if (top.getClass().equals(cls)) {
                break;
            }
            popActivity(top);
        }
    }

    public boolean isContains(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
