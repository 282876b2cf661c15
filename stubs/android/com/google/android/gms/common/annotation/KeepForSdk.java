// Stand-in for a Play Services annotation (no registry here serves Play Services).
package com.google.android.gms.common.annotation;

/** Marks a type or method that the SDK keeps. */
public @interface KeepForSdk {
}
