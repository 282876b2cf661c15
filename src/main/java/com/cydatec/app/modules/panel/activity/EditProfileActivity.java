/*
 * Lets a logged-in user edit their profile and send the changes to the server. On creation it
 * finds the views, sends a logged-out session to MainActivity, reads the stored auth parameters
 * into userInfo, and fills the form and the place line from them. Tapping the place line opens a
 * LocationPickerFragment, whose onPlacesSelected callback replaces places. The confirm handler
 * sends the text fields, up to three place ids and the token through ApiClient.updateProfile, and
 * handleLogin acts on the returned status. The places list is shared by loadSelectedPlaces,
 * onPlacesSelected and the confirm handler, and its index order is country, state, city.
 */
package com.cydatec.app.modules.panel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.datamodel.Place;
import com.cydatec.app.modules.panel.model.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.LocationPickerFragment;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

public class EditProfileActivity extends BaseActivity implements LocationPickerFragment.LocationPickerListener {

    public AppDatabase database;
    public SettingsStore session;
    public LocationPickerFragment placesFragment;
    /**
     * Auth parameters keyed by names such as "name", "token", "country_id", "region_id" and
     * "city_id". They are loaded in initViews and then read by populateForm, loadSelectedPlaces
     * and the confirm handler.
     */
    public HashMap<String, String> userInfo;
    public ProgressDialog progressDialog;

    public EditText nameInput;
    public EditText mobileInput;
    public EditText emailInput;
    public EditText websiteInput;
    public EditText phoneInput;
    public EditText addressInput;

    public ImageView backButton;
    public Button confirmButton;
    public TextView selectCityText;

