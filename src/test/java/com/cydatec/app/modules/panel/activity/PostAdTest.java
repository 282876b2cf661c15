/*
 * Drives AddAdsActivity through Robolectric to post a new ad and to edit existing ones. It checks
 * what reaches the server's JSON state and what the ad page then shows, and it also tests
 * MapActivity's start point, search result and my-location button. Before each test, categories
 * and fields are synced, the server's places are stored locally, and four display settings are
 * copied from the server into SettingsStore. The static helpers tap through the category and place
 * pickers, choose spinner items and read the form's message dialog. pickPicture feeds a gallery
 * image. The tapping helpers and choose end by idling the main looper, so the next assertion sees
 * the click's effect.
 */
package com.cydatec.app.modules.panel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.activity.AdsActivity;
import com.cydatec.app.activity.PageTest;
import com.cydatec.app.datamodel.Place;
import com.cydatec.app.modules.map.activity.MapActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import backend.Json;
import unnamed.AdsImageItem;
import unnamed.AppDatabase;
import unnamed.CategoryFragment;
import unnamed.InfoItem;
import unnamed.LocationPickerFragment;
import unnamed.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting and editing an ad on AddAdsActivity, with the categories, fields and places the start-up
 * sync stores and the settings it hands out, against the backend stand-in.
 */
public class PostAdTest extends PageTest {

    @Before
    public void syncAndSettings() {
        // The category picker and the custom fields read what this sync stores, and the city label
        // and place picker read the stored places.
        syncCategoriesAndFields();
        List<Place> places = new Gson().fromJson(server.state.list("places"), new TypeToken<List<Place>>() {}.getType());
        new AppDatabase(context).savePlaces(places);
        SettingsStore settings = new SettingsStore(context);
        // Only these four keys are copied from the server settings. A test may overwrite one
        // afterwards, as the missing-currency test does with PRICE_CURRENCY.
        for (String key : new String[]{"TGAS_SHOW", "TGAS_COUNT", "MAP_STATUS", "PRICE_CURRENCY"})
            settings.putString(key, Json.str(server.state.settings(), key));
    }

    public static void idle() {
        // Runs every task already queued on the main looper, so work a click posted has finished
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the named category in the picker on top. */
    public static void tapCategory(AddAdsActivity form, String name) {
        idle();
        // The picker on top is taken to be the last fragment the manager lists. The cast fails if
        // that fragment is not a CategoryFragment.
        List<Fragment> open = form.getSupportFragmentManager().getFragments();
        CategoryFragment picker = (CategoryFragment) open.get(open.size() - 1);
        // The name must match exactly, and the row at the same index in the recycler is tapped.
        // This relies on the rows following the order of picker.categories.
        for (int i = 0; i < picker.categories.size(); i++) {
            if (picker.categories.get(i).getCatName().equals(name)) {
                row(picker.recyclerView, i).performClick();
                idle();
                return;
            }
        }
        // An unknown name fails with the name in the message, not with a null or index error later
        // on.
        throw new AssertionError("no category " + name);
    }

    /** Taps the named place once the picker shows the given level. */
    public static void tapPlace(AddAdsActivity form, String level, String name) {
        // Waits until the container holds a LocationPickerFragment at the requested level,
        // compared as a string ("1" for provinces, "2" for their cities), with at least one row
        // laid out. Otherwise the tap could land on the previous level's list.
        waitFor(() -> {
            Fragment picker = form.getSupportFragmentManager().findFragmentById(R.id.frameLayout_add_ads_container);
            return picker instanceof LocationPickerFragment && ((LocationPickerFragment) picker).count.equals(level)
                    && ((LocationPickerFragment) picker).recyclerView.getChildCount() > 0;
        });
        // The fragment is fetched again after the wait, and findText locates the row carrying the
        // name.
        findText(((LocationPickerFragment) form.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout_add_ads_container)).recyclerView, name).performClick();
        idle();
    }

    public static void choose(Spinner spinner, int position) {
        // The change listener runs through the looper, so idling applies the choice before the
        // next step reads it.
        spinner.setSelection(position);
        idle();
    }

