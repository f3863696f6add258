package com.bravitec.snowplow.tracker;

import com.bravitec.snowplow.tracker.utils.Logger;
import com.bravitec.snowplow.tracker.utils.Util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A session id is kept while events arrive within the timeout; the timeout is longer or shorter
 * depending on whether the app is in the background.
 */
public class Session {
    private static String TAG = Session.class.getSimpleName();

    private AtomicBoolean background = new AtomicBoolean(false);
    private long foregroundTimeout;
    private long backgroundTimeout;
    private long accessedLast;
    private String sessionId = null;

    /**
     * Begins a session.
     * @param foregroundTimeout The session timeout for foreground events
     * @param backgroundTimeout The session timeout for background events
     * @param timeUnit The Object for the selected units of measurement
     */
    Session(long foregroundTimeout, long backgroundTimeout, TimeUnit timeUnit) {
        // Both timeouts are kept in milliseconds, e.g. 30 with SECONDS becomes 30000.
        this.foregroundTimeout = timeUnit.toMillis(foregroundTimeout);
        this.backgroundTimeout = timeUnit.toMillis(backgroundTimeout);

        updateSessionInfo();
        updateAccessedTime();

        Logger.v(TAG, "Tracker1 Session Object created.");
    }

    /**
     * Checks and updates the session information
     * during an event track call. Session will update
     * if the timeout has been exceeded
     */
    public void checkAndUpdateSession() {

        long currentTime = System.currentTimeMillis();
        boolean backCheck = background.get();
        long timoutVal = backCheck ? backgroundTimeout : foregroundTimeout;

        // When the gap since last access exceeds the timeout for the current state, a new id is
        // issued. In the background, session checking is also paused.
        if (!Util.isTimeInRange(accessedLast, currentTime, timoutVal)) {
            updateSessionInfo();
            updateAccessedTime();
            if (backCheck) {
                Logger.d(TAG, "Timeout in background, pausing session checking...");
                try {
                    Snowplow.instance().pauseSessionChecking();
                } catch (Exception e) {
                    Logger.e(TAG, "Could not pause checking as tracker not setup");
                }
            }
        }
    }

    /**
     * Sets the session status
     * @param bool If the application is in the background
     */
    public void setBackground(boolean bool) {
        Logger.d(TAG, "Application is in the background: %s", bool);
        boolean prev = background.get();
        // Checking resumes only on a background-to-foreground change, not on repeated foreground
        // calls.
        if (prev && !bool) {
            Logger.d(TAG, "Application moved to foreground, starting session checking...");
            try {
                Snowplow.instance().resumeSessionChecking();
            } catch (Exception e) {
                Logger.e(TAG, "Could not resume checking as tracker not setup");
            }
        }
        background.set(bool);
    }

    /**
     * Gets the current session id
     * @return The session id
     */
    public String getSessionId() {
        // Reading the id counts as an access, so every read pushes the timeout further out.
        updateAccessedTime();
        return sessionId;
    }

    /**
     * Simple method for updating the session information
     */
    private void updateSessionInfo() {
        sessionId = Util.getGid();
        Logger.d(TAG, "Session information is updated: %s", sessionId);
    }

    /**
     * Simple method for updating the last access
     * time within the session.
     */
    private void updateAccessedTime() {
        accessedLast = System.currentTimeMillis();
    }

    public boolean isBackground() {
        return background.get();
    }
}
