package es.quadavex.ciclamadrid;

import android.os.Looper;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import es.quadavex.ciclamadrid.base.App;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test glue: lets the app's requests to the stand-in server (stubs/server) finish and their answers
 * reach the main looper.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Runs the main looper until it has nothing to do, no Volley request of the app waits in its
     * queues, no other thread is running the app's or Volley's code (such as one it started to fetch
     * pictures, or a request being sent) and the server has had no request in flight for 200 ms
     * (pictures included), or 10 s have passed. A request whose answer was posted to an earlier
     * test's looper, which Robolectric empties between tests, stays unfinished for good and so
     * does not count.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        long lastWork = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                lastWork = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - lastWork >= 100 && queuedRequests() == 0 && StubServer.isQuiet(200)
                    && !appThreadBusy()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** True while a thread other than this one runs (or waits for a lock in) the app's or Volley's code. */
    private static boolean appThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("es.quadavex.ciclamadrid.") || frame.getClassName().startsWith("com.android.volley.")) return true;
            }
        }
        return false;
    }

    /** Requests queued with App.addRequest and not yet taken by Volley's cache or network thread. */
    private static int queuedRequests() {
        try {
            Field queueField = App.class.getDeclaredField("mRequestQueue");
            queueField.setAccessible(true);
            Object queue = queueField.get(null);
            if (queue == null) return 0;
            int queued = 0;
            for (String name : new String[]{"mCacheQueue", "mNetworkQueue"}) {
                Field waiting = RequestQueue.class.getDeclaredField(name);
                waiting.setAccessible(true);
                queued += ((Collection<?>) waiting.get(queue)).size();
            }
            return queued;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
