// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the
// members that the library-internal classes in this package call.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Callbacks waiting for a future to complete: runCallbacks runs them once, and a callback added
 * after that runs at once.
 */
public final class CallbackList {
    public final List<Runnable> pending = new ArrayList<>();
    public boolean executed;

    public void addCallback(Runnable runnable, Executor executor) {
        synchronized (this) {
            if (!executed) {
                pending.add(() -> executor.execute(runnable));
                return;
            }
        }
        executor.execute(runnable);
    }

    public void runCallbacks() {
        List<Runnable> toRun;
        synchronized (this) {
            if (executed) {
                return;
            }
            executed = true;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable callback : toRun) {
            callback.run();
        }
    }
}
