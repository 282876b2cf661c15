package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in in-process on a free port and points the app's BASE_URL setting
 * at it; waits for server answers, which arrive on the main looper.
 */
public class StandIn {

    public static BackendServer start(Context context) throws IOException {
        BackendServer server = BackendServer.start(0);
        new SettingsStore(context).putString("BASE_URL", server.url());
        return server;
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the stand-in within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