    /** The gallery pick of a picture: the chooser's second item, then the picked image back. */
    public void pickPicture(AddAdsActivity form) {
        // Chooser item 1 is the gallery choice, and the intent it starts must be
        // ACTION_GET_CONTENT.
        form.selectImageButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The picture is a solid-colour 1600×1200 bitmap encoded as PNG, so the form gets a real
        // decodable image to process and upload.
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes are registered under a content URI so the form can open the picked image
        // through its content resolver.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The gallery result is delivered as if the user had picked that URI.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The form's own message dialog when it is the latest one shown, else null. */
    public static AlertDialog latestDialog() {
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts. After the latest one is dismissed this
        // returns null, and a waitFor on it keeps polling.
        return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
    }

    public static String message(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void fillText(AddAdsActivity form) {
        form.titleInputView.setText("دوچرخه کوهستان نو");
        form.contentInputView.setText("دوچرخه کوهستان سایز ۲۶ با دنده شیمانو");
    }

    @Test
    public void aLoggedOutUserLogsInAndThePostedAdShowsWithItsFieldsTagsAndPictures() {
        // Opened without signing in, so the confirm step below must go through the login screen
        // first.
        AddAdsActivity form = open(AddAdsActivity.class, new Intent(context, AddAdsActivity.class));
        fillText(form);
        form.selectCategoryText.performClick();
        tapCategory(form, "املاک");
        tapCategory(form, "فروش آپارتمان");
        assertEquals("فروش آپارتمان", form.selectCategoryText.getText().toString());
        LinearLayout fields = form.categoryFieldsContainer;
        // This category gives three fields: a text field inside a TextInputLayout, a LinearLayout
        // whose second child is a spinner, and a checkbox. The values set next reappear on the ad
        // page as checked at the end.
        assertEquals(3, fields.getChildCount());
        ((TextInputLayout) fields.getChildAt(0)).getEditText().setText("120");
        ((Spinner) ((LinearLayout) fields.getChildAt(1)).getChildAt(1)).setSelection(2);
        ((CheckBox) fields.getChildAt(2)).setChecked(true);

        form.selectCityText.performClick();
        tapPlace(form, "1", "تهران");
        tapPlace(form, "2", "شمیرانات");
        // The province and city picks are waited on until the label shows all three levels, and
        // the city is expected to be stored as id 102.
        waitFor(() -> form.selectCityText.getText().toString().equals("ایران ,تهران ,شمیرانات"));

        // Price option 1 keeps the typed price, which reaches the server as 25000000.
        choose(form.priceSpinner, 1);
        form.priceInputView.setText("25000000");
        // Each tag is added through the add button in turn. The server receives them joined with
        // "##", in the order added.
        for (String tag : new String[]{"کوهستان", "دوچرخه"}) {
            form.tagsInput.setText(tag);
            form.addTagButton.performClick();
        }
        pickPicture(form);
        // The upload runs in the background, so the wait covers both the image being listed and
        // its uploaded flag turning "ok".
        waitFor(() -> form.images.size() == 1 && form.images.get(0).getUploaded().equals("ok"));

        form.selectLocationButton.performClick();
        ShadowActivity.IntentForResult map = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        // The map's result is longitude#latitude: 51.45#35.8 reaches the server as coord_long
        // 51.45 and coord_lat 35.8.
        shadowOf(form).receiveResult(map.intent, 1, new Intent().putExtra("getLocationData", "51.45#35.8"));
        assertEquals(form.getString(R.string.activity_add_ads_map_location_selected), form.mapLocationText.getText().toString());

        // logged out: the login screen opens for a result, and a login sends the ad
        form.confirmButton.performClick();
        ShadowActivity.IntentForResult login = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1001, login.requestCode);
        assertEquals("ok", login.intent.getStringExtra("onlyCallBackResult"));
        // The current count both detects the new ad and gives its index in the server list.
        int before = server.state.list("ads").size();
        signIn("09120000001");
        // The user is signed in first, then the login result is delivered with getLoginStatus
        // "ok", which makes the form send the ad.
        shadowOf(form).receiveResult(login.intent, 1, new Intent().putExtra("getLoginStatus", "ok"));
        // Both the new server row and the success dialog are waited for, because the send
        // completes asynchronously.
        waitFor(() -> server.state.list("ads").size() == before + 1 && latestDialog() != null);
        assertEquals("آگهی شما ثبت شد", message(latestDialog()));

        JsonObject ad = server.state.list("ads").get(before).getAsJsonObject();
        assertEquals("دوچرخه کوهستان نو", Json.str(ad, "title"));
        assertEquals("کوهستان##دوچرخه", Json.str(ad, "tags"));
        assertEquals("25000000", Json.str(ad, "price"));
        // IRT is the PRICE_CURRENCY copied in syncAndSettings, and the telephone is the signed-in
        // user's number.
        assertEquals("IRT", Json.str(ad, "currency_code"));
        assertEquals("09120000001", Json.str(ad, "telephone"));
        assertEquals("102", Json.str(ad, "city_id"));
        assertEquals("35.8", Json.str(ad, "coord_lat"));
        assertEquals("51.45", Json.str(ad, "coord_long"));
        assertEquals(1, ad.getAsJsonArray("images").size());
        // The image name sent matches the one the upload gave the form's image item.
        assertEquals(form.images.get(0).getImageName(), ad.getAsJsonArray("images").get(0).getAsString());

        // The dialog's negative button leads to the my-ads list.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(AdsListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // The ad page is opened by id through the "ads_id" extra and waits until the ad has
        // loaded.
        AdsActivity page = open(AdsActivity.class, new Intent(context, AdsActivity.class).putExtra("ads_id", Json.str(ad, "id")));
        waitFor(() -> page.ads != null);
        assertEquals("دوچرخه کوهستان نو", page.titleView.getText().toString());
        assertEquals(2, page.tagContainer.getChildCount());
        StringBuilder details = new StringBuilder();
        // Each info item is joined as title=value, so one contains check covers all three custom
        // fields in order. The joined text doubles as the failure message.
        for (InfoItem item : page.infoItems)
            details.append(item.title).append("=").append(item.value).append(" ");
        assertTrue(details.toString(), details.toString().contains("متراژ=120 تعداد اتاق=3 پارکینگ=1"));
        assertEquals(1, page.ads.getImg().size());
    }

    @Test
    public void anEditLoadsTheAdAndSendsItsChangesAndRemovedPictures() {
        // Ad 1 of the first user is opened in edit mode, and a filled title marks that its data
        // has loaded.
        signIn("09120000001");
        AddAdsActivity form = open(AddAdsActivity.class, new Intent(context, AddAdsActivity.class)
                .putExtra("editMode", "ok").putExtra("adsId", "1"));
        waitFor(() -> form.titleInputView.getText().length() > 0);
        assertEquals("فروش آپارتمان", form.selectCategoryText.getText().toString());
        assertEquals("ایران ,تهران ,تهران", form.selectCityText.getText().toString());
        assertEquals("8500000000", form.priceInputView.getText().toString());
        assertEquals("85", ((TextInputLayout) form.categoryFieldsContainer.getChildAt(0)).getEditText().getText().toString());
        assertEquals(2, form.tagContainer.getTags().size());
        // The saved price, first custom field, two tags and two pictures are all restored into the
        // form.
        assertEquals(2, form.imagesRecyclerView.getAdapter().getItemCount());

        // The first picture is removed. Afterwards the server must keep only the second one,
        // blue.png.
        row(form.imagesRecyclerView, 0).findViewById(R.id.iv_image_grid_item_remove).performClick();
        form.titleInputView.setText("آپارتمان ۸۵ متری نوساز در ونک");
        // Price option 2 is the free choice, sent as that word instead of a number.
        choose(form.priceSpinner, 2);
        form.confirmButton.performClick();
        waitFor(() -> latestDialog() != null);
        assertEquals("آگهی شما ویرایش شد", message(latestDialog()));

        JsonObject ad = server.state.list("ads").get(0).getAsJsonObject();
        assertEquals("آپارتمان ۸۵ متری نوساز در ونک", Json.str(ad, "title"));
        assertEquals("[\"blue.png\"]", ad.getAsJsonArray("images").toString());
        assertEquals("مجانی", Json.str(ad, "price"));
        // All three custom fields are sent, including the dropdown whose saved choice was restored
        // and left untouched.
        assertEquals(3, ad.getAsJsonArray("custom_fields").size());
        // the saved dropdown choice is restored, so it is sent back unchanged
        assertEquals("2", Json.str(Json.find(ad.getAsJsonArray("custom_fields"), "id", "2"), "value"));

        // a free price is read back as the free choice, not as a typed price
        AddAdsActivity again = open(AddAdsActivity.class, new Intent(context, AddAdsActivity.class)
                .putExtra("editMode", "ok").putExtra("adsId", "1"));
        // Reopening the same ad maps the stored free price back to option 2 and hides the price
        // field.
        waitFor(() -> again.titleInputView.getText().length() > 0);
        assertEquals(2, again.priceOption);
        assertEquals(View.GONE, again.priceLayout.getVisibility());
    }

    @Test
    public void anEditKeepsItsCategoryAndTheRadioFieldSendsTheCheckedOption() {
        // The second user's ad 5 is edited. In edit mode the category is shown but fixed, with a
        // note saying so.
        signIn("09120000002");
        AddAdsActivity form = open(AddAdsActivity.class, new Intent(context, AddAdsActivity.class)
                .putExtra("editMode", "ok").putExtra("adsId", "5"));
        waitFor(() -> form.titleInputView.getText().length() > 0);
        assertEquals("موبایل", form.selectCategoryText.getText().toString());
        TextView categoryNote = form.findViewById(R.id.tv_add_ads_select_category_error);
        assertEquals(View.VISIBLE, categoryNote.getVisibility());
        assertEquals("دسته بندی آگهی در ویرایش قابل تغییر نیست", categoryNote.getText().toString());

        // The first custom field is a RadioGroup whose options start at child 1, so the loop skips
        // child 0.
        RadioGroup brand = (RadioGroup) form.categoryFieldsContainer.getChildAt(0);
        StringBuilder options = new StringBuilder();
        // A "*" marks the checked option, so the expected text shows which saved choice was
        // restored.
        for (int i = 1; i < brand.getChildCount(); i++)
            options.append(((RadioButton) brand.getChildAt(i)).getText()).append(((RadioButton) brand.getChildAt(i)).isChecked() ? "*" : "").append(" ");
        assertEquals("سامسونگ* اپل شیائومی ", options.toString());

        ((RadioButton) brand.getChildAt(2)).setChecked(true);
        // The second option is checked before sending. The server must store that option's text as
        // the value of field id 7.
        form.confirmButton.performClick();
        waitFor(() -> latestDialog() != null);
        JsonObject ad = Json.find(server.state.list("ads"), "id", "5");
        assertEquals("اپل", Json.str(Json.find(ad.getAsJsonArray("custom_fields"), "id", "7"), "value"));
    }

    @Test
    public void theFormStopsAtMissingFieldsAndSendsEachCustomFieldOnce() {
        // no currency setting: the form still opens
        new SettingsStore(context).putString("PRICE_CURRENCY", "");
        AddAdsActivity form = open(AddAdsActivity.class, new Intent(context, AddAdsActivity.class));
        // Without a currency the price hint carries only the plain label.
        assertEquals("قیمت", form.priceLayout.getHint().toString());

        form.confirmButton.performClick();
        // An empty form stops at the first check, the missing title, and opens the message dialog
        // without sending.
        assertEquals("لطفا عنوان آگهی را وارد کنید", message(latestDialog()));

        fillText(form);
        form.selectCategoryText.performClick();
        tapCategory(form, "املاک");
        tapCategory(form, "فروش آپارتمان");
        form.selectCityText.performClick();
        tapPlace(form, "1", "اصفهان");
        tapPlace(form, "2", "کاشان");
        // Option 3 is the negotiable price, which needs no typed amount.
        choose(form.priceSpinner, 3);
        form.confirmButton.performClick();
        // The form now stops at the required area field of this category.
        assertEquals("پر کردن فیلد متراژ اجباری هست", message(latestDialog()));

        ((TextInputLayout) form.categoryFieldsContainer.getChildAt(0)).getEditText().setText("90");
        // Confirm is pressed twice. form.ads still holds three custom fields, so a repeated submit
        // does not append them again.
        form.confirmButton.performClick();
        form.confirmButton.performClick();
        assertEquals(3, form.ads.getCustomFields().size());
        assertEquals("توافقی(تماس بگیرید)", form.ads.getPrice());
        // The empty PRICE_CURRENCY set at the start carries through as an empty currency code.
        assertEquals("", form.ads.getCurrencyCode());

        // a category sold without a price hides the price and needs none
        form.selectCategoryText.performClick();
        // Switching to a category without a price hides the price box and sets priceMode to 0.
        tapCategory(form, "استخدام");
        assertEquals(View.GONE, form.priceBox.getVisibility());
        assertEquals(0, form.priceMode);
    }

    @Test
    public void aFinishedUploadReplacesOnlyItsOwnPlaceholder() {
        AddAdsActivity form = open(AddAdsActivity.class, new Intent(context, AddAdsActivity.class));
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Two placeholders share one bitmap and differ only in temp id. Removing FIRST must drop
        // only that item, leaving SECOND still not uploaded.
        form.addImageItem(picture, "no", "FIRST");
        form.addImageItem(picture, "no", "SECOND");
        form.removeImageItem(picture, "no", "FIRST");
        assertEquals(1, form.images.size());
        AdsImageItem left = form.images.get(0);
        assertEquals("SECOND", left.getTempId());
        assertFalse(left.getUploaded().equals("ok"));
    }

    @Test
    public void theMapStartsAtThePassedPointAndReturnsItsCentre() {
        // The "latlon" extra uses the same longitude#latitude form the map returns, and the camera
        // must start exactly there.
        MapActivity map = open(MapActivity.class, new Intent(context, MapActivity.class).putExtra("latlon", "51.45#35.8"));
        waitFor(() -> map.mapboxMap != null && map.style != null);
        assertEquals(35.8, map.mapboxMap.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(51.45, map.mapboxMap.getCameraPosition().target.getLongitude(), 1e-9);
        // The symbol layer and its GeoJSON source must exist once the style has loaded.
        assertTrue(map.style.getLayer("SYMBOL_LAYER_ID") != null && map.style.getSource("geojsonSourceLayerId") != null);

        // a place found by the search moves the camera there
        map.fabSearch.performClick();
        ShadowActivity.IntentForResult search = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(1, search.requestCode);
        String place = "{\"type\":\"Feature\",\"id\":\"place.1\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[51.6,35.9]},\"properties\":{}}";
        shadowOf(map).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete.RETURNING_CARMEN_FEATURE, place));
        assertEquals(35.9, map.mapboxMap.getCameraPosition().target.getLatitude(), 1e-9);

        // Selecting returns result code 1 with the camera centre as "51.6#35.9" and finishes the
        // map.
        map.selectLocationButton.performClick();
        assertEquals(1, shadowOf(map).getResultCode());
        assertEquals("51.6#35.9", shadowOf(map).getResultIntent().getStringExtra("getLocationData"));
        assertTrue(map.isFinishing());

        // without a point the stored default is the start
        MapActivity fresh = open(MapActivity.class, new Intent(context, MapActivity.class));
        waitFor(() -> fresh.style != null);
        assertEquals(35.70080152485188, fresh.mapboxMap.getCameraPosition().target.getLatitude(), 1e-9);
    }
    /** GPS on and the location permission granted, as the my-location button needs them. */
    public LocationManager gpsOn() {
        // Enables the GPS provider in the shadow manager and grants fine location to the
        // application, then returns the manager for simulating fixes.
        LocationManager gps = context.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return gps;
    }

    @Test
    public void myLocationTappedBeforeTheStyleHasLoadedIsIgnored() {
        gpsOn();
        // Only create is run, so the style has not loaded. A tap now must not start a location
        // engine, and the same tap after resume must start one.
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, new Intent(context, MapActivity.class)).create();
        MapActivity map = screen.get();
        assertNull(map.style);
        map.fabMyLocation.performClick();
        assertNull(map.locationEngine);
        screen.start().resume();
        waitFor(() -> map.style != null);
        map.fabMyLocation.performClick();
        assertTrue(map.locationEngine != null);
    }

    @Test
    public void myLocationTappedTwiceNoLongerMovesTheMapOnceItStops() {
        LocationManager gps = gpsOn();
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, new Intent(context, MapActivity.class)).setup();
        MapActivity map = screen.get();
        waitFor(() -> map.style != null);
        // Tapping twice and then stopping the screen must leave it ignoring later fixes. A
        // simulated fix elsewhere must not move the camera from its default latitude.
        map.fabMyLocation.performClick();
        map.fabMyLocation.performClick();
        screen.pause().stop();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.3);
        fix.setLongitude(59.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35.70080152485188, map.mapboxMap.getCameraPosition().target.getLatitude(), 1e-9);
    }
}
