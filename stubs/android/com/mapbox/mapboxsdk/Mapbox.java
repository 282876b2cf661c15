// Stand-in for the Mapbox Maps SDK, whose renderer is native code that cannot run here: the
// account that the map screens set up with their access token before a MapView is inflated.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox instance;

    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Keeps the token; a later call replaces it.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        instance = new Mapbox(accessToken);
        return instance;
    }

    /**
     * Null before getInstance in this stub; the SDK throws MapboxConfigurationException instead.
     */
    public static synchronized String getAccessToken() {
        return instance == null ? null : instance.accessToken;
    }
}
