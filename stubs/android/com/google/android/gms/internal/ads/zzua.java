// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** The ads request counters read by unnamed.ThrottleGate. */
public class zzua {
    public static final zzua instance = new zzua();
    public int base;
    public int first;
    public int second;
    public int third;

    public static zzua j() {
        return instance;
    }

    public int g() {
        return base;
    }

    public int h() {
        return first;
    }

    public int f() {
        return second;
    }

    public int e() {
        return third;
    }
}
