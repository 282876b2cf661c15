// Stand-in for the Mapbox Places plugin, which no registry here serves: how the place search
// screen looks (background colour, number of results, full screen or cards).
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model;

public class PlaceOptions {

    private final int backgroundColor;
    private final int limit;
    private final int viewMode;

    PlaceOptions(int backgroundColor, int limit, int viewMode) {
        this.backgroundColor = backgroundColor;
        this.limit = limit;
        this.viewMode = viewMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int backgroundColor() {
        return backgroundColor;
    }

    public int limit() {
        return limit;
    }

    public int viewMode() {
        return viewMode;
    }

    public static class Builder {
        private int backgroundColor;
        private int limit = 10;

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public PlaceOptions build(int viewMode) {
            return new PlaceOptions(backgroundColor, limit, viewMode);
        }
    }
}
