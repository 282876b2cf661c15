// Stand-in for Play Services Tasks (no registry here serves Play Services): only the members that
// the library-internal classes in package unnamed call.
package com.google.android.gms.tasks;

/** Thrown by getResult when the task failed; the cause is the failure. */
public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
