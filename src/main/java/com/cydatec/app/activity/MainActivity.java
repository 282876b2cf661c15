/*
 * Runs the app's main screen: a tabbed pager, a navigation drawer built from a JSON menu kept in
 * settings, a toolbar with search, location and logo, and a floating add button. onCreate first
 * binds views and creates the settings and database helpers in setupInitialize, then builds the
 * drawer through loadMenu and styles the tabs, toolbar and location views. onResume rebuilds the
 * drawer, so changes to the login state show up. Drawer clicks reach onMenuItemClick, which
 * switches the pager tab or starts another activity. The toolbar location views and the
 * region_list entry open LocationPickerFragment, and onPlacesSelected saves the chosen ids and
 * restarts the activity with its original intent.
 */
package com.cydatec.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.bumptech.glide.Glide;
import com.cydatec.app.R;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.Place;
import com.cydatec.app.modules.blog.activity.BlogActivity;
import com.cydatec.app.modules.blog.activity.BlogPostActivity;
import com.cydatec.app.modules.category.activity.CategoryAdsActivity;
import com.cydatec.app.modules.loginRegister.disposable.activity.DisposableLoginRegisterActivity;
import com.cydatec.app.modules.other.activity.WebViewShowActivity;
import com.cydatec.app.modules.panel.activity.AddAdsActivity;
import com.cydatec.app.modules.panel.activity.AdsListActivity;
import com.cydatec.app.modules.panel.activity.ChangePasswordActivity;
import com.cydatec.app.modules.panel.activity.EditProfileActivity;
import com.cydatec.app.modules.panel.activity.FavoriteActivity;
import com.cydatec.app.modules.panel.activity.LoginActivity;
import com.cydatec.app.modules.panel.activity.PanelActivity;
import com.cydatec.app.modules.panel.activity.WalletActivity;
import com.cydatec.app.modules.search.activity.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppDatabase;
import unnamed.BaseActivity;
import unnamed.LocationPickerFragment;
import unnamed.MainPagerAdapter;
import unnamed.MenuItem;
import unnamed.MenuListAdapter;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

/**
 * MenuListAdapter receives this activity as its click listener in loadMenu. LocationPickerFragment
 * reports the chosen places back through onPlacesSelected.
 */
