// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

/** An extension registry handed to unnamed.ByteStreamDeserializer; a type only. */
public class zzalt {
}
