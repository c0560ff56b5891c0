package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.PlatformServer;

/** Test support: one stand-in platform server per test sandbox, and waiting on the main looper. */
public final class TestEnv {

    private static PlatformServer server;

    private TestEnv() {
    }

    public static synchronized PlatformServer server() {
        if (server == null) {
            server = PlatformServer.start();
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
