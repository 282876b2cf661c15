// Stand-in for Play Services Location (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.common.api;

/** An API of Play Services, with the client type that its calls run on. */
public final class Api {
    public interface AnyClient {
    }
}
