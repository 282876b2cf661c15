/*
 * Shows the logged-in user's account panel: a greeting, a wallet credit line, and rows that open
 * other screens. onCreate sets the font and inflates the layout, then findViews looks up views and
 * creates the helpers. After that, initialize checks the session, reads the auth token and binds
 * every click handler. The wallet credit is fetched through ApiClient only when showWallet allows
 * it, is fetched again in onRestart, and each successful reply also updates the stored user
 * record. A failed wallet call with any code other than 500 clears the session and user record and
 * returns to MainActivity, just as the logout button does.
 */
package com.cydatec.app.modules.panel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.modules.panel.model.WalletModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.SettingsStore;

public class PanelActivity extends BaseActivity {
    public ImageView backImage;
    public MaterialRippleLayout myAdsLayout, insertAdsLayout, favoriteLayout, walletLayout, changePasswordLayout;
    /**
     * Decides whether loadWallet requests the credit or hides the wallet views;
     * updateWalletVisibility sets it just before its own call to loadWallet.
     */
    public boolean showWallet = false;
    public ProgressWheel walletProgress;
    public SettingsStore loginSession;
    public Button editProfileButton, logoutButton;
    public TextView usernameText, walletText;
    public AppDatabase userData;
    /**
     * Auth parameters from AppUtils.getAuthParams: token is their "token" entry, sent with the
     * wallet request, and their "user_id" entry selects the record the wallet reply updates.
     */
    public HashMap<String, String> userInfo;
    public String token;

