// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The ads logger. */
public final class zzakb {
    public static void g(String message) {
        Log.d("Ads", message);
    }
}
