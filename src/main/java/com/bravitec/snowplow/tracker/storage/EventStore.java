package com.bravitec.snowplow.tracker.storage;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Persistent queue of the events still to send. Each pick takes up to bufferCode unlocked events
 * (newest first) and locks them; a sent event is removed, a failed one unlocked for the next pick.
 */
public class EventStore {
    private final EventStoreHelper helper;
    private final int sendLimit;

    public EventStore(Context context, int bufferCode) {
        this.helper = EventStoreHelper.getInstance(context);
        this.sendLimit = bufferCode;
    }

    public void add(JSONObject event) {
        helper.insert(event);
    }

    /**
     * All stored events, locked ones included.
     */
    public long getSize() {
        return helper.count();
    }

    public List<EventStoreHelper.StoreEvent> getDescEventsInRange() {
        return helper.lockNewest(sendLimit);
    }

    public void unlock(long id) {
        helper.setLocked(Collections.singletonList(id), 0);
    }

    public void unlock(List<Long> ids) {
        helper.setLocked(ids, 0);
    }

    public void unlockAll() {
        helper.unlockAll();
    }

    public void removeEvent(long id) {
        helper.delete(Collections.singletonList(id));
    }

    public void removeEvents(List<Long> ids) {
        helper.delete(ids);
    }

    public void removeAllEvents() {
        helper.deleteAll();
    }
}
