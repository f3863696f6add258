/*
 * Listens to activity lifecycle and memory callbacks to wrap activity layouts, send page view,
 * foreground, background and memory-warning events, and put wrapping render listeners on Weex
 * instances. cacheActivity holds the TrackLayout made when an activity starts, until it stops.
 * currentHash records the activity last resumed outside a return from background, and later
 * lookups use it to find that activity's layout. cacheFragment is filled by addFragment and
 * cleared by onActivityDestroyed, and lets the wrapper methods recognise a fragment seen before so
 * they report a page-back. All events go through the shared Snowplow instance.
 */
package com.bravitec.snowplow.tracker.handler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.bravitec.snowplow.tracker.Snowplow;
import com.bravitec.snowplow.tracker.annotation.IMutableFragmentStatus;
import com.bravitec.snowplow.tracker.annotation.IWXSDKInstanceHook;
import com.bravitec.snowplow.tracker.annotation.TrackerIgnore;
import com.bravitec.snowplow.tracker.annotation.TrackerWXFragment;
import com.bravitec.snowplow.tracker.layout.LayoutManager;
import com.bravitec.snowplow.tracker.layout.TrackLayout;
import com.bravitec.snowplow.tracker.utils.Logger;
import com.bravitec.snowplow.tracker.weex.WXRenderListenerWrapper;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @hide
 */
