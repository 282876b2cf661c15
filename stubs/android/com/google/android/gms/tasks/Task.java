// Stand-in for Play Services Tasks (no registry here serves Play Services): only the members that
// the library-internal classes in package unnamed call.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** An asynchronous operation and its result. */
public abstract class Task<TResult> {
    public abstract TResult getResult();

    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener);
}
