/*
 * Runs the app's tracker end to end and checks what reached the collector of the test server.
 * received() keeps only the current session's events from the server's "collector" list, unstruct
 * decodes the base64 ue_px payload, and waitFor polls until a matching event shows up. The tests
 * cover Weex registration and app_load, page views, clicks and a custom event from
 * WXTrackerModule. They also cover background, crash, render error and memory events, and offline
 * storage, pausing and batched POST delivery, checked against the tracker's SQLite store.
 */
package com.bravitec.snowplow.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.snowplow.tracker.storage.EventStoreHelper;
import com.bravitec.snowplow.tracker.weex.WXTrackerModule;
import com.taobao.weex.WXSDKEngine;

import net.bravitec.activity.BeanRuleActivity;
import net.bravitec.activity.CommonWeexActivity;
import net.bravitec.activity.R;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The tracker as the app's start builds it, against the collector of the server stand-in. */
public class SnowplowTest extends AppTest {

    /** The events of this app run (its tracker session) that reached the collector. */
    private static List<JSONObject> received() {
        // Events are tied to this run by their sid field; events of any other session are skipped.
        String sid = Snowplow.instance().getSession().getSessionId();
        List<JSONObject> out = new ArrayList<>();
        // The list is read under the server object's lock, and a missing list counts as empty.
        synchronized (server()) {
            List<Object> all = (List<Object>) server().state.get("collector");
            for (Object o : all == null ? new ArrayList<>() : all) {
                // Serializing and reparsing with fastjson turns each stored element, whatever its
                // type, into a JSONObject.
                JSONObject e = JSON.parseObject(JSON.toJSONString(o));
                if (sid.equals(e.getString("sid"))) out.add(e);
            }
        }
        return out;
    }

    /** The unstructured event's {schema, data}. */
    private static JSONObject unstruct(JSONObject event) {
        return JSON.parseObject(new String(Base64.getDecoder().decode(event.getString("ue_px")))).getJSONObject("data");
    }

