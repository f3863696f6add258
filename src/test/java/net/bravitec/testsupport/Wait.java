package net.bravitec.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.SharedServer;

/** Runs the main looper until a condition holds (answers come back from background threads). */
public final class Wait {
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the server stand-in has received a request for the path, and returns it. */
    public static Map<String, String> forRequest(final String path) {
        final Map<String, String>[] found = new Map[1];
        until(() -> {
            synchronized (SharedServer.get().requests) {
                for (Map<String, String> r : SharedServer.get().requests) {
                    if (r.get("path").equals(path)) found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
