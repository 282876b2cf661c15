// Stand-in for Play Services Tasks (no registry here serves Play Services): only the members that
// the library-internal classes in package unnamed call.
package com.google.android.gms.tasks;

/** Makes the next task from the result of a task that succeeded. */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
