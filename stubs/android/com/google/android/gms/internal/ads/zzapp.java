// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** The owner that unnamed.ActionRunnable is built with; a type only. */
public class zzapp {
}
