// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** A listener that receives one value. */
public interface zzaoo {
    void a(Object value);
}
