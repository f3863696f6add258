package com.bravitec.snowplow.tracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The tracker's shared worker pool. After shutdown() the next execute() starts a new pool, so a
 * tracker built again (or resumed) keeps working.
 */
public class Executor {
    private static ExecutorService executor;
    private static int threadCount = 2;

    private static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Lets running and queued tasks finish; no new ones go to this pool.
     */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Applies to the next pool that is started; at least 2 threads.
     */
    public static synchronized void setThreadCount(int count) {
        threadCount = count >= 2 ? count : 2;
    }
}
