// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): a source that holds
// GeoJSON features and its options.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;

public class GeoJsonSource extends Source {

    private FeatureCollection features;
    private final GeoJsonOptions options;

    public GeoJsonSource(String id) {
        this(id, FeatureCollection.fromFeatures(new ArrayList<Feature>()));
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.features = features;
        this.options = new GeoJsonOptions();
    }

    public GeoJsonSource(String id, Feature feature, GeoJsonOptions options) {
        super(id);
        this.features = FeatureCollection.fromFeature(feature);
        this.options = options;
    }
}
