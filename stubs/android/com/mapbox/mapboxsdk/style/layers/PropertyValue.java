// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): one layer property, by its
// style-specification name, with its value (a constant or an Expression).
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {

    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
