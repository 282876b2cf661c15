/*
 * Builds the map source and layers that draw a device location marker. createSource wraps one
 * feature in a GeoJSON source with the fixed id mapbox-location-source. Both layer methods bind to
 * that id, so the source must be in the style under it for them to show anything.
 * createSymbolLayer makes a symbol layer whose rotation, image and offset depend on the layer's
 * own id and on per-feature properties. createAccuracyLayer draws a circle styled wholly from
 * feature properties.
 */
package unnamed;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

public class LocationLayerFactory {
  public GeoJsonSource createSource(Feature feature) {
    GeoJsonOptions geoJsonOptions = new GeoJsonOptions();
    // Vector tiles are built only up to zoom 16; beyond that the map scales the zoom 16 data.
    geoJsonOptions.withMaxZoom(16);

    return new GeoJsonSource("mapbox-location-source", feature, geoJsonOptions);
  }

  public Layer createSymbolLayer(String id) {
    // Each match below takes the literal id as input, so its branch is fixed when the layer is
    // built, not chosen per feature. For example, id mapbox-location-bearing-layer rotates by the
    // compass-bearing property. An id outside the four listed names gets every default: rotation
    // 0, the default image literal and offset 0,0.
    Layer result =  new SymbolLayer(id, "mapbox-location-source");

    // Allowing overlap and ignoring placement keeps the icons drawn even where they collide with
    // other symbols. Map rotation alignment turns them with the map, so bearings stay measured
    // from north. The foreground and background layers show their stale icon while the
    // location-stale property is true, the shadow layer uses a fixed image name, and only the
    // foreground and shadow layers read an offset property.
    result.setProperties(
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.iconIgnorePlacement(true),
            PropertyFactory.iconRotationAlignment("map"),
            PropertyFactory.iconRotate(Expression.match(
                    Expression.literal(id),
                    Expression.literal(0.0f),
                    Expression.stop(
                            "mapbox-location-foreground-layer",
                            Expression.get("mapbox-property-gps-bearing"))
                    ,
                    Expression.stop(
                            "mapbox-location-background-layer",
                            Expression.get("mapbox-property-gps-bearing"))
                    ,
                    Expression.stop(
                            "mapbox-location-shadow-layer",
                            Expression.get("mapbox-property-gps-bearing"))
                    ,
                    Expression.stop(
                            "mapbox-location-bearing-layer",
                            Expression.get("mapbox-property-compass-bearing"))
            ))
            ,
            PropertyFactory.iconImage(Expression.match(
                    Expression.literal(id),
                    Expression.literal(""),
                    Expression.stop(
                            "mapbox-location-foreground-layer",
                            Expression.switchCase(
                                    Expression.get("mapbox-property-location-stale"),
                                    Expression.get("mapbox-property-foreground-stale-icon"),
                                    Expression.get("mapbox-property-foreground-icon"))),
                    Expression.stop(
                            "mapbox-location-background-layer",
                            Expression.switchCase(
                                    Expression.get("mapbox-property-location-stale"),
                                    Expression.get("mapbox-property-background-stale-icon"),
                                    Expression.get("mapbox-property-background-icon"))),
                    Expression.stop(
                            "mapbox-location-shadow-layer",
                            Expression.literal("mapbox-location-shadow-icon")),
                    Expression.stop(
                            "mapbox-location-bearing-layer",
                            Expression.get("mapbox-property-shadow-icon"))))
            ,
            PropertyFactory.iconOffset(Expression.match(
                    Expression.literal(id),
                    Expression.literal(new Float[]{0.0f, 0.0f}),
                    Expression.stop(
                            Expression.literal("mapbox-location-foreground-layer"),
                            Expression.get("mapbox-property-foreground-icon-offset")),
                    Expression.stop(
                            Expression.literal("mapbox-location-shadow-layer"),
                            Expression.get("mapbox-property-shadow-icon-offset"))))
    );

    // The layer is only built here; adding it to the style is left to the caller.
    return result;
  }

  /**
   * The radius, fill colour and opacity are read from each feature, the outline reuses the fill
   * colour, and map pitch alignment lays the circle flat on a tilted map instead of facing the
   * screen.
   */
  public Layer createAccuracyLayer() {
    return new CircleLayer("mapbox-location-accuracy-layer", "mapbox-location-source").withProperties(
            PropertyFactory.circleRadius(Expression.get("mapbox-property-accuracy-radius")),
            PropertyFactory.circleColor(Expression.get("mapbox-property-accuracy-color")),
            PropertyFactory.circleOpacity(Expression.get("mapbox-property-accuracy-alpha")),
            PropertyFactory.circleStrokeColor(Expression.get("mapbox-property-accuracy-color")),
            PropertyFactory.circlePitchAlignment("map")
    );
  }
}
