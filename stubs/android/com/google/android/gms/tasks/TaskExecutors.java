// Stand-in for Play Services Tasks (no registry here serves Play Services): only the members that
// the library-internal classes in package unnamed call.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import unnamed.DirectExecutor;

/** The executors that tasks run their listeners on; b runs them on the calling thread. */
public final class TaskExecutors {
    public static final Executor b = new DirectExecutor();
}
