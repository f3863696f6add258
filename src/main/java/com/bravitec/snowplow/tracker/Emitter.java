/*
 * Queues tracker events in an EventStore and sends them to a collector over OkHttp. add and flush
 * hand work to Executor, and the isRunning flag lets only one attemptEmit loop run at a time. Each
 * pass of that loop either probes the collector's health URL or skips the probe, then calls track.
 * track reads a batch from the store, and asyncRequests sends it either as one GET per event or as
 * size-limited POST groups. RequestCallback removes events after a successful response and unlocks
 * them otherwise, and it also refreshes checkTime. requestAnon sends a single event that never
 * enters the store, with a one-second timeout.
 */
package com.bravitec.snowplow.tracker;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravitec.snowplow.tracker.emitter.BufferOption;
import com.bravitec.snowplow.tracker.emitter.HttpMethod;
import com.bravitec.snowplow.tracker.emitter.RequestSecurity;
import com.bravitec.snowplow.tracker.emitter.TLSArguments;
import com.bravitec.snowplow.tracker.emitter.TLSVersion;
import com.bravitec.snowplow.tracker.emitter.UserAgentInterceptor;
import com.bravitec.snowplow.tracker.storage.EventStore;
import com.bravitec.snowplow.tracker.storage.EventStoreHelper;
import com.bravitec.snowplow.tracker.utils.Logger;
import com.bravitec.snowplow.tracker.utils.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Timeout;

public class Emitter {
    private final String TAG = Emitter.class.getSimpleName();
    /**
     * Content type used for every POST body built in requestBuilderPost.
     */
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String uri;
    private Uri.Builder healthBuilder;
    private Uri.Builder getBuilder;
    private Uri.Builder postBuilder;
    private final OkHttpClient client;

    /**
     * Time in milliseconds of the last 200 health probe or of any collector response, and -1 until
     * the first one. It is volatile because RequestCallback writes it from OkHttp threads while
     * the loop reads it.
     */
    private volatile long checkTime = -1L;
    /**
     * The compareAndSet(false, true) calls in add and flush start at most one attemptEmit loop,
     * and the loop sets this flag back to false when it exits.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Limit on the size of one POST group, measured on the Base64 form of each event. An event
     * that is larger than this limit on its own is sent alone.
     */
    private long byteLimitPost;
    private RequestSecurity requestSecurity;
    private BufferOption bufferOption;
    private HttpMethod httpMethod;
    private int emitterTick;
    private EventStore eventStore;
    /**
     * Given in seconds. It is used as the sleep after a failed health probe, while the millisecond
     * copy below is the window in which the probe is skipped (10 gives 10000).
     */
    private int healthCheckTime;
    private long healthCheckTimeMillis;

    /**
     * Held weakly so the emitter does not keep the Context alive, which means context.get() can
     * return null later.
     */
    private WeakReference<Context> context;