    /** Waits for an event of this run named "pv" or by its schema's event name. */
    private static JSONObject waitFor(String name, String url) {
        JSONObject[] found = new JSONObject[1];
        Wait.until(() -> {
            for (JSONObject e : received()) {
                // For names other than "pv", the e == "ue" test comes first, so unstruct runs only
                // on events that carry ue_px. The name must be a whole path segment, e.g.
                // "/app_load/" in the app_load schema.
                boolean named = "pv".equals(name) ? "pv".equals(e.getString("e"))
                        : "ue".equals(e.getString("e")) && unstruct(e).getString("schema").contains("/" + name + "/");
                // A null url accepts any page. Later matches overwrite earlier ones, so the last
                // matching event in received order is returned.
                if (named && (url == null || url.equals(e.getString("url")))) found[0] = e;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Map<String, String> sent(String eid) {
        synchronized (server().requests) {
            for (Map<String, String> r : server().requests) {
                // This returns the first recorded request whose eid parameter matches, or null
                // when none does.
                if (eid.equals(r.get("eid"))) return r;
            }
        }
        return null;
    }

    @Test
    public void appStartRegistersWeexPartsAndDeliversAppLoad() {
        // Weex modules and components must be registered at app start, with the snowplow module
        // bound to WXTrackerModule.
        assertTrue(WXSDKEngine.getRegisteredModules().keySet().containsAll(Arrays.asList("JumpModule", "WXHttpUtilsModule", "snowplow")));
        assertEquals(WXTrackerModule.class, WXSDKEngine.getRegisteredModules().get("snowplow"));
        assertTrue(WXSDKEngine.getRegisteredComponents().keySet().containsAll(Arrays.asList("HtmlText", "PdfView", "EditTextWithClearBtn")));

        JSONObject load = waitFor("app_load", null);
        assertEquals("iglu:mob.bravitec.snowplow/app_load/jsonschema/1-0-0", unstruct(load).getString("schema"));
        assertEquals(1, unstruct(load).getJSONObject("data").getIntValue("newUser"));
        assertEquals("andr-1.0.5", load.getString("tv"));
        assertEquals("andr", load.getString("tna"));
        assertEquals("mob", load.getString("p"));
        // The event's duid must equal the device id the tracker keeps in the "$snowplow_user"
        // preferences.
        String duid = RuntimeEnvironment.getApplication().getSharedPreferences("$snowplow_user", 0).getString("androidIdfa", null);
        assertEquals(duid, load.getString("duid"));
    }

    @Test
    public void pageViewsClicksAndPageEventsAreTracked() {
        ActivityController<BeanRuleActivity> rule = Robolectric.buildActivity(BeanRuleActivity.class).setup();
        View close = rule.get().findViewById(R.id.titlebar_bt_close);
        Rect r = new Rect();
        close.getGlobalVisibleRect(r);
        long now = SystemClock.uptimeMillis();
        // The tap is sent as a down and an up at the close button's on-screen center through the
        // decor view, so it takes the window's normal touch path. The test then waits for the
        // activity to finish.
        rule.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        rule.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        Wait.until(() -> rule.get().isFinishing());

        Intent page = new Intent().putExtra("pageName", "my-integral");
        Robolectric.buildActivity(CommonWeexActivity.class, page).setup();
        waitFor("pv", CommonWeexActivity.class.getName()); // the page is the current one when it tracks

        WXTrackerModule module = new WXTrackerModule();
        module.setUid("buyer01");
        Object[] answer = new Object[1];
        // The call passes a "from" key set to null and version "1.2.0". The asserts below expect
        // the null key dropped, the dots turned into dashes in the schema, and 1 given to the
        // callback.
        module.track("coupon_click", "{\"couponId\":\"c5\",\"from\":null}", "1.2.0", data -> answer[0] = data);
        assertEquals(1, answer[0]);

        JSONObject pv = waitFor("pv", BeanRuleActivity.class.getName());
        assertEquals("工豆规则", pv.getString("page"));
        JSONObject weexPv = waitFor("pv", CommonWeexActivity.class.getName());
        // The Weex page view's refr is the page that was open before it.
        assertEquals(BeanRuleActivity.class.getName(), weexPv.getString("refr"));
        JSONObject click = waitFor("click", null);
        assertEquals("titlebar_bt_close", unstruct(click).getJSONObject("data").getString("id"));
        JSONObject custom = waitFor("coupon_click", CommonWeexActivity.class.getName());
        assertEquals("iglu:mob.bravitec.snowplow/coupon_click/jsonschema/1-2-0", unstruct(custom).getString("schema"));
        assertEquals("{\"couponId\":\"c5\"}", unstruct(custom).getJSONObject("data").toJSONString());
        assertEquals("buyer01", custom.getString("uid"));
        // The uid set through the module appears on the event and is also kept in the tracker's
        // preferences.
        assertEquals("buyer01", RuntimeEnvironment.getApplication().getSharedPreferences("$snowplow_user", 0).getString("uid", null));
    }

    @Test
    public void systemAndErrorEventsAreTracked() {
        ActivityController<BeanRuleActivity> rule = Robolectric.buildActivity(BeanRuleActivity.class).setup();
        // onLowMemory and a UI_HIDDEN trim put the session in the background; pausing and resuming
        // the activity brings it back.
        RuntimeEnvironment.getApplication().onLowMemory();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(Snowplow.instance().getSession().isBackground());
        rule.pause().resume();
        assertFalse(Snowplow.instance().getSession().isBackground());

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crashed = new Throwable[1];
        try {
            // The throwable goes straight to whatever default handler is current after
            // Snowplow.instance(). crashed[0] gets it only if that handler passes it on to this
            // lambda, and finally restores the previous handler.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashed[0] = e);
            Snowplow.instance();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("boom", crashed[0].getMessage());
        // the report of this crash: another thread's crash may be reported in the same session
        JSONObject[] boom = new JSONObject[1];
        Wait.until(() -> {
            for (JSONObject e : received()) {
                // The event is matched by the exception schema and the message "boom".
                if ("ue".equals(e.getString("e")) && unstruct(e).getString("schema").contains("/exception/")
                        && "boom".equals(unstruct(e).getJSONObject("data").getString("message"))) boom[0] = e;
            }
            return boom[0] != null;
        });
        // The report's url is BeanRuleActivity, the activity resumed by the pause and resume
        // above.
        assertEquals(BeanRuleActivity.class.getName(), boom[0].getString("url"));
        JSONObject exception = unstruct(boom[0]).getJSONObject("data");
        assertEquals("java.lang.IllegalStateException", exception.getString("exceptionName"));
        assertEquals("JAVA", exception.getString("language"));

        CommonWeexActivity weex = Robolectric.buildActivity(CommonWeexActivity.class, new Intent().putExtra("pageName", "my-voucher")).setup().get();
        // onRenderError is called directly on the page's instance. Besides sending the event, the
        // page must show its refresh container.
        weex.mWXSDKInstance.onRenderError("-1002", "bundle download failed");
        JSONObject renderError = unstruct(waitFor("weex_render_err", null)).getJSONObject("data");
        assertEquals(CommonWeexActivity.class.getName(), renderError.getString("className"));
        assertEquals("-1002", renderError.getString("errCode"));
        assertEquals(View.VISIBLE, weex.findViewById(R.id.weex_refresh_page_container).getVisibility());

        assertTrue(unstruct(waitFor("mem_warn", null)).getJSONObject("data").containsKey("availMem"));
        waitFor("app_hide", null);
        // Two page views of BeanRuleActivity are expected in this session: one from its setup and
        // one from the resume after the pause.
        Wait.until(() -> {
            int views = 0;
            for (JSONObject e : received()) {
                if ("pv".equals(e.getString("e")) && BeanRuleActivity.class.getName().equals(e.getString("url"))) views++;
            }
            return views == 2;
        });
        // anonymous events are sent straight away, not through the store
        assertEquals("/collector/i", sent(waitFor("exception", null).getString("eid")).get("path"));
    }

    /** This run's "filter" events in the tracker's event store. */
    private static int storedFilters() {
        int n = 0;
        // Every stored row is read and parsed; only this session's events with a filter schema are
        // counted.
        try (Cursor c = EventStoreHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT eventData FROM events", null)) {
            while (c.moveToNext()) {
                JSONObject e = JSON.parseObject(c.getString(0));
                String sid = Snowplow.instance().getSession().getSessionId();
                if (sid.equals(e.getString("sid")) && unstruct(e).getString("schema").contains("/filter/")) n++;
            }
        }
        return n;
    }

    @Test
    public void eventsWaitInTheStoreWhileOfflineAndGoOutTogether() {
        // the start's send pass (app_load) is over before the device goes offline, so it can't take
        // up the events tracked below
        waitFor("app_load", null);
        // The active network is saved so it can be restored later; setting it to null makes the
        // device look offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WXTrackerModule module = new WXTrackerModule();
        module.track("filter", "{\"brand\":\"301\"}");
        module.track("filter", "{\"brand\":\"302\"}");
        // Both events must be in the store before tracking is paused.
        Wait.until(() -> storedFilters() == 2);
        Snowplow.instance().pauseEventTracking();
        module.track("filter", "{\"brand\":\"303\"}"); // dropped while paused
        shadowOf(cm).setActiveNetworkInfo(online);
        Snowplow.instance().resumeEventTracking();

        // The wait needs exactly two filter events of this session to arrive.
        Wait.until(() -> receivedFilterBrands().size() == 2);
        for (JSONObject e : received()) {
            if ("ue".equals(e.getString("e")) && unstruct(e).getString("schema").contains("/filter/")) {
                assertNotEquals("303", unstruct(e).getJSONObject("data").getString("brand"));
                assertNull(sent(e.getString("eid"))); // not a single GET: both went in one POST batch
            }
        }
        assertEquals("POST", Wait.forRequest("/collector/com.snowplowanalytics.snowplow/tp2").get("method"));
        // Events that were sent must leave the store.
        Wait.until(() -> storedFilters() == 0);
    }

    /** The "brand" of each of this run's "filter" events the collector received. */
    private static List<String> receivedFilterBrands() {
        List<String> brands = new ArrayList<>();
        for (JSONObject e : received()) {
            if ("ue".equals(e.getString("e")) && unstruct(e).getString("schema").contains("/filter/")) {
                brands.add(unstruct(e).getJSONObject("data").getString("brand"));
            }
        }
        return brands;
    }

    @Test
    public void eventsSplitIntoSeveralPostBatchesAreEachSentOnce() {
        waitFor("app_load", null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // the events wait offline, so the first send pass online takes them together
        shadowOf(cm).setActiveNetworkInfo(null);
        // any two of these events together exceed the 40000-byte limit of one POST batch
        String note = String.join(" ", Collections.nCopies(2000, "cable"));
        WXTrackerModule module = new WXTrackerModule();
        // Each note is 2000 five-letter words joined by 1999 spaces, 11999 characters.
        module.track("filter", "{\"brand\":\"401\",\"note\":\"" + note + "\"}");
        module.track("filter", "{\"brand\":\"402\",\"note\":\"" + note + "\"}");
        Wait.until(() -> storedFilters() == 2);
        // The third event is tracked after the network is back, while the first two still wait in
        // the store.
        shadowOf(cm).setActiveNetworkInfo(online);
        module.track("filter", "{\"brand\":\"403\",\"note\":\"" + note + "\"}");

        // Waiting for the store to empty as well means the send passes are over before the brands
        // are read.
        Wait.until(() -> receivedFilterBrands().containsAll(Arrays.asList("401", "402", "403")));
        Wait.until(() -> storedFilters() == 0);
        List<String> brands = receivedFilterBrands();
        Collections.sort(brands);
        // Sorting and comparing with the exact list fails on a missing brand and on any event
        // delivered twice.
        assertEquals(Arrays.asList("401", "402", "403"), brands);
    }
}
