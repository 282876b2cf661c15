// Stand-in for the Mapbox Maps SDK, whose renderer is native code that cannot run here: a map
// style that keeps the images, sources and layers added to it, by id.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {

    private final String uri;
    private final Map<String, Bitmap> images = new LinkedHashMap<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    public void addSource(@NonNull Source source) {
        sources.put(source.getId(), source);
    }

    public Source getSource(@NonNull String id) {
        return sources.get(id);
    }

    public void addLayer(@NonNull Layer layer) {
        layers.put(layer.getId(), layer);
    }

    public Layer getLayer(@NonNull String id) {
        return layers.get(id);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }
}
