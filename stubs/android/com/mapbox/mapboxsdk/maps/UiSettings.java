// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): a map's gesture switches.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {

    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
