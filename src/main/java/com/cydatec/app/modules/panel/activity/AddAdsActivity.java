/*
 * Runs a form screen that creates a new ad or edits an existing one and sends it through
 * AdsApiClient. onCreate binds views and applies the visibility settings. loadEditMode then either
 * fetches the ad and fills the form before calling initViews, or calls initViews at once, so the
 * form's setup methods always see any loaded data. Category, location, map point and login come
 * from fragments or child activities, and their callbacks write shared fields such as categoryId,
 * places, latitude and longitude, plus the custom field views built for each category. Images are
 * scaled, recompressed and uploaded as soon as they are picked, and each stays in images under a
 * temporary id until the server replies. On confirm the inputs are validated and an Ads object is
 * built from these fields, then submitted at once or after a login round trip.
 */
package com.cydatec.app.modules.panel.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;

import com.cydatec.app.R;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.CustomField;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.datamodel.Place;
import com.cydatec.app.modules.loginRegister.disposable.activity.DisposableLoginRegisterActivity;
import com.cydatec.app.modules.map.activity.MapActivity;
import com.cydatec.app.modules.panel.model.Login;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import unnamed.AdsApiClient;
import unnamed.AdsImageItem;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Category;
import unnamed.CategoryFragment;
import unnamed.DialogBuilderHelper;
import unnamed.ImageGridAdapter;
import unnamed.LocationPickerFragment;
import unnamed.MultiSelectView;
import unnamed.OptionItem;
import unnamed.SettingsStore;
import unnamed.TagContainerHelper;
import unnamed.ThemeUtils;

public class AddAdsActivity extends BaseActivity implements LocationPickerFragment.LocationPickerListener {

    /**
     * Request codes keep results apart: PERMISSION_CODE is checked in onRequestPermissionsResult,
     * and the other four are the branches of onActivityResult.
     */
    private static final int PERMISSION_CODE = 0;
    private static final int SELECT_PICTURE = 1;
    private static final int CAPTURE_REQUEST_CODE = 1888;
    private static final int LOGIN_REQUEST_CODE = 1001;
    private static final int MAP_REQUEST_CODE = 1002;
    /**
     * 1 while prices apply. setupPriceSpinner sets it to 0 when SHOW_PRICE_ADD_ADS is "no", and
     * onCategorySelected copies the chosen category's getShowPrice into it. validateInputs demands
     * a price only while it is 1.
     */
    public int priceMode = 1;
    /**
     * Scratch value that collectCustomFields overwrites for each field in turn before copying it
     * into a CustomField.
     */
    public String fieldValue;
    /**
     * 0 means no category has been chosen yet, and validateInputs rejects the form at 0; it is set
     * by onCategorySelected or by the edit load.
     */
    public int categoryId = 0;
    /**
     * Price choice as numbered by the price spinner listener: 0 none, 1 typed price, 2 and 3 the
     * fixed free and negotiable texts. Confirm turns it into the value passed to Ads.setPrice.
     */
    public int priceOption = 0;
    /**
     * Copied from the "editMode" intent extra. Only the exact value "ok" makes submitAd call
     * editAds and makes setupCategoryClick lock the category.
     */
    public String editMode = "no";
    /**
     * "0" for a new ad. In edit mode it holds the "adsId" extra; confirm parses it with
     * Long.valueOf and editAds receives it as well.
     */
    public String adsId = "0";
    public SettingsStore settings;
    public HashMap<String, String> userInfo;
    public TextView selectCategoryText;
    public TextView categoryErrorText;
    public TextView selectCityText;
    public LinearLayout categoryFieldsContainer;
    public RecyclerView imagesRecyclerView;
    public Bitmap bitmap;
    public Uri cameraImageUri;
    public List<AdsImageItem> images;
    public EditText titleInputView;
    public EditText contentInputView;
    public EditText priceInputView;
    public EditText mobileInputView;
    public EditText addressInputView;
    public Ads ads;
    public AdsApiClient apiClient;
    public ProgressDialog progressDialog;
    public ImageView backImage;
    public TextView titleText;
    public Button confirmButton;
    public Button selectImageButton;
    public Button addTagButton;
    public TextInputLayout priceLayout;
    /**
     * -1 until loadCurrencies picks an entry. The same index selects the currency spinner item
     * and, on confirm, the entry read from currencyCodes.
     */
    public int currencyIndex = -1;
    /**
     * Filled from the edited ad so that loadCurrencies selects that currency instead of the one
     * flagged as default.
     */
    public String currencyCode = "";
    public AppDatabase fieldStore;
    public List<Field> fields;

    public ImageView mapRemoveImage;
    public TextView mapLocationText;
    public EditText tagsInput;
    public Button selectLocationButton;
    public TagContainerLayout tagContainer;
    public RelativeLayout mapLayout;
    public LinearLayout tagsBox;
    public LinearLayout priceBox;
    public SearchableSpinner priceSpinner;
    public SearchableSpinner priceTypeSpinner;
    public TextView priceText;

    public ImageGridAdapter imageAdapter;
    /**
     * Working copy that removeImageItem fills from images while it rebuilds the list; uploadImage
     * and removeImageItem both reset it to a new empty list.
     */
    public List<AdsImageItem> tempImages = new ArrayList<>();
    public String tempImageId = "";

    public TextView imageTitleText;
    public int jpegQuality = 90; // بین 0 تا 100
    /**
     * Bound in pixels for scaleBitmap: a 1600x1200 photo gives a ratio of 1.333, so it becomes
     * 800x600 before compression.
     */
    public int maxImageSize = 800; // حداکثر 800px
    /**
     * Rebuilt from the custom field views on every confirm click and passed to
     * Ads.setCustomFields.
     */
    public List<CustomField> customFields = new ArrayList<>();
    /**
     * currencyCodes and currencyNames are filled in the same loop, so index i of each list refers
     * to the same currency.
     */
    public List<String> currencyCodes = new ArrayList<>();
    public List<String> currencyNames = new ArrayList<>();
    /**
     * Value of SHOW_PRICE_ADD_ADS. updatePriceVisibility acts only when it is exactly "ok", so a
     * category choice cannot show prices that the setting turned off.
     */
    public String showPriceFlag = "ok";

    public Category selectedCategory;

    /**
     * 0.0 in either coordinate counts as no map point: confirm then sends empty coordinate strings
     * and the map button sends no start point.
     */
    public double longitude = 0.0;
    public double latitude = 0.0;
    public LocationPickerFragment locationFragment;

    /**
     * Tags joined with "##". It is rebuilt from tagContainer after each add or removal, and
     * setupTags splits it again when the edit load has filled it.
     */
    public String tagsString = "";

    /**
     * Chosen location levels in the order country, region, city. Confirm reads indexes 0, 1 and 2
     * and falls back to "0" or 0 for any level that is missing or has an empty id.
     */
    public ArrayList<Place> places = new ArrayList<>();
    /**
     * Names of the entries in places, in the same order, joined with " ," for the label in
     * selectCityText.
     */
    public List<String> placeNames = new ArrayList<>();

    /*----------------------------------------------------------------------LOAD DATA-----------------------------------------------------------------------------------------------*/

