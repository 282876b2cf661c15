// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** Ad request parameters; a type only. */
public class zzzp {
}