    /**
     * Order matters here. The EventStore needs the buffer option code, and buildEmitterUri needs
     * uri and requestSecurity. The client is built last, using a WebView on builder.context to
     * read the default user agent.
     */
    private Emitter(EmitterBuilder builder) {
        this.httpMethod = builder.httpMethod;
        this.context = new WeakReference<>(builder.context);
        this.bufferOption = builder.bufferOption;
        this.requestSecurity = builder.requestSecurity;
        this.byteLimitPost = builder.byteLimitPost;
        this.uri = builder.uri;
        this.emitterTick = builder.emitterTick;
        this.eventStore = new EventStore(this.context.get(), this.bufferOption.getCode());
        this.healthCheckTime = builder.healthCheckTime;
        this.healthCheckTimeMillis = builder.healthCheckTime * 1000;
        TLSArguments tlsArguments = new TLSArguments(builder.tlsVersions);
        buildEmitterUri();
        // The client uses the TLS socket factory and trust manager built for the chosen versions,
        // has 15 s connect and read timeouts, and adds the WebView user agent to every request.
        this.client = new OkHttpClient.Builder()
                .sslSocketFactory(tlsArguments.getSslSocketFactory(), tlsArguments.getTrustManager())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(new WebView(builder.context).getSettings().getUserAgentString()))
                .build();
        Logger.v(TAG, "Emitter created successfully!");
    }

    /**
     * Builds the three endpoint builders from uri: uri + "/i" for GET, uri + "/health" for the
     * probe, and uri + "/com.snowplowanalytics.snowplow/tp2" for POST. When no scheme is found,
     * the requestSecurity prefix goes in front of each.
     */
    private void buildEmitterUri() {
        // indexOf >= 0 matches the scheme text anywhere in uri, not only at its start.
        if (this.uri.indexOf("http://", 0) >= 0 || this.uri.indexOf("https://", 0) >= 0) {
            this.getBuilder = Uri.parse(this.uri + "/i").buildUpon();
            this.healthBuilder = Uri.parse(this.uri + "/health").buildUpon();
            this.postBuilder = Uri.parse(this.uri + "/com.snowplowanalytics.snowplow/tp2").buildUpon();
        } else {
            this.getBuilder = Uri.parse(this.requestSecurity.getPrefix() + this.uri + "/i").buildUpon();
            this.postBuilder = Uri.parse(this.requestSecurity.getPrefix() + this.uri + "/com.snowplowanalytics.snowplow/tp2").buildUpon();
            this.healthBuilder = Uri.parse(this.requestSecurity.getPrefix() + this.uri + "/health").buildUpon();
        }
    }

    /**
     * The payload is stored on the Executor thread before the loop check. If a loop is already
     * running, that loop picks up the new event on its next pass, because each pass re-reads the
     * store size.
     */
    public void add(JSONObject payload) {
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                eventStore.add(payload);
                if (isRunning.compareAndSet(false, true)) {
                    attemptEmit();
                }
            }
        });
    }

    /**
     * Starts a send loop without storing anything, and does nothing if a loop is already running.
     */
    public void flush() {
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isRunning.compareAndSet(false, true)) {
                    attemptEmit();
                }
            }
        });
    }

    /**
     * Clearing the flag only controls whether add or flush can start a new loop; attemptEmit
     * itself never reads it.
     */
    void shutdown() {
        Logger.d(TAG, "Shutting down emitter.");
        isRunning.compareAndSet(true, false);
        Executor.shutdown();
    }

    /**
     * Each pass stops the loop when the store is empty, the device is offline, or track finds no
     * batch. Otherwise it sleeps and repeats. With the defaults, a pass that sent events waits 5
     * s, and a failed probe waits healthCheckTime, which is 10 s.
     */
    private void attemptEmit() {
        while (true) {
            long eventSize = this.eventStore.getSize();
            Logger.d(TAG, "Snowplow tracker database size: %d", eventSize);
            if (eventSize < 1) {
                Logger.d(TAG, "Emitter database empty.");
                break;
            }
            if (!Util.isOnline(this.context.get())) {
                Logger.e(TAG, "Emitter loop stopping: emitter offline.");
                break;
            }
            // A local copy lets a failed probe lengthen only this pass's sleep without changing
            // emitterTick.
            int currentTick = emitterTick;
            long time = System.currentTimeMillis();
            // When Util.isTimeInRange accepts the last contact time within the health window, the
            // probe is skipped and events are sent directly.
            if (Util.isTimeInRange(this.checkTime, time, healthCheckTimeMillis)) {
                int eventCount = this.track();
                if (eventCount == -1) {
                    break;
                }
            } else {
                // The probe is a plain GET to the health URL with no query.
                Request request = requestBuilderGet(null, healthBuilder);
                try {
                    Response response = syncRequestSender(request);
                    if (null != response) {
                        // The body is never read, so the response is closed at once; code() still
                        // returns the status afterwards.
                        response.close();
                    }
                    if (null != response && 200 == response.code()) {
                        // Recording this time lets the passes within healthCheckTimeMillis skip
                        // the probe.
                        this.checkTime = System.currentTimeMillis();
                        final int eventCount = this.track();
                        if (eventCount == -1) {
                            break;
                        }
                    } else {
                        Logger.e(TAG, "Emitter loop stopping: Unreached collector.");
                        // An unreachable collector does not end the loop. It waits healthCheckTime
                        // seconds and tries again, as long as the store has events and the device
                        // is online.
                        currentTick = healthCheckTime;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Emitter loop stopping: Unreached collector.");
                    currentTick = healthCheckTime;
                }
            }
            // A tick of 0 or less means no pause between passes. An interrupted sleep is logged
            // and the loop continues.
            if (currentTick > 0) {
                try {
                    TimeUnit.SECONDS.sleep(currentTick);
                } catch (InterruptedException e) {
                    Logger.e(TAG, "Emitter thread sleep interrupted: " + e.toString());
                }
            }
        }
        // Resetting the flag lets the next add or flush start a new loop.
        isRunning.compareAndSet(true, false);
    }

    /**
     * Returns -1 when the store yields no events, which ends the loop even if getSize reported
     * rows; otherwise it returns the number handed to asyncRequests. The requests run
     * asynchronously, so the returned count says nothing about delivery.
     */
    int track() {
        List<EventStoreHelper.StoreEvent> events = this.eventStore.getDescEventsInRange();
        if (events.isEmpty()) {
            Logger.d(TAG, "Emitter database empty.");
            return -1;
        }
        asyncRequests(events);
        return events.size();
    }

    /**
     * @param body     event data to send.
     * @param callback listen for HTTP response , or "in case of a failure when trying to reach the server".
     */
    void requestAnon(JSONObject body, Callback callback) {
        // The event is not in the store, so the default callback is given id -1 in place of a row
        // id.
        final Callback cb = callback == null ? new RequestCallback(this, -1L) : callback;
        // When offline, the failure is reported on the caller's thread through a placeholder Call
        // whose request() and execute() return null. Nothing is sent in that case.
        if (!Util.isOnline(this.context.get())) {
            Logger.e(TAG, "Emitter loop stopping: emitter offline.");
            cb.onFailure(new Call() {
                @Override
                public Request request() {
                    return null;
                }

                @Override
                public Response execute() throws IOException {
                    return null;
                }

                @Override
                public void enqueue(Callback callback) { }

                @Override
                public void cancel() { }

                @Override
                public boolean isExecuted() {
                    return false;
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public Timeout timeout() {
                    return Timeout.NONE;
                }

                @Override
                public Call clone() {
                    return this;
                }
            }, new IOException("The device is offline."));
            return;
        }
        // attachInfo writes into body itself, so the caller's object gains the extra fields.
        final JSONObject attachedObj = attachInfo(body);
        HttpMethod method = this.httpMethod;
        if (method == HttpMethod.AUTO) {
            // A single event under AUTO goes by GET, which is the same rule asyncRequests applies
            // to a one-event batch.
            method = HttpMethod.GET;
        }
        // This flag is shared by the wrapper below and the timer, so only the first of a response,
        // a failure or the timeout reaches cb.
        final AtomicBoolean done = new AtomicBoolean(false);
        final Callback once = new Callback() {
            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                if (done.compareAndSet(false, true)) {
                    cb.onFailure(c, e);
                }
            }

            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) throws IOException {
                if (done.compareAndSet(false, true)) {
                    cb.onResponse(c, response);
                } else {
                    // A response that arrives after the timeout is closed so its connection is
                    // released.
                    response.close();
                }
            }
        };
        final Call call;
        if (method == HttpMethod.GET) {
            call = asyncRequestSender(requestBuilderGet(attachedObj, getBuilder), once);
        } else {
            call = asyncRequestSender(requestBuilderPost(Collections.singletonList(attachedObj), postBuilder), once);
        }
        // The task runs 1000 ms after scheduling. If no result has reached the callback yet, it
        // cancels the call and calls onFailure with "Request timeout.". Only the first result
        // reaches the callback.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each Timer owns a thread, and cancelling it inside run ends that thread after
                // the one task. The timer is not cancelled when a response comes first, so its
                // thread lives the full 1000 ms.
                timer.cancel();
                if (done.compareAndSet(false, true)) {
                    Logger.e(TAG, "Request abort.");
                    call.cancel();
                    cb.onFailure(call, new IOException("Request timeout."));
                }
            }
        }, 1000);
    }

    /**
     * Returns the enqueued Call so that requestAnon can cancel it on timeout.
     */
    private Call asyncRequestSender(final Request request, Callback callback) {
        Logger.v(TAG, "Sending request asynchronized: %s", request);
        final Call call = this.client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns the response even for a non-2xx status and returns null on an IOException. The
     * caller must close any response it gets back.
     */
    private Response syncRequestSender(Request request) {
        Logger.v(TAG, "Sending request synchronized: %s", request);
        try {
            Response response = this.client.newCall(request).execute();
            if (!response.isSuccessful()) {
                Logger.e(TAG, "Report snowplow event error. %s", response.message());
            }
            return response;
        } catch (IOException e) {
            Logger.e(TAG, "Report snowplow event error. %s", e.getMessage());
            return null;
        }
    }

    /**
     * Under AUTO, more than one event goes by POST. POST groups fill up to byteLimitPost. With
     * limit 40000 and sizes 15000, 20000, 10000 and 50000, the first two share a group (35000).
     * The third would make 45000, so that group is sent and a new one starts at 10000. The fourth,
     * being over the limit, is sent alone at once, and the group holding the third is sent last.
     */
    protected void asyncRequests(List<EventStoreHelper.StoreEvent> events) {
        HttpMethod method = this.httpMethod;
        if (method == HttpMethod.AUTO) {
            method = events.size() > 1 ? HttpMethod.POST : HttpMethod.GET;
        }
        if (method == HttpMethod.GET) {
            for (EventStoreHelper.StoreEvent event : events) {
                long id = event.getId();
                JSONObject object = attachInfo(event.getEventData());
                asyncRequestSender(requestBuilderGet(object, getBuilder), new RequestCallback(this, id));
            }
        } else {
            long postByteSize = 0;
            List<Long> listId = new ArrayList<>();
            List<JSONObject> listData = new ArrayList<>();
            for (EventStoreHelper.StoreEvent event : events) {
                long id = event.getId();
                JSONObject data = event.getEventData();
                JSONObject object = attachInfo(data);
                // Size is the UTF-8 length of the Base64-encoded JSON text, not the size of the
                // raw request body.
                long objSize = Util.getUTF8Length(Util.base64Encode(object.toJSONString()).toCharArray());
                if (objSize > byteLimitPost) {
                    asyncRequestSender(requestBuilderPost(Collections.singletonList(object), postBuilder), new RequestCallback(this, id));
                } else {
                    postByteSize += objSize;
                    if (postByteSize > byteLimitPost) {
                        // The ids are copied because listId is cleared next, while the callback
                        // keeps its own list.
                        asyncRequestSender(requestBuilderPost(listData, postBuilder), new RequestCallback(this, new ArrayList<>(listId)));
                        listId.clear();
                        listData.clear();
                        listData.add(object);
                        listId.add(id);
                        postByteSize = objSize;
                    } else {
                        listData.add(object);
                        listId.add(id);
                    }
                }
            }
            if (!listData.isEmpty()) {
                // The final group passes listId itself, since the list is not changed after this
                // point.
                asyncRequestSender(requestBuilderPost(listData, postBuilder), new RequestCallback(this, listId));
            }
        }
    }

    /**
     * Mutates and returns the same object. eid and stm are fresh on every call, so a resent event
     * gets a new eid and send time. Subject values go in last and replace any key of the same
     * name.
     */
    private JSONObject attachInfo(JSONObject data) {
        data.put("eid", Util.getGid());
        data.put("aid", Snowplow.instance().getAppId());
        data.put("avr", Snowplow.instance().getAppVersion());
        data.put("tv", Snowplow.instance().getTrackerVersion());
        data.put("tna", Snowplow.instance().getNamespace());
        data.put("p", DevicePlatforms.Mobile.getValue());
        data.put("stm", Long.toString(System.currentTimeMillis()));
        data.putAll(Snowplow.instance().getSubject().getValues());
        return data;
    }

    private Request requestBuilderGet(JSONObject eventObj, final Uri.Builder builder) {
        // The builder is shared, so the query is built on a copy whose query is cleared
        // first. Null values are skipped, and a null event gives a bare URL, as used for the
        // health probe.
        final Uri.Builder local = builder.build().buildUpon();
        local.clearQuery();
        if (eventObj != null) {
            for (Map.Entry<String, Object> entry : eventObj.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Values are sent as their toString() form, so nested JSON goes out as its JSON
                // text.
                local.appendQueryParameter(entry.getKey(), value.toString());
            }
        }
        String url = local.build().toString();
        return new Request.Builder().url(url).get().build();
    }

    /**
     * Wraps the events in a payload_data envelope {"schema": ..., "data": [...]}, where a null
     * list gives an empty data array. The URL comes from the shared builder as it stands.
     */
    private Request requestBuilderPost(List<JSONObject> eventObj, final Uri.Builder builder) {
        JSONObject flemsObject = new JSONObject();
        flemsObject.put("schema", "iglu:com.snowplowanalytics.snowplow/payload_data/jsonschema/1-0-5");
        JSONArray data;
        if (eventObj != null) {
            data = new JSONArray(eventObj.size());
            data.addAll(eventObj);
        } else {
            data = new JSONArray(0);
        }
        flemsObject.put("data", data);
        String url = builder.build().toString();
        RequestBody body = RequestBody.create(JSON, flemsObject.toJSONString());
        return new Request.Builder().url(url).post(body).build();
    }

    EventStore getEventStore() {
        return this.eventStore;
    }

    public boolean getEmitterStatus() {
        return this.isRunning.get();
    }

    /**
     * The change is ignored while a loop is running. The EventStore keeps the option code it was
     * created with in the constructor.
     */
    public void setBufferOption(BufferOption bufferOption) {
        if(!isRunning.get()) {
            this.bufferOption = bufferOption;
        }
    }

    /**
     * Rebuilds all three endpoint builders, so the health probe and POST use the new collector
     * too.
     */
    Emitter setEmitterUri(String collectorUri) {
        this.uri = collectorUri;
        buildEmitterUri();
        return this;
    }

    public String getEmitterUri(){
        if(this.httpMethod == HttpMethod.AUTO || this.httpMethod==HttpMethod.GET) {
            // clearQuery acts on the shared builder itself, which requestBuilderGet tolerates
            // because it clears the query on its own copy. AUTO reports the GET endpoint.
            return this.getBuilder.clearQuery().build().toString();
        } else {
            return this.postBuilder.clearQuery().build().toString();
        }
    }

    /**
     * attemptEmit reads emitterTick at each pass, so a new value applies from the next pass.
     */
    Emitter tick(int tick) {
        this.emitterTick = tick;
        return this;
    }

    /**
     * Only uri and context are required; every other setting keeps its default unless a setter is
     * called before build().
     */
    public static class EmitterBuilder {
        final String uri;
        final Context context;

        RequestSecurity requestSecurity = RequestSecurity.HTTPS;
        HttpMethod httpMethod = HttpMethod.AUTO;
        BufferOption bufferOption = BufferOption.DefaultGroup;
        EnumSet<TLSVersion> tlsVersions = EnumSet.of(TLSVersion.TLSv1_2);
        long byteLimitPost = 40000L;  // 40k byte limit
        int emitterTick = 5;      // 5 seconds
        int healthCheckTime = 10; // 10 seconds

        public EmitterBuilder(String uri, Context context) {
            this.uri = uri;
            this.context = context;
        }

        public EmitterBuilder method(HttpMethod code) {
            this.httpMethod = code;
            return this;
        }

        public EmitterBuilder option(BufferOption code) {
            this.bufferOption = code;
            return this;
        }

        public EmitterBuilder security(RequestSecurity code) {
            this.requestSecurity = code;
            return this;
        }

        /**
         * A tick of 0 or less is accepted and makes the loop run without pausing.
         */
        public EmitterBuilder tick(int tick) {
            this.emitterTick = tick;
            return this;
        }

        public EmitterBuilder healthCheckTime(int checkTime) {
            // Values of 0 or less are ignored and leave the previous value in place, 10 by
            // default.
            if (checkTime > 0) {
                this.healthCheckTime = checkTime;
            }
            return this;
        }

        public Emitter build() {
            return new Emitter(this);
        }
    }

    /**
     * Settles either one stored event or a POST group, chosen by whether ids is non-null. A
     * failure unlocks the events. Any response refreshes checkTime; a 2xx response removes the
     * events, and any other status unlocks them.
     */
    private static class RequestCallback implements Callback {
        private static final String TAG = Emitter.class.getSimpleName() + "$" + RequestCallback.class.getSimpleName();

        private long id;
        private List<Long> ids;
        private Emitter emitter;

        RequestCallback(Emitter emitter, final long id) {
            this.emitter = emitter;
            this.id = id;
        }

        RequestCallback(Emitter emitter, final List<Long> ids) {
            this.emitter = emitter;
            this.ids = ids;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            if (null != this.ids) {
                this.emitter.eventStore.unlock(this.ids);
            } else {
                this.emitter.eventStore.unlock(this.id);
            }
            Logger.d(TAG, "Request fail %s", e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            Logger.d(TAG, "Request success.");
            response.close();
            // Any HTTP response, including an error status, counts as contact with the collector
            // for the health window.
            this.emitter.checkTime = System.currentTimeMillis();
            if (response.isSuccessful()) {
                if (null != this.ids) {
                    this.emitter.eventStore.removeEvents(this.ids);
                } else {
                    this.emitter.eventStore.removeEvent(this.id);
                }
            } else {
                if (null != this.ids) {
                    this.emitter.eventStore.unlock(this.ids);
                } else {
                    this.emitter.eventStore.unlock(this.id);
                }
            }
        }
    }

    interface BraviTecCollector {
        String PRE = "https://pre-snowplow.collector.example/api";
        String PRO = "https://snowplow.collector.example/api";
        String DEBUG = "";
    }
}
