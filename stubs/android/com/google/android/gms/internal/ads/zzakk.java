// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;

/** Ads utilities: launching an intent. */
public class zzakk {
    public static void a(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
