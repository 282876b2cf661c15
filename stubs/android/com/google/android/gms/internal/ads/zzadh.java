// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** A marker annotation on ads classes. */
@Target(ElementType.TYPE)
public @interface zzadh {
}
