/*
 * Lets the user pick a point on a Mapbox map and returns it to the caller. onCreate reads the
 * starting point from the "latlon" extra or the stored default, wires views and requests the map.
 * onMapReady loads a style, and its onStyleLoaded callback stores the style, overlays a centered
 * pin, wires the select and search buttons, adds sources and layers and moves the camera. The
 * select button returns the camera target, which lies under the pin, as "longitude#latitude" in
 * "getLocationData" with result code 1. The my-location button goes through a GPS check, a
 * permission request and enableLocation, whose callbacks in LocationListener move the camera. Each
 * lifecycle call is also forwarded to mapView.
 */
package com.cydatec.app.modules.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BaseActivity;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import unnamed.LocationDialog;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import unnamed.SettingsStore;
import com.mapbox.mapboxsdk.maps.Style;
import unnamed.ThemeUtils;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility;

public class MapActivity extends BaseActivity implements OnMapReadyCallback, PermissionsListener {
	public MapView mapView;
	public Style style;
	/**
	 * onCreate overwrites both fields, from either the intent or the stored default, so these
	 * initial values never reach the camera.
	 */
	public double latitude = 51.38497595013748,
			longitude = 35.72160528360612;
	public PermissionsManager permissionsManager;
	public LocationEngine locationEngine;
	public LocationManager locationManager;
	public LocationListener locationListener;
	public MapboxMap mapboxMap;
	/**
	 * Shared by addGeoJsonSource and addSymbolLayer, so the layer draws from the source with this
	 * id. iconId names the image added in onStyleLoaded.
	 */
	public String sourceId = "geojsonSourceLayerId";
	public String iconId = "symbolIconId";
	public FloatingActionButton fabMyLocation, fabSearch;
	public ImageView backButton, markerView;
	public Button selectLocationButton;

