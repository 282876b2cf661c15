// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.zzakk;

/** The ads service registry: the shared utilities. */
public final class zzbv {
    public static final zzakk utils = new zzakk();

    public static zzakk f() {
        return utils;
    }
}
