// Stand-in for a Play Services Ads internal (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;

/** The source of an intent that an ads dialog launches, with its context. */
public class zzzy {
    public final Context context;
    public final Intent intent;

    public zzzy(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public Intent a() {
        return intent;
    }

    public static Context a(zzzy source) {
        return source.context;
    }
}
