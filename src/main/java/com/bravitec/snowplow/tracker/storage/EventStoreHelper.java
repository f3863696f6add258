/*
 * Keeps queued events in one SQLite table as JSON text, with a creation time and a locked flag,
 * through a single helper per process. Every method that touches rows is synchronized on that
 * helper, and lockNewest runs its select and its lock in one transaction, so two concurrent picks
 * cannot return the same unlocked row. A locked row stays locked until it is deleted or setLocked
 * or unlockAll clears it.
 */
package com.bravitec.snowplow.tracker.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's event table. An event is "locked" while a request carrying it is in flight, so it
 * is not picked again until the request removes or unlocks it.
 */
public class EventStoreHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "snowplowEvents.sqlite";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_EVENTS = "events";
    static final String COLUMN_ID = "id";
    static final String COLUMN_EVENT_DATA = "eventData";
    static final String COLUMN_DATE_CREATED = "dateCreated";
    static final String COLUMN_LOCKED = "locked";

    /**
     * Created lazily under the class lock in getInstance; holding the application context avoids
     * keeping the caller's Activity or Service alive.
     */
    private static EventStoreHelper instance;

    public static synchronized EventStoreHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventStoreHelper(context.getApplicationContext());
        }
        return instance;
    }

    private EventStoreHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT_DATA + " TEXT NOT NULL, "
                + COLUMN_DATE_CREATED + " INTEGER NOT NULL, "
                + COLUMN_LOCKED + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so events still queued are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }

    synchronized long insert(JSONObject event) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_DATA, event.toJSONString());
        // Creation time in epoch milliseconds; no query in this class reads it.
        values.put(COLUMN_DATE_CREATED, System.currentTimeMillis());
        values.put(COLUMN_LOCKED, 0);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return getWritableDatabase().insert(TABLE_EVENTS, null, values);
    }

    synchronized long count() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_EVENTS, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Up to limit unlocked events, newest first; they are locked before being returned.
     */
    synchronized List<StoreEvent> lockNewest(int limit) {
        List<StoreEvent> events = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // If the query, the JSON parsing or the update throws, endTransaction runs without
        // setTransactionSuccessful and rolls back, so no row is left locked.
        db.beginTransaction();
        try {
            // Under AUTOINCREMENT, ids grow with each insert, so ordering by id DESC gives newest
            // first; for example, unlocked ids 1 to 5 with limit 3 lock and return 5, 4, 3 in that
            // order.
            Cursor cursor = db.query(TABLE_EVENTS, new String[]{COLUMN_ID, COLUMN_EVENT_DATA},
                    COLUMN_LOCKED + " = ?", new String[]{"0"}, null, null,
                    COLUMN_ID + " DESC", String.valueOf(limit));
            try {
                while (cursor.moveToNext()) {
                    events.add(new StoreEvent(cursor.getLong(0), JSON.parseObject(cursor.getString(1))));
                }
            } finally {
                cursor.close();
            }
            List<Long> ids = new ArrayList<>();
            for (StoreEvent event : events) {
                ids.add(event.getId());
            }
            // Uses the same database handle so the update joins the open transaction; an empty
            // result skips the update.
            setLocked(db, ids, 1);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return events;
    }

    synchronized void setLocked(List<Long> ids, int locked) {
        setLocked(getWritableDatabase(), ids, locked);
    }

    synchronized void unlockAll() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOCKED, 0);
        // There is no where clause, so every row becomes pickable again, including rows a request
        // still holds.
        getWritableDatabase().update(TABLE_EVENTS, values, null, null);
    }

    synchronized void delete(List<Long> ids) {
        // An empty list would produce "id IN ()", so the method returns early; the private
        // setLocked below does the same.
        if (ids.isEmpty()) {
            return;
        }
        getWritableDatabase().delete(TABLE_EVENTS, idIn(ids), idArgs(ids));
    }

    synchronized void deleteAll() {
        getWritableDatabase().delete(TABLE_EVENTS, null, null);
    }

    private static void setLocked(SQLiteDatabase db, List<Long> ids, int locked) {
        if (ids.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOCKED, locked);
        db.update(TABLE_EVENTS, values, idIn(ids), idArgs(ids));
    }

    /**
     * Builds one placeholder per id, so three ids give "id IN (?,?,?)"; paired with idArgs, the
     * values are bound rather than spliced into the SQL.
     */
    private static String idIn(List<Long> ids) {
        StringBuilder where = new StringBuilder(COLUMN_ID).append(" IN (");
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        return where.append(")").toString();
    }

    /**
     * The values come in the same order as idIn's placeholders, each id as a decimal string such
     * as "42".
     */
    private static String[] idArgs(List<Long> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }

    /**
     * One stored event: its row id and its data.
     */
    public static class StoreEvent {
        private final long id;
        private final JSONObject eventData;

        StoreEvent(long id, JSONObject eventData) {
            this.id = id;
            this.eventData = eventData;
        }

        public long getId() {
            return id;
        }

        public JSONObject getEventData() {
            return eventData;
        }
    }
}
