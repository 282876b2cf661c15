// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

import java.io.InputStream;

/** A parser that reads one value from a stream. */
public interface zzalz {
    Object a(InputStream stream);
}
