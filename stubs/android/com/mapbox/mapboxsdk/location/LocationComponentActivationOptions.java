// Stand-in for the Mapbox Maps SDK (native renderer, not runnable here): what a location
// component is activated with: the style it draws on and whether it runs its own location engine.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {

    private final Context context;
    private final Style style;
    private final boolean useDefaultLocationEngine;

    LocationComponentActivationOptions(Context context, Style style, boolean useDefaultLocationEngine) {
        this.context = context;
        this.style = style;
        this.useDefaultLocationEngine = useDefaultLocationEngine;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(context, style);
    }

    public static class Builder {
        private final Context context;
        private final Style style;
        private boolean useDefaultLocationEngine = true;

        Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder useDefaultLocationEngine(boolean useDefaultLocationEngine) {
            this.useDefaultLocationEngine = useDefaultLocationEngine;
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(context, style, useDefaultLocationEngine);
        }
    }
}
