/*
 * Shows one classified ad. The activity takes the ad id from the launching intent, fetches the ad
 * from the server through AdsApiClient and keeps it in the ads field. populateViews then calls one
 * method per screen section: header text, description, images, info rows, related and premium
 * lists, share, favorite, owner actions, map and tags. Many sections are switched by string flags
 * read from SettingsStore, where "1" shows a section and "0" hides it. Each activity lifecycle
 * callback is forwarded to the MapView. The static accessor methods let the anonymous listeners
 * read and write the activity's shared state, such as the loaded ad, the favorite flag and the
 * dialogs.
 */
package com.cydatec.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;

import com.daimajia.slider.library.SliderLayout;
import com.cydatec.app.R;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.modules.panel.activity.AddAdsActivity;
import com.cydatec.app.modules.panel.activity.PaymentActivity;
import com.cydatec.app.modules.search.activity.TagsActivity;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import unnamed.ApiClient;
import unnamed.AdsApiClient;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.CustomFieldAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import unnamed.InfoItem;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.Style;
import unnamed.RelatedAdsAdapter;
import unnamed.SettingsStore;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import unnamed.TagContainerHelper;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import unnamed.ThemeUtils;

/**
 * Implements OnMapReadyCallback so setupMap can pass the activity itself to getMapAsync and
 * receive the map in onMapReady.
 */
