/*
 * Builds and keeps one process-wide analytics tracker that turns page views, view clicks, adapter
 * item clicks and custom events into JSON parameter maps and hands them to an Emitter for sending.
 * newTracker is the main entry point. It checks that it runs in the main process, closes any
 * earlier tracker, and fills in config defaults. It then builds an Emitter, a Subject and a
 * TrackerBuilder, whose build() passes the new object through init, which stores it in the static
 * spTracker only when that field is empty. The page-tracking methods share the mutable url, refr
 * and title fields, so each page view records the previous page as its referrer, and custom events
 * copy the same fields plus the session id. The dataCollection flag decides whether events are
 * built at all, and a static scheduled executor runs periodic session checks while tracking is
 * active.
 */
package com.bravitec.snowplow.tracker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.IRenderResult;
import com.taobao.weex.ui.view.WXTextView;
import com.bravitec.snowplow.tracker.annotation.IWXSDKInstanceHook;
import com.bravitec.snowplow.tracker.annotation.Then;
import com.bravitec.snowplow.tracker.emitter.RequestSecurity;
import com.bravitec.snowplow.tracker.handler.ExceptionHandler;
import com.bravitec.snowplow.tracker.handler.LifecycleHandler;
import com.bravitec.snowplow.tracker.layout.LayoutManager;
import com.bravitec.snowplow.tracker.utils.LogLevel;
import com.bravitec.snowplow.tracker.utils.Logger;
import com.bravitec.snowplow.tracker.utils.Util;
import com.bravitec.snowplow.tracker.weex.WXTrackerModule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Snowplow {

    private static final String TAG = Snowplow.class.getSimpleName();

    /**
     * Collects tracker settings, each with a default. build() constructs a Snowplow and routes it
     * through init, so the object returned is whatever the singleton holds, which is an earlier
     * tracker if one was already stored.
     */
    public static class TrackerBuilder {

        boolean base64Encoded = true;
        DevicePlatforms devicePlatform = DevicePlatforms.Mobile;
        LogLevel logLevel = LogLevel.OFF;
        boolean sessionContext = false;
        /**
         * These three values are counted in timeUnit, which is seconds by default: a 1800
         * foreground timeout, a 600 background timeout, and a session check every 15 units.
         */
        long foregroundTimeout = 1800;
        long backgroundTimeout = 600;
        long sessionCheckInterval = 15;
        /**
         * Values below 2 are raised to 2 by the Snowplow constructor before reaching Executor.
         */
        int threadCount = 1;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        boolean geoLocationContext = false;
        boolean applicationCrash = true;
        Subject subject = null;

        final Emitter emitter;
        final String namespace;
        final String appId;
        final Context context;

        public TrackerBuilder(Emitter emitter, String namespace, String appId, Context context) {
            this.emitter = emitter;
            this.namespace = namespace;
            this.appId = appId;
            this.context = context;
        }

        public TrackerBuilder subject(Subject subject) {
            this.subject = subject;
            return this;
        }
        public TrackerBuilder base64(Boolean option) {
            this.base64Encoded = option;
            return this;
        }
        public TrackerBuilder platform(DevicePlatforms platform) {
            this.devicePlatform = platform;
            return this;
        }
        public TrackerBuilder level(LogLevel level) {
            this.logLevel = level;
            return this;
        }
        public TrackerBuilder sessionContext(boolean option) {
            this.sessionContext = option;
            return this;
        }
        public TrackerBuilder foregroundTimeout(long timeout) {
            this.foregroundTimeout = timeout;
            return this;
        }
        public TrackerBuilder backgroundTimeout(long timeout) {
            this.backgroundTimeout = timeout;
            return this;
        }
        public TrackerBuilder sessionCheckInterval(long interval) {
            this.sessionCheckInterval = interval;
            return this;
        }
        public TrackerBuilder threadCount(int count) {
            this.threadCount = count;
            return this;
        }
        public TrackerBuilder applicationCrash(Boolean applicationCrash) {
            this.applicationCrash = applicationCrash;
            return this;
        }
        public Snowplow build() {
            return Snowplow.init(new Snowplow(this));
        }
    }

    // Static singleton instance of the Tracker
    private static Snowplow spTracker;
    //session executor
    private static ScheduledExecutorService sessionExecutor;

    // Instance Variables
    private Emitter emitter;
    /**
     * Must be non-null by construction time, because the constructor calls geoLocationContext on
     * it and the builder default is null, so callers have to supply subject().
     */
    private Subject subject;
    /**
     * Created only when sessionContext is true. The event builders read its session id directly,
     * so they depend on session context being on, which newTracker always enables.
     */
    private Session trackerSession;

    private boolean sessionContext;
    private long sessionCheckInterval;
    private TimeUnit timeUnit;

    private String appId;
    private String namespace;

    private boolean base64Encoded;
    private boolean applicationCrash;
    private LogLevel level;

    /**
     * Class name of the page currently recorded. Page-view methods compare against it to skip
     * duplicates, then move it into refr before overwriting it.
     */
    private String url;
    private String refr;
    private String title;

    private String appVersion;
    /**
     * Application label, used as the fallback when LayoutManager resolves page titles and modules,
     * and as appId when the config gives none.
     */
    private String appLabel = null;

    private String trackerVersion;

    /**
     * Copied from TrackerConfig. When false, both trackPageBack overloads do nothing.
     */
    private boolean trackPageBack;

    private LifecycleHandler lifecycleHandler;

    /**
     * True while tracking is enabled. Event methods check it first and drop events outright,
     * without queuing, when it is false. Pause and resume flip it with compareAndSet, so repeated
     * calls in the same direction do nothing.
     */
    private AtomicBoolean dataCollection = new AtomicBoolean(true);

    /**
     * Lets subclasses create an instance without a builder, which leaves every builder-derived
     * field unset.
     */
    protected Snowplow() {
    }

    /**
     * Builds a Snowplow tracker with the settings defined
     * by the builder.
     *
     * @param builder TrackerBuilder object
     */
    private Snowplow(TrackerBuilder builder) {

        // Builder
        this.emitter = builder.emitter;
        this.appId = builder.appId;
        this.base64Encoded = builder.base64Encoded;
        this.namespace = builder.namespace;
        this.subject = builder.subject;
        this.level = builder.logLevel;
        this.sessionContext = builder.sessionContext;
        this.sessionCheckInterval = builder.sessionCheckInterval;
        // Example: a builder thread count of 1 becomes 2, and 4 stays 4. The result is pushed into
        // Executor as a static, process-wide setting.
        int threadCount = builder.threadCount >= 2 ? builder.threadCount : 2;
        this.timeUnit = builder.timeUnit;
        this.subject.geoLocationContext(builder.geoLocationContext);
        this.applicationCrash = builder.applicationCrash;

        // Set up the session
        if (this.sessionContext) {
            // The timeouts and the time unit from the builder are passed straight to Session, so
            // they share one unit.
            this.trackerSession = new Session(builder.foregroundTimeout, builder.backgroundTimeout, builder.timeUnit);
        }

        // Get the executor ready
        Executor.setThreadCount(threadCount);

        // Set the logger level
        Logger.updateLogLevel(builder.logLevel);

    }

    public static Snowplow newTracker(Context context) {
        return newTracker(context, new TrackerConfig());
    }

    public static Snowplow newTracker(Context context, TrackerConfig config) {

        // Android names an app's default process after its package, so a mismatch means a
        // secondary process. An empty name from getCurrentProcessName also counts as a mismatch.
        String mainProcessName = context.getPackageName();

        String myProcessName = getCurrentProcessName(context);

        if (!mainProcessName.equalsIgnoreCase(myProcessName)) {
            // The log level is raised to ERROR only so this message is printed, then put back. The
            // existing singleton, or a no-op tracker, is returned unchanged.
            LogLevel current = Logger.logLevel();
            Logger.updateLogLevel(LogLevel.ERROR);
            Logger.e(TAG, "Snowplow must be instantiated by the main thread.");
            Logger.updateLogLevel(current);
            return instance();
        }

        Log.d(TAG, "Snowplow初始化开始.");

        // Clearing spTracker here is what lets init adopt the tracker built below, since init
        // stores a tracker only when none is held.
        close();//关闭原有的

        // Changes the passed config in place, so the collector and namespace read below are never
        // empty.
        checkConfig(config);

        // The cast requires context to be the Application object. Index 0 holds the version name
        // and index 1 holds the application label.
        String[] appVersionName = getAppVersionName((Application)context);

        // Publish mode selects HTTPS with a tick of 5, and otherwise HTTP with a tick of 1, both
        // handed to the EmitterBuilder.
        RequestSecurity security = config.publish ? RequestSecurity.HTTPS : RequestSecurity.HTTP;

        int tick = (config.publish) ? 5 : 1;

        Emitter emitter = new Emitter.EmitterBuilder(config.collector, context)
                .security(security).tick(tick).healthCheckTime(config.healthCheckTime).build();

        Subject subject = new Subject.SubjectBuilder().context(context).build();

        TrackerBuilder builder = new TrackerBuilder(emitter, config.namespace,
                        (config.appId == null) ? appVersionName[1] : config.appId, context)
                .level(config.getLogLevel())
                .base64(true)
                .subject(subject)
                .threadCount(2)
                .sessionContext(true)
                .applicationCrash(true);

        Snowplow snowplow = builder.build();

        snowplow.trackerVersion = "andr-1.0.5";

        // The config's app version wins unless it is empty, in which case the package version name
        // is used. setLifecycleHandler registers callbacks on the Application because session
        // context is on here.
        snowplow.setAppVersion(TextUtils.isEmpty(config.appVersion) ? appVersionName[0] : config.appVersion)
                .setLifecycleHandler(context);
        snowplow.appLabel = appVersionName[1];
        snowplow.trackPageBack = config.trackPageBack;

        // spTracker is already set at this point because build() passed through init after close()
        // cleared it.
        Logger.d(TAG, "Snowplow初始化完成. %d %s %d", spTracker.hashCode(), Thread.currentThread().toString(), android.os.Process.myTid());

        // Sends an app_load event as the first event of this tracker.
        snowplow.appLoad();

        // The Weex module is registered only when the Weex engine is already initialized. A
        // registration failure is logged, not thrown.
        if (WXSDKEngine.isInitialized()) {
            try {
                WXSDKEngine.registerModule("snowplow", WXTrackerModule.class);
            } catch (WXException e) {
                Logger.e(TAG, "Snowplow register module WXTrackerModule.class error.");
            }
        }

        return snowplow;
    }

    /**
     * Scans the running processes for the current pid. Returns an empty string when the
     * ActivityManager is missing, when no entry matches, or when the process list is null, which
     * shows up as the caught NullPointerException.
     */
    private static String getCurrentProcessName(Context context) {

        int pid = android.os.Process.myPid();

        String processName = "";

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            try {
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        processName = process.processName;
                    }
                }
            } catch (NullPointerException e) {
                Logger.e(TAG, e.getMessage());
            }
        }

        return processName;

    }

    /**
     * After this runs on a non-null config, its collector and namespace both hold non-empty
     * values, with "andr" as the namespace default.
     */
    private static void checkConfig(TrackerConfig config) {
        if (config == null) {
            config = new TrackerConfig();
        }
        if (TextUtils.isEmpty(config.collector)) {
            switch (config.getLogLevel()) {
                case DEBUG:
                    config.collector = "";
                    break;
                default:
                    break;
            }
            config.collector = "https://snowplow.collector.example/api";
        }
        if (TextUtils.isEmpty(config.namespace)) {
            config.namespace = "andr";
        }
    }

    /**
     * Used by the static initialiser to set
     * the Tracker for this singleton.
     *
     * @param newTracker The tracker to change
     *                   to singleton to
     */
    private static Snowplow init(Snowplow newTracker) {
        // A tracker is stored and started only when no singleton exists. Otherwise the passed
        // tracker is discarded, though its log level is still applied on the next line.
        if (spTracker == null) {
            spTracker = newTracker;
            // Starts the periodic session check and unlocks all events in the emitter's event
            // store for the newly stored tracker.
            spTracker.resumeSessionChecking();
            spTracker.emitter.getEventStore().unlockAll();
        }
        Logger.updateLogLevel(newTracker.level);
        return instance();
    }

    /**
     * @return the tracker singleton, or a no-op tracker
     * if the Tracker has not been initialised yet.
     */
    public static Snowplow instance() {
        // Before initialization, an error is logged at a temporarily raised level, logging is then
        // set to OFF, and a no-op tracker is returned, so calls on it are harmless.
        if (spTracker == null) {
            Logger.updateLogLevel(LogLevel.ERROR);
            Logger.e(TAG, "FATAL: Snowplow must be initialized first!");
            Logger.updateLogLevel(LogLevel.OFF);
            return NoInstanceSnowplow.instance();
        }

        // Checked on every call. When crash tracking is on, any default uncaught-exception handler
        // that is not an ExceptionHandler is replaced by a new ExceptionHandler.
        if (spTracker.applicationCrash && !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        }

        return spTracker;

    }

    /**
     * Sets the static singleton instance
     * to null.
     */
    public static void close() {
        // Stops session checks, shuts down the emitter, and clears the singleton. After this,
        // instance() returns the no-op tracker until a new tracker is built.
        if (spTracker != null) {
            spTracker.pauseSessionChecking();
            spTracker.emitter.shutdown();
            spTracker = null;
        }
    }

    /**
     * Adds a Payload of Schema Payload Data into the queue.
     * @param payload Payload object of name-value pairs
     */
    public void track(String event, JSON payload) {
        // Uses schema version 1-0-0.
        track(event, payload, "1-0-0");
    }

    public void track(String event, JSON payload, String version) {

        if (!dataCollection.get()) {
            return;
        }

        // The event is wrapped with the current page fields and session id, then queued on the
        // emitter.
        JSONObject json = schemaFactory(event, payload, version);
        emitter.add(json);
    }

    /**
     * Builds an unstructured event ("e" = "ue"). The page fields and session id sit at the top
     * level, and the caller's payload is nested inside two schema/data wrappers, as the sample
     * below shows.
     */
    private JSONObject schemaFactory(String event, JSON payload, String version) {

        JSONObject params = new JSONObject();

        params.put("e", "ue");
        params.put("url", url);
        params.put("page", title);
        params.put("refr", refr);
        params.put("sid", trackerSession.getSessionId());
        params.put("dtm", Long.toString(System.currentTimeMillis()));

        // Dotted versions are turned into dashed ones, so "2.0.1" becomes "2-0-1", which forms the
        // tail of the inner schema URI. A null version becomes "1-0-0".
        if (version == null)
            version = "1-0-0";
        else if (version.indexOf('.') >= 0)
            version = version.replace('.', '-');

        //{"schema":"iglu:com.snowplowanalytics.snowplow/unstruct_event/jsonschema/1-0-0","data":
        //  {"schema":"iglu:mob.bravitec.snowplow/VipSearch/jsonschema/1-0-0","data":
        //    {"key1":"value1","key2":2}
        //  }
        //}

        JSONObject temp = new JSONObject();
        temp.put("schema", "iglu:com.snowplowanalytics.snowplow/unstruct_event/jsonschema/1-0-0");
        {
            JSONObject data = new JSONObject();
            data.put("schema", markDataSchema(event, version));
            // An array payload cannot be the data object itself, so it is wrapped as {"body":
            // [...]}. A null payload leaves the inner object with a schema and no data.
            if (payload instanceof JSONArray) {
                JSONObject container = new JSONObject(1);
                container.put("body", payload);
                data.put("data", container);
            }
            else if (payload != null) {
                // Strips null-valued keys from the caller's own object, which is changed in place
                // rather than copied.
                data.put("data", removeEmptyProperties((JSONObject) payload));
            }
            temp.put("data", data);
        }
        // Add schema/data information to payload
        if (base64Encoded) {
            String json64 = Util.base64Encode(temp.toJSONString());
            params.put("ue_px", json64);
        } else {
            params.put("ue_pr", temp.toJSONString());
        }

        return params;
    }

    private String markDataSchema(String schemaName, String version) {
        return "iglu:mob.bravitec.snowplow/" + schemaName + "/jsonschema/" + version;
    }

    /**
     * Removes entries through the iterator so the map can be changed while it is being walked.
     */
    private JSONObject removeEmptyProperties(JSONObject unpacked) {
        Iterator<Map.Entry<String, Object>> iterator = unpacked.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == null) {
                iterator.remove();
            }
        }
        return unpacked;
    }

    private void appLoad() {
        JSONObject payload = new JSONObject();
        // Reports whether the Subject considers the user new.
        payload.put("newUser", subject.newUser());

        JSONObject json = schemaFactory("app_load", payload, "1-0-0");

        Logger.d(TAG, "app_load %s", payload.toJSONString());

        // Once the stored backlog exceeds 10000 events, the whole store is emptied before app_load
        // is queued, not trimmed.
        if (emitter.getEventStore().getSize() > 10000) {
            emitter.getEventStore().removeAllEvents();
        }

        emitter.add(json);
    }

    /**
     * Tracks a Page View Event
     * @param page The fragment being shown
     */
    public void trackWeexPageView(Fragment page) {

        // A repeat report for the page already recorded is ignored, so refr and url only change
        // when the page class changes.
        String className = page.getClass().getName();
        if (className.equals(url))
            return;

        if (page instanceof IWXRenderListener) {
            // Only fragments that implement IWXRenderListener are handed to the lifecycle handler,
            // which exists only when session context is on.
            lifecycleHandler.addFragment(page);
        }

        // The title comes from LayoutManager, which falls back to appLabel.
        title = LayoutManager.getPageTitle(page, appLabel);
        Logger.d("-----PAGE VIEW-----", page.getClass().getName() + " " + title);

        // The old url becomes the referrer before url takes the new class name. For example,
        // moving from page A to page B yields refr=A and url=B.
        refr = url;
        url = className;

        trackPV();
    }

    /**
     * Same as trackWeexPageView(Fragment), except a non-null title argument is used as the title
     * instead of looking one up.
     */
    public void trackWeexPageView(Fragment page, CharSequence title) {

        String className = page.getClass().getName();
        if (className.equals(url))
            return;

        if (page instanceof IWXRenderListener) {
            lifecycleHandler.addFragment(page);
        }

        if (title == null)
            this.title = LayoutManager.getPageTitle(page, appLabel);
        else
            this.title = title.toString();

        Logger.d("-----PAGE VIEW-----", page.getClass().getName() + " " + this.title);

        refr = url;
        url = className;

        trackPV();

    }

    /**
     * Same page-view flow without registering the fragment with the lifecycle handler.
     */
    public void trackPageView(Fragment page) {

        String className = page.getClass().getName();
        if (className.equals(url))
            return;

        title = LayoutManager.getPageTitle(page, appLabel);

        Logger.d("-----PAGE VIEW-----", page.getClass().getName() + " " + title);

        refr = url;
        url = className;

        trackPV();

    }

    /**
     * Same as trackPageView(Fragment), except a non-null title overrides the looked-up title.
     */
    public void trackPageView(Fragment page, CharSequence title) {

        String className = page.getClass().getName();
        if (className.equals(url))
            return;

        if (title == null)
            this.title = LayoutManager.getPageTitle(page, appLabel);
        else
            this.title = title.toString();

        Logger.d("-----PAGE VIEW-----", page.getClass().getName() + " " + this.title);

        refr = url;
        url = className;

        trackPV();

    }

    /**
     * For hook or render-listener activities, this method only passes them to the lifecycle
     * handler with the current title. It records no page view and leaves url and refr unchanged.
     * Other activities follow the plain page-view flow.
     */
    public void trackWeexPageView(Activity page) {

        String className = page.getClass().getName();
        if (className.equals(url))
            return;

        if (page instanceof IWXSDKInstanceHook) {
            lifecycleHandler.wrapperRenderListener((IWXSDKInstanceHook)page, title);
        } else if (page instanceof IWXRenderListener) {
            lifecycleHandler.wrapperRenderListener((IWXRenderListener)page, title);
        } else {
            title = LayoutManager.getPageTitle(page, appLabel);
            Logger.d("-----PAGE VIEW-----", page.getClass().getName() + " " + title);

            refr = url;
            url = className;

            trackPV();
        }

    }

    /**
     * Plain page view for an activity, skipped when the activity class is the current url.
     */
    public void trackPageView(Activity page) {

        String className = page.getClass().getName();
        if (className.equals(url))
            return;

        title = LayoutManager.getPageTitle(page, appLabel);

        Logger.d("-----PAGE VIEW-----", page.getClass().getName() + " " + title);

        refr = url;
        url = className;

        trackPV();

    }

    /**
     * Builds a page-view event ("e" = "pv") from the shared url, refr and title fields, unless
     * data collection is paused.
     */
    private void trackPV() {

        if (!dataCollection.get()) {
            return;
        }

        JSONObject params = new JSONObject();

        params.put("e", "pv");
        params.put("refr", refr);
        params.put("url", url);
        params.put("page", title);
        params.put("dtm", Long.toString(System.currentTimeMillis()));
        params.put("sid", trackerSession.getSessionId());

        emitter.add(params);

    }

    /**
     * Tracks a View Click Event
     * @param view The clicked view
     */
    public void trackViewClick(View view) {

        // Logged before the EditText check, so even ignored clicks appear in the debug log.
        Logger.d("-------CLICK-------", viewText1(view));

        // Clicks on EditText views, or any subclass of it, are never tracked.
        if (view instanceof EditText) {
            Logger.d(TAG, "view extend EditText not track.");
            return;
        }

        String viewId;
        String viewAlt;
        String module = null;

        // A container uses its own text if it has any. Otherwise it builds its label from the
        // texts of its sub-views.
        if (view instanceof ViewGroup) {
            viewAlt = viewText(view);
            if (TextUtils.isEmpty(viewAlt)) {
                List<View> children = LayoutManager.subViews((ViewGroup) view);
                StringBuilder strb = new StringBuilder();
                String last = null;
                viewId = null;
                int cs = 0;
                // Each sub-view with text adds that text plus a space, and the loop stops once the
                // buffer reaches 128 characters. Only the first such sub-view supplies the id and
                // module.
                for (View child : children) {
                    if (Logger.logLevel() == LogLevel.VERBOSE)
                        Logger.v("-----sub views-----",  viewText1(child));
                    String val = viewText(child);
                    if (val != null) {
                        cs++;
                        if (cs == 1) {
                            viewId = LayoutManager.getIdResource(child);
                            last = LayoutManager.getModule(child, appLabel);
                        }
                        strb.append(val).append(' ');
                        if (strb.length()>=128)
                            break;
                    }
                }
                // Drops the trailing space. Example: sub-views with texts "Buy" and "Now" give alt
                // "Buy Now" with cs=2, so the id is cleared and no module is set.
                if (strb.length() > 0)
                    strb.deleteCharAt(strb.length() - 1);
                viewAlt = strb.toString();
                if (cs > 1)
                    viewId = null;
                else {
                    module = last;
                }
            } else {
                viewId = LayoutManager.getIdResource(view);
                module = LayoutManager.getModule(view, appLabel);
            }

        } else {
            viewId = LayoutManager.getIdResource(view);
            viewAlt = viewText(view);
            module = LayoutManager.getModule(view, appLabel);
        }

        JSONObject params = new JSONObject();
        if (!TextUtils.isEmpty(viewId))
            params.put("id", viewId);

        // An empty label falls back to the content description, and then to the view's class name.
        if (TextUtils.isEmpty(viewAlt)) {
            if (view.getContentDescription() != null) {
                viewAlt = view.getContentDescription().toString();
            } else {
                viewAlt = view.getClass().getName();
            }
        }
        // Module is sent only when it adds information beyond the alt text.
        if (!TextUtils.isEmpty(module) && !module.equals(viewAlt))
            params.put("module", module);
        if (!TextUtils.isEmpty(viewAlt)) {
            // Long labels are cut to 125 characters plus "...", so a 200-character label is sent
            // as 128 characters.
            if (viewAlt.length() > 128)
                viewAlt = viewAlt.substring(0, 125).concat("...");
            params.put("alt", viewAlt);
        }

        if (!params.isEmpty()) {
            track("click", params);
        }

    }

    /**
     * Returns TextView text, then WXTextView text, and then the alt of the component behind an
     * IRenderResult view. Returns null when none of these applies.
     */
    private String viewText(View view) {

        String text = null;

        if (view instanceof TextView) {

            text = Util.getValue(((TextView)view).getText());

        } else {

            boolean hasText = false;

            if (view instanceof WXTextView) {

                CharSequence cs = ((WXTextView)view).getText();

                if (cs != null) {
                    text = Util.getValue(cs);
                    hasText = true;
                }

            }

            if (!hasText && view instanceof IRenderResult) {

                WXComponent component = ((IRenderResult)view).getComponent();
                if (component != null)
                    text = component.getAlt();

            }

        }

        return text;

    }

    /**
     * Builds a debug description: the view's toString, the first available text in parentheses
     * (text, component alt, or content description), then " ^^^ " and the resource type/name.
     */
    private String viewText1(View view) {

        StringBuilder strb = new StringBuilder(view.toString());

        if (view instanceof TextView) {

            CharSequence cs = ((TextView)view).getText();

            if (cs != null) {
                strb.append('(').append(cs).append(')');
            }

        } else {

            boolean hasText = false;

            if (view instanceof WXTextView) {

                CharSequence cs = ((WXTextView)view).getText();

                if (cs != null) {
                    strb.append('(').append(cs).append(')');
                    hasText = true;
                }

            }

            if (!hasText && view instanceof IRenderResult) {

                WXComponent component = ((IRenderResult)view).getComponent();
                CharSequence cs = null;
                if (component != null)
                    cs = component.getAlt();

                if (cs != null) {
                    strb.append('(').append(cs).append(')');
                    hasText = true;
                }

            }

            if (!hasText) {
                CharSequence cs = view.getContentDescription();
                if (cs != null) {
                    strb.append('(').append(cs).append(')');
                }
            }

        }

        strb.append(" ^^^ ").append(getTypeName(view));

        return strb.toString();

    }

    /**
     * Turns a positive view id into a "type/entry" string such as "id/submit". Returns null for
     * ids of 0 or less and for ids missing from the resources.
     */
    private String getTypeName(View view) {

        Resources rs = view.getResources();
        int viewId = view.getId();

        if (viewId > 0 && rs != null) {
            try {
                String type = rs.getResourceTypeName(viewId);
                String entry = rs.getResourceEntryName(viewId);
                return type + '/' + entry;
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Tracks a Item Click Event
     * @param parent view group
     * @param view the view
     * @param position the index of item
     * @param id the id of item
     */
    public void trackAdapterViewClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read from the adapter at the clicked position. Strings, character sequences
        // and numbers are sent as text, and any other object is serialized with fastjson.
        Object obj = parent.getAdapter().getItem(position);

        String item;

        if (obj instanceof String || obj instanceof CharSequence || obj instanceof Number) {
            item = obj.toString();
        } else {
            item = JSONObject.toJSONString(obj);
        }

        Logger.d("------ITEM CLICK------", item);

        JSONObject values = new JSONObject();
        values.put("id", id);
        values.put("position", position);
        values.put("item", item);
        // The parent's content description, when present, labels the module.
        if (!TextUtils.isEmpty(parent.getContentDescription())) {
            values.put("module", parent.getContentDescription());
        }
        track("item_click", values);
    }

    /**
     * Re-sends the current page view without changing url or refr.
     */
    public void trackForeground() {
        trackPV();
    }

    /**
     * Goes through trackPageView, so returning to the page that is already recorded as url
     * produces no event.
     */
    public void trackPageBack(Activity activity) {
        if (trackPageBack)
            trackPageView(activity);
    }

    public void trackPageBack(Fragment fragment, CharSequence title) {
        if (trackPageBack)
            trackPageView(fragment, title);
    }

    /**
     * Builds the same event as track but sends it at once through requestAnon instead of queuing
     * it on the emitter.
     */
    public void trackAnon(String event, JSON payload) {
        if (!dataCollection.get()) {
            return;
        }

        JSONObject json = schemaFactory(event, payload, "1-0-0");
        emitter.requestAnon(json, null);
    }

    public void trackAnon(String event, JSON payload, Then then) {
        if (!dataCollection.get()) {
            return;
        }

        JSONObject json = schemaFactory(event, payload, "1-0-0");
        // The callback runs on both failure and success. On success the response is closed first,
        // to release it before the follow-up runs.
        emitter.requestAnon(json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                then.run();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                then.run();
            }
        });
    }
    ///////////////////////// -- static methods
    private static String[] getAppVersionName(Application app) {

        // If any lookup throws, the version name stays at its initial value and the label is
        // whatever Util.getValue returns for null.
        String appVersionName = "";
        CharSequence appLabel = null;

        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo appInfo = app.getApplicationInfo();
            appLabel = pm.getApplicationLabel(appInfo);
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
            appVersionName = pi.versionName;
        } catch (Exception e) {
            Logger.e("Snowplow getAppVersionName Exception: ", e.getMessage());
        }

        return new String[]{appVersionName, Util.getValue(appLabel)};
    }

    ///////////////////////// -- simple methods

    /**
     * Resumes event tracking and session checking,
     * then flushes the emitter.
     */
    public void resumeEventTracking() {
        // Only the call that actually flips collection from off to on restarts session checks and
        // flushes the emitter.
        if (dataCollection.compareAndSet(false, true)) {
            resumeSessionChecking();
            emitter.flush();
        }
    }

    /**
     * Pauses event tracking and session checking,
     * and shuts down the emitter.
     */
    public void pauseEventTracking() {
        // Only the call that flips collection from on to off stops session checks and shuts down
        // the emitter.
        if (dataCollection.compareAndSet(true, false)) {
            pauseSessionChecking();
            emitter.shutdown();
        }
    }

    /**
     * Resumes the periodic session check.
     */
    public void resumeSessionChecking() {
        // The executor is static, so at most one schedule runs across trackers. Nothing starts
        // without session context. The first check comes one interval after start, which is 15
        // seconds with the defaults.
        if (sessionExecutor == null && sessionContext) {
            Logger.d(TAG, "Session checking has been resumed.");
            // The session is captured in a final local so the scheduled task keeps the session
            // current at this moment.
            final Session session = this.trackerSession;
            sessionExecutor = Executors.newSingleThreadScheduledExecutor();
            sessionExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    session.checkAndUpdateSession();
                }
            }, sessionCheckInterval, sessionCheckInterval, timeUnit);
        }
    }

    /**
     * Stops the session checking so the session
     * information is not continually updated
     * when not needed.
     */
    public void pauseSessionChecking() {
        // Shuts down the shared executor and nulls it, so a later resumeSessionChecking can create
        // a fresh one.
        if (sessionExecutor != null) {
            Logger.d(TAG, "Session checking has been paused.");
            sessionExecutor.shutdown();
            sessionExecutor = null;
        }
    }

    /**
     * Restarts the periodic session check.
     */
    public void startNewSession() {
        // Restarts the check schedule, so the next session check comes a full interval from now.
        pauseSessionChecking();
        resumeSessionChecking();
    }

    /**
     * The context must be the Application object, since it is cast to one. Nothing is registered
     * when session context is off.
     */
    public void setLifecycleHandler(Context context) {
        if (this.sessionContext) {
            lifecycleHandler = new LifecycleHandler();
            ((Application)(context)).registerActivityLifecycleCallbacks(lifecycleHandler);
            ((Application)(context)).registerComponentCallbacks(lifecycleHandler);
        }
    }

    public void setEmitter(Emitter emitter) {
        // The current emitter is shut down before being replaced, so its pending work is handled
        // by its own shutdown.
        this.emitter.shutdown();
        this.emitter = null;
        this.emitter = emitter;
    }

    public String getTrackerVersion() {
        return this.trackerVersion;
    }

    public Subject getSubject() {
        return this.subject;
    }

    public Snowplow setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    String getAppVersion() {
        return this.appVersion;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getAppId() {
        return this.appId;
    }

    public Session getSession() {
        return this.trackerSession;
    }

    public void setUid(String uid) {
        subject.setUserId(uid);
    }

    /**
     * Returns the no-op tracker rather than this one.
     */
    public Snowplow debug() {
        return NoInstanceSnowplow.instance();
    }

    public Snowplow pre() {
        Logger.updateLogLevel(LogLevel.DEBUG);
        // Switches this tracker to the pre-release collector with a tick of 5 and debug logging,
        // and keeps all other settings.
        emitter.setEmitterUri("https://pre-snowplow.collector.example/api").tick(5);
        return this;
    }

    /**
     * Produces a URL-safe token carrying the user id, device id, current page, session id, and an
     * appId_namespace flag, encoded as base64 JSON.
     */
    public String trackHook() {

        JSONObject json = new JSONObject();
        JSONObject val = this.subject.getValues();
        json.put("uid", val.getString("uid"));
        json.put("duid", val.getString("duid"));
        json.put("refr", url);
        json.put("sid", getSession().getSessionId());
        json.put("flag", appId + "_" + namespace);

        String b64 = Util.base64Encode(json.toJSONString());
        try {
            // Base64 output may contain '+', '/' and '=', so it is URL-encoded. The fallback uses
            // the platform's default-charset encode.
            b64 = URLEncoder.encode(b64, "UTF-8");
        } catch (UnsupportedEncodingException encodingException) {
            b64 = URLEncoder.encode(b64);
        }

        return b64;
    }
}
