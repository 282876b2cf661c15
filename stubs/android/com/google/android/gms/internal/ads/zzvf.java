// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** The engine loader: its lock and its state. */
public class zzvf {
    public final Object lock = new Object();
    public int state;

    public static Object a(zzvf owner) {
        return owner.lock;
    }

    public static void a(zzvf owner, int state) {
        owner.state = state;
    }
}
