// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** The owner of an engine reference. */
public class zzvs {
    public final zzvw engine;

    public zzvs(zzvw engine) {
        this.engine = engine;
    }

    public static zzvw a(zzvs owner) {
        return owner.engine;
    }
}