    public void bindWalletClick() {
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PanelActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });
    }

    public void showUserName() {
        HashMap<String, String> user = userData.getUser();
        String username = user.get("name");
        String email = user.get("email");

        // The greeting is the stored user's "name" entry, a space, then the welcome string.
        usernameText.setText(username + " " + getString(R.string.activity_panel_wellcom));
    }

    public void updateWalletVisibility() {
        // When this flag is true the wallet credit is loaded and shown; online direct payment hides it
        if (AppUtils.paymentType.equals("direct")) {
            // Example: with paymentType "direct" and no PAY_DIRECT_TYPE stored, the default
            // "online" applies, so showWallet is false and loadWallet hides the wallet. Any other
            // stored value, or any payment type other than "direct", shows it.
            if (loginSession.getString("PAY_DIRECT_TYPE", "online").equals("online")) {
                showWallet = false;
            } else {
                showWallet = true;
            }
        } else {
            showWallet = true;
        }
        // Called last so the flag is settled before loadWallet reads it.
        loadWallet();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that inflated text views use the font
        // settings given in initFont.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initFont() {
        // Sets the process-wide default font path and the fontPath attribute that Calligraphy
        // reads from layouts.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font config is set before setContentView inflates the layout. findViews must run
        // before initialize, which uses the views, loginSession and userData that findViews
        // assigns.
        initFont();
        setContentView(R.layout.activity_panel);
        findViews();
        initialize();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the credit whenever the user comes back, for example from the wallet screen
        // opened by walletLayout.
        loadWallet();
    }

    public void findViews() {
        backImage = findViewById(R.id.iv_panel_back);
        myAdsLayout = findViewById(R.id.mrl_panel_my_ads);
        walletProgress = findViewById(R.id.wallet_progressWheel);
        walletLayout = findViewById(R.id.mrl_panel_wallet);
        insertAdsLayout = findViewById(R.id.mrl_panel_insert_ads);
        favoriteLayout = findViewById(R.id.mrl_panel_favorite);
        editProfileButton = findViewById(R.id.button_panel_edit_profile);
        changePasswordLayout = findViewById(R.id.mrl_panel_change_password);
        logoutButton = findViewById(R.id.button_panel_logout);
        usernameText = findViewById(R.id.tv_panel_username);
        walletText = findViewById(R.id.tv_panel_wallet);
        // The session store and user database are created here, so every later method depends on
        // findViews having run first.
        loginSession = new SettingsStore(PanelActivity.this);
        userData = new AppDatabase(PanelActivity.this);
        // Bound here because backImage was just assigned, so the back arrow works even when
        // initialize stops early.
        bindBackButton();
    }

    public void loadUserSession() {
        // When not logged in, this starts MainActivity and calls finish, but the method does not
        // return. userInfo and token are still read, and initialize stops there.
        if (!loginSession.isLoggedIn()) {
            Intent intent = new Intent(PanelActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        userInfo = AppUtils.getAuthParams(PanelActivity.this);
        // String.valueOf turns a missing "token" entry into the text "null" instead of throwing.
        token = String.valueOf(userInfo.get("token"));

    }

    /**
     * Runs the wallet request only when showWallet is true; otherwise it hides both the wallet
     * text and the wallet row. onRestart calls it again, so the credit is refreshed each time the
     * user comes back to this screen.
     */
    public void loadWallet() {
        if (showWallet) {
            walletProgress.setVisibility(View.VISIBLE);
            // A new client is made for each call; the callbacks reach this activity's fields
            // through the static getters at the end of the class.
            ApiClient<WalletModel> walletModelApiClient = new ApiClient<>(this);
            walletModelApiClient.getWallet(token, new ApiClient.ApiCallback<WalletModel>() {
                @Override
                public void onSuccess(WalletModel response) {
                    // Shows the label string plus the formatted credit passed through
                    // AppUtils.formatNumber. It then saves both the raw and the formatted credit
                    // under the user's user_id, so the local record matches the reply.
                    getWalletText(PanelActivity.this).setText(getString(R.string.activity_panel_wallet_top) + " " + AppUtils.formatNumber(response.getCreditUserFormatted()));
                    getUserData(PanelActivity.this).updateWallet(String.valueOf(userInfo.get("user_id")), response.getCreditUser(), response.getCreditUserFormatted());
                    getWalletProgress(PanelActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onError(int code, String messageString) {
                    // Any code except 500 is treated as an invalid session: the login flag and
                    // user record are cleared, a toast is shown, and MainActivity replaces this
                    // screen. For example, 401 logs the user out, while 500 only hides the spinner
                    // and shows an error text after the label.
                    if (code != 500) {
                        getLoginSession(PanelActivity.this).setLoggedIn(false);
                        getUserData(PanelActivity.this).clearUser();
                        Intent intent = new Intent(PanelActivity.this, MainActivity.class);
                        Toast.makeText(PanelActivity.this, "لطفا دوباره وارد حساب کاربری خود شوید", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                        finish();
                    } else {
                        getWalletProgress(PanelActivity.this).setVisibility(View.GONE);
                        getWalletText(PanelActivity.this).setText(getString(R.string.activity_panel_wallet_top) + " " + "خطا در دریافت اعتبار ");
                    }
                }
            });

        } else {
            walletText.setVisibility(View.GONE);
            walletLayout.setVisibility(View.GONE);
        }
    }

    public void bindBackButton() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    public void initialize(){
        loadUserSession();
        // loadUserSession calls finish when no one is logged in; returning here keeps the rest
        // from reading the user record or sending a wallet request.
        if (isFinishing()) return;
        showUserName();
        // Needs token, so it must come after loadUserSession.
        updateWalletVisibility();
        bindMyAdsClick();
        bindInsertAdsClick();
        bindFavoriteClick();
        bindEditProfileClick();
        bindChangePasswordClick();
        bindLogoutClick();
        bindWalletClick();
    }
    public void bindChangePasswordClick() {
       // The change-password row is hidden when LOGIN_REGISTER_TYPE is "disposable"; an unset
       // value reads as "default", which keeps the row shown.
       if(SettingsStore.readString(this, "LOGIN_REGISTER_TYPE", "default").equals("disposable")) {
           changePasswordLayout.setVisibility(View.GONE);
       }
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PanelActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    public void bindEditProfileClick() {
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PanelActivity.this, EditProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    public void bindInsertAdsClick() {
        insertAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PanelActivity.this, AddAdsActivity.class);
                startActivity(intent);
            }
        });
    }

    public void bindLogoutClick() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same sign-out steps as a non-500 wallet error: clear the flag, then the
                // stored user, then start MainActivity and finish so that back does not return to
                // the panel.
                getLoginSession(PanelActivity.this).setLoggedIn(false);
                getUserData(PanelActivity.this).clearUser();
                Intent intent = new Intent(PanelActivity.this, MainActivity.class);
                Toast.makeText(PanelActivity.this, "با موفقیت از حساب کاربری خود خارج شدید.", Toast.LENGTH_SHORT).show();
                startActivity(intent);
                finish();
            }
        });
    }

    public void bindMyAdsClick() {
        myAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PanelActivity.this, AdsListActivity.class);
                startActivity(intent);
            }
        });
    }

    public void bindFavoriteClick() {
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PanelActivity.this, FavoriteActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Static accessors that the anonymous callbacks in loadWallet and bindLogoutClick use to reach
     * this activity's fields.
     */
    public static TextView getWalletText(PanelActivity context) {
        return context.walletText;
    }

    public static ProgressWheel getWalletProgress(PanelActivity context) {
        return context.walletProgress;
    }

    public static AppDatabase getUserData(PanelActivity context) {
        return context.userData;
    }
    public static SettingsStore getLoginSession(PanelActivity context) {
        return context.loginSession;
    }


}