public class AdsActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Holds the ad being shown. It may first hold the copy passed in the intent, but loadAds
     * always replaces it with the server copy before populateViews runs, so the binding methods
     * can assume it is non-null.
     */
    public Ads ads;
    public ImageView shareButton, favoriteIcon, backButton, reportIcon, userIcon, ladderIcon;
    public TextView titleView, titleView2, locationView, dateView, userNameView, typeView, highlightView, reportText,
            premiumTitle, relatedTitle;
    public Button contactButton, upgradeButton, editButton, deleteButton;
    /**
     * Tracks whether this ad's id is in the local favorites table. It is set from the database in
     * setupFavorite and flipped by the favorite icon's click listener, which must keep it in step
     * with both the icon and the table.
     */
    public Boolean isFavorite = false;
    public CardView fataBox;
    public WebView contentWebView;
    public RecyclerView activeRecycler, premiumRecycler, relatedRecycler;
    public ProgressDialog progressDialog;
    public Dialog userDialog, reportDialog;
    public CustomFieldAdapter customFieldAdapter;
    /**
     * Rows for the info list. buildInfoItems appends to this list and CustomFieldAdapter renders
     * it, so each row appears in the order it was added.
     */
    public List<InfoItem> infoItems = new ArrayList<>();
    public SliderLayout imageSlider;
    /**
     * adsId is the string id used both to fetch the ad and to file a report. mapToken and
     * mapStatus are read in initMapToken before the layout is inflated.
     */
    public String adsId, mapToken, mapStatus;
    public SettingsStore settings;
    public MapView mapView;
    /**
     * Both coordinates stay 0 when the ad carries none. setupMap treats a zero coordinate as "no
     * location" and keeps the map hidden.
     */
    public double  longitude = 0, latitude = 0;
    /**
     * Filled from AppUtils.getAuthParams in setupOwnerButtons. Only the "token" and "user_id" keys
     * are read here.
     */
    public HashMap<String, String> sessionData;
    /**
     * The report reasons last fetched from the server. The send button maps the text of the
     * checked radio button back to a reason id through this list.
     */
    public List<Field> reportFields;
    public LinearLayout reportBody;
    public View reportDivider;
    /**
     * Raw tag string with tags separated by "##". bindAdsInfo fills it and setupTags splits it; an
     * empty string hides the tag area.
     */
    public String tagsText = "";
    public TagContainerLayout tagContainer;

    /**
     * Wraps the base context so Calligraphy can apply font paths to every view this activity
     * inflates.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Registers the bundled font as the default and names the attribute that carries per-view font
     * paths. onCreate calls this after the layout is set.
     */
    public void initFont() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }


    /**
     * Order matters here. initMapToken calls Mapbox.getInstance, which must happen before
     * setContentView inflates the MapView. findViews must run before mapView.onCreate and before
     * loadAds, which uses the progress dialog that findViews creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMapToken();
        setContentView(R.layout.activity_ads);
        initFont();

        findViews();
        mapView.onCreate(savedInstanceState);

        // The ad arrives either as a Parcelable under "ads" or only as a string id under "ads_id".
        // With neither, an IllegalStateException ends the activity during creation.
        ads = getIntent().getParcelableExtra("ads");
        if (ads == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null)
                throw new IllegalStateException("ads is null");
            adsId = extras.getString("ads_id");
            if (adsId == null)
                throw new IllegalStateException("ads is null");

            loadAds();
        } else {
            // Even when the full ad was passed in, only its numeric id is kept as a string and the
            // ad is fetched again. The on-screen data therefore always comes from the server copy.
            adsId = String.valueOf(ads.getId());
            loadAds();
        }
    }



    /**
     * From here to onStop, each activity lifecycle callback is forwarded to the MapView, which
     * needs all of them to manage its own resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * The map writes its own camera state into the same bundle that onCreate later passes to
     * mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        // the slider only exists once the ad has been loaded
        if (imageSlider != null)
            imageSlider.stopAutoCycle();
    }

    /**
     * Fills the header from ads, so it may only run after loadAds has stored the fetched ad. It
     * also sets up the description, info box, images, contact button and report entry points.
     */
    public void bindAdsInfo()
    {
        // Stored here so that setupTags, which populateViews calls later, finds the tag text
        // already set.
        tagsText = ads.getTags();
        titleView.setText(ads.getTitle());
        titleView2.setText(ads.getTitle());
        // Region and city are joined with a separator character and a space.
        locationView.setText(ads.getRegion() + "\u060c " + ads.getCity());
        dateView.setText(ads.getHumanTime());

        // A stored value of "0" hides the name and its icon. The name text is still set below,
        // just not shown.
        if (SettingsStore.readString(this, "ADS_USER_NAME_SHOW", "1").equals("0")) {
            userNameView.setVisibility(View.GONE);
            userIcon.setVisibility(View.GONE);
        }

        userNameView.setText(ads.getUserName());

        // The flag is a boxed number, so the null check runs first; comparing null with 1 would
        // throw while unboxing. Only the value 1 shows the ladder icon.
        if (ads.getGotop() != null && ads.getGotop() == 1)
            ladderIcon.setVisibility(View.VISIBLE);
        else
            ladderIcon.setVisibility(View.GONE);

        if (ads.getHighlight() != null && ads.getHighlight() == 1) {
            highlightView.setVisibility(View.VISIBLE);

            // The stored label defaults to the resource string. An empty stored value also falls
            // back to that resource string, so the badge never shows blank text.
            String label = SettingsStore.readString(this, "HIGHLIGHT_LABEL", getString(R.string.highlight_label));
            if (label.equals("") || label.isEmpty())
                label = getString(R.string.highlight_label);

            highlightView.setText(label);
        } else {
            highlightView.setVisibility(View.GONE);
        }

        if (ads.getPremium() != null && ads.getPremium() == 1) {
            typeView.setVisibility(View.VISIBLE);
            // Premium badge follows the same rule as the highlight badge: it shows only for a
            // value of 1 and falls back to the resource label when the stored label is empty.
            String label = SettingsStore.readString(this, "PREMIUM_LABEL", getString(R.string.premium_label));
            if (label.equals("") || label.isEmpty())
                label = getString(R.string.premium_label);

            typeView.setText(label);
        } else {
            typeView.setVisibility(View.GONE);
        }

        // The description, the info box and the image slider are each set up by their own method,
        // which reads ads and the settings flags.
        loadDescription();
        showFataBox();
        loadImages();

        contactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showContactDialog();
            }
        });

        // Setting ADS_REPORT_SHOW to "0" hides the divider, text and icon. Their click listeners
        // are still attached below, but hidden views receive no taps.
        if (SettingsStore.readString(this, "ADS_REPORT_SHOW", "1").equals("0"))
        {
            reportDivider.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
            reportIcon.setVisibility(View.GONE);
        }

        reportText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showReportDialog();
            }
        });


        reportIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showReportDialog();
            }
        });
    }

    /**
     * Caches every view that the later setup methods use, then builds the progress dialog and the
     * settings store. applyTheme must run after contactButton has been looked up here.
     */
    public void findViews()
    {
        reportIcon = findViewById(R.id.iv_activity_ads_report);
        reportText = findViewById(R.id.tv_activity_ads_report);
        reportDivider = findViewById(R.id.view_activity_ads_diver_report);
        shareButton = findViewById(R.id.iv_activity_ads_share);
        userIcon = findViewById(R.id.iv_activity_ads_user);
        favoriteIcon = findViewById(R.id.iv_activity_ads_favorite);
        backButton = findViewById(R.id.iv_activity_ads_back);
        titleView = findViewById(R.id.tv_activity_ads_title);
        titleView2 = findViewById(R.id.tv_activity_ads_title_2);
        locationView = findViewById(R.id.tv_activity_ads_location);
        dateView = findViewById(R.id.tv_activity_ads_date);
        userNameView = findViewById(R.id.tv_activity_ads_user);
        ladderIcon = findViewById(R.id.iv_activity_ads_ladder);
        typeView = findViewById(R.id.tv_activity_ads_type);
        highlightView = findViewById(R.id.tv_activity_ads_highlight);
        contentWebView = findViewById(R.id.wv_activity_ads_content);
        contactButton = findViewById(R.id.button_activity_ads_contact);
        upgradeButton = findViewById(R.id.btn_activity_ads_upgrade);
        editButton = findViewById(R.id.btn_activity_ads_edit);
        deleteButton = findViewById(R.id.btn_activity_ads_delete);
        fataBox = findViewById(R.id.cv_activity_ads_box4);
        premiumTitle = findViewById(R.id.tv_activity_ads_related_premium_title);
        premiumRecycler = findViewById(R.id.rv_activity_ads_related_premium);
        relatedTitle = findViewById(R.id.tv_activity_ads_related_title);
        relatedRecycler = findViewById(R.id.rv_activity_ads_related);
        mapView = findViewById(R.id.mapView_activity_ads);
        tagContainer = findViewById(R.id.tagContainerLayout_activity_ads);

        // loadAds and sendReport show this dialog, and their callbacks dismiss it through
        // getProgressDialog.
        progressDialog = new ProgressDialog(this);
        settings= new SettingsStore(this);
        setupBackButton();
        applyTheme();
    }

    /**
     * ThemeUtils returns colors as strings, and Color.parseColor turns them into ints. parseColor
     * throws IllegalArgumentException if a stored color string cannot be parsed.
     */
    public void applyTheme()
    {
        ThemeUtils.init(this);
        ((TextView) findViewById(R.id.tv_activity_ads_title)).setTextColor(Color.parseColor(
                ThemeUtils.getColor(this, "action_bar_text")));
        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(Color.parseColor(
                ThemeUtils.getColor(this, "primary")));

        contactButton.setBackgroundColor(Color.parseColor(
                ThemeUtils.getColor(this, "primary")));
        contactButton.setTextColor(Color.parseColor(
                ThemeUtils.getColor(this, "action_bar_text")));
    }

    /**
     * Runs only from loadAds' success path, once ads holds the fetched ad. bindAdsInfo must come
     * before setupTags because it fills tagsText; setupMap sets the coordinates that onMapReady
     * later reads.
     */
    public void populateViews()
    {
        bindAdsInfo();
        setupCustomFields();
        loadRelatedAds();
        loadPremiumAds();
        setupShareButton();
        setupFavorite();
        setupOwnerButtons();
        setupMap();
        setupTags();
    }

    /**
     * Builds a new dialog on each tap. Each contact row shows either the value or a placeholder,
     * and tapping it hands the value to another app.
     */
    public void showContactDialog() {
        userDialog = new Dialog(this);
        userDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userDialog.setContentView(R.layout.ads_user_dialog);

        TextView emailText, phoneText;
        TextView smsText;
        TextView finishShow;

        emailText = userDialog.findViewById(R.id.email_data);
        phoneText = userDialog.findViewById(R.id.phone_data);
        smsText = userDialog.findViewById(R.id.sms_data);
        finishShow = userDialog.findViewById(R.id.finish);

        // an email exists but the advertiser chose not to show it
        if (!ads.getContactEmail().equals("") && ads.getShowEmail() == 0)
            emailText.setText("\u0627\u06cc\u0645\u06cc\u0644 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a");
        else
            emailText.setText(ads.getContactEmail());

        // An empty telephone puts the same placeholder text in both the SMS row and the phone row.
        if (ads.getTelephone().equals(""))
            smsText.setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a");
        else
            smsText.setText(ads.getTelephone());

        if (ads.getTelephone().equals(""))
            phoneText.setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a");
        else
            phoneText.setText(ads.getTelephone());

        // The tap repeats the display test. A hidden email only shows a toast; otherwise a chooser
        // opens with an ACTION_SEND intent of type message/rfc822 addressed to the advertiser, and
        // this activity finishes.
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ads.getContactEmail().equals("") && ads.getShowEmail() == 0)
                    Toast.makeText(getApplicationContext(), "\u0627\u06cc\u0645\u06cc\u0644 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ads.getContactEmail()});
                    intent.setType("message/rfc822");
                    startActivity(Intent.createChooser(intent, "\u0627\u0631\u0633\u0627\u0644 \u0627\u06cc\u0645\u06cc\u0644 \u0628\u0647 \u0622\u06af\u0647\u06cc \u062f\u0647\u0646\u062f\u0647 : "));
                    finish();
                }
            }
        });

        // The SMS intent carries the number in the "address" extra and uses the SMS message type.
        // If no app can handle it, ActivityNotFoundException is caught and the activity stays
        // open.
        smsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ads.getTelephone().equals(""))
                    Toast.makeText(getApplicationContext(), "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a", Toast.LENGTH_SHORT).show();
                else {
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("smsto:"));
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", ads.getTelephone());
                    try {
                        startActivity(smsIntent);
                        finish();
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is involved. A missing dialer is caught the same way as for SMS.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ads.getTelephone().equals(""))
                    Toast.makeText(getApplicationContext(), "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ads.getTelephone()));
                        startActivity(callIntent);
                        finish();
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });

        // Closes only the dialog; the ad screen stays open.
        finishShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDialog.cancel();
            }
        });

        userDialog.show();
    }

    /**
     * Opens a dialog and fetches the report reasons again on every open. The loading wheel stays
     * visible until the request either succeeds or fails.
     */
    public void showReportDialog() {
        reportDialog = new Dialog(this);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setContentView(R.layout.ads_report);

        TextView finish, send, notFound;
        ProgressWheel loading;

        finish = reportDialog.findViewById(R.id.tv_ads_report_finish);
        send = reportDialog.findViewById(R.id.tv_ads_report_send);
        loading = reportDialog.findViewById(R.id.ads_report_progress);
        notFound = reportDialog.findViewById(R.id.tv_ads_report_not_found);
        reportBody = reportDialog.findViewById(R.id.ll_ads_report_body);

        new AdsApiClient<>(AdsActivity.this).getReports(new AdsApiClient.ApiCallback<List<Field>>() {
            public void onSuccess(List<Field> result) {
                getProgressDialog(AdsActivity.this).dismiss();
                // A non-empty list is kept in reportFields and drawn as radio buttons. An empty
                // list, like a failure, shows the "not found" text instead.
                if (result.size() > 0) {
                    reportFields = result;
                    showReportFields(result);
                } else {
                    notFound.setVisibility(View.VISIBLE);
                }

                loading.setVisibility(View.GONE);
            }

            public void onFailure(int errorCode) {
                notFound.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.cancel();
            }
        });

        // Walks the dialog body to find the RadioGroup that showReportFields added. RadioGroup
        // extends LinearLayout, so the first check passes and the second narrows it down. The
        // checked button's text is then matched against the reason names to find the id to send.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = reportBody.getChildCount();
                for (int i = 0; i < count; i++) {
                    View element = reportBody.getChildAt(i);
                    if (element instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) element;

                        if (linearLayout instanceof RadioGroup) {
                            RadioGroup radioGroup = (RadioGroup) linearLayout;

                            int selectedRadio = radioGroup.getCheckedRadioButtonId();
                            String value = "";
                            // getCheckedRadioButtonId returns -1 when no button is checked. The
                            // value then stays empty and the user gets a toast asking them to pick
                            // an option.
                            if (selectedRadio != -1) {
                                RadioButton checkedRadio = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                                value = value + checkedRadio.getText();
                            }

                            if (value.trim().isEmpty()) {
                                Toast.makeText(AdsActivity.this, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f.", Toast.LENGTH_SHORT).show();
                            } else {

                                // Takes the first reason whose name equals the checked text, so
                                // two reasons with the same name always resolve to the first. For
                                // example, with reasons "Spam" and "Fraud" and "Fraud" checked,
                                // index 1 matches and its id is sent.
                                for (int y = 0; y < reportFields.size(); y++) {

                                    if (reportFields.get(y).getName().equals(value)) {
                                        sendReport(reportFields.get(y).getId());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        reportDialog.show();
    }

    /**
     * Adds one vertical RadioGroup with a button for each reason that has a name. Reasons with a
     * null or empty name are skipped and leave a null slot in radioButtons.
     */
    public void showReportFields(List<Field> fields) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppUtils.dpToPx(this, 20), 0, 0);

        int size = fields.size();
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setPadding(0, 20, 0, 20);

        RadioButton[] radioButtons = new RadioButton[size];

        for (int i = 0; i < size; i++) {
            String title = fields.get(i).getName();


            if (title == null || title.equals("") || title.isEmpty())
                continue;
            radioButtons[i] = new RadioButton(this);
            // The button id is the reason's index in fields. This keeps ids unique within the
            // group, which RadioGroup needs to track which button is checked.
            radioButtons[i].setId(i);
            radioButtons[i].setPadding(0, 10, 0, 10);
            radioButtons[i].setText(makeFontSpan(title));
            radioGroup.addView(radioButtons[i]);
        }

        reportBody.addView(radioGroup);
    }


    /**
     * Sends the chosen reason id together with adsId. On success the server's reply string is
     * shown as a toast; on either success or failure the progress and report dialogs are closed.
     */
    public void sendReport(String fieldId)
    {
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u06af\u0632\u0627\u0631\u0634...");
        progressDialog.show();

        new AdsApiClient<>(this).sendReport(
                fieldId,
                adsId, new AdsApiClient.ApiCallback<String>() {
                    public void onSuccess(String result) {
                        getProgressDialog(AdsActivity.this).dismiss();
                        Toast.makeText(AdsActivity.this,
                                result, Toast.LENGTH_SHORT).show();

                        getReportDialog(AdsActivity.this).cancel();
                    }

                    public void onFailure(int errorCode) {
                        Toast.makeText(AdsActivity.this, "\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u0646\u0645\u0627\u06cc\u06cc\u062f.", Toast.LENGTH_SHORT).show();
                        getProgressDialog(AdsActivity.this).dismiss();
                        getReportDialog(AdsActivity.this).cancel();
                    }
                });
    }

    /**
     * Fetches the ad by adsId behind the progress dialog. The first element of the result becomes
     * ads and populateViews fills the screen. An empty result or a failure shows a toast and
     * finishes the activity.
     */
    public void loadAds()
    {
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a...");
        progressDialog.show();

        new AdsApiClient<>(this).getAdById(
                adsId,
                new AdsApiClient.ApiCallback<List<Ads>>() {
                    public void onSuccess(List<Ads> result) {
                        getProgressDialog(AdsActivity.this).dismiss();
                        if (result.size() > 0) {
                            setAds(AdsActivity.this, result.get(0));
                            populateViews();
                        }
                        else {
                            Toast.makeText(AdsActivity.this, "\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0646\u0645\u0627\u06cc\u0634 \u0622\u06af\u0647\u06cc \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0648\u062c\u0648\u062f \u062f\u0627\u0631\u062f.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    public void onFailure(int errorCode) {
                        getProgressDialog(AdsActivity.this).dismiss();
                        Toast.makeText(AdsActivity.this, "\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0646\u0645\u0627\u06cc\u0634 \u0622\u06af\u0647\u06cc \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0648\u062c\u0648\u062f \u062f\u0627\u0631\u062f.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    public void loadDescription() {
        contentWebView.getSettings().setLoadsImagesAutomatically(true);
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contentWebView.setScrollbarFadingEnabled(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.setVerticalScrollBarEnabled(false);

        final String mimeType = "text/html";
        final String encoding = "utf-8";
        final String html = "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/iranian_sans.ttf\")}body,* {font-family: MyFont; line-height: 2.5;font-size: 13px;text-align: justify;}img{ width:100%; height:auto; border-radius :8px;}a {text-decoration: none;}</style><div style=\"direction:rtl\">" + ads.getDescription() + "</div>";

        // The empty base URL and null history URL are passed straight to loadDataWithBaseURL, with
        // the HTML given as UTF-8.
        contentWebView.loadDataWithBaseURL("", html, mimeType, encoding, null);
    }

    /**
     * Setting SHOW_PIC_ADD_ADS to "0" hides the slider. An ad with no images gets one
     * non-clickable slide from URL_DEFAULT_ADS_PIC, centred inside. Otherwise each image becomes a
     * center-cropped slide that opens the gallery.
     */
    public void loadImages() {
        SettingsStore settings = new SettingsStore(this);

        imageSlider = findViewById(R.id.slider_activity_ads_img);

        if (settings.getString("SHOW_PIC_ADD_ADS", "1").equals("0")) {
            imageSlider.setVisibility(View.GONE);
        } else {
            if (ads.getImg().isEmpty()) {
                String defaultImg = settings.getString("URL_DEFAULT_ADS_PIC", "");

                BaseSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(defaultImg);
                textSliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
                imageSlider.addSlider(textSliderView);
            } else {
                for (int i = 0; i < ads.getImg().size(); i++) {
                    BaseSliderView textSliderView = new TextSliderView(this);
                    textSliderView.image(ads.getImg().get(i).getUrl());
                    textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // The gallery gets both the tapped image's URL and the whole ad, read
                            // through getAds at tap time.
                            Intent intent = new Intent(AdsActivity.this, ImageGalleryActivity.class);
                            intent.putExtra("url", slider.getUrl());
                            intent.putExtra("ads", getAds(AdsActivity.this));
                            startActivity(intent);
                        }
                    });
                    imageSlider.addSlider(textSliderView);
                }
            }

            // Auto-cycling starts only after the slides are added. onStop stops it.
            imageSlider.startAutoCycle();
        }
    }


    /**
     * Shows an info card when SHOW_FATA_BOX is "1". Its image, background color, title and HTML
     * body each come from settings, with built-in defaults.
     */
    public void showFataBox() {
        if (SettingsStore.readString(this, "SHOW_FATA_BOX", "1").equals("1")) {
            fataBox.setVisibility(View.VISIBLE);

            SettingsStore settings = new SettingsStore(this);

            String img = settings.getString("POLICE_FATA_IMG", "");
            ImageView imageView = findViewById(R.id.iv_activity_ads_fata_img);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            // An empty image setting falls back to the bundled drawable. Either source is cached
            // on disk with DiskCacheStrategy.ALL.
            if (img.equals("")) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                        .load(R.drawable.fata);
                requestBuilder.apply(options);
                requestBuilder.into(imageView);
            } else {
                RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                        .load(img);
                requestBuilder.apply(options);
                requestBuilder.into(imageView);
            }

            // The default color is "#fffa7e". A stored color string that cannot be parsed would
            // make Color.parseColor throw.
            String bgColor = settings.getString("POLICE_FATA_COLOR", "#fffa7e");
            RelativeLayout fataBackground = findViewById(R.id.rl_activity_ads_fata_background);
            fataBackground.setBackgroundColor(Color.parseColor(bgColor));

            String title = settings.getString("POLICE_FATA_TITLE", "\u0647\u0634\u062f\u0627\u0631 \u0645\u0647\u0645 \u0628\u0631\u0627\u06cc \u0627\u0645\u0646\u06cc\u062a \u0645\u0639\u0627\u0645\u0644\u0647");
            TextView titleTextView = findViewById(R.id.tv_activity_ads_fata_title);
            titleTextView.setText(title);


            String content = settings.getString("POLICE_FATA_CONTENT", "\u0644\u0637\u0641\u0627 \u062e\u0631\u06cc\u062f \u0631\u0627 \u0641\u0642\u0637 \u0628\u0635\u0648\u0631\u062a \u062d\u0636\u0648\u0631\u06cc \u0627\u0646\u062c\u0627\u0645 \u062f\u0647\u06cc\u062f \u0648 \u067e\u06cc\u0634 \u0627\u0632 \u0622\u0646 \u0647\u06cc\u0686 \u0645\u0628\u0644\u063a\u06cc \u0631\u0627 \u0648\u0627\u0631\u06cc\u0632 \u0646\u06a9\u0646\u06cc\u062f.");

            WebView webView = findViewById(R.id.wv_activity_ads_fata_content);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setScrollbarFadingEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
            // The transparent WebView background lets the configured card color show through
            // behind the text.
            webView.setBackgroundColor(Color.TRANSPARENT);

            final String mimeType = "text/html";
            final String encoding = "utf-8";
            final String html = "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/iranian_sans.ttf\")}body,* {font-family: MyFont; line-height: 2.5;font-size: 13px;}img{ width:100%; height:auto; border-radius :8px;}a {text-decoration: none;}</style><div style=\"direction:rtl\">" + content + "</div>";
            webView.loadDataWithBaseURL("", html, mimeType, encoding, null);
        }
    }

    /**
     * Shown when SHOW_RELATED_ADS is "1". The horizontal list starts with an empty adapter and is
     * filled when the "related" request returns; a failure leaves it empty.
     */
    public void loadRelatedAds() {
        if (SettingsStore.readString(this, "SHOW_RELATED_ADS", "1").equals("1")) {
            relatedRecycler.setVisibility(View.VISIBLE);
            relatedTitle.setVisibility(View.VISIBLE);

            activeRecycler = findViewById(R.id.rv_activity_ads_related);
            activeRecycler.setLayoutManager(new LinearLayoutManager(AdsActivity.this, LinearLayoutManager.HORIZONTAL, false));

            final RelatedAdsAdapter adapter = new RelatedAdsAdapter(new RelatedAdsAdapter.ViewHolder.OnAdsClickListener() {
                @Override
                public void onAdsClick(Ads ads) {
                    // A tapped item opens a new AdsActivity with the item as a Parcelable. That
                    // activity's onCreate then fetches the ad again by id.
                    Intent intent = new Intent(AdsActivity.this, AdsActivity.class);
                    intent.putExtra("ads", ads);
                    startActivity(intent);
                }
            });
            activeRecycler.setAdapter(adapter);

            AdsApiClient apiClient = new AdsApiClient(AdsActivity.this);
            apiClient.getRelatedAds(ads.getId(), "related", new AdsApiClient.ApiCallback<List<Ads>>() {
                public void onSuccess(List<Ads> result) {
                    adapter.setItems(result);
                }

                public void onFailure(int errorCode) {
                }
            });
        }
    }

    /**
     * Works like loadRelatedAds, but requests the "premium" list and sets a section title that
     * falls back to the resource label when the stored one is empty.
     */
    public void loadPremiumAds() {
        if (SettingsStore.readString(this, "SHOW_PREMIUM_ADS", "1").equals("1")) {
            premiumRecycler.setVisibility(View.VISIBLE);
            premiumTitle.setVisibility(View.VISIBLE);

            String title = SettingsStore.readString(this, "RELATED_PREMIUM_LABEL", getString(R.string.related_premium_label));
            if (title.equals("") || title.isEmpty())
                title = getString(R.string.related_premium_label);
            premiumTitle.setText(title);

            // activeRecycler is reused as a working reference by several setup methods. After
            // populateViews it points at whichever list was set up last.
            activeRecycler = findViewById(R.id.rv_activity_ads_related_premium);
            activeRecycler.setLayoutManager(new LinearLayoutManager(AdsActivity.this, LinearLayoutManager.HORIZONTAL, false));

            final RelatedAdsAdapter adapter = new RelatedAdsAdapter(new RelatedAdsAdapter.ViewHolder.OnAdsClickListener() {
                @Override
                public void onAdsClick(Ads ads) {
                    Intent intent = new Intent(AdsActivity.this, AdsActivity.class);
                    intent.putExtra("ads", ads);
                    startActivity(intent);
                }
            });
            activeRecycler.setAdapter(adapter);

            AdsApiClient apiClient = new AdsApiClient(AdsActivity.this);
            apiClient.getRelatedAds(ads.getId(), "premium", new AdsApiClient.ApiCallback<List<Ads>>() {
                public void onSuccess(List<Ads> result) {
                    adapter.setItems(result);
                }

                public void onFailure(int errorCode) {
                }
            });
        }
    }

    /**
     * buildInfoItems must fill infoItems before the adapter is built, because the adapter is
     * created with that list.
     */
    public void setupCustomFields() {
        buildInfoItems();
        activeRecycler = findViewById(R.id.rv_activity_ads_custom_field);
        customFieldAdapter = new CustomFieldAdapter(this, infoItems);
        activeRecycler.setLayoutManager(new LinearLayoutManager(this));
        activeRecycler.setAdapter(customFieldAdapter);
    }

    /**
     * Appends the info rows in this order: price, category, address, view count, then the ad's
     * custom fields. The third InfoItem number is 0 for plain rows, 1 for a checked checkbox and 2
     * for an unchecked one. The fourth is 1 for every row except the last custom field; the
     * view-count row gets 0 when there are no custom fields.
     */
    public void buildInfoItems() {
        if (ads.getPriceStatus() == 1)
            infoItems.add(new InfoItem("\u0642\u06cc\u0645\u062a", ads.getPrice(), 0, 1));

        infoItems.add(new InfoItem("\u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc", ads.getCategoryName(), 0, 1));

        String showAddress = settings.getString("SHOW_ADDRESS_ADS", "1");

        // The address row needs a non-null, non-empty address and SHOW_ADDRESS_ADS set to "1".
        if (ads.getAddress() != null && !ads.getAddress().equals("") && showAddress.equals("1"))
            infoItems.add(new InfoItem("\u0622\u062f\u0631\u0633", ads.getAddress(), 0, 1));

        // Worked example with two custom fields: the view-count row gets 1, field 0 gets 1 and
        // field 1 gets 0. With no custom fields, the view-count row gets 0.
        int end = ads.getCustomFields().size() > 0 ? 1 : 0;

        if (SettingsStore.readString(this, "SHOW_VIEW_ADS", "1").equals("1"))
            infoItems.add(new InfoItem("\u0628\u0627\u0632\u062f\u06cc\u062f", String.valueOf(ads.getViews()), 0, end));

        for (int i = 0; i < ads.getCustomFields().size(); i++) {
            end = i == ads.getCustomFields().size() - 1 ? 0 : 1;

            // checkbox fields use type 1 when checked and type 2 when not
            if (ads.getCustomFields().get(i).getType().equals("CHECKBOX")) {
                // Only the exact value "1" counts as checked. Any other value of a CHECKBOX field
                // gets the unchecked type 2.
                if (ads.getCustomFields().get(i).getValue().equals("1")) {
                    infoItems.add(new InfoItem(
                            ads.getCustomFields().get(i).getTitle(),
                            ads.getCustomFields().get(i).getValue(),
                            1,
                            end));
                } else {
                    infoItems.add(new InfoItem(
                            ads.getCustomFields().get(i).getTitle(),
                            ads.getCustomFields().get(i).getValue(),
                            2,
                            end));
                }
            } else {
                infoItems.add(new InfoItem(
                        ads.getCustomFields().get(i).getTitle(),
                        ads.getCustomFields().get(i).getValue(),
                        0,
                        end));
            }
        }
    }

    /**
     * The shared text holds a fixed prefix, the ad title and a link made from AppUtils.BASE_URL
     * plus an item query with the ad id. Both are read through getAds when tapped, so they always
     * reflect the loaded ad.
     */
    public final void setupShareButton() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = AppUtils.BASE_URL + "index.php?page=item&id=" + getAds(AdsActivity.this).getId();
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_TEXT, "\u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 \u0627\u0632 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \n" +
                        getAds(AdsActivity.this).getTitle()
                        + "\n" + path);

                startActivity(Intent.createChooser(i, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0628\u0647 \u0648\u0633\u06cc\u0644\u0647..."));
            }
        });
    }

    /**
     * An empty result from getFavoritesById means the ad is not a favorite. Each tap then flips
     * the icon, the database row, the toast and isFavorite together.
     */
    public final void setupFavorite() {
        AppDatabase databaseHelper = new AppDatabase(this);

        if (databaseHelper.getFavoritesById(String.valueOf(ads.getId())).isEmpty()) {
            favoriteIcon.setImageResource(R.drawable.favorite);
            isFavorite = false;
        } else {
            favoriteIcon.setImageResource(R.drawable.favorite_bold);
            isFavorite = true;
        }

        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavorite) {
                    getFavoriteIcon(AdsActivity.this).setImageResource(R.drawable.favorite);
                    AppDatabase database = new AppDatabase(AdsActivity.this);
                    database.removeFavorite(String.valueOf(getAds(AdsActivity.this).getId()));
                    Toast.makeText(AdsActivity.this, "\u0627\u0632 \u0644\u06cc\u0633\u062a \u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627 \u062d\u0630\u0641 \u0634\u062f", Toast.LENGTH_SHORT).show();
                    setFavorite(AdsActivity.this, false);
                } else {
                    getFavoriteIcon(AdsActivity.this).setImageResource(R.drawable.favorite_bold);
                    AppDatabase database = new AppDatabase(AdsActivity.this);
                    database.addFavorite(String.valueOf(getAds(AdsActivity.this).getId()));
                    Toast.makeText(AdsActivity.this, "\u0628\u0647 \u0644\u06cc\u0633\u062a \u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f", Toast.LENGTH_SHORT).show();
                    setFavorite(AdsActivity.this, true);
                }
            }
        });
    }

    /**
     * Both coordinate strings must be non-empty to be parsed. Double.valueOf throws
     * NumberFormatException on text that is not a number. For example, "35.7" and "51.4" with
     * MAP_STATUS "1" show the map.
     */
    public final void setupMap()
    {
        if (!ads.getCoordLat().equals("") && !ads.getCoordLong().equals("")) {
            latitude = Double.valueOf(ads.getCoordLat());
            longitude = Double.valueOf(ads.getCoordLong());
        }

        // A latitude or longitude of exactly 0 counts as missing, so such a point stays hidden.
        if (latitude != 0 && longitude != 0 && mapStatus.equals("1"))
            mapView.setVisibility(View.VISIBLE);

        // getMapAsync is requested even when the map stays hidden, so onMapReady still runs and
        // places the marker.
        mapView.getMapAsync(this);
    }

    public final void setupTags()
    {
        // For example, "car##red" becomes the two tags "car" and "red". A string with no "##"
        // becomes a single tag.
        if (!tagsText.equals("")) {
            tagContainer.setVisibility(View.VISIBLE);
            List<String> tags = Arrays.asList(tagsText.split("##"));
            tagContainer.setTags(tags);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/iranian_sans.ttf");
            tagContainer.setTagTypeface(typeface);
            // Raises the per-tag text limit to 1000 so longer tags keep their full text.
            tagContainer.setTagMaxLength(1000);
            tagContainer.setOnTagClickListener(new TagContainerHelper.OnTagClickListener() {
                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagClick(int position, String text) {
                    // Tapping a tag opens TagsActivity with the tag text under "tag". The cross,
                    // long-press and drag callbacks do nothing.
                    Intent intent = new Intent(AdsActivity.this, TagsActivity.class);
                    intent.putExtra("tag", text);
                    startActivity(intent);
                }

                @Override
                public void onTagLongClick(int position, String text) {

                }

                @Override
                public void onSelectedTagDrag(int position, String text) {

                }
            });
        }
        else
        {
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Owner controls appear only when a non-empty token exists, settings report a login and the
     * session's user_id equals the ad's user id. Deletion is handled by DeleteAdClickListener.
     */
    public void setupOwnerButtons()
    {
        ApiClient apiClient = new ApiClient(AdsActivity.this);
        sessionData = AppUtils.getAuthParams(AdsActivity.this);

        if (sessionData.get("token") != null && !sessionData.get("token").isEmpty() && settings.isLoggedIn()) {
            if (sessionData.get("user_id").equals(String.valueOf(ads.getUserId()))) {
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);

                // The upgrade button is shown only when SHOW_PAYMENT_ADS is "1". Its listener is
                // attached either way.
                if (SettingsStore.readString(this, "SHOW_PAYMENT_ADS", "1").equals("1"))
                    upgradeButton.setVisibility(View.VISIBLE);
                upgradeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AdsActivity.this, PaymentActivity.class);
                        intent.putExtra("adsId", String.valueOf(getAds(AdsActivity.this).getId()));
                        startActivity(intent);
                    }
                });
                deleteButton.setOnClickListener(new DeleteAdClickListener(this, apiClient));

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AdsActivity.this, AddAdsActivity.class);
                        // Editing opens AddAdsActivity with "editMode" set to "ok" and the ad id,
                        // then finishes this screen.
                        intent.putExtra("editMode", "ok");
                        intent.putExtra("adsId", String.valueOf(getAds(AdsActivity.this).getId()));
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    public void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The map stays hidden unless MAP_STATUS is set to "1", because it defaults to "0".
     * Mapbox.getInstance must run before any MapView is inflated, which is why onCreate calls this
     * first.
     */
    public final void initMapToken()
    {
        mapToken = SettingsStore.readString(this, "MAP_MAPBOX_TOKEN", "");
        mapStatus = SettingsStore.readString(this, "MAP_STATUS", "0");
        Mapbox.getInstance(this, mapToken);
    }

    /**
     * Once the style has loaded, the pin bitmap is registered as "custom-marker" before attachMap
     * adds the layer that refers to that name. Gestures are then disabled and the camera is fixed
     * on the stored coordinates at zoom 15.
     */
    @Override
    public void onMapReady(MapboxMap map) {
        map.setStyle("mapbox://styles/mapbox/streets-v11",
                new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(Style style) {

                                style.addImage("custom-marker", BitmapFactory.decodeResource(
                                        AdsActivity.this.getResources(), R.mipmap.ic_pin));

                                attachMap(AdsActivity.this, style);

                                map.getUiSettings().setAllGesturesEnabled(false);

                                map.setCameraPosition(new CameraPosition.Builder()
                                        .target(new LatLng(getLatitude(AdsActivity.this), getLongitude(AdsActivity.this)))
                                        .zoom(15.0)
                                        .build());
                            }
                        }
        );
    }


    /**
     * Static bridge that lets the anonymous style callback reach addMarker on this activity.
     */
    public static void attachMap(AdsActivity ads_activity_context, Style style)
    {
        ads_activity_context.addMarker(style);
    }

    /**
     * Adds one point feature as a GeoJSON source and a symbol layer that draws the "custom-marker"
     * image at it. Point.fromLngLat takes longitude first, the reverse of LatLng.
     */
    public final void addMarker(Style loadedMapStyle) {
        List<Feature> features = new ArrayList<>();
        features.add(Feature.fromGeometry(Point.fromLngLat(longitude, latitude)));

        // The layer below finds this source by the "markers-source" id, so the two ids must match.
        loadedMapStyle.addSource(new GeoJsonSource("markers-source", FeatureCollection.fromFeatures(features)));

        loadedMapStyle.addLayer(new SymbolLayer("markers-style-layer", "markers-source")
                .withProperties(
                        PropertyFactory.iconImage("custom-marker")
                ));
    }

    /**
     * This and the following static methods read or write one field of the given activity. The
     * anonymous listeners above use them to reach shared state.
     */
    public static ProgressDialog getProgressDialog(AdsActivity ads_activity_context) {
        return ads_activity_context.progressDialog;
    }

    public static Ads getAds(AdsActivity ads_activity_context) {
        return ads_activity_context.ads;
    }

    /**
     * Stores the ad and returns the same object, so a caller can chain on it.
     */
    public static Ads setAds(AdsActivity ads_activity_context, Ads ads) {
        ads_activity_context.ads = ads;
        return ads;
    }

    /**
     * Writes the flag and returns it. The favorite click listener uses this to keep isFavorite in
     * step with the icon.
     */
    public static Boolean setFavorite(AdsActivity ads_activity_context, Boolean favorite) {
        ads_activity_context.isFavorite = favorite;
        return favorite;
    }

    public static Boolean isFavorite(AdsActivity ads_activity_context) {
        return ads_activity_context.isFavorite;
    }

    public static ImageView getFavoriteIcon(AdsActivity ads_activity_context) {
        return ads_activity_context.favoriteIcon;
    }

    public static HashMap getSessionData(AdsActivity ads_activity_context) {
        return ads_activity_context.sessionData;
    }

    public static Dialog getUserDialog(AdsActivity ads_activity_context) {
        return ads_activity_context.userDialog;
    }

    public static Dialog getReportDialog(AdsActivity ads_activity_context) {
        return ads_activity_context.reportDialog;
    }

    public static LinearLayout getReportBody(AdsActivity ads_activity_context) {
        return ads_activity_context.reportBody;
    }

    /**
     * Both coordinates read as 0 until setupMap has parsed the ad's coordinates.
     */
    public static double getLongitude(AdsActivity ads_activity_context) {
        return ads_activity_context.longitude;
    }

    public static double getLatitude(AdsActivity ads_activity_context) {
        return ads_activity_context.latitude;
    }

    /**
     * Applies the bundled font to the whole string. RadioButtons built in code do not get
     * Calligraphy's inflation-time font. The title must not be empty, because Android rejects a
     * zero-length SPAN_EXCLUSIVE_EXCLUSIVE span; showReportFields already skips empty names.
     */
    public final Spannable makeFontSpan(String title) {
        Typeface typeFace = TypefaceUtils.load(getAssets(), "fonts/iranian_sans.ttf");
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(typeFace);

        Spannable newTitle = new SpannableString(title);
        newTitle.setSpan(
                typefaceSpan,
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return newTitle;
    }
}
