// Stand-in for Play Services Location (no registry here serves Play Services): only the members
// that the library-internal classes in package unnamed call.
package com.google.android.gms.internal.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

import unnamed.LocationCallbackAdapter;

/** The location client: it keeps each update request under the intent that receives it. */
public class zzaz implements Api.AnyClient {
    public final Map<PendingIntent, LocationRequest> requests = new HashMap<>();

    public void a(LocationRequest request, PendingIntent intent, LocationCallbackAdapter callback) {
        requests.put(intent, request);
    }
}
