// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): the user's location on
// the map. It must be activated before use; it keeps the last location pushed into it.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

public final class LocationComponent {

    private LocationComponentActivationOptions options;
    private boolean enabled;
    private Location lastKnownLocation;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        this.options = options;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        checkActivated();
        this.enabled = enabled;
    }

    public void forceLocationUpdate(Location location) {
        checkActivated();
        lastKnownLocation = location;
    }

    /**
     * The last location pushed in, or null before activation.
     */
    public Location getLastKnownLocation() {
        return options == null ? null : lastKnownLocation;
    }

    private void checkActivated() {
        if (options == null) {
            throw new IllegalStateException("The LocationComponent has to be activated with activateLocationComponent first.");
        }
    }
}
