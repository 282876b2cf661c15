// Stand-in for Play Services Location (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.common.api;

/** A client of Google APIs; a type only. */
public abstract class GoogleApiClient {
}
