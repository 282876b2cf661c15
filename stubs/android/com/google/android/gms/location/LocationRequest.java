// Stand-in for Play Services Location (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.location;

/** A request for location updates; a type only. */
public class LocationRequest {
}
