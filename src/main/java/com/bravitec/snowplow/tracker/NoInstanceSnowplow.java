/*
 * A Snowplow subclass whose overrides all do nothing. The tracking, session and lifecycle methods
 * have empty bodies, the getters return null, and debug, pre and setAppVersion return the same
 * object so chained calls keep working. The single object lives in the holder class
 * SnowplowHandler. instance() also registers WXTrackerModule with Weex under "snowplow" the first
 * time it runs after the Weex engine is initialized.
 */
package com.bravitec.snowplow.tracker;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.bravitec.snowplow.tracker.annotation.Then;
import com.bravitec.snowplow.tracker.utils.Logger;
import com.bravitec.snowplow.tracker.weex.WXTrackerModule;

public class NoInstanceSnowplow extends Snowplow {
    private final static String TAG = NoInstanceSnowplow.class.getSimpleName();
    /**
     * Set only after a successful registration, so a call made before Weex starts, or one that
     * throws, is retried on the next instance().
     */
    private boolean registerWXModule = false;

    @Override
    public String getNamespace() {
        // Callers get null here, as they do from every getter of this class, and must handle it.
        return null;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    String getAppVersion() {
        return null;
    }

    @Override
    public String getTrackerVersion() {
        return null;
    }

    @Override
    public void setEmitter(Emitter emitter) {

    }

    @Override
    public void setLifecycleHandler(Context ctx) {

    }

    @Override
    public Snowplow debug() {
        // Returns this so that chained setup calls keep working without any effect.
        return this;
    }

    @Override
    public void pauseEventTracking() {

    }

    @Override
    public void resumeEventTracking() {

    }

    @Override
    public void pauseSessionChecking() {

    }

    @Override
    public void resumeSessionChecking() {

    }

    @Override
    public Snowplow pre() {
        return this;
    }

    @Override
    public Snowplow setAppVersion(String version) {
        return this;
    }

    @Override
    public void track(String activityName, JSON extraData) {

    }

    @Override
    public void track(String activityName, JSON extraData, String htmlFragment) {

    }

    @Override
    public void trackAnon(String string, JSON extraData) {

    }

    @Override
    public void trackAnon(String string, JSON extraData, Then then) {

    }

    @Override
    public void trackPageView(Activity activity) {

    }

    @Override
    public void trackPageBack(Activity activity) {

    }

    @Override
    public void trackWeexPageView(Activity activity) {

    }

    @Override
    public void trackPageView(Fragment fragment) {

    }

    @Override
    public void trackPageView(Fragment fragment, CharSequence arguments) {

    }

    @Override
    public void trackPageBack(Fragment fragment, CharSequence arguments) {

    }

    @Override
    public void trackWeexPageView(Fragment fragment) {

    }

    @Override
    public void trackWeexPageView(Fragment fragment, CharSequence arguments) {

    }

    @Override
    public void trackForeground() {

    }

    @Override
    public void trackViewClick(View view) {

    }

    @Override
    public void trackAdapterViewClick(AdapterView<?> parent, View view, int i, long l) {

    }

    @Override
    public void startNewSession() {

    }

    @Override
    public Subject getSubject() {
        return null;
    }

    @Override
    public Session getSession() {
        return null;
    }

    @Override
    public void setUid(String uid) {

    }

    /**
     * 惰性的单例类
     */
    private static class SnowplowHandler {
        /**
         * Created when SnowplowHandler is first loaded, on the first getInstance call. The JVM
         * runs class initialization once, so every caller shares this object.
         */
        private static NoInstanceSnowplow snowplow = new NoInstanceSnowplow();

        static NoInstanceSnowplow getInstance() {
            return snowplow;
        }
    }

    /**
     * Returns the shared object and, as a side step, tries the Weex module registration while it
     * has not yet succeeded.
     */
    public static Snowplow instance() {
        NoInstanceSnowplow snowplow = SnowplowHandler.getInstance();
        // Registration is attempted only once the Weex engine reports it is initialized; until
        // then, each call checks again.
        if (!snowplow.registerWXModule && WXSDKEngine.isInitialized()) {
            try {
                WXSDKEngine.registerModule("snowplow", WXTrackerModule.class);
                snowplow.registerWXModule = true;
            } catch (WXException e) {
                // The flag stays false after this error, so a later call tries the registration
                // again.
                Logger.e(TAG, "Snowplow register module WXTrackerModule.class error.");
            }
        }
        return snowplow;
    }

    /**
     * Private so that the holder class is the only place an instance is created.
     */
    private NoInstanceSnowplow() { }


}
