/*
 * Runs the launch screen: it shows a splash image and a spinner, then drives a chain of
 * asynchronous server steps before opening MainActivity. onCreate loads the stored category count
 * and calls initSplashScreen, which creates api and settings and then calls startDataSync. Each
 * success callback calls the next step in turn: sync data, app update check, categories, regions,
 * custom fields, then openMainDelayed. Any onError ends the chain in showError. Version strings
 * are shared through settings and static AppUtils fields: backupLocalVersions records the values
 * from before the sync, saveServerVersions loads the values from after it, and each data step
 * downloads only when the two differ.
 */
package com.cydatec.app.activity.splash;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.datamodel.Place;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.Category;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.ServerApi;
import unnamed.SettingsStore;

public class SplashActivity extends BaseActivity {
    /**
     * Assigned only inside showError, where it serves as the parent view for the Snackbar.
     */
    public RelativeLayout splashLayout;
    /**
     * Holds the prompt built by showUpdateDialog; while it is shown the sync chain does not go on.
     */
    public Dialog updateDialog;
    /**
     * api and settings are created in initSplashScreen and every later step dereferences them, so
     * initSplashScreen has to run before any other method here.
     */
    public ServerApi api;
    public SettingsStore settings;
    /**
     * Filled by loadCategoryCount from onCreate and read only in checkAppUpdate.
     */
    public Long categoryCount;

    /**
     * Hides the spinner and shows the message until the user acts. The stored versions go back
     * to the backed-up ones, so data that a failed step did not download is fetched again. Retrying
     * starts a fresh SplashActivity and finishes this one, so the whole chain runs again from the
     * sync step.
     */
    public void showError(String error) {
        settings.putString("CATEGORY_VERSION", AppUtils.oldCategoryVersion);
        settings.putString("REGION_VERSION", AppUtils.oldRegionVersion);
        settings.putString("CUSTOM_FIELDS_VERSION", AppUtils.oldCustomFieldsVersion);

        ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        splashLayout = (RelativeLayout) findViewById(R.id.rl_activity_splash);

        // The spinner stays hidden from here on; only restarting the activity through the retry
        // action shows it again.
        progressWheel.setVisibility(View.GONE);
        // LENGTH_INDEFINITE keeps the message on screen until the action is tapped or the Snackbar
        // is dismissed.
        Snackbar snackbar = Snackbar.make(splashLayout, error, Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("دریافت مجدد", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                startActivity(intent);
                // Finishing the failed instance leaves a single splash screen on the back stack.
                finish();
            }
        });

