/*
 * Lets a user enter a username, sends it through ApiClient.checkUsername, and opens the next
 * screen based on the action the server returns. onCreate first binds the views and applies theme
 * colours and configurable texts, then reads the intent extras, then attaches the submit handler.
 * On a response, callbackResult picks one of two routers. Both map the same actions to
 * RegisterActivity or LoginUserActivity. The "ok" router starts them for result with code 1001 and
 * passes the flag on, so onActivityResult can hand an "ok" login status back to this screen's
 * caller and close.
 */
package com.cydatec.app.modules.panel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.modules.panel.model.Data;
import com.cydatec.app.modules.panel.model.Login;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BaseActivity;
import unnamed.ApiClient;
import unnamed.ThemeUtils;
import unnamed.AppUtils;
import unnamed.SettingsStore;

public class LoginActivity extends BaseActivity {

    public TextView titleView;
    public Button registerButton;
    public WebView alertView;
    public ImageView backImage;
    public EditText usernameInput;
    /**
     * Set from the input when the button is clicked, before the request is sent, so both routers
     * can forward it as the "username" extra.
     */
    public String username;
    /**
     * Filled in applyTheme, which runs before the click listener exists. It is used both as the
     * field hint and inside the empty-input toast.
     */
    public String hintLabel;
    public TextInputLayout labelLayout;
    /**
     * A new dialog is created on each submit, and both API callbacks dismiss it.
     */
    public ProgressDialog progressDialog;
    // "ok" when the caller waits for a login result instead of a new screen flow
    public String callbackResult = "no";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy font settings apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    public void initCalligraphy() {
        // Sets the default font from assets. Any view that gives a fontPath attribute uses that
        // font instead.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath).build());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by handleCallbackLogin, so only the child screens started
        // in "ok" mode are handled here.
        if (requestCode == 1001) {
            // Only result code 1 with "getLoginStatus" = "ok" counts as a finished login; a "no"
            // or any other result leaves this screen open.
            if (resultCode == 1) {
                // data is read without a null check, so a child that returns result code 1 must
                // attach an Intent.
                String getLoginStatus = data.getStringExtra("getLoginStatus");
                if ("ok".equals(getLoginStatus)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("getLoginStatus", "ok");
                    // Sends the same status up to whoever started this screen for result. A chain
                    // of screens in "ok" mode therefore closes one by one, each passing "ok"
                    // upward.
                    setResult(1, resultIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, or the findViewById calls would return null.
        setContentView(R.layout.activity_login);
        initCalligraphy();
        bindViews();
        readIntentExtras();
        // Runs last because the listener uses registerButton and hintLabel, which bindViews has
        // already set.
        setupLoginButton();
    }

    /**
     * Every lookup comes before the setup calls, because applyTheme writes to registerButton,
     * titleView and labelLayout.
     */
    public void bindViews() {
        backImage = findViewById(R.id.iv_login_back);
        usernameInput = findViewById(R.id.et_login_username);
        labelLayout = findViewById(R.id.tl_login_label);
        titleView = findViewById(R.id.tv_activity_login_title);
        registerButton = findViewById(R.id.button_login_register);
        alertView = findViewById(R.id.wv_activity_login_alert_content);
        setupBackButton();
        applyTheme();
        setupAlertContent();
    }

    public void setupLoginButton() {
        AppUtils.setup(this);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                username = usernameInput.getText().toString();
                // The text is not trimmed, so input made only of spaces, such as "  ", passes this
                // check and is sent to the server.
                if (username.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لطفا یک " + hintLabel + " صحیح وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("در حال ارسال اطلاعات...");
                    progressDialog.show();
                    // The response goes to a different router depending on callbackResult, which
                    // readIntentExtras fixed during onCreate.
                    new ApiClient<>(LoginActivity.this).checkUsername(username, new ApiClient.ApiCallback<Login>() {
                        @Override
                        public void onSuccess(Login response) {
                            if (callbackResult.equals("ok")) {
                                handleCallbackLogin(response);
                            } else {
                                handleLoginResult(response);
                            }
                            // Dismissed after routing, so the dialog closes whether the response
                            // opened a screen or only showed a toast.
                            progressDialog.dismiss();

                        }

                        @Override
                        public void onError(int code, String msg) {
                            // The error code and message are ignored, and a generic string
                            // resource is shown instead.
                            Toast.makeText(LoginActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * A "message" extra is shown once as a toast. An "onlyCallBackResult" extra replaces the
     * default "no" in callbackResult.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("message")) {
            String message = intent.getStringExtra("message");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        if (intent.hasExtra("onlyCallBackResult")) {
            callbackResult = intent.getStringExtra("onlyCallBackResult");
        }
    }

    public void setupBackButton() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so a caller waiting for a result receives
                // the default cancelled code, and onActivityResult logic elsewhere sees no "ok".
                finish();
            }
        });
    }

    public void setupAlertContent() {
        // A stored setting overrides the bundled text. If the stored value is empty, the string
        // resource is used.
        String loginAlertContent = SettingsStore.readString(LoginActivity.this, "LOGIN_FORM_ALERT_CONTENT", getString(R.string.activity_login_alert_content));
        if (loginAlertContent.equals("") || loginAlertContent.isEmpty()) {
            loginAlertContent = getString(R.string.activity_login_alert_content);
        }

        alertView.getSettings().setLoadsImagesAutomatically(true);
        alertView.setHorizontalScrollBarEnabled(false);
        alertView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        alertView.setScrollbarFadingEnabled(true);
        alertView.getSettings().setDomStorageEnabled(true);
        alertView.setVerticalScrollBarEnabled(false);
        String text;
        // The content is wrapped in a style block that loads the font from assets and sets
        // right-to-left direction. The stored text is inserted as raw HTML, so any markup in it is
        // rendered.
        text = "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/iranian_sans.ttf\")}body,* {font-family: MyFont; line-height: 2.5;font-size: 13px;text-align: justify;}img{ width:100%; height:auto; border-radius :8px;}a {text-decoration: none;}</style><div style=\"direction:rtl\">" + loginAlertContent + "</div>";
        alertView.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
    }

    public void applyTheme() {
        // Initialised before the getColor calls below. Each colour string must be in a format
        // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        ThemeUtils.init(this);
        TextView toolbarTitleView = findViewById(R.id.tv_login_title);
        toolbarTitleView.setTextColor(Color.parseColor(ThemeUtils.getColor(LoginActivity.this, "action_bar_text")));
        Toolbar toolbar = findViewById(R.id.toolbar_login);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(LoginActivity.this, "primary")));
        registerButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(LoginActivity.this, "primary")));
        // The title and the field label follow the same rule as the alert content: use the stored
        // setting, and fall back to the string resource when it is empty.
        String loginTitle = SettingsStore.readString(LoginActivity.this, "LOGIN_FORM_TITLE", getString(R.string.activity_login_title));
        if (loginTitle.equals("") || loginTitle.isEmpty()) {
            loginTitle = getString(R.string.activity_login_title);
        }
        titleView.setText(loginTitle);
        hintLabel = SettingsStore.readString(LoginActivity.this, "LOGIN_FORM_EDITTEXT_LABEL", getString(R.string.activity_login_label));
        if (hintLabel.equals("") || hintLabel.isEmpty()) {
            hintLabel = getString(R.string.activity_login_label);
        }
        labelLayout.setHint(hintLabel);
    }

    /**
     * Used in "ok" mode. Every screen it opens gets onlyCallBackResult "ok" and request code 1001,
     * so its result comes back through onActivityResult. For example, the action "activation"
     * opens LoginUserActivity with the username and activation "ok".
     */
    public void handleCallbackLogin(Login response) {
        long status = response.getStatus();
        String errorGeneralMessage = "خطایی رخ داده است دوباره امتحان نمایید.";
        if (status == 200) {
            Data data = response.getData();
            // Any status other than 200 skips this block. With status 200, an action outside the
            // three known ones shows the generic error toast.
            if (data.getAction().equals("set-password")) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("onlyCallBackResult", "ok");
                intent.putExtra("username", username);
                startActivityForResult(intent, 1001);
            } else if (data.getAction().equals("activation")) {
                Intent intent = new Intent(LoginActivity.this, LoginUserActivity.class);
                intent.putExtra("onlyCallBackResult", "ok");
                intent.putExtra("username", username);
                intent.putExtra("activation", "ok");
                startActivityForResult(intent, 1001);
            } else if (data.getAction().equals("login")) {
                Intent intent = new Intent(LoginActivity.this, LoginUserActivity.class);
                intent.putExtra("onlyCallBackResult", "ok");
                intent.putExtra("username", username);
                startActivityForResult(intent, 1001);
            } else {
                Toast.makeText(LoginActivity.this, "خطایی رخ داده است دوباره امتحان نمایید.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // When the server message is non-empty it replaces the generic error text; otherwise
            // the default string above is shown.
            if (!response.getMessage().isEmpty()) {
                errorGeneralMessage = response.getMessage();
            }
            Toast.makeText(this, errorGeneralMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same action mapping as handleCallbackLogin, but it uses startActivity. This screen stays in
     * the back stack and no login status is returned to its caller.
     */
    public void handleLoginResult(Login response) {
        long status = response.getStatus();
        String errorGeneralMessage = "خطایی رخ داده است دوباره امتحان نمایید.";
        if (status == 200) {
            Data data = response.getData();
            if (data.getAction().equals("set-password")) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("username", username);
                startActivity(intent);
            } else if (data.getAction().equals("activation")) {
                Intent intent = new Intent(LoginActivity.this, LoginUserActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("activation", "ok");
                startActivity(intent);
            } else if (data.getAction().equals("login")) {
                Intent intent = new Intent(LoginActivity.this, LoginUserActivity.class);
                intent.putExtra("username", username);
                startActivity(intent);
            } else {
                Toast.makeText(LoginActivity.this, "خطایی رخ داده است دوباره امتحان نمایید.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!response.getMessage().isEmpty()) {
                errorGeneralMessage = response.getMessage();
            }
            Toast.makeText(this, errorGeneralMessage, Toast.LENGTH_SHORT).show();
        }
    }

}
