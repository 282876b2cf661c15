package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The tests' one helper for the backend stand-in: started in-process on a free port for each
 * test, with the app's BASE_URL setting pointing at it; its answers arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {

    public final Context context = RuntimeEnvironment.getApplication();
    public BackendServer server;

    @Before
    public void startServer() throws IOException {
        // JUnit runs this before the subclasses' @Before methods, so BASE_URL is set before their
        // clients are built.
        server = start(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static BackendServer start(Context context) throws IOException {
        // Port 0 lets the system pick a free port, so no two tests contend for one.
        BackendServer server = BackendServer.start(0);
        new SettingsStore(context).putString("BASE_URL", server.url());
        return server;
    }

    /** Runs the main looper (and its clock) until done holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        try {
            // Rechecked every 20 ms of wall time. After 10 s it fails with an AssertionError that
            // names what it was waiting for.
            for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // Answers are posted to the main looper, which the test thread must drive. Idling
                // also moves its clock 50 ms, so delayed posts run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
