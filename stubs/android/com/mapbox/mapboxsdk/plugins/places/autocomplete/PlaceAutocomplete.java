// Stand-in for the Mapbox Places plugin, which no registry here serves: builds the intent for the
// plugin's place search screen and reads the chosen place (a CarmenFeature, as JSON) from its
// result.
package com.mapbox.mapboxsdk.plugins.places.autocomplete;

import android.app.Activity;
import android.content.Intent;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

public final class PlaceAutocomplete {

    public static final String ACCESS_TOKEN = "com.mapbox.mapboxsdk.plugins.places.accessToken";
    public static final String RETURNING_CARMEN_FEATURE = "com.mapbox.mapboxsdk.plugins.places.carmenfeat";
    public static final String BACKGROUND_COLOR = "com.mapbox.mapboxsdk.plugins.places.backgroundColor";
    public static final String LIMIT = "com.mapbox.mapboxsdk.plugins.places.limit";
    public static final String MODE = "com.mapbox.mapboxsdk.plugins.places.mode";
    public static final String SEARCH_ACTIVITY = "com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteActivity";

    private PlaceAutocomplete() {
    }

    /**
     * The place picked on the search screen, or null when the result carries none.
     */
    public static CarmenFeature getPlace(Intent data) {
        String json = data.getStringExtra(RETURNING_CARMEN_FEATURE);
        return json == null ? null : CarmenFeature.fromJson(json);
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent();

        public IntentBuilder accessToken(String accessToken) {
            intent.putExtra(ACCESS_TOKEN, accessToken);
            return this;
        }

        public IntentBuilder placeOptions(PlaceOptions placeOptions) {
            intent.putExtra(BACKGROUND_COLOR, placeOptions.backgroundColor());
            intent.putExtra(LIMIT, placeOptions.limit());
            intent.putExtra(MODE, placeOptions.viewMode());
            return this;
        }

        public Intent build(Activity activity) {
            intent.setClassName(activity, SEARCH_ACTIVITY);
            return intent;
        }
    }
}
