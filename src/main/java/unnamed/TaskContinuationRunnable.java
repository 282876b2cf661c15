/*
 * Runs a continuation on a finished task's result and links completionSource to the task the
 * continuation returns. Any failure before that point is sent to completionSource instead. A
 * RuntimeExecutionException is unwrapped to its cause when that cause is an Exception, a
 * cancellation calls onCanceled, and any other exception or a null returned task calls onFailure.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.CancellationException;

public final class TaskContinuationRunnable implements Runnable {
    public final CompletionSource completionSource;
    public final Task task;

    public TaskContinuationRunnable(CompletionSource completionSource, Task task) {
        this.completionSource = completionSource;
        this.task = task;
    }

    @Override
    public final void run() {
        Task nextTask;
        try {
            // Both getResult and the continuation's then are inside the try, so failures from
            // either go to the handlers below.
            nextTask = CompletionSource.getContinuation(this.completionSource).then(this.task.getResult());
        } catch (RuntimeExecutionException e) {
            // A cause that is not an Exception, such as an Error or null, is reported as the
            // wrapper itself.
            if (e.getCause() instanceof Exception) {
                this.completionSource.onFailure((Exception) e.getCause());
            } else {
                this.completionSource.onFailure(e);
            }
            return;
        } catch (CancellationException e) {
            this.completionSource.onCanceled();
            return;
        } catch (Exception e) {
            this.completionSource.onFailure(e);
            return;
        }
        if (nextTask == null) {
            this.completionSource.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // completionSource is registered for all three outcomes, so it finishes whichever way the
        // returned task ends; callbacks run on TaskExecutors.b.
        nextTask.addOnSuccessListener(TaskExecutors.b, this.completionSource);
        nextTask.addOnFailureListener(TaskExecutors.b, this.completionSource);
        nextTask.addOnCanceledListener(TaskExecutors.b, this.completionSource);
    }
}