public class MainActivity extends BaseActivity
        implements MenuListAdapter.OnMenuItemClickListener, LocationPickerFragment.LocationPickerListener {

    public FloatingActionButton addAdsButton;
    public LinearLayout navigationBackground, loginBackground;

    public DrawerLayout drawerLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public ImageView menuButton, navigationLogo, searchButton, toolbarLogo,
            locationButton;
    public TextView locationText, loginText;
    public ImageView loginImage;
    public ListView navigationList;
    public MainPagerAdapter adapter;
    public ArrayList<MenuItem> menuItems;
    public SettingsStore appPreferences;
    public AppDatabase dataRepository;
    public Intent startIntent;
    public HashMap<String, String> userInfo;
    /**
     * Set by setupLocation and shown as the value of region_list drawer entries. onCreate calls
     * loadMenu before setupLocation, so the first build sees "" and only the rebuild in onResume
     * shows the name.
     */
    public String locationName = "";
    /**
     * These three ids hold "0" for no selection at that level. onPlacesSelected overwrites them
     * and saves them under COUNTRY_ID, REGION_ID and CITY_ID.
     */
    public String countryId = "0";
    public String regionId = "0";
    public String cityId = "0";
    public Place place;
    /**
     * Pager positions used by the home and categories drawer entries. Each loadMenu call computes
     * them again from TAB_ORDER.
     */
    public int tabHome = 0, tabCategory = 0;
    /**
     * Read from LOGIN_REGISTER_TYPE in setupInitialize. "disposable" sends the login actions to
     * DisposableLoginRegisterActivity, and any other value sends them to LoginActivity.
     */
    public String loginType = "default";

    /**
     * Linear scan that returns the first matching position, or -1 if nothing matches. For example,
     * {"new","cat","premium"} with "cat" gives 1. equals is called on each element, so the array
     * must not contain nulls.
     */
    public static int findIndex(String arr[], String srch) {

        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(srch)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Wraps the base context with Calligraphy so inflated text views get the font set in
     * initFont.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sets Calligraphy's global default: a font asset path, plus R.attr.fontPath as the attribute
     * a view can use to name its own font.
     */
    public void initFont() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        ThemeUtils.getColor(this, "color_bg_toolbar");

        Pushe.initialize(this, true);
        initFont();

        // Must run first, because it binds the views and creates appPreferences and
        // dataRepository, which every later setup step dereferences.
        setupInitialize();
        // Builds the drawer. At this point locationName is still "", because setupLocation runs a
        // few steps later.
        loadMenu();
        setupTabs();
        setupSearchButton();
        // Uses locationText, which setupInitialize bound above.
        locationTextColor();
        setupLocation();
        setupToolbarLogo();
        setupToolbarColor();
        setupAddAdsButton();
        setupMenuColor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call reloads the user, builds a new item list and sets a new adapter. Coming back
        // from the login, logout or profile screens therefore refreshes the drawer, and the region
        // entry picks up locationName here.
        loadMenu();
    }

    public void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Each ThemeUtils color name gives a string that Color.parseColor turns into a color int.
        // parseColor throws IllegalArgumentException for text it cannot parse.
        tabLayout.setBackgroundColor(
                Color.parseColor(
                        ThemeUtils.getColor(this,
                                "color_bg_tab")));
        tabLayout.setSelectedTabIndicatorColor(
                Color.parseColor(
                        ThemeUtils.getColor(this,
                                "color_border_tab")));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new MainPagerAdapter (getSupportFragmentManager(),
                this);
        viewPager.setAdapter(adapter);
        // Selects page index 2 before the TabLayout is linked, so the screen opens on that page.
        viewPager.setCurrentItem(2);
        // Keeps up to two pages on each side of the current one attached, so their fragments
        // survive swipes between neighbouring tabs.
        viewPager.setOffscreenPageLimit(2);
        // Creates one tab per adapter page with the adapter's page titles. The styling loop below
        // depends on these tabs already existing.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The root of android.R.layout.simple_list_item_1 is a TextView with id
        // android.R.id.text1, which makes the casts valid. TabLayout also fills a custom view's
        // text1 with the tab's title, so no text is set here.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Shabnam.ttf");
        for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); tabIndex++) {
            // Inflating with a null parent ignores the XML layout params, and TabLayout sizes the
            // view itself.
            View custom_tab = LayoutInflater.from(MainActivity.this).inflate(android.R.layout.simple_list_item_1, null);
            ((TextView) custom_tab).setTypeface(font);
            ((TextView) custom_tab).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ((TextView) custom_tab).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            ((TextView) custom_tab).setTextColor(
                    Color.parseColor(
                            ThemeUtils.getColor(this, "color_text_tab")));
            tabLayout.getTabAt(tabIndex).setCustomView(custom_tab);
        }
    }

    /**
     * Binds the toolbar, floating button and drawer background views, and creates the settings and
     * database helpers that the other methods share.
     */
    public final void setupInitialize() {
        addAdsButton = (FloatingActionButton) findViewById(R.id.MyFloatingButton);
        loginBackground = (LinearLayout) findViewById(R.id.ll_navigation_bg_login);
        navigationBackground = (LinearLayout) findViewById(R.id.ll_navigation_bg);
        searchButton = (ImageView) findViewById(R.id.iv_toolbar_search);
        toolbarLogo = (ImageView) findViewById(R.id.iv_toolbar_logo);
        appBarLayout = (AppBarLayout) findViewById(R.id.toolbar_toolbar);
        locationButton = (ImageView) findViewById(R.id.iv_toolbar_location);
        locationText = (TextView) findViewById(R.id.tv_toolbar_location_text);
        appPreferences = new SettingsStore(MainActivity.this);
        dataRepository = new AppDatabase(MainActivity.this);
        // The starting intent is kept so that onPlacesSelected can relaunch this screen with the
        // same extras.
        startIntent = getIntent();
        loginType = SettingsStore.readString(this, "LOGIN_REGISTER_TYPE",
                "default");
    }

    /**
     * The picker currently shown over activity_main_container. Each openRegionPicker call replaces
     * it with a new instance.
     */
    public LocationPickerFragment regionFragment;

    /**
     * Starts the picker at a root Place with id "0", empty name and parent "0". The fragment is
     * added with replace and put on the back stack, so the back button or the pop in
     * onPlacesSelected removes it and shows the main content again.
     */
    public void openRegionPicker() {
        Place rootPlace = new Place();
        rootPlace.setPlaceId("0");
        rootPlace.setName("");
        rootPlace.setParent("0");
        regionFragment = new LocationPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("counts", "0");
        arguments.putString("container_id", "activity_main_container");
        arguments.putParcelable("placeDefault", rootPlace);
        arguments.putString("insertAds", "NO");
        regionFragment.setArguments(arguments);
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.activity_main_container, regionFragment);
        fTrans.addToBackStack(null);
        fTrans.commit();
    }

    public void loadMenu() {

        // Must come before the menu loop, because it refreshes userInfo from the database and
        // wallet entries read userInfo.
        setupLogin();
        // A new list on every call, so repeated calls from onResume never duplicate entries.
        menuItems = new ArrayList<>();
        // The default "new,cat,premium" gives tabHome = 0 and tabCategory = 1. A missing key
        // leaves its index at -1.
        String TAB_ORDER = SettingsStore.readString(this,
                "TAB_ORDER", "new,cat,premium");
        String tabOrderString[] = TAB_ORDER.split(",");
        tabHome = findIndex(tabOrderString, "new");
        tabCategory = findIndex(tabOrderString, "cat");
        // If "new" is missing, home falls back to the position of "premium". For example,
        // "cat,premium" gives tabHome = 1 and tabCategory = 0.
        if (tabHome == -1) {
            tabHome = findIndex(tabOrderString, "premium");
        }

        // With the empty default, new JSONArray("") throws JSONException, which the catch
        // swallows, leaving an empty drawer.
        String menu = SettingsStore.readString(this, "MENU", "");
        try {
            JSONArray menuArr = new JSONArray(menu);
            // Each entry needs the string keys type, isLogin, img, title, value and content. A
            // missing key makes getString throw, which ends the loop at that entry but keeps the
            // items already added.
            for (int i = 0; i < menuArr.length(); i++) {
                JSONObject menuObj = menuArr.getJSONObject(i);
                String value = "";
                if (menuObj.getString("type").equals("wallet")) {
                    value = userInfo.get("wallet_amount_formatted");
                    // A missing, empty or "0" wallet amount is replaced with a fixed zero-amount
                    // label.
                    if (value == null || value.equals("") || value.equals("0"))
                        value = "0 تومان";
                }
                if (menuObj.getString("type").equals("region_list")) {
                    value = locationName;
                }
                Boolean isLoggedIn = SettingsStore.getBoolean(this, "isLoggedIn", false);
                // isLogin "0" shows the entry always, "1" only when logged in, and "2" only when
                // logged out. Any other value skips the entry.
                if (menuObj.getString("isLogin").equals("0")) {
                    menuItems.add(
                            new MenuItem(menuObj.getString("img"),
                                    menuObj.getString("title"),
                                    menuObj.getString("type"),
                                    menuObj.getString("value"),
                                    value, menuObj.getString("content")));
                } else if (menuObj.getString("isLogin").equals("1")) {
                    if (isLoggedIn) {
                        menuItems.add(
                                new MenuItem(menuObj.getString("img"),
                                        menuObj.getString("title"),
                                        menuObj.getString("type"),
                                        menuObj.getString("value"),
                                        value, menuObj.getString("content")));
                    }
                } else if (menuObj.getString("isLogin").equals("2")) {
                    if (!isLoggedIn) {
                        menuItems.add(
                                new MenuItem(menuObj.getString("img"),
                                        menuObj.getString("title"),
                                        menuObj.getString("type"),
                                        menuObj.getString("value"),
                                        value, menuObj.getString("content")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        navigationLogo = (ImageView) findViewById(R.id.iv_navigation_logo);
        String menu_logo_pic = appPreferences.getString("URL_LOGO_MENU_PIC", "");
        // The drawer logo is made visible only when a URL is stored. Otherwise it keeps the
        // visibility set in the layout.
        if (!menu_logo_pic.equals("")) {
            Glide.with(this)
                    .load(menu_logo_pic)
                    .into(navigationLogo);
            navigationLogo.setVisibility(View.VISIBLE);
        }
        menuButton = (ImageView) findViewById(R.id.iv_toolbar_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_activity_main_menu);
        navigationList = (ListView) findViewById(R.id.lv_navigation);
        // Passes this activity as the listener, so item clicks arrive at onMenuItemClick.
        MenuListAdapter menuListAdapter =
                new MenuListAdapter(MainActivity.this,
                        R.layout.menu_list_item, menuItems, MainActivity.this);
        navigationList.setAdapter(menuListAdapter);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
    }

    public final void setupSearchButton() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * The toolbar logo is shown only when the status is "1". It loads the stored URL, or the
     * bundled R.drawable.logo when the URL is empty. Any other status hides it.
     */
    public final void setupToolbarLogo() {
        String URL_LOGO_PIC_STATUS =
                appPreferences.getString("URL_LOGO_PIC_STATUS", "0");
        if (URL_LOGO_PIC_STATUS.equals("1")) {
            toolbarLogo.setVisibility(View.VISIBLE);
            String LOGO_PIC = appPreferences.getString("URL_LOGO_PIC", "");
            if (!LOGO_PIC.equals("")) {
                Glide.with(this)
                        .load(LOGO_PIC)
                        .into(toolbarLogo);
            } else {
                Glide.with(this)
                        .load(R.drawable.logo)
                        .into(toolbarLogo);
            }
        } else {
            toolbarLogo.setVisibility(View.GONE);
        }
    }

    @SuppressLint("RestrictedApi")
    public final void setupAddAdsButton() {
        // Only "0" hides the button, and the default "1" shows it. The tint and click listener are
        // set either way.
        if (appPreferences.getString("SHOW_ADD_ADS_BTN_HOME", "1").equals("0")) {
            addAdsButton.setVisibility(View.GONE);
        }
        addAdsButton.setBackgroundTintList(ColorStateList.valueOf(
                Color.parseColor(
                        ThemeUtils.getColor(this,
                                "color_bg_MyFloatingButton"))));
        addAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, AddAdsActivity.class);
                startActivity(myIntent);
            }
        });
    }

    public final void setupMenuColor() {
        navigationBackground.setBackgroundColor(
                Color.parseColor(
                        ThemeUtils.getColor(this,
                                "color_bg_navigation")));
        loginBackground.setBackgroundColor(
                Color.parseColor(
                        ThemeUtils.getColor(this,
                                "color_bg_login_navigation")));
    }

    public void setupLocation() {
        // Only "0" hides the location icon and text. Their click listeners are still attached
        // below.
        if (appPreferences.getString("LOCATION_HEADER", "1").equals("0")) {
            locationButton.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        }
        String COUNTRY_ID = appPreferences.getString("COUNTRY_ID", "");
        String REGION_ID = appPreferences.getString("REGION_ID", "");
        String CITY_ID = appPreferences.getString("CITY_ID", "");
        // Nothing stored yet: shows the default region string. If all three ids are "0", which
        // onPlacesSelected writes for fewer than two places, no branch matches, the text keeps its
        // layout value and locationName stays "".
        if (COUNTRY_ID.equals("") && CITY_ID.equals("") && REGION_ID.equals("")) {
            locationText.setText(
                    getResources()
                            .getString(
                                    R.string.activity_main_region));
            locationName = getResources().getString(
                    R.string.activity_main_region);
        } else if (!REGION_ID.equals("0") && !CITY_ID.equals("0")) {
            place = dataRepository.getPlace(CITY_ID);
            locationText.setText(place.getName());
            locationName = place.getName();
        } else if (!REGION_ID.equals("0") && CITY_ID.equals("0")) {
            place = dataRepository.getPlace(REGION_ID);
            locationText.setText(place.getName());
            locationName = place.getName();
        } else if (!COUNTRY_ID.equals("0") && CITY_ID.equals("0") && REGION_ID.equals("0")) {
            place = dataRepository.getPlace(COUNTRY_ID);
            locationText.setText(place.getName());
            locationName = place.getName();
        }
        // Both the icon and the text open the same picker.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegionPicker();
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegionPicker();
            }
        });
    }

    public void setupLogin() {
        loginText = (TextView) findViewById(R.id.tv_navigation_login);
        loginImage = (ImageView) findViewById(R.id.iv_navigation_login_image);
        // Both login views send the user to the same screen that the login drawer entry uses,
        // chosen by loginType.
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginType.equals("disposable")) {
                    Intent i = new Intent(MainActivity.this, DisposableLoginRegisterActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(i);
                }
            }
        });
        loginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginType.equals("disposable")) {
                    Intent i = new Intent(MainActivity.this, DisposableLoginRegisterActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(i);
                }
            }
        });
        // An empty map means no stored user, and the layout's default login text and image stay as
        // they are. Logging out does not reset them here, because the logout entry restarts the
        // activity, which inflates the layout again.
        userInfo = dataRepository.getUser();
        if (!userInfo.isEmpty()) {
            String showName;
            Boolean hasShowName = false;
            String userName = userInfo.get("name");
            String userEmail = userInfo.get("email");
            String userMobile = userInfo.get("mobile");
            // The name to show is the first non-empty value among name, then mobile, then email.
            // For example, an empty name with mobile "0912" shows the mobile.
            if (userName != null && !userName.equals("")) {
                showName = userName;
                hasShowName = true;
            } else if (userMobile != null && !userMobile.equals("")) {
                showName = userMobile;
                hasShowName = true;
            } else if (userEmail != null && !userEmail.equals("")) {
                showName = userEmail;
                hasShowName = true;
            } else {
                showName = "";
            }
            // A greeting replaces the login prompt and the login image is hidden. If all three
            // fields are empty, nothing changes.
            if (hasShowName) {
                loginText.setText(showName + " خوش آمدی");
                loginImage.setVisibility(View.GONE);
            }
        }
    }

    public final void locationTextColor() {
        locationText.setTextColor(
                Color.parseColor(
                        ThemeUtils.getColor(this,
                                "color_text_location")));
    }

    public final void setupToolbarColor() {
        appBarLayout.setBackgroundColor(
                Color.parseColor(ThemeUtils.getColor(this,
                        "color_bg_toolbar")));
    }

    @Override
    public void onMenuItemClick(MenuItem item, int index, View view) {

        // Dispatches on the item's type string. Types that match no case are ignored.
        switch (item.type) {
            case "categories":
                // tabCategory and tabHome come from TAB_ORDER in loadMenu. An index of -1 is
                // passed to setCurrentItem unchanged.
                viewPager.setCurrentItem(tabCategory);
                // Only the tab-switching and region cases close the drawer. The cases that start
                // an activity leave it open behind the new screen.
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case "home":
                viewPager.setCurrentItem(tabHome);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case "add_ads":
                Intent add_ads = new Intent(MainActivity.this, AddAdsActivity.class);
                startActivity(add_ads);
                break;
            case "my_ads":
                Intent my_ads = new Intent(MainActivity.this, AdsListActivity.class);
                startActivity(my_ads);
                break;
            case "favorite":
                Intent favorite = new Intent(MainActivity.this, FavoriteActivity.class);
                startActivity(favorite);
                break;
            case "search":
                Intent search = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(search);
                break;
            case "wallet":
                Intent wallet = new Intent(MainActivity.this, WalletActivity.class);
                startActivity(wallet);
                break;
            case "dashboard":
                Intent dashboard = new Intent(MainActivity.this, PanelActivity.class);
                startActivity(dashboard);
                break;
            case "profile_edit":
                Intent profile_edit = new Intent(MainActivity.this, EditProfileActivity.class);
                startActivity(profile_edit);
                break;
            case "change_password":
                Intent change_password = new Intent(MainActivity.this, ChangePasswordActivity.class);
                startActivity(change_password);
                break;
            case "blog":
                Intent blog = new Intent(MainActivity.this, BlogActivity.class);
                startActivity(blog);
                break;
            case "blog_post":
                Intent blog_post = new Intent(MainActivity.this, BlogPostActivity.class);
                blog_post.putExtra("post_id", String.valueOf(item.value));
                startActivity(blog_post);
                break;
            case "show_ads":
                Ads ads = new Ads();
                // Only the id is set on the Ads object handed to AdsActivity.
                ads.setId(Long.valueOf(item.value));
                Intent show_ads = new Intent(MainActivity.this, AdsActivity.class);
                show_ads.putExtra("ads", ads);
                startActivity(show_ads);
                break;
            case "login":
                if (loginType.equals("disposable")) {
                    Intent disposableLogin = new Intent(MainActivity.this, DisposableLoginRegisterActivity.class);
                    startActivity(disposableLogin);
                } else {
                    Intent login = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            case "logout":
                // Clears the login flag and the stored user, then starts a fresh MainActivity and
                // finishes this one. The new instance builds every view from the logged-out state.
                appPreferences.setLoggedIn(false);
                dataRepository.clearUser();
                Intent logout = new Intent(MainActivity.this, MainActivity.class);
                Toast.makeText(MainActivity.this, "با موفقیت از حساب کاربری خود خارج شدید.", Toast.LENGTH_SHORT).show();
                startActivity(logout);
                finish();
                break;
            case "link":
                // item.value chooses how content is shown: "webview_text" opens
                // WebViewShowActivity with the title and content, "url" hands the address to any
                // app for ACTION_VIEW, and "webview" opens a Custom Tab with a share item and the
                // page title. Other values do nothing.
                if (item.value.equals("webview_text")) {
                    Intent webview = new Intent(MainActivity.this, WebViewShowActivity.class);
                    webview.putExtra("type", item.value);
                    webview.putExtra("title", item.title);
                    webview.putExtra("content", item.content);
                    startActivity(webview);
                } else if (item.value.equals("url")) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(item.content));
                    startActivity(browse);
                } else if (item.value.equals("webview")) {
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    intentBuilder.addDefaultShareMenuItem();
                    intentBuilder.setShowTitle(true);
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    customTabsIntent.launchUrl(this, Uri.parse(item.content));
                }
                break;
            case "share":
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, item.content);
                // The chooser lets the user pick the app that receives the shared text.
                startActivity(Intent.createChooser(sendIntent, "ارسال از طریق..."));
                break;
            case "contact":
                // ACTION_DIAL only fills in the dialer with the number, so it needs no call
                // permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.content));
                startActivity(intent);
                break;
            case "show_category":
                Intent show_category = new Intent(MainActivity.this, CategoryAdsActivity.class);
                show_category.putExtra("category_id", String.valueOf(item.value));
                show_category.putExtra("category_name", String.valueOf(item.title));
                startActivity(show_category);
                break;
            case "region_list":
                // Opens the same picker as the toolbar location views.
                openRegionPicker();
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlacesSelected(ArrayList<Place> selectedPlaces) {
        // With a null name, POP_BACK_STACK_INCLUSIVE pops every back
        // stack entry, which removes the picker fragment.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The list is ordered country, region, city. Three places means a city level was reached.
        if (selectedPlaces.size() == 3) {
            // Ids can carry a "-" separated prefix. Only the part before the first "-" is checked.
            // For example, "all_city-7" gives cityIdParts[0] = "all_city", so cityId becomes "0".
            String[] cityIdParts = selectedPlaces.get(2).getPlaceId().split("-");
            countryId = selectedPlaces.get(0).getPlaceId();
            regionId = selectedPlaces.get(1).getPlaceId();
            cityId = selectedPlaces.get(2).getPlaceId();
            // an "all_city" entry means no single city was chosen
            if (cityIdParts[0].equals("all_city")) {
                cityId = "0";
            }
        } else if (selectedPlaces.size() == 2) {
            // Two places: the city is always "0". For example, ids "1" and "all_region-4" give
            // country "1", region "0", city "0", and setupLocation then shows the country.
            String[] regionIdParts = selectedPlaces.get(1).getPlaceId().split("-");
            countryId = selectedPlaces.get(0).getPlaceId();
            regionId = selectedPlaces.get(1).getPlaceId();
            cityId = "0";
            if (regionIdParts[0].equals("all_region")) {
                regionId = "0";
            }
        } else {
            countryId = "0";
            regionId = "0";
            cityId = "0";
        }
        // Saved so that setupLocation in the relaunched activity reads the new choice.
        appPreferences.putString("COUNTRY_ID", String.valueOf(countryId));
        appPreferences.putString("REGION_ID", String.valueOf(regionId));
        appPreferences.putString("CITY_ID", String.valueOf(cityId));
        // Finishes this instance and starts a new one from the original intent. The new instance
        // runs onCreate again and rebuilds the location text, drawer and tabs from the saved ids.
        this.finish();
        startActivity(startIntent);
    }
}