        snackbar.show();
    }

    /**
     * Reads the stored category count into categoryCount. checkAppUpdate treats a count of zero or less
     * as "no categories yet" and forces a download even when the versions match.
     */
    public void loadCategoryCount() {
        AppDatabase db = new AppDatabase(SplashActivity.this);
        categoryCount = db.getCategoryCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // categoryCount has to be loaded before initSplashScreen, because that call starts the chain
        // that later reads categoryCount.
        loadCategoryCount();

        initSplashScreen();
    }

    /**
     * Builds a non-cancelable dialog whose title, HTML body, button label and link all come from
     * settings. The only handler is on the download button, and nothing here dismisses the dialog
     * or continues the chain.
     */
    public void showUpdateDialog() {

        updateDialog = new Dialog(SplashActivity.this);

        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setCancelable(false);
        updateDialog.setContentView(R.layout.app_update);


        TextView title = (TextView) updateDialog.findViewById(R.id.tv_app_update_title);
        WebView content = (WebView) updateDialog.findViewById(R.id.wv_app_update_content);
        Button button = (Button) updateDialog.findViewById(R.id.btn_app_update_download);

        title.setText(settings.getString("UPDATE_APP_TITLE", "بروزرسانی به نسخه جدید"));

        String txt = settings.getString("UPDATE_APP_CONTENT", "");

        content.getSettings().setLoadsImagesAutomatically(true);
        content.setHorizontalScrollBarEnabled(false);
        content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        content.setScrollbarFadingEnabled(true);
        content.getSettings().setDomStorageEnabled(true);
        content.setVerticalScrollBarEnabled(false);
        // The stored HTML is wrapped in a style block that loads a font bundled in the app's
        // assets, and in a right-to-left div. It is loaded with an empty base URL.
        content.loadDataWithBaseURL("", "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/iranian_sans.ttf\")}body,* {font-family: MyFont; line-height: 2.5;font-size: 13px;text-align: justify;}img{ width:100%; height:auto; border-radius :8px;}a {text-decoration: none;}</style><div style=\"direction:rtl\">" + txt + "</div>", "text/html", "utf-8", null);
        button.setText(settings.getString("UPDATE_APP_LINK_TITLE", "دانلود نسخه جدید"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = settings.getString("UPDATE_APP_LINK", "");
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        updateDialog.show();

    }

    /**
     * Waits 1000 ms so the splash stays visible, then opens MainActivity. It finishes this
     * activity so that Back from MainActivity does not return here.
     */
    public void openMainDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        }, 1000);
    }

    /**
     * Chooses between the update prompt and the data steps. Example: UPDATE_APP is "1",
     * UPDATE_APP_VERSION is "12" and the installed versionCode is 10, so 12 > 10 and the dialog
     * opens. With a versionCode of 12, or with UPDATE_APP set to "0", the chain goes on to
     * categories instead.
     */
    public void checkAppUpdate() {
        // UPDATE_APP_VERSION has to hold a decimal integer string; otherwise Integer.valueOf
        // throws NumberFormatException.
        int appVersion = Integer.valueOf(settings.getString("UPDATE_APP_VERSION", "0"));
        // Stays 0 when the package lookup below throws, so in that case any positive
        // UPDATE_APP_VERSION counts as newer.
        int currentVersion = 0;
        try {

            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currentVersion = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

        }
        if (settings.getString("UPDATE_APP", "0").equals("1") && appVersion > currentVersion) {
            showUpdateDialog();
        } else {
            // categories are reloaded when their version changed or none are stored yet
            if (Integer.parseInt(AppUtils.categoryVersion) != Integer.parseInt(AppUtils.oldCategoryVersion) || categoryCount.longValue() <= 0) {
                // Categories are saved before syncRegions runs, so they stay stored even if a
                // later step fails.
                api.loadCategories(new ServerApi.CategoriesCallback() {

                    @Override
                    public void onSuccess(List<Category> categories) {
                        AppDatabase db = new AppDatabase(SplashActivity.this);
                        db.saveCategories(categories);
                        syncRegions();
                    }

                    @Override
                    public void onError(int code, String message) {
                        showError(message);
                    }
                });
            } else {
                syncRegions();
            }
        }
    }

    /**
     * Last data step: after saving fields, or when the versions match, it calls openMainDelayed.
     * Versions are compared as integers, so "05" and "5" count as equal and no download happens.
     */
    public void syncCustomFields() {
        if (Integer.parseInt(AppUtils.customFieldsVersion) != Integer.parseInt(AppUtils.oldCustomFieldsVersion)) {
            api.loadFields(new ServerApi.FieldsCallback() {

                @Override
                public void onSuccess(List<Field> fields) {
                    AppDatabase db = new AppDatabase(SplashActivity.this);
                    db.saveFields(fields);
                    openMainDelayed();
                }

                @Override
                public void onError(int code, String message) {
                    showError(message);
                }
            });
        }
        else {
            openMainDelayed();
        }
    }

    /**
     * Downloads places only when regionVersion differs from oldRegionVersion as integers, saves
     * them, and then hands on to syncCustomFields.
     */
    public void syncRegions() {
        if (Integer.parseInt(AppUtils.regionVersion) != Integer.parseInt(AppUtils.oldRegionVersion)) {
            api.loadPlaces(new ServerApi.PlacesCallback() {

                @Override
                public void onSuccess(List<Place> places) {
                    AppDatabase db = new AppDatabase(SplashActivity.this);
                    db.savePlaces(places);
                    syncCustomFields();
                }

                @Override
                public void onError(int code, String message) {
                    showError(message);
                }
            });
        } else {
            syncCustomFields();
        }
    }

    /**
     * backupLocalVersions runs before loadSyncData, so the _OLD keys and the AppUtils.old fields
     * hold the versions from before this sync. Later steps compare against them to tell which data
     * changed.
     */
    public void startDataSync() {
        backupLocalVersions();
        api.loadSyncData(new ServerApi.SyncCallback() {
            @Override
            public void onSuccess() {
                // saveServerVersions has to run before checkAppUpdate, because the data steps
                // compare the AppUtils version fields it fills against the old values.
                saveServerVersions();
                checkAppUpdate();
            }

            @Override
            public void onError(int code, String message) {
                showError(message);
            }
        });
    }

    /**
     * Copies the version strings now in settings into the static AppUtils fields that the data
     * steps compare. A missing key yields "0".
     */
    public void saveServerVersions() {


        AppUtils.categoryVersion = settings.getString("CATEGORY_VERSION", "0");
        AppUtils.regionVersion = settings.getString("REGION_VERSION", "0");
        AppUtils.customFieldsVersion = settings.getString("CUSTOM_FIELDS_VERSION", "0");
        // the label version is read but not kept
        settings.getString("LABEL_VERSION", "0");


    }

    /**
     * For each of the four version keys, copies the current value to a key with the _OLD suffix.
     * For category, region and custom fields it also reads that copy back into AppUtils, which
     * gives the baseline that showError restores. Example: CATEGORY_VERSION is "7", so
     * CATEGORY_VERSION_OLD and AppUtils.oldCategoryVersion both become "7".
     */
    public void backupLocalVersions() {
        settings.putString("CATEGORY_VERSION_OLD", settings.getString("CATEGORY_VERSION", "0"));
        AppUtils.oldCategoryVersion = settings.getString("CATEGORY_VERSION_OLD", "0");
        settings.putString("REGION_VERSION_OLD", settings.getString("REGION_VERSION", "0"));
        AppUtils.oldRegionVersion = settings.getString("REGION_VERSION_OLD", "0");
        settings.putString("CUSTOM_FIELDS_VERSION_OLD", settings.getString("CUSTOM_FIELDS_VERSION", "0"));
        AppUtils.oldCustomFieldsVersion = settings.getString("CUSTOM_FIELDS_VERSION_OLD", "0");
        settings.putString("LABEL_VERSION_OLD", settings.getString("LABEL_VERSION", "0"));
        settings.getString("LABEL_VERSION_OLD", "0");

    }

    /**
     * Creates api and settings, shows the splash image, colors the spinner, and only then starts
     * the sync chain.
     */
    public void initSplashScreen() {
        api = new ServerApi(this);
        settings = new SettingsStore(this);
        String imageUrl = settings.getString("URL_SPLASH_PIC", "");
        ImageView splashImg = (ImageView) findViewById(R.id.iv_activity_splash_bg);
        // With no URL stored, the bundled splash drawable is shown. Otherwise the remote image is
        // loaded with all data cached on disk and the memory cache skipped.
        if (imageUrl.equals("")) {
            RequestOptions imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder<Drawable> request = Glide.with(SplashActivity.this)
                    .load(R.drawable.splash);
            request.apply(imageOptions);
            request.into(splashImg)
                    .onStart();

        } else {
            RequestOptions imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
            RequestBuilder<Drawable> request = Glide.with(SplashActivity.this)
                    .load(imageUrl);
            request.apply(imageOptions);
            request.into(splashImg)
                    .onStart();
        }


        // The stored value has to be a color string that Color.parseColor accepts, such as the
        // default #c10c1a; otherwise parseColor throws IllegalArgumentException.
        String spinnerColor = settings.getString("SPLASH_PROGRESS_COLOR", "#c10c1a");

        ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarColor(Color.parseColor(spinnerColor));

        // Called last, after the views are set up, because its callbacks reach the spinner and
        // layout through showError.
        startDataSync();
    }
}
