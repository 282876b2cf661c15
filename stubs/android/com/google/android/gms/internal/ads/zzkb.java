// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** The flag reader: with no server to send flags here, each flag reads as its default. */
public class zzkb {
    public static final zzkb instance = new zzkb();

    public static zzkb g() {
        return instance;
    }

    public <T> T a(zzna<T> flag) {
        return flag.defaultValue;
    }
}
