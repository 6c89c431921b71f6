package es.quadavex.ciclamadrid;

import android.os.Looper;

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
     * Runs the main looper until it has had nothing to do for 200 ms, the server has had no request
     * in flight for 200 ms, or 10 s have passed. The 200 ms give a request that a listener has just
     * queued the time to reach the server.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        long lastWork = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                lastWork = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - lastWork >= 200 && StubServer.isQuiet(200)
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
}