    /**
     * Ordered country, state, city. The position of an entry, not its contents, decides which id
     * field the confirm handler sends it as.
     */
    public ArrayList<Place> places = new ArrayList<>();
    /**
     * Display names of places, joined with " ," into selectCityText.
     */
    public List<String> placeNames = new ArrayList<>();


    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the font set up by initCalligraphy to
        // inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initCalligraphy() {
        // Sets the app-wide default font. It runs in onCreate before the views are looked up.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        initCalligraphy();
        // initViews must come before populateForm, because populateForm reads userInfo and the
        // view fields that initViews assigns.
        initViews();
        populateForm();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_edit_profile_back);
        confirmButton = (Button) findViewById(R.id.button_edit_profile_confirm);
        nameInput = (EditText) findViewById(R.id.et_edit_profile_name);
        mobileInput = (EditText) findViewById(R.id.et_edit_profile_mobile);
        emailInput = (EditText) findViewById(R.id.et_edit_profile_email);
        websiteInput = (EditText) findViewById(R.id.et_edit_profile_website);
        phoneInput = (EditText) findViewById(R.id.et_edit_profile_phone);
        addressInput = (EditText) findViewById(R.id.et_edit_profile_address);
        selectCityText = (TextView) findViewById(R.id.tv_edit_profile_select_city);
        // The session must exist before checkLogin, which reads it.
        database = new AppDatabase(this);
        session = new SettingsStore(this);

        checkLogin();

        userInfo = AppUtils.getAuthParams(this);

        initBackButton();
        applyTheme();
    }

    public void checkLogin() {
        if (!session.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public void showPlacesFragment() {
        // Root place passed to the picker, with id "0" and parent "0".
        Place placeDefault = new Place();
        placeDefault.setPlaceId("0");
        placeDefault.setName("");
        placeDefault.setParent("0");

        placesFragment = new LocationPickerFragment();
        Bundle args = new Bundle();
        args.putString("counts", "0");
        // The string names the same frame that the transaction below replaces.
        args.putString("container_id", "frameLayout_edit_profile_container");
        args.putParcelable("placeDefault", placeDefault);
        args.putString("insertAds", "OK");
        placesFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout_edit_profile_container, placesFragment);
        // Putting the picker on the back stack lets onPlacesSelected remove it with popBackStack,
        // and lets the back key close it.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void initBackButton() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void applyTheme() {

        ThemeUtils.init(this);

        TextView title = (TextView) findViewById(R.id.tv_edit_profile_title);
        // Color.parseColor throws IllegalArgumentException if ThemeUtils returns a string that is
        // not a valid color.
        title.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));

        Toolbar customBar = (Toolbar) findViewById(R.id.toolbar_edit_profile);
        customBar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));

        confirmButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        confirmButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
    }

    public void populateForm() {
        nameInput.setText(userInfo.get("name"));
        emailInput.setText(userInfo.get("email"));
        mobileInput.setText(userInfo.get("mobile"));
        websiteInput.setText(userInfo.get("website"));
        addressInput.setText(userInfo.get("address"));
        phoneInput.setText(userInfo.get("phone"));

        // Builds places from the stored ids before the confirm listener can read it.
        loadSelectedPlaces();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String website = websiteInput.getText().toString();
                String address = addressInput.getText().toString();

                // Each level is sent only when places is long enough and the id is non-empty;
                // otherwise it is sent as "". For example, with two entries, country and state are
                // filled and city stays "".
                String country = "";
                if (places.size() > 0) {
                    if (!places.get(0).getPlaceId().isEmpty()) {
                        country = places.get(0).getPlaceId();
                    }
                }

                String state = "";
                if (1 < places.size()) {
                    if (!places.get(1).getPlaceId().isEmpty()) {
                        state = places.get(1).getPlaceId();
                    }
                }

                String city = "";
                if (2 < places.size()) {
                    if (!places.get(2).getPlaceId().isEmpty()) {
                        city = places.get(2).getPlaceId();
                    }
                }


                // The dialog is shown before the request and dismissed in both callbacks.
                progressDialog = new ProgressDialog(EditProfileActivity.this);
                progressDialog.setMessage("در حال ارسال اطلاعات...");
                progressDialog.show();

                ApiClient<Login> client = new ApiClient<>(EditProfileActivity.this);
                // String.valueOf turns a missing token into the text "null" rather than throwing.
                client.updateProfile(name, phone, website, address, country, state, city, String.valueOf(userInfo.get("token")), new ApiClient.ApiCallback<Login>() {
                    @Override
                    public void onSuccess(Login result) {
                        handleLogin(result);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Toast.makeText(EditProfileActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    public void logout() {
        // Clears the login flag and the stored user, then returns to MainActivity so the user can
        // sign in again.
        session.setLoggedIn(false);
        database.clearUser();
        startActivity(new Intent(EditProfileActivity.this, MainActivity.class));
        finish();
        Toast.makeText(this, "لطفا دوباره وارد حساب کاربری خود شوید", Toast.LENGTH_SHORT).show();
    }

    public void loadSelectedPlaces() {
        // Starts from an empty list, so the stored ids alone decide its contents.
        places = new ArrayList<>();
        String country = userInfo.get("country_id");
        String state = userInfo.get("region_id");
        String city = userInfo.get("city_id");

        // The branches keep places a prefix of country, state, city. All three ids set gives three
        // entries. Country and state set but city empty gives two. Only country set gives one. An
        // empty country gives none. For example, country "5", state "" and city "7" adds only the
        // country place.
        if (country.equals("") || state.equals("") || city.equals("")) {
            if (country.equals("") || state.equals("")) {
                if (!country.equals("")) {
                    Place countryPlace = database.getPlace(country);
                    places.add(0, countryPlace);
                }
            } else {
                Place countryPlace = database.getPlace(country);
                places.add(0, countryPlace);
                Place statePlace = database.getPlace(state);
                places.add(1, statePlace);
            }
        } else {
            Place countryPlace = database.getPlace(country);
            places.add(0, countryPlace);
            Place statePlace = database.getPlace(state);
            places.add(1, statePlace);
            Place cityPlace = database.getPlace(city);
            places.add(2, cityPlace);
        }

        // Appends to placeNames rather than replacing it.
        for (int i = 0; i < places.size(); i++) {
            placeNames.add(places.get(i).getName());
        }

        // The text is changed only when at least one place was found. With none, the layout's own
        // text stays.
        if (placeNames.size() > 0)
            selectCityText.setText(TextUtils.join(" ,", placeNames));

        selectCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlacesFragment();
            }
        });
    }

    @Override
    public void onPlacesSelected(ArrayList<Place> places) {
        // POP_BACK_STACK_INCLUSIVE also pops the topmost back stack entry
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        confirmButton.setVisibility(View.VISIBLE);
        placeNames = new ArrayList<>();
        this.places = new ArrayList<>();
        // The list received from the picker becomes the list that the confirm handler reads, and
        // it is used by reference.
        this.places = places;
        for (int i = 0; i < places.size(); i++) {
            placeNames.add(places.get(i).getName());
        }

        // For example, names A, B and C show as "A ,B ,C".
        selectCityText.setText(TextUtils.join(" ,", placeNames));
    }

    public void handleLogin(Login result) {
        // Status is a Long, so the comparisons below unbox it.
        Long status = result.getStatus();
        if (status == 200) {
            // The old stored user is cleared before the updated one is saved, so only the server's
            // returned record remains.
            database.clearUser();
            database.saveUser(result);

            Intent intent = new Intent(this, PanelActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP: if PanelActivity is already in the task, the activities
            // above it, this one included, are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Toast.makeText(this, "پروفایل با موفقیت بروزرسانی گردید.", Toast.LENGTH_SHORT).show();

        } else if (status == 403 && result.getData().getAction().equals("logout")) {
            logout();
        } else {
            // Shows the server's message unless it is empty, and a fixed fallback text otherwise.
            String message = !result.getMessage().isEmpty() ? result.getMessage() : "خطایی رخ داده است دوباره امتحان نمایید.";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
