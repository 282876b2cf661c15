/*
 * A future that is complete with a failure from the moment it is built. Each get, with or without
 * a timeout, throws ExecutionException wrapping the stored cause at once without blocking. Cancel
 * always refuses and isDone always reports true. Listeners added through a are handed with their
 * executors to a CallbackList, whose runCallbacks is invoked once in the constructor.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzadh;
import com.google.android.gms.internal.ads.zzanz;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@zzadh
public final class FailedFuture<T> implements zzanz<T> {
    public final Throwable cause;
    public final CallbackList listeners;

    @Override
    public final T get() throws ExecutionException {
        throw new ExecutionException(this.cause);
    }

    @Override
    public final T get(long timeout, TimeUnit unit) throws ExecutionException {
        throw new ExecutionException(this.cause);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // A finished future cannot be cancelled, so this returns false and isCancelled stays
        // false.
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final void a(Runnable runnable, Executor executor) {
        this.listeners.addCallback(runnable, executor);
    }

    public FailedFuture(Throwable throwable) {
        cause = throwable;
        listeners = new CallbackList();
        // the future is already complete
        this.listeners.runCallbacks();
    }
}
