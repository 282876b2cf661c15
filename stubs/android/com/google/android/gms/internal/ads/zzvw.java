// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** An ads engine that can be released and marked destroyable. */
public class zzvw {
    public boolean released;
    public boolean destroyable;

    public void d() {
        released = true;
    }

    public void e() {
        destroyable = true;
    }
}
