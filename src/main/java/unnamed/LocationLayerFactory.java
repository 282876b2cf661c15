package unnamed;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

public class LocationLayerFactory {
  public GeoJsonSource createSource(Feature feature) {
    GeoJsonOptions geoJsonOptions = new GeoJsonOptions();
    geoJsonOptions.a(16);

    return new GeoJsonSource("mapbox-location-source", feature, geoJsonOptions);
  }

  public Layer createSymbolLayer(String id) {
    Layer result =  new SymbolLayer(id, "mapbox-location-source");

    result.a(
            PropertyFactory.a(true),
            PropertyFactory.b(true),
            PropertyFactory.c("map"),
            PropertyFactory.g(Expression.a(
                    Expression.b(id),
                    Expression.a(0.0f),
                    Expression.a(
                            "mapbox-location-foreground-layer",
                            Expression.a("mapbox-property-gps-bearing"))
                    ,
                    Expression.a(
                            "mapbox-location-background-layer",
                            Expression.a("mapbox-property-gps-bearing"))
                    ,
                    Expression.a(
                            "mapbox-location-shadow-layer",
                            Expression.a("mapbox-property-gps-bearing"))
                    ,
                    Expression.a(
                            "mapbox-location-bearing-layer",
                            Expression.a("mapbox-property-compass-bearing"))
            ))
            ,
            PropertyFactory.e(Expression.a(
                    Expression.b(id),
                    Expression.b(""),
                    Expression.a(
                            "mapbox-location-foreground-layer",
                            Expression.b(
                                    Expression.a("mapbox-property-location-stale"),
                                    Expression.a("mapbox-property-foreground-stale-icon"),
                                    Expression.a("mapbox-property-foreground-icon"))),
                    Expression.a(
                            "mapbox-location-background-layer",
                            Expression.b(
                                    Expression.a("mapbox-property-location-stale"),
                                    Expression.a("mapbox-property-background-stale-icon"),
                                    Expression.a("mapbox-property-background-icon"))),
                    Expression.a(
                            "mapbox-location-shadow-layer",
                            Expression.b("mapbox-location-shadow-icon")),
                    Expression.a(
                            "mapbox-location-bearing-layer",
                            Expression.a("mapbox-property-shadow-icon"))))
            ,
            PropertyFactory.f(Expression.a(
                    Expression.b(id),
                    Expression.a(new Float[]{0.0f, 0.0f}),
                    Expression.a(
                            Expression.b("mapbox-location-foreground-layer"),
                            Expression.a("mapbox-property-foreground-icon-offset")),
                    Expression.a(
                            Expression.b("mapbox-location-shadow-layer"),
                            Expression.a("mapbox-property-shadow-icon-offset"))))
    );

    return result;
  }

  public Layer createAccuracyLayer() {
    Layer layer = new CircleLayer("mapbox-location-accuracy-layer", "mapbox-location-source").b(
            PropertyFactory.c(Expression.a("mapbox-property-accuracy-radius")),
            PropertyFactory.a(Expression.a("mapbox-property-accuracy-color")),
            PropertyFactory.b(Expression.a("mapbox-property-accuracy-alpha")),
            PropertyFactory.d(Expression.a("mapbox-property-accuracy-color")),
            PropertyFactory.a("map")
    );
    return layer;
  }
}
