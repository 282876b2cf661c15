// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** A flag with its default value. */
public class zzna<T> {
    public final T defaultValue;

    public zzna(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
