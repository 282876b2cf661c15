// Stand-in for a Play Services annotation (no registry here serves Play Services).
package com.google.android.gms.common.util;

/** Marks a member that is visible for tests. */
public @interface VisibleForTesting {
}
