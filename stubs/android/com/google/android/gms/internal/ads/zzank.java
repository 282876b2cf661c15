// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** A function from one value to another. */
public interface zzank {
    Object a(Object obj);
}