@TargetApi(14)
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private static final String TAG = "LifecycleHandler";

    /**
     * Activity hash code to the layout wrapped in onActivityStarted; onActivityStopped unwraps it
     * and removes the entry.
     */
    private Map<Integer, TrackLayout> cacheActivity = new ConcurrentHashMap<>();
    /**
     * Fragment hash code to the hash code of the host layout's context, as stored by addFragment.
     */
    private Map<Integer, Integer> cacheFragment = new ConcurrentHashMap<>();
    /**
     * Hash code of the activity last resumed while not in background; used as the key into
     * cacheActivity.
     */
    private int currentHash;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check stops a repeated start of the same activity from wrapping its layout a second
        // time while an entry exists.
        if (!this.cacheActivity.containsKey(activity.hashCode())) {
            this.cacheActivity.put(activity.hashCode(), LayoutManager.wrap(activity));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("---------RESUMED---------", activity.getClass().getName());
        Snowplow snowplow = Snowplow.instance();
        // When onTrimMemory has marked the session as background, this resume only clears the flag
        // and tracks a foreground event; no page view is sent and currentHash is not updated.
        if (snowplow.getSession() != null
                && snowplow.getSession().isBackground()) {
            snowplow.getSession().setBackground(false);
            snowplow.trackForeground();
        } else {
            this.currentHash = activity.hashCode();
            Class<? extends Activity> aClass = activity.getClass();
            // Activities annotated with TrackerIgnore send nothing, but currentHash is already
            // set, so fragment and memory lookups still use this activity.
            if (aClass.getAnnotation(TrackerIgnore.class) != null) {
                return;
            }
            // For Weex hosts, the wrapped render listener handles page tracking; a plain page view
            // is sent only when no WXSDKInstance can be reached.
            if (activity instanceof IWXSDKInstanceHook) {

                if (!wrapperRenderListener((IWXSDKInstanceHook) activity, null)) {
                    Logger.e(TAG, "Class %s implements IWXSDKInstanceHook, but not declare WXSDKInstance", aClass.getName());
                    snowplow.trackPageView(activity);
                }
            } else if (activity instanceof IWXRenderListener) {
                if (!wrapperRenderListener((IWXRenderListener) activity, null)) {
                    Logger.e(TAG, "Class %s implements IWXRenderListener, but not declare WXSDKInstance", aClass.getName());
                    snowplow.trackPageView(activity);
                }
            } else if (activity instanceof FragmentActivity && aClass.getAnnotation(TrackerWXFragment.class) != null) {
                Fragment fragment;
                CharSequence charSequence = null;
                if (activity instanceof IMutableFragmentStatus) {
                    IMutableFragmentStatus status = ((IMutableFragmentStatus) activity);
                    fragment = status.aliveFragment();
                    charSequence = status.pageTitle();
                } else {
                    List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                    // With no fragments, the activity itself is tracked as the page.
                    if (fragments == null || fragments.isEmpty()) {
                        snowplow.trackPageView(activity);
                        return;
                    }
                    fragment = fragments.get(fragments.size() - 1);
                }

                // Weex fragments are added to cacheFragment after the wrap attempt, so the first
                // resume sends no page-back and a later resume, finding the listener already
                // wrapped, sends one.
                if (fragment instanceof IWXSDKInstanceHook) {
                    if (!wrapperRenderListener((IWXSDKInstanceHook) fragment, charSequence)) {
                        Logger.e(TAG, "Class %s implements IWXSDKInstanceHook, but not declare WXSDKInstance", fragment.getClass().getName());
                        snowplow.trackPageView(fragment, charSequence);
                    }
                    addFragment(fragment);
                } else if (fragment instanceof IWXRenderListener) {
                    if (!wrapperRenderListener((IWXRenderListener) fragment, charSequence)) {
                        Logger.e(TAG, "Class %s implements IWXRenderListener, but not declare WXSDKInstance", fragment.getClass().getName());
                        snowplow.trackPageView(fragment, charSequence);
                    }
                    addFragment(fragment);
                } else {
                    // Fragments that are not Weex hosts get a direct page view with the optional
                    // title.
                    snowplow.trackPageView(fragment, charSequence);
                }

            } else {
                snowplow.trackPageView(activity);
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Undoes the wrap from onActivityStarted and drops the entry, so the next start wraps the
        // layout again.
        TrackLayout trackLayout = this.cacheActivity.get(activity.hashCode());
        if (trackLayout != null) {
            LayoutManager.unwrap(activity, trackLayout);
            this.cacheActivity.remove(activity.hashCode());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes each fragment entry whose stored host hash equals this activity's hash code, so
        // its fragments no longer count as seen.
        Iterator<Map.Entry<Integer, Integer>> iterator = cacheFragment.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> next = iterator.next();
            if (next.getValue() == activity.hashCode()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
        Logger.d(TAG, "Application memory warning.");
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Memory figures come through the context of the last resumed activity's layout; without
        // that layout or service, mi keeps its zero defaults and availMem is reported as 0.
        TrackLayout trackLayout = cacheActivity.get(currentHash);
        ActivityManager activityManager = null;
        if (trackLayout != null) {
            activityManager = (ActivityManager) trackLayout.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            if(activityManager != null) {
                activityManager.getMemoryInfo(mi);
            }
        }
        JSONObject memory = new JSONObject();
        // availMem is in bytes; integer division by 1048576 gives whole mebibytes, so 524288000
        // bytes becomes 500.
        memory.put("availMem", mi.availMem / 1048576L);
        // The percentage is added only when totalMem is positive, which avoids dividing by zero;
        // 500 MB free of 2000 MB gives 25.0.
        if (mi.totalMem > 0) {
            memory.put("percent", (double) mi.availMem / mi.totalMem * 100d);
        }
        Snowplow.instance().track("mem_warn", memory);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN counts as going to background; it sets the flag that
        // onActivityResumed checks to report a return to foreground.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Logger.d(TAG, "Application is in the background");
            // Any exception thrown while tracking is logged and not rethrown from the callback.
            try {
                Snowplow snowplow = Snowplow.instance();
                if (snowplow.getSession() != null) {
                    snowplow.getSession().setBackground(true);
                }
                snowplow.track("app_hide", new JSONObject());
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }


    /**
     * Returns false if the fragment is already recorded, otherwise true. The entry is stored only
     * when a layout exists for the current activity, with the layout context's hash as value;
     * onActivityDestroyed compares that value with activity hash codes.
     */
    public boolean addFragment(Fragment fragment) {
        if (this.cacheFragment.containsKey(fragment.hashCode())) {
            return false;
        }
        TrackLayout trackLayout = this.cacheActivity.get(this.currentHash);
        if (trackLayout != null) {
            this.cacheFragment.put(fragment.hashCode(), trackLayout.getContext().hashCode());
        }
        return true;
    }

    /**
     * Returns false only when getWXSDKInstance gives null. A listener not yet wrapped is replaced
     * by a WXRenderListenerWrapper around it, and a page-back is sent only for a fragment already
     * in cacheFragment. A listener that is already wrapped leads straight to a page-back for the
     * fragment or the activity.
     */
    public boolean wrapperRenderListener(IWXSDKInstanceHook instance, CharSequence charSequence) {
        //If already wrapped, don't re-wrap it.
        //
        WXSDKInstance wxSDKInstance = instance.getWXSDKInstance();
        if (wxSDKInstance != null) {
            IWXRenderListener existingRenderListener = wxSDKInstance.getWXRenderListener();
            if (!(existingRenderListener instanceof WXRenderListenerWrapper)) {

                Fragment fragment = null;
                // The wrapper receives the fragment, or null when the hook is not a fragment.
                if (instance instanceof Fragment) {
                    fragment = (Fragment) instance;
                }
                wxSDKInstance.registerRenderListener(new WXRenderListenerWrapper(fragment, charSequence, existingRenderListener));
                if (fragment != null && this.cacheFragment.containsKey(fragment.hashCode())) {
                    Snowplow.instance().trackPageBack((Fragment) instance, charSequence);
                }
            } else {
                if (instance instanceof Fragment) {
                    Snowplow.instance().trackPageBack((Fragment) instance, charSequence);
                } else {
                    Snowplow.instance().trackPageBack((Activity) instance);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads a field named mWXSDKInstance by reflection, then wraps the listener or reports a
     * page-back the same way the IWXSDKInstanceHook overload does and returns true. It returns
     * false when no such field is found, its type is not a WXSDKInstance, its value is null, or
     * reading it fails.
     */
    public boolean wrapperRenderListener(IWXRenderListener activity, CharSequence charSequence) {
        Class<? extends IWXRenderListener> ownerClazz = activity.getClass();
        Field field = null;
        try {
            field = ownerClazz.getDeclaredField("mWXSDKInstance");
        } catch (NoSuchFieldException e) {
            Class<?> clazz = ownerClazz.getSuperclass();
            // The search moves up through superclasses and stops at the first one that does not
            // implement IWXRenderListener, leaving field null.
            while (IWXRenderListener.class.isAssignableFrom(clazz)) {
                try {
                    field = clazz.getDeclaredField("mWXSDKInstance");
                    break;
                } catch (NoSuchFieldException e1) {
                    clazz = clazz.getSuperclass();
                }
            }
        }
        if (field == null || !WXSDKInstance.class.isAssignableFrom(field.getType())) {
            Logger.e(TAG, "Class %s implements IWXRenderListener, but not declare WXSDKInstance", ownerClazz.getName());
            return false;
        } else {
            try {
                // Needed so the field can be read even when it is private.
                field.setAccessible(true);
                WXSDKInstance wxSDKInstance = (WXSDKInstance) field.get(activity);
                if (wxSDKInstance != null) {
                    IWXRenderListener existingRenderListener = wxSDKInstance.getWXRenderListener();

                    if (!(existingRenderListener instanceof WXRenderListenerWrapper)) {
                        Fragment fragment = null;
                        if (activity instanceof Fragment) {
                            fragment = (Fragment) activity;
                        }
                        wxSDKInstance.registerRenderListener(new WXRenderListenerWrapper(fragment, charSequence, existingRenderListener));
                        if (fragment != null && this.cacheFragment.containsKey(fragment.hashCode())) {
                            Snowplow.instance().trackPageBack((Fragment) activity, charSequence);
                        }
                    } else {
                        if (activity instanceof Fragment) {
                            Snowplow.instance().trackPageBack((Fragment) activity, charSequence);
                        } else {
                            Snowplow.instance().trackPageBack((Activity) activity);
                        }
                    }
                    return true;
                } else {
                    Logger.e(TAG, "Class %s implements IWXSDKInstanceHook, but not declare WXSDKInstance", ownerClazz.getName());
                }
            } catch (IllegalAccessException e) {
                //ignore
            }
            return false;
        }

    }

}
