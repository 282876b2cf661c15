/*
 * Wraps a broadcast's PendingResult so that it is finished at most once. Construction schedules a
 * TimeoutTask for 9000 ms later, and finish ends the pending result and cancels that task.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds a handle to the broadcast intent, calls finish appropriately.
 */
public final class BroadcastCompleter {

    public final Intent intent;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final ScheduledFuture<?> timeoutTask;
    public boolean finished = false;

    public BroadcastCompleter(Intent intent,
                              BroadcastReceiver.PendingResult pendingResult,
                              ScheduledExecutorService service) {
        this.intent = intent;
        this.pendingResult = pendingResult;
        // The timer starts here, so the 9 s count begins at construction.
        this.timeoutTask =
                service.schedule(
                        new TimeoutTask(this, this.intent), 9000L, TimeUnit.MILLISECONDS);
    }

    /**
     * The synchronized guard on finished makes later calls no-ops. cancel(false) does not
     * interrupt a timeout task that is already running.
     */
    public final synchronized void finish() {
        if (!finished) {
            pendingResult.finish();
            timeoutTask.cancel(false);
            finished = true;
        }
    }
}
