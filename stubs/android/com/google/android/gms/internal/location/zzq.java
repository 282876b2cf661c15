// Stand-in for Play Services Location (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.location;

/** The fused location API; a type only. */
public class zzq {
}
