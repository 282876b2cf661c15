// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): the options of a GeoJSON
// source, by their style-specification names.
package com.mapbox.mapboxsdk.style.sources;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {

    public GeoJsonOptions withMaxZoom(int maxZoom) {
        put("maxzoom", maxZoom);
        return this;
    }
}
