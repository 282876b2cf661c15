// Stand-in for a Firebase Instance ID class (no registry here serves Firebase): only the members
// that the library-internal classes in this package call.
package unnamed;

import android.content.Intent;
import android.util.Log;

/** Finishes a broadcast whose service took too long. */
public final class TimeoutTask implements Runnable {
    public final BroadcastCompleter completer;
    public final Intent intent;

    public TimeoutTask(BroadcastCompleter completer, Intent intent) {
        this.completer = completer;
        this.intent = intent;
    }

    @Override
    public void run() {
        Log.w("FirebaseInstanceId", "Service took too long to process intent: " + intent.getAction() + " App may get closed.");
        completer.finish();
    }
}
