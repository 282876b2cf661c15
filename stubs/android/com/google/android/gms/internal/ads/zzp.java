// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** A network response: its body bytes. */
public class zzp {
    public final byte[] b;

    public zzp(byte[] data) {
        this.b = data;
    }
}
