// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** The throttle flags read by unnamed.ThrottleGate; 0 means no cap. */
public final class zznk {
    public static final zzna<Long> b1 = new zzna<>(0L);
    public static final zzna<Long> c1 = new zzna<>(0L);
    public static final zzna<Float> d1 = new zzna<>(0.0f);
    public static final zzna<Float> e1 = new zzna<>(0.0f);
}
