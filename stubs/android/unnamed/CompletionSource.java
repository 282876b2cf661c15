// Stand-in for a Play Services Tasks internal (no registry here serves Play Services): only the
// members that the library-internal classes in this package call.
package unnamed;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;

/** The continuation of a task and the outcome of the task it made. */
public final class CompletionSource implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
    public final SuccessContinuation<Object, Object> continuation;
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;

    public CompletionSource(SuccessContinuation<Object, Object> continuation) {
        this.continuation = continuation;
    }

    public static SuccessContinuation<Object, Object> getContinuation(CompletionSource source) {
        return source.continuation;
    }

    @Override
    public synchronized void onSuccess(Object result) {
        this.result = result;
        complete = true;
    }

    @Override
    public synchronized void onFailure(Exception e) {
        exception = e;
        complete = true;
    }

    @Override
    public synchronized void onCanceled() {
        canceled = true;
        complete = true;
    }
}
