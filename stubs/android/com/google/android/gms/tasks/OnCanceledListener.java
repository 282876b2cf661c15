// Stand-in for Play Services Tasks (no registry here serves Play Services): only the members that
// the library-internal classes in package unnamed call.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