	public MapActivity() {
		// Created with the activity so that the same callback instance is registered with the
		// engine and later removed in onStop and in onSuccess.
		locationListener = new LocationListener(this);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	public void initFont() {
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/iranian_sans.ttf")
				.setFontAttrId(R.attr.fontPath)
				.build());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFont();

		// Initializes Mapbox with the stored token before setContentView inflates the MapView.
		// Mapbox.getAccessToken later passes the same token to place search.
		Mapbox.getInstance(this, SettingsStore.readString(this, "MAP_MAPBOX_TOKEN", ""));
		setContentView(R.layout.activity_map);
		mapView = findViewById(R.id.mapView_activity_map);
		mapView.onCreate(savedInstanceState);

		backButton = findViewById(R.id.iv_activity_map_back);
		fabMyLocation = findViewById(R.id.fab_activity_map_my_location);
		fabSearch = findViewById(R.id.fab_activity_map_location_search);
		selectLocationButton = findViewById(R.id.button_activity_map_select_location);
		Intent intent = getIntent();
		if (intent.hasExtra("latlon")) {
			String latlon = intent.getStringExtra("latlon");
			// The string is split on '#': part 0 goes to the latitude field and part 1 to the
			// longitude field, and onStyleLoaded builds LatLng(longitude, latitude). Traced:
			// "51.39#35.70" gives a camera target with latitude 35.70 and longitude 51.39, the
			// same order the select button writes back. A string with no '#' throws
			// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
			String[] parts = latlon.split("#");
			longitude = Double.valueOf(parts[1]);
			latitude = Double.valueOf(parts[0]);
		} else {
			String latlon = SettingsStore.readString(this, "MAP_DEFAULT_LATLONG", "51.39035224914551#35.70080152485188");
			String[] parts = latlon.split("#");
			longitude = Double.valueOf(parts[1]);
			latitude = Double.valueOf(parts[0]);
		}
		fabMyLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isGpsEnabled()) {
					// style is set only in onStyleLoaded. A tap before the style loads does
					// nothing.
					if (style != null) enableLocation(style);
				} else {
					LocationDialog locationDialog = new LocationDialog(MapActivity.this);
					locationDialog.show();
				}
			}
		});
		// The map loads asynchronously. Until onMapReady and onStyleLoaded run, mapboxMap and
		// style stay null and the select and search buttons have no listeners.
		mapView.getMapAsync(this);
		initTheme();
		initBackButton();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LocationDialog's request code re-checks GPS whatever the result code is, and starts
		// location only if GPS is now on and the style has loaded.
		if (requestCode == LocationDialog.REQUEST_CODE) {
			if (isGpsEnabled() && style != null) {
				enableLocation(style);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			CarmenFeature selectedCarmenFeature = PlaceAutocomplete.getPlace(data);
			if (mapboxMap != null && mapboxMap.getStyle() != null) {
				CameraPosition position = new CameraPosition.Builder()
						.target(new LatLng(((Point) selectedCarmenFeature.geometry()).latitude(), ((Point) selectedCarmenFeature.geometry()).longitude()))
						.zoom(14)
						.build();
				mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 4000);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@SuppressWarnings({"MissingPermission"})
	@Override
	public void onStart() {
		super.onStart();
		mapView.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops location updates before the map stops; locationEngine is still null if location
		// was never enabled.
		if (locationEngine != null) {
			locationEngine.removeLocationUpdates(locationListener);
		}
		mapView.onStop();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Hands the system's answer to the PermissionsManager created in enableLocation, which
		// then calls onPermissionResult.
		permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public boolean isGpsEnabled() {
		// Fetches the service on each call and checks only the GPS provider, so network-only
		// location counts as off and leads to the LocationDialog.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Receives both the one-off getLastLocation answer and the periodic updates requested in
	 * enableLocation.
	 */
	public class LocationListener implements LocationEngineCallback<LocationEngineResult> {

		public LocationListener(MapActivity activity) {
			new WeakReference<>(activity);
		}

		@Override
		public void onSuccess(LocationEngineResult result) {

			// A result with no location is ignored.
			Location location = result.getLastLocation();
			if (location != null) {
				CameraPosition position = new CameraPosition.Builder()
						.target(new LatLng(location.getLatitude(), location.getLongitude()))
						.zoom(14)
						.build();
				mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 4000);
				// The location component was activated without its own engine, so positions reach
				// it only through this forced update.
				mapboxMap.getLocationComponent().forceLocationUpdate(location);
				// Once the component holds a known location, updates are removed. The camera
				// centers on the user once and then stops following instead of re-animating every
				// second.
				if (mapboxMap.getLocationComponent().getLastKnownLocation() != null) {
					locationEngine.removeLocationUpdates(locationListener);
				}
			}
		}

		@Override
		public void onFailure(@NonNull Exception exception) {
		}
	}

	@Override
	public void onExplanationNeeded(List<String> permissionsToExplain) {
		Toast.makeText(this, "This app needs location permissions in order to show its functionality.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPermissionResult(boolean granted) {
		// The else branch runs both when permission is denied and when it is granted before the
		// map is ready; in both cases only the toast is shown.
		if (granted && mapboxMap != null) {
			Style style = mapboxMap.getStyle();
			if (style != null && isGpsEnabled()) {
				enableLocation(style);
			}
		} else {
			Toast.makeText(this, "برای نمایش موقعیت دقیق، برنامه نیاز دارد به موقعیت شما دسترسی داشته باشد.", Toast.LENGTH_LONG).show();
		}
	}

	public final void enableLocation(@NonNull Style loadedMapStyle) {
		// Without permission, a PermissionsManager is created and asks for it. The answer comes
		// back through onRequestPermissionsResult to onPermissionResult, which calls this method
		// again if the style is loaded and GPS is on.
		if (PermissionsManager.areLocationPermissionsGranted(this)) {
			LocationComponent locationComponent = mapboxMap.getLocationComponent();
			LocationComponentActivationOptions locationComponentActivationOptions = LocationComponentActivationOptions.builder(this, loadedMapStyle).useDefaultLocationEngine(false).build();
			locationComponent.activateLocationComponent(locationComponentActivationOptions);
			locationComponent.setLocationComponentEnabled(true);
			// One engine serves every tap, so a second tap replaces the first request rather
			// than adding one that onStop never removes.
			if (locationEngine == null) locationEngine = LocationEngineProvider.getBestLocationEngine(this);
			// Requests a 1000 ms interval with a 5000 ms fastest interval at high accuracy.
			LocationEngineRequest request = new LocationEngineRequest.Builder(1000)
					.setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
					.setFastestInterval(5000)
					.build();
			locationEngine.requestLocationUpdates(request, locationListener, getMainLooper());
			// getLastLocation answers through the same listener, so a cached fix can move the
			// camera before the first periodic update arrives.
			locationEngine.getLastLocation(locationListener);
		} else {
			permissionsManager = new PermissionsManager(this);
			permissionsManager.requestLocationPermissions(this);
		}
	}

	public void initBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Draws the image registered under iconId at each feature of the sourceId source, offset by 0,
	 * -8 so it sits above the anchor point. The source is created empty, so the layer has no
	 * features of its own.
	 */
	public final void addSymbolLayer(Style loadedMapStyle) {
		loadedMapStyle.addLayer(new SymbolLayer("SYMBOL_LAYER_ID", sourceId).withProperties(
				iconImage(iconId),
				iconOffset(new Float[]{0f, -8f})
		));
	}

	public final void addGeoJsonSource(@NonNull Style loadedMapStyle) {
		loadedMapStyle.addSource(new GeoJsonSource(sourceId));
	}


	public final void initSearchButton() {
		fabSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens Mapbox place autocomplete with up to 10 results under request code 1,
				// which onActivityResult handles. The token is the one passed to
				// Mapbox.getInstance.
				PlaceAutocomplete.IntentBuilder intentBuilder = new PlaceAutocomplete.IntentBuilder()
						.accessToken(Mapbox.getAccessToken());
				PlaceOptions.Builder builder = PlaceOptions.builder();
				builder.backgroundColor(Color.parseColor("#EEEEEE"));
				builder.limit(10);
				intentBuilder.placeOptions(builder.build(2));
				Intent intent = intentBuilder.build(MapActivity.this);
				startActivityForResult(intent, 1);
			}
		});
	}

	public void initTheme() {
		ThemeUtils.init(this);
		selectLocationButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
		selectLocationButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
		// Both floating buttons share the "color_bg_map" tint. Every ThemeUtils color string is
		// parsed by Color.parseColor after ThemeUtils.init.
		fabMyLocation.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeUtils.getColor(this, "color_bg_map"))));
		fabSearch.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeUtils.getColor(this, "color_bg_map"))));
	}

	@Override
	public void onMapReady(@NonNull final MapboxMap mapboxMap) {
		this.mapboxMap = mapboxMap;
		mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
				new Style.OnStyleLoaded() {
					@Override
					public void onStyleLoaded(@NonNull Style style) {
						// Storing the style here is what lets the my-location button,
						// onActivityResult and onPermissionResult reach enableLocation.
						MapActivity.this.style = style;

						// The pin is a plain view centered in MapView rather than a map feature.
						// It stays still while the map pans underneath, so it always marks the
						// camera target that the select button reads.
						markerView = new ImageView(MapActivity.this);
						markerView.setImageResource(R.mipmap.ic_pin);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						markerView.setLayoutParams(params);
						// Adds the view to the center of the map
						mapView.addView(markerView);
						addDroppedMarker(style);
						selectLocationButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								LatLng mapTargetPoint = mapboxMap.getCameraPosition().target;
								// The result string puts longitude first, then latitude, matching
								// the order onCreate parses from "latlon", so a returned value can
								// be passed back in as a starting point.
								Log.i("latlon", mapTargetPoint.getLongitude() + "#" + mapTargetPoint.getLatitude());

								Intent intent = new Intent();
								intent.putExtra("getLocationData", mapTargetPoint.getLongitude() + "#" + mapTargetPoint.getLatitude());
								setResult(1, intent);
								finish();
							}
						});
						initSearchButton();
						// The image and then the source are added before addSymbolLayer creates
						// the layer that refers to both.
						style.addImage(
								iconId,
								BitmapFactory.decodeResource(MapActivity.this.getResources(), R.mipmap.ic_pin)
						);
						addGeoJsonSource(style);
						addSymbolLayer(style);
						// Set without animation at zoom 15, so the map opens directly on the
						// starting point.
						CameraPosition position = new CameraPosition.Builder()
								.target(new LatLng(longitude, latitude))
								.zoom(15)
								.build();
						mapboxMap.setCameraPosition(position);
					}
				}
		);
	}

	/**
	 * Adds a second image, source and layer under their own ids. The layer starts with visibility
	 * "none", and its icon ignores overlap and placement, so it would still draw where it collides
	 * with other symbols.
	 */
	public final void addDroppedMarker(@NonNull Style loadedMapStyle) {
		// Add the marker image to map
		loadedMapStyle.addImage("dropped-icon-image", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_pin));
		loadedMapStyle.addSource(new GeoJsonSource("dropped-marker-source-id"));
		loadedMapStyle.addLayer(new SymbolLayer("DROPPED_MARKER_LAYER_ID",
				"dropped-marker-source-id").withProperties(
				iconImage("dropped-icon-image"),
				visibility("none"),
				iconAllowOverlap(true),
				iconIgnorePlacement(true)
		));
	}
}
