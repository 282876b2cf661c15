// Stand-in for the Mapbox Maps SDK, whose renderer is native code that cannot run here: the map
// keeps its camera, its style (with the style's images, sources and layers), its location
// component and its gesture settings, so that a screen reads back what it set.
package com.mapbox.mapboxsdk.maps;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

public final class MapboxMap {

    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private Style style;
    private final LocationComponent locationComponent = new LocationComponent();
    private final UiSettings uiSettings = new UiSettings();

    MapboxMap() {
    }

    /**
     * A new, empty style under the given address; the listener gets it once it is set.
     */
    public void setStyle(String uri, Style.OnStyleLoaded listener) {
        // Here the listener runs before setStyle returns; the SDK loads the style and calls it
        // later.
        style = new Style(uri);
        if (listener != null) {
            listener.onStyleLoaded(style);
        }
    }

    public Style getStyle() {
        return style;
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(@NonNull CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    /**
     * Nothing is drawn, so the camera is at its end position at once.
     */
    public void animateCamera(@NonNull CameraUpdate update, int durationMs) {
        cameraPosition = update.getCameraPosition(this);
    }

    @NonNull
    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