    public void loadCurrencies() {
        // PRICE_CURRENCY holds a JSON array of objects with name, code and default keys. An empty
        // value makes the JSONArray constructor throw, the catch only logs it, and both lists stay
        // empty.
        String settingsCurrencies = settings.getString("PRICE_CURRENCY", "");

        try {
            JSONArray jsonArray = new JSONArray(settingsCurrencies);

            for (int i = 0; i < jsonArray.length(); i++) {
                // While currencyIndex is still -1 (a new ad), the first entry whose default is "1"
                // is taken. From then on the else branch runs, so later default flags are ignored.
                // In edit mode loadEditMode has already set 0, so only the code comparison runs:
                // the ad's code found at position 2 gives index 2, and no match leaves 0.
                JSONObject currency = jsonArray.getJSONObject(i);

                // تعیین ایندکس ارز
                if (currencyIndex == -1) {
                    if (currency.getString("default").equals("1")) {
                        currencyIndex = i;
                    }
                } else {
                    if (currency.getString("code").equals(currencyCode)) {
                        currencyIndex = i;
                    }
                }

                // نام و کد ارز
                currencyNames.add(currency.getString("name"));
                currencyCodes.add(currency.getString("code"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // بررسی تعداد ارزها و تنظیم Spinner
        if (currencyCodes.size() > 1) {
            // With more than one currency the chooser stays visible and the listener below keeps
            // currencyIndex on the user's pick, which confirm then reads.
            priceTypeSpinner.setTitle("لطفا واحد قیمت را انتخاب کنید");
            priceTypeSpinner.setPositiveButton("بستن");

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    currencyNames
            );
            priceTypeSpinner.setAdapter(adapter);
            priceTypeSpinner.setSelection(currencyIndex);

            priceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    currencyIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


        } else {
            // This branch also runs with zero currencies; the hint then names none.
            priceLayout.setHint(currencyNames.isEmpty() ? "قیمت" : "قیمت (" + currencyNames.get(0) + ")");
            // With a single currency, index 0 is the only entry, so confirm sends
            // currencyCodes.get(0) and no chooser is needed.
            currencyIndex = 0;
            priceTypeSpinner.setVisibility(View.GONE);
        }
    }

    // متد کنترل نمایش Price و Spinner
    public void updatePriceVisibility() {
        // Called after a category is picked, with priceMode taken from that category. Nothing
        // changes when the settings turned prices off, because showPriceFlag is then not "ok".
        if (showPriceFlag.equals("ok")) {
            if (priceMode == 0) {
                priceBox.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                priceSpinner.setVisibility(View.GONE);
            } else {
                priceBox.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                priceSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onCategorySelected calls this after storing the category, the price mode and the new custom
     * field views, so the form is complete when the picker levels disappear.
     */
    public void closeCategoryFragment() {
        // POP_BACK_STACK_INCLUSIVE pops the entry named "CategoryFragment" and
        // everything above it, which closes every nested category level at once.
        getSupportFragmentManager().popBackStack("CategoryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Only the CAMERA grant is checked here. When it is held, captureImage runs at once; otherwise
     * onRequestPermissionsResult calls it after both requested permissions come back granted.
     */
    public void requestCameraPermission() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // درخواست دو مجوز: CAMERA و WRITE_EXTERNAL_STORAGE
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_CODE
            );
        } else {
            captureImage();
        }
    }

    /**
     * Sets up the four-column image grid and the picture source dialog. initViews calls it once,
     * so in edit mode images already holds the ad's server images when the adapter first receives
     * them.
     */
    public void setupImageList() {
        // تنظیم RecyclerView
        imagesRecyclerView.setLayoutManager(
                new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));

        // ساخت Adapter با Callback
        imageAdapter = new ImageGridAdapter(this, new ImageGridAdapter.ImageGridAdapterCallbacks.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(int position) {
                // Removes the entry at the adapter position from images and then re-sets the
                // adapter so the grid matches. A removed entry is simply absent from the list
                // later sent with the ad.
                images.remove(position);
                imageAdapter.clear();
                imageAdapter.setItems(images);
                imagesRecyclerView.setAdapter(imageAdapter);
            }
        });

        // اتصال دادهها به آداپتر
        imageAdapter.setItems(images);
        imagesRecyclerView.setAdapter(imageAdapter);

        // نمایش RecyclerView اگر لیست خالی نیست
        if (!images.isEmpty()) {
            imagesRecyclerView.setVisibility(View.VISIBLE);
        }

        // کلیک روی دکمه انتخاب تصویر
        selectImageButton.setOnClickListener(v -> {
            // گزینه‌های دیالوگ
            CharSequence[] options = {"دوربین", "انتخاب از گالری", "بستن"};

            // ساخت دیالوگ
            AlertDialog.Builder builder = new AlertDialog.Builder(AddAdsActivity.this);
            builder.setTitle("انتخاب عکس");
            builder.setItems(options, (dialog, which) -> {
                // Options are matched by their text, so the labels in options and these
                // comparisons must stay identical: the first runs requestCameraPermission, the
                // second openGallery, and the third closes the dialog.
                if (options[which].equals("دوربین")) {
                    // درخواست مجوز دوربین و ذخیره‌سازی
                    requestCameraPermission();
                } else if (options[which].equals("انتخاب از گالری")) {
                    openGallery();
                } else if (options[which].equals("بستن")) {
                    dialog.dismiss();
                }
            });
            builder.show();
        });
    }

    public final void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Sends the ads object built by the confirm handler, so it must run only after that handler
     * has filled ads. onActivityResult also calls it again after a successful login.
     */
    public void submitAd() {
        // گرفتن اطلاعات کاربر
        userInfo = AppUtils.getAuthParams(this);
        // A stored mobile number replaces the one taken from the form; prefillMobile has already
        // locked the field to that number for logged-in users.
        if (userInfo.get("mobile") != null && !userInfo.get("mobile").isEmpty()) {
            ads.setTelephone(userInfo.get("mobile"));
        }

        // editMode "ok" sends to editAds together with adsId, and any other value creates a new ad
        // through addAds. Both receive the images list, which holds uploaded entries and any still
        // marked "no".
        if (editMode.equals("ok")) {
            progressDialog = new ProgressDialog(AddAdsActivity.this);
            progressDialog.setMessage("در حال ارسال اطلاعات...");
            progressDialog.show();
            apiClient.editAds(ads, images, adsId, new AdsApiClient.ApiCallback<Login>() {
                @Override
                public void onSuccess(Login data) {
                    // A 403 status inside a successful response means the session is no longer
                    // valid. The login flag and the stored user are cleared and the login screen
                    // opens; its result resubmits the same ads through onActivityResult.
                    if (data.getStatus() == 403) {

                        settings.setLoggedIn(false);
                        fieldStore.clearUser();
                        showLogin();
                        showErrorDialog("هشدار!", data.getMessage(), "باشه");
                    } else {
                        // Any other status shows the server message as HTML, and that dialog's
                        // button leaves for the ads list.
                        showHtmlDialog("ویرایش آگهی", data.getMessage(), "باشه");
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode) {
                    // statusCode is not read here; every failure shows the same server error text
                    // and closes the progress dialog.
                    showErrorDialog("خطای 500!", "خطای سرور رخ داده دوباره امتحان نمایید.", "باشه");
                    progressDialog.dismiss();
                }
            });
        } else {
            progressDialog = new ProgressDialog(AddAdsActivity.this);
            progressDialog.setMessage("در حال ارسال اطلاعات...");
            progressDialog.show();
            // Same handling as the edit branch, using the add endpoint and no ad id.
            apiClient.addAds(ads, images, new AdsApiClient.ApiCallback<Login>() {
                @Override
                public void onSuccess(Login data) {
                    if (data.getStatus() == 403) {
                        settings.setLoggedIn(false);
                        fieldStore.clearUser();
                        showLogin();
                        showErrorDialog("هشدار!", data.getMessage(), "باشه");
                    } else {
                        showHtmlDialog("ثبت آگهی", data.getMessage(), "باشه");
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode) {
                    showErrorDialog("خطای 500!", "خطای سرور رخ داده دوباره امتحان نمایید.", "باشه");
                    progressDialog.dismiss();
                }
            });
        }
    }

    /*----------------------------------------------------------------------INIT DATA-----------------------------------------------------------------------------------------------*/

    public void applyTheme() {
        // ThemeUtils.init has to run before the getColor lookups. bindViews calls this after
        // titleText and confirmButton are found, and each color string goes through
        // Color.parseColor.
        ThemeUtils.init(this);
        titleText.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        Toolbar toolbar = findViewById(R.id.toolbar_add_ads);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        confirmButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        confirmButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
    }

    /**
     * Confirm runs validateInputs and then collectCustomFields, and either one returns early after
     * showing its own dialog. Only then is a fresh Ads built from the current form state,
     * replacing any earlier one.
     */
    public final void setupConfirmButton() {
        // کلیک روی دکمه ثبت آگهی
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // گرفتن اطلاعات ورودی کاربر

                if (!validateInputs()) return;
                if (!collectCustomFields()) return;

                // ساخت آبجکت Ads
                ads = new Ads();
                // adsId is "0" for a new ad, so the Ads carries id 0 unless edit mode supplied an
                // id.
                ads.setId(Long.valueOf(adsId));
                ads.setTags(tagsString);
                ads.setTitle(titleInputView.getText().toString());
                ads.setDescription(contentInputView.getText().toString());
                ads.setAddress(addressInputView.getText().toString());
                ads.setTelephone(mobileInputView.getText().toString());
                // priceOption 0 sets no price at all; validateInputs lets that through only when
                // priceMode is not 1.
                if (priceOption == 1) {
                    ads.setPrice(priceInputView.getText().toString());
                } else if (priceOption == 2) {
                    ads.setPrice("مجانی");
                } else if (priceOption == 3) {
                    ads.setPrice("توافقی(تماس بگیرید)");
                }

                ads.setCategoryId(Long.valueOf(categoryId));
                // currencyIndex is set either by loadCurrencies or by the currency spinner; with
                // no currency in the settings the code is sent empty.
                ads.setCurrencyCode(currencyCodes.isEmpty() ? "" : currencyCodes.get(currencyIndex));
                // Places are read by fixed position. For example, two places with ids "5" and "12"
                // give country "5", region 12 and city 0, because index 2 does not exist.
                if (places.size() > 0 && !places.get(0).getPlaceId().isEmpty()) {
                    ads.setCountryCode(places.get(0).getPlaceId());
                } else {
                    ads.setCountryCode("0");
                }
                if (1 < places.size() && !places.get(1).getPlaceId().isEmpty()) {
                    ads.setRegionId(Long.valueOf(places.get(1).getPlaceId()));
                } else {
                    ads.setRegionId(0l);
                }
                if (2 < places.size() && !places.get(2).getPlaceId().isEmpty()) {
                    ads.setCityId(Long.valueOf(places.get(2).getPlaceId()));
                } else {
                    ads.setCityId(0l);
                }
                ads.setCustomFields(customFields);
                // 0 in either coordinate counts as no point, which matches the reset done by the
                // remove icon, and is sent as empty strings.
                if (latitude != 0 && longitude != 0) {

                    ads.setCoordLong(String.valueOf(longitude));
                    ads.setCoordLat(String.valueOf(latitude));
                } else {
                    ads.setCoordLong("");
                    ads.setCoordLat("");
                }
                // گرفتن اطلاعات کاربر
                userInfo = AppUtils.getAuthParams(AddAdsActivity.this);

                // Submission needs a non-empty token from AppUtils.getAuthParams and the
                // isLoggedIn flag. Otherwise the login screen opens, and a result with a non-empty
                // getLoginStatus extra resumes submitAd with the ads built here.
                if (userInfo.get("token") != null && !userInfo.get("token").isEmpty() && settings.isLoggedIn()) {
                    submitAd();
                } else {
                    showLogin();
                }
            }
        });
    }

    /**
     * setupPriceSpinner runs first because loadCurrencies inside it reads currencyIndex and
     * currencyCode, which loadEditMode sets before calling this. setupImageList and setupTags
     * likewise read images and tagsString filled by the edit load.
     */
    public final void initViews() {

        setupPriceSpinner();
        setupCategoryClick();
        setupCityClick();
        setupImageList();
        setupConfirmButton();
        setupMapButton();
        setupTags();
    }

    /**
     * The mobile field is filled and locked only when a stored number exists and the user is
     * logged in; otherwise it stays empty and editable.
     */
    public final void prefillMobile() {
        userInfo = AppUtils.getAuthParams(this);
        if (userInfo.get("mobile") != null && !userInfo.get("mobile").isEmpty()) {
            if (settings.isLoggedIn()) {
                mobileInputView.setText(userInfo.get("mobile"));
                mobileInputView.setEnabled(false);
            }
        }
    }

    /**
     * In edit mode the category cannot change: the notice view is shown and no click listener is
     * attached, so categoryId keeps the edited ad's value.
     */
    public void setupCategoryClick() {
        if (editMode.equals("ok")) {
            categoryErrorText.setVisibility(View.VISIBLE);
        } else {
            selectCategoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCategoryFragment("0", false);
                }
            });
        }
    }

    /**
     * Confirm is hidden while the location picker covers the form, and onPlacesSelected makes it
     * visible again.
     */
    public void setupCityClick() {
        selectCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationPicker();
                confirmButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A setting of "0" hides the address input, but confirm still reads its EditText, so the
     * address is sent empty for a new ad.
     */
    public final void setupAddressVisibility() {
        if (settings.getString("SHOW_ADDRESS_ADS", "1").equals("0")) {
            TextInputLayout textInputLayout = findViewById(R.id.til_add_ads_address);
            textInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs in onCreate before setupImageList, which makes the grid visible again whenever images
     * is non-empty.
     */
    public final void setupPicVisibility() {
        if (settings.getString("SHOW_PIC_ADD_ADS", "1").equals("0")) {
            imageTitleText.setVisibility(View.GONE);
            imagesRecyclerView.setVisibility(View.GONE);
            selectImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * TGAS_SHOW "1" turns tags on and any other value hides the tag box. tagCount defaults to 3
     * when TGAS_COUNT is absent.
     */
    public final void setupTags() {
        String showTag = SettingsStore.readString(this, "TGAS_SHOW", "0");
        Integer tagCount = Integer.valueOf(SettingsStore.readString(this, "TGAS_COUNT", "3"));

        if (showTag.equals("1")) {

            // Only the edit load fills tagsString before this runs. Splitting on "##" restores the
            // list, so "a##b" becomes two tags.
            if (!tagsString.equals("")) {
                List<String> tagItems = Arrays.asList(tagsString.split("##"));
                tagContainer.setTags(tagItems);
            }
            Typeface iranSans = Typeface.createFromAsset(getAssets(), "fonts/iranian_sans.ttf");
            tagContainer.setTagTypeface(iranSans);
            tagContainer.setTagMaxLength(50);
            tagContainer.setOnTagClickListener(new TagContainerHelper.OnTagClickListener() {
                @Override
                public void onTagCrossClick(int position) {
                    DialogBuilderHelper.AlertDialogBuilder dialog = new DialogBuilderHelper.AlertDialogBuilder(AddAdsActivity.this);
                    dialog.setDialogStyle(DialogBuilderHelper.DialogType.ALERT);
                    dialog.setTitle(getResources().getString(R.string.activity_add_ads_remove_tag));
                    dialog.setTextGravity(Gravity.CENTER);
                    dialog.setMessage(getResources().getString(R.string.activity_add_ads_remove_tag_content));
                    dialog.setTextGravity(Gravity.CENTER);
                    dialog.addButton(getResources().getString(R.string.activity_add_ads_remove_tag_ok), -1, -1, DialogBuilderHelper.ButtonType.POSITIVE, DialogBuilderHelper.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tag is removed only if position still falls within the
                            // container's children; the joined string is then rebuilt from the
                            // tags that remain.
                            if (position < tagContainer.getChildCount()) {
                                tagContainer.removeTag(position);
                                List<String> tagList = tagContainer.getTags();
                                // الحاق لیست تگ‌ها با جداکننده "##"
                                tagsString = TextUtils.join("##", tagList);

                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton(getResources().getString(R.string.activity_add_ads_remove_tag_no), -1, -1, DialogBuilderHelper.ButtonType.NEGATIVE, DialogBuilderHelper.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }

                @Override
                public void onTagClick(int position, String text) {

                }

                @Override
                public void onSelectedTagDrag(int position, String text) {

                }

                @Override
                public void onTagLongClick(int position, String text) {

                }
            });

            addTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Length must be between 4 and 40 characters inclusive, so a 3-character entry
                    // falls into the else branch and only shows the toast.
                    if (tagsInput.getText().toString().length() >= 4 && tagsInput.getText().toString().length() <= 40) {

                        // Applies the TGAS_COUNT limit before adding. A value in that setting that
                        // is not numeric has already thrown where setupTags reads it.
                        if (tagContainer.getTags().size() >= tagCount) {
                            Toast.makeText(AddAdsActivity.this, "حداکثر تعداد مجاز برای تگ ها " + String.valueOf(tagCount) + " عدد است.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        tagContainer.addTag(tagsInput.getText().toString());
                        tagsInput.setText("");
                        List<String> tagList = tagContainer.getTags();
                        // الحاق لیست تگ‌ها با جداکننده "##"
                        tagsString = TextUtils.join("##", tagList);

                    } else {


                        Toast.makeText(AddAdsActivity.this, "تعداد کاراکتر برچسب بین 3 الی 40 کاراکتر باشد", Toast.LENGTH_SHORT).show();

                    }
                }
            });

        } else {

            tagsBox.setVisibility(View.GONE);
        }
    }

    /*-----------------------------------------------------------------ACTIVITY RESULTS---------------------------------------------------------*/


    @Override
    public void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply the font configured in setupCalligraphy
        // to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // انتخاب تصویر از گالری
        if (SELECT_PICTURE == requestCode && resultCode == RESULT_OK && data != null) {
            // Gallery and camera results go through the same steps: load the full bitmap, scale it
            // to maxImageSize, recompress it at jpegQuality, then show and upload it. An
            // IOException while loading is only logged.
            Uri imageUri = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                Bitmap scaled = scaleBitmap(bitmap, maxImageSize);
                bitmap = compressBitmap(scaled);
                uploadImage(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // گرفتن عکس با دوربین
        else if (requestCode == CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // The camera writes to cameraImageUri, which captureImage set, so the image is
                // read from that Uri and the result intent is not used.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraImageUri);
                Bitmap scaled = scaleBitmap(bitmap, maxImageSize);
                bitmap = compressBitmap(scaled);
                uploadImage(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // بازگشت از واکشی اطلاعات لاگین
        else if (requestCode == LOGIN_REQUEST_CODE && resultCode == 1) {
            // resultCode 1 marks a successful login. Only a non-empty getLoginStatus extra resumes
            // the pending submission.
            String callBackResultData = data.getStringExtra("getLoginStatus");
            if (callBackResultData != null && !callBackResultData.isEmpty()) {
                submitAd();
            }
        } else if (requestCode == MAP_REQUEST_CODE && resultCode == 1) {
            String callBackResultData = data.getStringExtra("getLocationData");
            if (callBackResultData != null && !callBackResultData.isEmpty()) {

                String[] coords = callBackResultData.split("#");
                // The map result is "longitude#latitude", the same order the map button sends.
                // Index 0 is longitude, and a string without "#" throws at coords[1].
                latitude = Double.valueOf(coords[1]);
                longitude = Double.valueOf(coords[0]);
                // The label turns green and the remove icon appears, the same state the edit load
                // sets for saved coordinates.
                mapLocationText.setText(getString(R.string.activity_add_ads_map_location_selected));
                mapLocationText.setTextColor(getResources().getColor(R.color.my_panel_green));
                mapRemoveImage.setVisibility(View.VISIBLE);
            }
        }
    }


    /*-----------------------------------------------------------------ACTIVITY METHODS---------------------------------------------------------*/


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_ads);

        // Order matters: bindViews creates settings, apiClient and fieldStore before the
        // visibility methods and prefillMobile use settings, and loadEditMode runs last because it
        // decides when initViews runs.
        setupCalligraphy();
        bindViews();
        setupPicVisibility();
        setupAddressVisibility();
        prefillMobile();
        loadEditMode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Capture proceeds only when CAMERA and WRITE_EXTERNAL_STORAGE, requested in that order,
        // are both granted; a denial leaves the form unchanged.
        if (requestCode == PERMISSION_CODE) {
            // بررسی نتیجه همه مجوزها
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            }
        }
    }


    /**
     * MAP_STATUS "1" shows the map section and wires its two buttons; any other value hides it.
     */
    public final void setupMapButton() {

        String mapStatus = SettingsStore.readString(this, "MAP_STATUS", "0");
        if (mapStatus.equals("1")) {
            mapLayout.setVisibility(View.VISIBLE);
            selectLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ساخت Intent برای باز کردن صفحه نقشه
                    Intent i = new Intent(AddAdsActivity.this, MapActivity.class);
                    // A start point is passed only when both coordinates are non-zero, so a
                    // cleared location opens the map without one.
                    if (longitude != 0 && latitude != 0) {
                        i.putExtra("latlon", longitude + "#" + latitude);
                    }
                    startActivityForResult(i, MAP_REQUEST_CODE);
                }
            });
            mapRemoveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back at 0, confirm sends empty coordinates and the next map request carries
                    // no start point.
                    longitude = 0.00;
                    latitude = 0.00;
                    mapRemoveImage.setVisibility(View.GONE);
                    mapLocationText.setText(getString(R.string.activity_add_ads_map_location_select));
                    mapLocationText.setTextColor(getResources().getColor(R.color.red));
                }
            });
        } else {
            mapLayout.setVisibility(View.GONE);
        }

    }

    /**
     * loadCurrencies runs first so that currencyCodes is filled before the spinner listener checks
     * its size.
     */
    public void setupPriceSpinner() {
        // بارگذاری ارزها
        loadCurrencies();

        // بررسی وضعیت نمایش قیمت
        showPriceFlag = settings.getString("SHOW_PRICE_ADD_ADS", "ok");
        // Only "no" hides the price section here; priceMode 0 then lets validateInputs pass
        // without a price.
        if (showPriceFlag.equals("no")) {
            priceBox.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            priceSpinner.setVisibility(View.GONE);
            priceMode = 0;
        }

        // ساخت آداپتر Spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.price_input,
                android.R.layout.simple_spinner_item
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priceSpinner.setTitle("لطفا قیمت خود را انتخاب نمایید!");
        priceSpinner.setPositiveButton("");
        priceSpinner.setAdapter(adapter);
        priceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Items are mapped by their text, so the labels in R.array.price_input must match
                // these cases. An unknown label leaves -1, and the default branch changes nothing.
                String selectedItem = parent.getItemAtPosition(position).toString();
                int selectedNumber = -1;
                switch (selectedItem) {
                    case "لطفا انتخاب کنید":
                        selectedNumber = 0;
                        break;
                    case "قیمت مورد نظر":
                        selectedNumber = 1;
                        break;
                    case "مجانی":
                        selectedNumber = 2;
                        break;
                    case "توافقی(تماس بگیرید)":
                        selectedNumber = 3;
                        break;
                }

                switch (selectedNumber) {
                    case 0:
                        // No price chosen: the price input is hidden and focus moves to the
                        // location field, as it also does for the two fixed-price options.
                        priceLayout.setVisibility(View.GONE);
                        selectCityText.setFocusable(true);
                        selectCityText.setFocusableInTouchMode(true);
                        selectCityText.requestFocus();
                        priceOption = 0;
                        break;
                    case 1:
                        priceLayout.setVisibility(View.VISIBLE);
                        if (currencyCodes.size() > 1) {
                            priceTypeSpinner.setVisibility(View.VISIBLE); // فقط وقتی بیشتر از یک ارز داریم نمایش داده شود
                        } else {
                            priceTypeSpinner.setVisibility(View.GONE);
                        }
                        priceOption = 1;
                        priceLayout.requestFocus();
                        break;
                    case 2:
                        // مجانی
                        priceLayout.setVisibility(View.GONE);
                        priceTypeSpinner.setVisibility(View.GONE);
                        priceOption = 2;
                        selectCityText.setFocusable(true);
                        selectCityText.setFocusableInTouchMode(true);
                        selectCityText.requestFocus();
                        break;
                    case 3:
                        // توافقی
                        priceLayout.setVisibility(View.GONE);
                        priceTypeSpinner.setVisibility(View.GONE);
                        priceOption = 3;
                        selectCityText.setFocusable(true);
                        selectCityText.setFocusableInTouchMode(true);
                        selectCityText.requestFocus();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // priceOption is used here as a position, so R.array.price_input must list its items in
        // the order the switch above numbers them. In edit mode a loaded option 2 selects position
        // 2.
        priceSpinner.setSelection(priceOption);
    }

    /*----------------------------------------------------------------------CAMERA-----------------------------------------------------------------------------*/

    public void captureImage() {
        // The output Uri is kept in cameraImageUri because onActivityResult reads the photo from
        // that file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // ساخت URI فایل عکس
        cameraImageUri = createImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        startActivityForResult(intent, CAPTURE_REQUEST_CODE);
    }

    /*-----------------------------------------------------------------SETUP VIEWS---------------------------------------------------------*/

    public void setupCalligraphy() {

        // Sets the default font path and the attribute Calligraphy reads on each view. onCreate
        // calls it before any view is bound.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(com.cydatec.app.R.attr.fontPath)
                .build()
        );
    }

    /**
     * Must run before anything touches views or settings. Besides finding views, it creates
     * images, fieldStore, settings and apiClient, then wires the back button and the theme, which
     * need views found above.
     */
    public void bindViews() {
        backImage = findViewById(R.id.iv_add_ads_back);
        titleText = findViewById(R.id.tv_add_ads_title);
        confirmButton = findViewById(R.id.button_add_ads_confirm);
        priceLayout = findViewById(R.id.til_add_ads_price);
        priceSpinner = findViewById(R.id.ss_add_ads_price);
        priceTypeSpinner = findViewById(R.id.ss_add_ads_price_type);
        imageTitleText = findViewById(R.id.tv_add_ads_image_title);
        selectCategoryText = findViewById(R.id.tv_add_ads_select_category);
        categoryErrorText = findViewById(R.id.tv_add_ads_select_category_error);
        selectCityText = findViewById(R.id.tv_add_ads_select_city);
        imagesRecyclerView = findViewById(R.id.rv_add_ads_select_img_view);
        selectImageButton = findViewById(R.id.btn_add_ads_select_image);
        titleInputView = findViewById(R.id.et_add_ads_title);
        contentInputView = findViewById(R.id.et_add_ads_content);
        priceInputView = findViewById(R.id.et_add_ads_price_input);
        priceText = findViewById(R.id.tv_add_ads_price);
        priceBox = findViewById(R.id.ll_add_ads_price_box);
        mobileInputView = findViewById(R.id.et_add_ads_mobile);
        addressInputView = findViewById(R.id.et_add_ads_address);
        categoryFieldsContainer = findViewById(R.id.ll_activity_add_ads_categories_fields);

        selectLocationButton = findViewById(R.id.button_activity_add_ads_select_location);
        mapLocationText = findViewById(R.id.tv_activity_add_ads_mapLocationSelect);
        mapRemoveImage = findViewById(R.id.iv_activity_add_ads_map_remove);
        mapLayout = findViewById(R.id.ll_activity_add_ads_map);

        addTagButton = findViewById(R.id.btn_add_ads_add_tag);
        tagsInput = findViewById(R.id.et_add_ads_tags);
        tagContainer = findViewById(R.id.tagContainerLayout_add_ads);
        tagsBox = findViewById(R.id.ll_add_ads_tags_box);


        images = new ArrayList<>();
        fieldStore = new AppDatabase(this);
        settings = new SettingsStore(this);
        apiClient = new AdsApiClient<>(this);

        setupBackButton();
        applyTheme();
    }

    /*--------------------------------------------------------------VALIDATION & COLLECT INPUTS-----------------------------------------------------------------*/

    public boolean validateInputs() {

        // Checks stop at the first failure, each with one dialog, in this order: title,
        // description, category, location, price. The title needs at least 5 characters and the
        // description 10, so a 4-character title fails the second check.
        if (titleInputView.getText().toString().isEmpty()) {
            showErrorDialog("خطا!", "لطفا عنوان آگهی را وارد کنید", "باشه");
            return false;
        }
        if (titleInputView.getText().length() < 5) {
            showErrorDialog("خطا!", "تعداد کاراکتر عنوان آگهی کمتر از 5 حرف است", "باشه");
            return false;
        }

        if (contentInputView.getText().toString().isEmpty()) {
            showErrorDialog("خطا!", "لطفا توضیحات آگهی را وارد کنید", "باشه");
            return false;
        }
        if (contentInputView.getText().length() < 10) {
            showErrorDialog("خطا!", "تعداد کاراکتر توضیحات آگهی کمتر از 10 حرف است", "باشه");
            return false;
        }

        if (categoryId == 0) {
            showErrorDialog("خطا!", "لطفا یک دسته بندی انتخاب کنید", "باشه");
            return false;
        }

        // Any selected place passes, even a country alone.
        if (places.size() < 1) {
            showErrorDialog("خطا!", "لطفا یک موقعیت انتخاب کنید", "باشه");
            return false;
        }


        if (priceOption == 0 && priceMode == 1) {
            showErrorDialog("خطا!", "لطفا قیمت را انتخاب کنید", "باشه");
            return false;
        }

        // A typed price is required only for option 1 while prices are shown, and its content is
        // not checked for being a number.
        if (priceOption == 1 && priceInputView.getText().toString().isEmpty() && priceMode == 1) {
            showErrorDialog("خطا!", "لطفا قیمت را وارد کنید", "باشه");
            return false;
        }


        return true;
    }

    /**
     * Reads back the views built by buildCustomFields, pairing child i with fields.get(i), so both
     * must keep the same order with one child per field. Text inputs give their text, a checkbox
     * "1" or "0", a radio group the checked label, a multi-select its selected values joined by
     * commas, and a dropdown the selected item's value.
     */
    public boolean collectCustomFields() {
        customFields = new ArrayList<>();

        int childCount = categoryFieldsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Field field = fields.get(i);
            String fid = field.getField_id();
            View view = categoryFieldsContainer.getChildAt(i);
            // TextInputLayout is tested before LinearLayout because it extends LinearLayout;
            // RadioGroup is also a LinearLayout and is handled inside that branch.
            if (view instanceof TextInputLayout) {
                fieldValue = ((TextInputLayout) view).getEditText().getText().toString();
            } else if (view instanceof CheckBox) {
                boolean checked = ((CheckBox) view).isChecked();
                fieldValue = String.valueOf(checked ? 1 : 0);
            } else if (view instanceof EditText) {
                fieldValue = ((EditText) view).getText().toString();
            } else if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                if (linearLayout instanceof RadioGroup) {
                    RadioGroup rg = (RadioGroup) linearLayout;
                    int selectedId = rg.getCheckedRadioButtonId();
                    // The group's title TextView is its first child and the buttons follow it, so
                    // the selection is found through the checked id rather than by index.
                    fieldValue = ((RadioButton) rg.findViewById(selectedId)).getText().toString();
                } else if (linearLayout.getChildAt(1) instanceof MultiSelectView) {
                    MultiSelectView multiselect = (MultiSelectView) linearLayout.getChildAt(1);
                    ArrayList<OptionItem> selectedItems = multiselect.getSelectedItems();
                    StringBuilder selected = new StringBuilder();
                    boolean first = true;
                    // Only selected items are joined: values 1, 2 and 3 with the first and last
                    // selected give "1,3".
                    for (int y = 0; y < selectedItems.size(); y++) {
                        if (selectedItems.get(y).isSelected()) {
                            if (!first) {
                                selected.append(",");
                            }
                            selected.append(selectedItems.get(y).getValue());
                            first = false;
                        }
                    }
                    fieldValue = selected.toString();
                } else if (linearLayout.getChildAt(1) instanceof Spinner) {
                    Spinner spinner = (Spinner) linearLayout.getChildAt(1);
                    fieldValue = String.valueOf(((OptionItem) spinner.getSelectedItem()).getValue());
                }
            } else {
                // A view of any other type gives an empty value, which then fails the required
                // check below.
                fieldValue = "";
            }
            // Required is the string "1". A required value that is blank after trimming stops
            // confirm with a dialog naming the field.
            if (field.getRequired().equals("1")) {
                if (fieldValue.trim().isEmpty()) {
                    showErrorDialog("خطا!", "پر کردن فیلد " + field.getName() + " اجباری هست", "باشه");
                    return false;
                }
            }
            CustomField customField = new CustomField();
            customField.setTitle(field.getName());
            customField.setType(field.getType());
            customField.setId(String.valueOf(fid));
            customField.setValue(String.valueOf(fieldValue));
            // The list is started anew on each confirm click, so it holds one set of entries.
            customFields.add(customField);
        }

        return true;
    }

    /*-------------------------------------------------------------------EDIT MODE-------------------------------------------------------------------*/

    public final void loadEditMode() {
        // Edit mode needs both the "editMode" and "adsId" extras; without them the form opens
        // empty and initViews runs at once.
        Intent intent = getIntent();

        if (intent.hasExtra("editMode") && intent.hasExtra("adsId")) {
            editMode = intent.getStringExtra("editMode");
            titleText.setText("ویرایش آگهی");
            adsId = intent.getStringExtra("adsId");
            // The form is set up only inside the success callback, after the fields below are
            // filled. A failure or an empty result opens the ads list and finishes this screen.
            progressDialog = new ProgressDialog(AddAdsActivity.this);
            progressDialog.setMessage("در حال دریافت اطلاعات...");
            progressDialog.show();
            apiClient.getAdsForEdit(adsId, new AdsApiClient.ApiCallback<List<Ads>>() {
                @Override
                public void onSuccess(List<Ads> data) {
                    if (!data.isEmpty()) {
                        confirmButton.setText("ثبت تغییرات");
                        // نمایش اطلاعات در ورودی‌ها
                        titleText.setText("ویرایش آگهی \"" + data.get(0).getTitle() + "\"");
                        titleInputView.setText(data.get(0).getTitle());
                        contentInputView.setText(data.get(0).getDescription());
                        addressInputView.setText(data.get(0).getAddress());
                        // categoryId is set directly, so validateInputs passes without the picker,
                        // which edit mode leaves without a click listener.
                        categoryId = data.get(0).getCategoryId().intValue();
                        currencyCode = data.get(0).getCurrencyCode();
                        // 0 instead of -1 makes loadCurrencies match currencyCode rather than the
                        // default flag.
                        currencyIndex = 0;
                        Place country = new Place();
                        country.setName(data.get(0).getCountry());
                        country.setPlaceId(data.get(0).getCountryCode());
                        // Places go in at fixed indexes 0, 1 and 2 to match what confirm reads. A
                        // region or city id of 0 adds no entry for that level.
                        places.add(0, country);
                        if (data.get(0).getRegionId() != 0) {
                            Place region = new Place();
                            region.setName(data.get(0).getRegion());
                            region.setPlaceId(String.valueOf(data.get(0).getRegionId()));
                            places.add(1, region);
                        }

                        if (data.get(0).getCityId() != 0) {
                            Place city = new Place();
                            city.setName(data.get(0).getCity());
                            city.setPlaceId(String.valueOf(data.get(0).getCityId()));
                            places.add(2, city);
                        }

                        // The names are joined with " ," for the location label, in the same way
                        // onPlacesSelected does.
                        for (int i = 0; i < places.size(); i++) {
                            placeNames.add(places.get(i).getName());
                        }
                        selectCityText.setText(TextUtils.join(" ,", placeNames));

                        selectCategoryText.setText(data.get(0).getCategoryName());

                        // Empty coordinate strings mean no saved point. Otherwise both are parsed
                        // and the map label shows the selected state.
                        if (!data.get(0).getCoordLong().equals("") && !data.get(0).getCoordLat().equals("")) {
                            longitude = Double.valueOf(data.get(0).getCoordLong());
                            latitude = Double.valueOf(data.get(0).getCoordLat());
                            mapLocationText.setText(getString(R.string.activity_add_ads_map_location_selected));
                            mapLocationText.setTextColor(getResources().getColor(R.color.my_panel_green));
                            mapRemoveImage.setVisibility(View.VISIBLE);
                        }
                        // Server images are added already marked "ok", with no bitmap and their
                        // server id as both id and image name, so the list passed to editAds still
                        // includes them.
                        if (!data.get(0).getImg().isEmpty()) {
                            for (int i = 0; i < data.get(0).getImg().size(); i++) {
                                AdsImageItem item = new AdsImageItem();
                                item.setTempId("");
                                item.setUrl(data.get(0).getImg().get(i).getUrl());
                                item.setUploaded("ok");
                                item.setId(data.get(0).getImg().get(i).getId());
                                item.setImageName(data.get(0).getImg().get(i).getId());
                                item.setBitmap(null);
                                images.add(item);
                            }

                        }
                        String priceText = data.get(0).getPrice();

                        // Only the two texts the form writes for free and negotiable are recognised
                        // as non-numeric. Any other value, including an empty one, is treated as an
                        // entered price.
                        switch (priceText) {
                            case "مجانی":
                                priceLayout.setVisibility(View.GONE);
                                priceOption = 2;
                                break;
                            case "توافقی(تماس بگیرید)":
                                priceLayout.setVisibility(View.GONE);
                                priceOption = 3;
                                break;
                            default:
                                priceLayout.setVisibility(View.VISIBLE);
                                // بقیه مقادیر
                                priceOption = 1;
                                priceInputView.setText(data.get(0).getPrice());
                                break;
                        }
                        // Kept for setupTags, which splits it on "##" when initViews runs below.
                        tagsString = data.get(0).getTags();

                        // Any existing custom field views are removed, then the views are rebuilt
                        // for the ad's category with the saved values, so each one is filled in.
                        int childCount = categoryFieldsContainer.getChildCount();
                        if (childCount != 0) {
                            categoryFieldsContainer.removeViews(0, childCount);
                        }
                        fields = fieldStore.getFields(data.get(0).getCategoryId().intValue());
                        buildCustomFields(fields, data.get(0).getCustomFields());
                        // initViews comes last so that loadCurrencies, setupTags and
                        // setupImageList see the loaded currency code, tags and images.
                        initViews();
                    } else {
                        // An empty list means no ad came back for adsId, so the user is sent to
                        // the ads list instead.
                        Intent newIntent = new Intent(AddAdsActivity.this, AdsListActivity.class);
                        startActivity(newIntent);
                        finish();
                    }

                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode) {
                    Intent newIntent = new Intent(AddAdsActivity.this, AdsListActivity.class);
                    startActivity(newIntent);
                    progressDialog.dismiss();
                    finish();
                }
            });
        } else {


            initViews();
        }
    }

    /*-----------------------------------------------------------------IMAGE---------------------------------------------------------*/

    public final Bitmap compressBitmap(Bitmap source) {
        // Round-trips the bitmap through JPEG at jpegQuality and decodes the bytes again, so the
        // returned bitmap carries the compression loss while callers still work with a Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
        byte[] byteArray = baos.toByteArray();

        // تبدیل دوباره به Bitmap
        return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
    }

    /**
     * Fits the image into a maxSize square while keeping its aspect ratio: landscape keeps the
     * width at maxSize, portrait or square keeps the height. With 1200x1600 and 800 the ratio is
     * 0.75, giving 600x800. Smaller images are enlarged to the same bound.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float ratio = (float) width / (float) height;
        int finalWidth = maxSize;
        int finalHeight = maxSize;

        if (ratio > 1) {
            finalHeight = (int) (maxSize / ratio);
        } else {
            finalWidth = (int) (maxSize * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
    }

    /**
     * From API 23 (M) upward the file is shared through FileProvider under the app's authority
     * string, which must match the provider the app declares; below that a plain file Uri is used.
     */
    public Uri createImageUri() {
        File photoFile = createImageFile(); // متد ارائه شده برای ساخت فایل
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this,
                    "com.cydatec.app.provider",
                    photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }

        return uri;
    }

    /**
     * Builds a path in the public Pictures directory under the subfolder "directory", named
     * IMG_APP_ADS_ plus a yyyyMMdd_HHmmss timestamp. It returns null if the folder cannot be
     * created, and two captures within the same second get the same name.
     */
    public static File createImageFile() {
        // مسیر ذخیره تصاویر در حافظه عمومی
        File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "directory");
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                Log.e("Monitoring", "Oops! Failed create " + "Monitoring" + " directory");
                return null;
            }
        }

        // ایجاد نام فایل بر اساس زمان
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(parentDir.getPath() + File.separator + "IMG_APP_ADS_" + timeStamp + ".jpg"); // بازگرداندن شیء فایل
    }

    /**
     * Placeholders carry "f" as name, url and id and are told apart by tempId and the uploaded
     * flag. The adapter is cleared and set again so the grid shows the new list.
     */
    public void addImageItem(Bitmap bitmap, String uploaded, String tempId) {
        // ساخت آیتم جدید تصویر
        AdsImageItem item = new AdsImageItem();
        item.setBitmap(bitmap); // مقداردهی Bitmap
        item.setImageName("f");
        item.setUrl("f");
        item.setId("f");
        item.setTempId(tempId); // شناسه موقت
        item.setUploaded(uploaded); // وضعیت آپلود (مثلا "no" یا "ok")

        // اضافه کردن آیتم به لیست
        images.add(item);

        // رفرش آداپتر
        imageAdapter.clear();
        imageAdapter.setItems(images);
        imagesRecyclerView.setAdapter(imageAdapter);

        // نمایش ریسایکلر در صورت داشتن حداقل یک تصویر
        if (!images.isEmpty()) {
            imagesRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The image appears at once as a pending item with a new 18-character temp id, then a new
     * AdsApiClient uploads it. On success, element 1 of the reply names the temp id to drop and
     * element 0 gives the server id of the final entry.
     */
    public void uploadImage(Bitmap bitmap) {
        // تولید شناسه موقت برای تصویر
        tempImageId = randomId();

        // اضافه کردن تصویر به لیست عمومی تصاویر
        addImageItem(bitmap, "no", tempImageId);

        // ارسال درخواست آپلود به API
        new AdsApiClient<>(this).uploadImage(bitmap, tempImageId, new AdsApiClient.ApiCallback<ArrayList>() {
            @Override
            public void onSuccess(ArrayList data) {
                // پس از موفقیت آپلود، حذف تصویر موقت و اضافه کردن تصویر نهایی
                removeImageItem(bitmap, "no", data.get(1).toString());

                // removeImageItem has just rebuilt images without the matching pending entry, and
                // the uploaded entry, marked "ok", is appended here, so it moves to the end of the
                // grid.
                AdsImageItem item = new AdsImageItem();
                item.setImageName(data.get(0).toString());
                item.setUrl("");
                item.setId(data.get(0).toString());
                item.setBitmap(bitmap);
                item.setUploaded("ok");
                item.setTempId("ok");
                images.add(item);
                imageAdapter.clear();
                imageAdapter.setItems(images);
                imagesRecyclerView.setAdapter(imageAdapter);

                imagesRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode) {
                // On failure the pending entry stays in images, still marked "no".
                Toast.makeText(AddAdsActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();

            }
        });

        // بازنشانی متغیرها
        tempImageId = "";
        // tempImageId and tempImages are cleared as soon as the request starts. The callback finds
        // its placeholder through data.get(1) of the reply, not through these fields.
        tempImages = new ArrayList<>();
    }

    /**
     * Copies images into tempImages, which starts empty because uploadImage resets it, then
     * rebuilds images from fresh copies of every entry except the match.
     */
    public void removeImageItem(Bitmap bitmap, String uploaded, String imageId) {
        tempImages.addAll(images);
        images = new ArrayList<>();

        if (tempImages.size() > 0) {
            for (int i = 0; i < tempImages.size(); i++) {
                // Drops only the entry whose temp id is imageId and whose upload flag is uploaded:
                // the pending placeholder of the upload that finished. Other pending uploads stay.
                if (!tempImages.get(i).getTempId().equals(imageId) || !tempImages.get(i).getUploaded().equals(uploaded)) {
                    AdsImageItem item = new AdsImageItem();
                    item.setUrl(tempImages.get(i).getUrl());
                    item.setUploaded(tempImages.get(i).getUploaded());
                    item.setImageName(tempImages.get(i).getImageName());
                    item.setId(tempImages.get(i).getId());
                    item.setBitmap(tempImages.get(i).getBitmap());
                    item.setTempId(tempImages.get(i).getTempId());

                    images.add(item);
                }
            }
        }

        tempImageId = "";
        tempImages = new ArrayList<>();
    }


    /*-----------------------------------------------------------------MESSAGES---------------------------------------------------------*/

    public void showHtmlDialog(String title, String content, String buttonLabel) {
        // Not cancelable, so the user has to press the button, which opens the ads list and
        // finishes this screen. The content is rendered with Html.fromHtml.
        DialogBuilderHelper.AlertDialogBuilder dialog = new DialogBuilderHelper.AlertDialogBuilder(this);
        dialog.setCancelable(false);
        dialog.setDialogStyle(DialogBuilderHelper.DialogType.ALERT);
        dialog.setTitle(title);
        dialog.setTextGravity(Gravity.CENTER);
        dialog.setMessage(Html.fromHtml(content));
        dialog.setTextGravity(Gravity.CENTER);
        dialog.addButton(buttonLabel, -1, -1, DialogBuilderHelper.ButtonType.NEGATIVE, DialogBuilderHelper.ButtonAlignment.START, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(AddAdsActivity.this, AdsListActivity.class);
                startActivity(intent);
                finish();
                dialogInterface.dismiss();


            }
        });
        dialog.show();
    }

    /*-----------------------------------------------------------------FRAGMENT METHODS---------------------------------------------------------*/

    public void openCategoryFragment(String parentId, Boolean loadCategory) {


        // Each level adds a new CategoryFragment over the form under the back stack name
        // "CategoryFragment", which closeCategoryFragment relies on to close them all.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        final CategoryFragment categoryFragment = new CategoryFragment();
        // افزودن فرگمنت به Container
        ft.add(R.id.frameLayout_add_ads_container, categoryFragment);
        // افزودن به BackStack برای مدیریت بازگشت
        ft.addToBackStack("CategoryFragment");
        ft.commit();

        // The listener keeps this level's parentId and loadCategory. Showing all categories loads
        // the children of parentId, and choosing a subcategory opens a deeper level for that
        // category's id.
        CategoryFragment.CategoryPickerListener categoryListener = new CategoryFragment.CategoryPickerListener() {


            @Override
            public void onSubCategorySelected(Category category) {
                openCategoryFragment(String.valueOf(category.getCatId()), true);
            }

            @Override
            public void onShowAllCategories() {

                categoryFragment.loadCategories(parentId, "", loadCategory);

            }

            @Override
            public void onCategoryPickerClosed() {
                // Closing pops only the top entry, which returns to the previous level or to the
                // form.
                popFragment();

            }

            @Override
            public void onCategorySelected(Category category) {

                // A final choice stores the category, applies its show-price value and rebuilds
                // the custom field views from the stored field definitions with no saved values;
                // then every picker level closes.
                categoryId = category.getCatId();
                selectedCategory = category;
                selectCategoryText.setText(category.getCatName());
                priceMode = category.getShowPrice();
                updatePriceVisibility();
                int childCount = categoryFieldsContainer.getChildCount();
                if (childCount != 0) {
                    categoryFieldsContainer.removeViews(0, childCount);
                }
                fields = fieldStore.getFields(category.getCatId());
                buildCustomFields(fields, null);
                closeCategoryFragment();

            }
        };
        // ارسال رویدادها
        categoryFragment.setCategoryPickerListener(categoryListener);

    }

    /**
     * Replaces the container's content with a LocationPickerFragment that starts from a root place
     * with id "0". Its selection comes back through onPlacesSelected.
     */
    public void showLocationPicker() {

        // ایجاد شیء Place پیش‌فرض
        Place placeDefault = new Place();
        placeDefault.setPlaceId("0");
        placeDefault.setName("");
        placeDefault.setParent("0");
        // ایجاد فرگمنت
        locationFragment = new LocationPickerFragment();

        Bundle args = new Bundle();
        args.putString("counts", "0");
        args.putString("container_id", "frameLayout_add_ads_container");
        args.putParcelable("placeDefault", placeDefault);
        args.putString("insertAds", "OK");
        locationFragment.setArguments(args);

        // ثبت فرگمنت و اضافه کردن به BackStack
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout_add_ads_container, locationFragment);
        // Added without a name; onPlacesSelected pops the back stack with a null name and the
        // inclusive flag.
        ft.addToBackStack(null); // اضافه کردن به BackStack
        ft.commit();

    }

    public void popFragment() {
        // حذف فرگمنت از BackStack
        getSupportFragmentManager().popBackStack();
    }


    /*-----------------------------------------------------------------ON CLICK LISTENER---------------------------------------------------------*/

    public void setupBackButton() {
        // The back icon finishes this screen directly, without asking whether to discard the form.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /*-----------------------------------------------------------------OTHERS---------------------------------------------------------*/

    public void showLogin() {

        // LOGIN_REGISTER_TYPE "disposable" opens DisposableLoginRegisterActivity and any other
        // value opens LoginActivity. Both get onlyCallBackResult "ok" and report back under
        // LOGIN_REQUEST_CODE.
        String loginType = SettingsStore.readString(this, "LOGIN_REGISTER_TYPE", "default");

        if (loginType.equals("disposable")) {
            // Create intent for disposable login/register
            Intent intent = new Intent(this, DisposableLoginRegisterActivity.class);
            intent.putExtra("onlyCallBackResult", "ok");

            // Start activity for result
            startActivityForResult(intent, LOGIN_REQUEST_CODE);

        } else {
            // Create intent for standard login
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("onlyCallBackResult", "ok");

            // Start activity for result
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }

    /**
     * Builds 18 characters from 36 uppercase letters and digits. nextFloat is below 1, so the
     * computed index stays between 0 and 35.
     */
    public String randomId() {
        StringBuilder sb = new StringBuilder();
        String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        Random random = new Random();
        while (sb.length() < 18) {
            sb.append(ALPHABET.charAt((int) (random.nextFloat() * ALPHABET.length())));
        }
        return sb.toString();
    }


    /**
     * Linear search by id: the first match wins, and -1 means the field has no saved value.
     */
    public int indexOfCustomField(List<CustomField> customFields, String field_id) {
        for (int i = 0; i < customFields.size(); i++) {
            if (customFields.get(i).getId().equals(field_id)) {
                return i; // وقتی پیدا شد، ایندکسش رو برگردون
            }
        }
        return -1; // اگر پیدا نشد، -1 برگردون
    }

    /**
     * An option may be written as "text##value", and a plain option uses itself for both. For
     * example, "Red##r" gives text Red and value r.
     */
    public final ArrayAdapter<OptionItem> createOptionsAdapter(String[] optionsList) {
        List<OptionItem> optionItems = new ArrayList<>();
        for (int y = 0; y < optionsList.length; y++) {

            String[] optionParts = optionsList[y].split("##");
            String text = optionsList[y];
            String value = optionsList[y];

            if (optionParts.length > 1) {
                text = optionParts[0];
                value = optionParts[1];
            }
            optionItems.add(new OptionItem(text, value));
        }
        ArrayAdapter<OptionItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, optionItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * savedValue is the comma list stored for the field, and an option is pre-checked when its
     * text appears in it. A saved "a,c" with options a, b and c checks a and c.
     */
    public final ArrayList<OptionItem> createCheckOptions(String[] optionsList, String savedValue) {
        ArrayList<OptionItem> checkedOptions = new ArrayList<>();

        String valueList[] = new String[]{};
        if (!savedValue.equals("")) {
            valueList = savedValue.split(",");
        }

        for (int y = 0; y < optionsList.length; y++) {

            String[] optionParts = optionsList[y].split("##");
            String text = optionsList[y];
            String value = optionsList[y];
            if (optionParts.length > 1) {
                text = optionParts[0];
                value = optionParts[1];
            }

            boolean checked = valueList.length > 0 && Arrays.asList(valueList).contains(text);
            checkedOptions.add(new OptionItem(text, value, checked));
        }
        return checkedOptions;
    }

    /**
     * Loads the font with TypefaceUtils and spans the whole text, so labels on views created in
     * code get the same font as inflated ones.
     */
    public final Spannable applyFont(String text) {
        Typeface iranianSans = TypefaceUtils.load(getAssets(), "fonts/iranian_sans.ttf");
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(iranianSans);
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(typefaceSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Adds one child view per field to categoryFieldsContainer in field order, which
     * collectCustomFields depends on. When savedFields is given, each view is filled by matching
     * field id.
     */
    public void buildCustomFields(List<Field> mainFields, List<CustomField> savedFields) {


        categoryFieldsContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutCustomField = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutCustomField.setMargins(0, AppUtils.dpToPx(this, 20), 0, 0);
        int savedIndex = -1;
        for (int i = 0; i < mainFields.size(); i++) {
            Field field = mainFields.get(i);
            String fieldName = field.getName();
            String fieldType = field.getType();
            savedIndex = -1;
            if (savedFields != null) {
                savedIndex = indexOfCustomField(savedFields, field.getField_id());
            }

            // Options come from a comma-separated string; every type splits it, and the text types
            // do not use the result.
            String[] fieldOptions = mainFields.get(i).getOptions().split(",");

            switch (fieldType) {
                case "TEXTAREA":
                case "EMAIL":
                case "URL":
                case "PHONE":
                case "NUMBER":
                case "TEXT":
                    TextInputLayout textInputLayout = (TextInputLayout) LayoutInflater.from(this).inflate(R.layout.input_field, null);
                    textInputLayout.setPadding(0, 10, 0, 0);
                    textInputLayout.setHint(fieldName);
                    categoryFieldsContainer.addView(textInputLayout);
                    EditText editText = textInputLayout.findViewById(R.id.et_add_ads_input);
                    editText.setId(i + 1);

                    if (fieldType.equals("TEXTAREA")) {
                        editText.setHeight(AppUtils.dpToPx(this, 100));
                        editText.setSingleLine(false);
                        editText.setGravity(Gravity.TOP);
                        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    } else if (fieldType.equals("URL")) {
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                    } else if (fieldType.equals("NUMBER") || fieldType.equals("PHONE")) {
                        // NUMBER and PHONE both accept signed decimal digits.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } else if (fieldType.equals("EMAIL")) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    }

                    if (savedIndex != -1) {
                        editText.setText(savedFields.get(savedIndex).getValue());
                    }
                    break;

                case "CHECKBOX":
                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setPadding(0, 0, 0, 5);
                    checkBox.setId(i + 1);
                    checkBox.setText(applyFont(fieldName));
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    categoryFieldsContainer.addView(checkBox);
                    if (savedIndex != -1) {
                        // A saved "1" checks the box, matching the "1" and "0" that
                        // collectCustomFields writes.
                        checkBox.setChecked(savedFields.get(savedIndex).getValue().equals("1"));
                    }
                    break;

                case "RADIO":
                    RadioGroup radioGroup = new RadioGroup(this);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    radioGroup.setPadding(0, 20, 0, 20);

                    TextView radioTitle = new TextView(this);
                    radioTitle.setPadding(20, 0, 0, 0);
                    radioTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    radioTitle.setTextColor(getResources().getColor(R.color.black));
                    radioTitle.setText(applyFont(fieldName));

                    // The title is the group's first child, ahead of the buttons, which is why
                    // collectCustomFields finds the selection by checked id.
                    radioGroup.addView(radioTitle);
                    RadioButton[] radioButtons = new RadioButton[fieldOptions.length];
                    for (int j = 0; j < fieldOptions.length; j++) {
                        radioButtons[j] = new RadioButton(this);
                        // Button ids are the option indexes 0 to n-1, so findViewById(k) below
                        // finds option k. The first button is checked unless a saved value matches
                        // another.
                        radioButtons[j].setId(j);
                        radioButtons[j].setText(applyFont(fieldOptions[j]));
                        radioGroup.addView(radioButtons[j]);
                    }

                    radioButtons[0].setChecked(true);
                    categoryFieldsContainer.addView(radioGroup);

                    // A saved value equal to an option's text checks that button in place of the
                    // default.
                    if (savedIndex != -1) {
                        for (int k = 0; k < fieldOptions.length; k++) {
                            if (fieldOptions[k].equals(savedFields.get(savedIndex).getValue())) {
                                ((RadioButton) radioGroup.findViewById(k)).setChecked(true);
                                break;
                            }
                        }
                    }
                    break;

                case "DROPDOWN":
                    // Title at index 0 and Spinner at index 1 is the layout collectCustomFields
                    // expects.
                    LinearLayout dropdownLayout = new LinearLayout(this);
                    dropdownLayout.setOrientation(LinearLayout.VERTICAL);
                    dropdownLayout.setId(i + 1);
                    dropdownLayout.setLayoutParams(layoutCustomField);

                    TextView dropdownTitle = new TextView(this);
                    dropdownTitle.setId(i + 1);
                    dropdownTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    dropdownTitle.setTextColor(getResources().getColor(R.color.black));
                    dropdownTitle.setText(applyFont(fieldName));

                    Spinner spinner = new Spinner(this);
                    spinner.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    spinner.setPadding(0, 0, 0, 0);
                    spinner.setId(i + 1);
                    spinner.setBackgroundColor(getResources().getColor(R.color.spinner_add_ads));
                    spinner.setAdapter(createOptionsAdapter(fieldOptions));

                    dropdownLayout.addView(dropdownTitle);
                    dropdownLayout.addView(spinner);
                    categoryFieldsContainer.addView(dropdownLayout);

                    if (savedIndex != -1) {
                        // A second adapter over the same options is searched for an OptionItem
                        // built from the saved value and title, so the match depends on how
                        // OptionItem compares.
                        spinner.setSelection(createOptionsAdapter(fieldOptions).getPosition(new OptionItem(savedFields.get(savedIndex).getValue(), savedFields.get(savedIndex).getTitle())));
                    }
                    break;

                case "MULTI_CHECKBOX":
                    LinearLayout multiCheckLayout = new LinearLayout(this);
                    multiCheckLayout.setOrientation(LinearLayout.VERTICAL);
                    multiCheckLayout.setId(i + 1);
                    multiCheckLayout.setLayoutParams(layoutCustomField);

                    TextView multiCheckTitle = new TextView(this);
                    multiCheckTitle.setId(i + 1);
                    multiCheckTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    multiCheckTitle.setTextColor(getResources().getColor(R.color.black));
                    multiCheckTitle.setText(applyFont(fieldName));

                    MultiSelectView multiSelectView = new MultiSelectView(this);
                    multiSelectView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    multiSelectView.setPadding(0, 0, 0, 0);
                    multiSelectView.setId(i + 1);
                    multiSelectView.setBackgroundColor(getResources().getColor(R.color.spinner_add_ads));
                    multiSelectView.setTitle(fieldName);

                    // The saved comma list, or an empty string for a new ad, decides which options
                    // start checked.
                    String existingValue = "";
                    if (savedIndex != -1) {
                        existingValue = savedFields.get(savedIndex).getValue();
                    }
                    multiSelectView.setItems(createCheckOptions(fieldOptions, existingValue));

                    multiCheckLayout.addView(multiCheckTitle);
                    multiCheckLayout.addView(multiSelectView);
                    categoryFieldsContainer.addView(multiCheckLayout);
                    break;
            }
        }
    }

    /**
     * Called by the location picker with the chosen levels. The whole back stack is popped,
     * confirm reappears, and places and placeNames are replaced rather than merged.
     */
    @Override
    public void onPlacesSelected(ArrayList<Place> selectedPlaces) {
        // بازگشت به صفحه قبلی
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        confirmButton.setVisibility(View.VISIBLE);

        placeNames = new ArrayList<>();
        places = new ArrayList<>();

        places = selectedPlaces;

        for (int i = 0; i < selectedPlaces.size(); i++) {
            placeNames.add(selectedPlaces.get(i).getName());
        }

        selectCityText.setText(TextUtils.join(" ,", placeNames));
    }

    /**
     * Plain-text dialog whose button only dismisses it and leaves the form as it is; validation,
     * required-field, session and server errors all use it.
     */
    public void showErrorDialog(String title, String content, String buttonLabel) {
        DialogBuilderHelper.AlertDialogBuilder dialog = new DialogBuilderHelper.AlertDialogBuilder(AddAdsActivity.this);
        dialog.setDialogStyle(DialogBuilderHelper.DialogType.ALERT);
        dialog.setTitle(title);
        dialog.setTextGravity(Gravity.CENTER);
        dialog.setMessage(content);
        dialog.setTextGravity(Gravity.CENTER);
        dialog.addButton(buttonLabel, -1, -1, DialogBuilderHelper.ButtonType.NEGATIVE, DialogBuilderHelper.ButtonAlignment.START, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

}
