// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): told when the map of a
// MapView is ready.
package com.mapbox.mapboxsdk.maps;

import android.support.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapboxMap mapboxMap);
}
