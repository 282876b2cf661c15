/*
 * Asks for a password and sends it, with the username from the launching intent, to
 * ApiClient.register, then acts on the reply. The onlyCallBackResult extra picks the mode. With
 * "ok", the outcome goes back to the caller through setResult; with any other value, or no extra,
 * the screen navigates to LoginActivity or MainActivity. In both modes, status 200 with action
 * "profile" marks the session logged in and saves the user record, while action
 * "login_or_register" does not log in. Any other status shows the server message, or a default
 * text when that message is empty.
 */
package com.cydatec.app.modules.panel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.modules.panel.model.Data;
import com.cydatec.app.modules.panel.model.Login;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

public class RegisterActivity extends BaseActivity {
    public ImageView backImage;
    public EditText passwordInput;
    public Button registerButton;
    public String password;
    public SettingsStore loginSession;
    public AppDatabase userData;
    public ProgressDialog progressDialog;
    /**
     * Mode flag: "ok" routes replies to handleRegisterResult and anything else to
     * handleLoginResult; it stays "no" when the launching intent has no onlyCallBackResult extra.
     */
    public String callbackMode = "no";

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
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default transition with a fade in and fade out; the back arrow does the
        // same after finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        initFont();
        findViews();
        bindRegisterButton();
    }

    public void findViews() {
        backImage = findViewById(R.id.iv_register_back);
        passwordInput = findViewById(R.id.et_register_password);
        registerButton = findViewById(R.id.button_register_register);
        // Both helpers are built from the application context rather than from this activity.
        loginSession = new SettingsStore(getApplicationContext());
        userData = new AppDatabase(getApplicationContext());
        bindBackButton();
        applyToolbarColors();
    }

    public void bindRegisterButton() {
        Intent intent = getIntent();
        // Read once, when the button is bound; the listener reads callbackMode when the reply
        // arrives.
        if (intent.hasExtra("onlyCallBackResult")) {
            callbackMode = intent.getStringExtra("onlyCallBackResult");
        }
        AppUtils.setup(RegisterActivity.this);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = passwordInput.getText().toString();
                // Only an empty field is rejected; a password made of spaces is sent as typed.
                if (password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لطفا یک رمز عبور وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(RegisterActivity.this);
                    progressDialog.setMessage("در حال ارسال اطلاعات...");
                    progressDialog.show();
                    // The username is the launching intent's "username" extra, read again on each
                    // tap.
                    String username = getIntent().getStringExtra("username");
                    ApiClient<Login> apiClient = new ApiClient<>(RegisterActivity.this);
                    apiClient.register(username, password, new ApiClient.ApiCallback<Login>() {
                        @Override
                        public void onSuccess(Login response) {
                            if (callbackMode.equals("ok")) {
                                handleRegisterResult(response);
                            } else {
                                handleLoginResult(response);
                            }
                            // Dismissed after the handler runs, which may already have called
                            // finish.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(int code, String error) {
                            // Every error code gets the same generic toast; the typed password
                            // stays in the field, so the user can tap again.
                            Toast.makeText(RegisterActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                }

            }
        });
    }

    public void bindBackButton() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    public void applyToolbarColors() {
        // init must run before getColor. Each stored value must be a color string that
        // Color.parseColor accepts, such as "#RRGGBB", or parseColor throws
        // IllegalArgumentException.
        ThemeUtils.init(this);
        TextView titleView = findViewById(R.id.tv_register_title);
        titleView.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        Toolbar toolbar = findViewById(R.id.toolbar_register);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
    }

    public void handleLoginResult(Login response) {
        Long status = response.getStatus();
        Data data = response.getData();
        // status is a Long, unboxed for this comparison. With status 200 and an action other than
        // the two below, the screen stays as it is.
        if (status == 200) {
            // login_or_register creates no session; the server message goes to LoginActivity in
            // the "message" extra.
            if (data.getAction().equals("login_or_register")) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("message", response.getMessage());
                startActivity(intent);
                finish();
            } else if (data.getAction().equals("profile")) {
                completeProfileLogin(response);
            }
        } else {
            String message = "خطایی رخ داده است دوباره امتحان نمایید.";
            // The default text is used only when the server message is empty.
            if (!response.getMessage().isEmpty()) message = response.getMessage();
            Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void handleRegisterResult(Login response) {
        Long status = response.getStatus();
        Data data = response.getData();
        if (status == 200) {
            // Both branches return result code 1, so the caller tells them apart by
            // getLoginStatus: "no" when nothing was logged in, and "ok" after the user is saved.
            if (data.getAction().equals("login_or_register")) {
                Intent intent = new Intent();
                intent.putExtra("getLoginStatus", "no");
                Toast.makeText(RegisterActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                setResult(1, intent);
                finish();
            } else if (data.getAction().equals("profile")) {
                loginSession.setLoggedIn(true);
                userData.saveUser(response);
                Intent intent = new Intent();
                intent.putExtra("getLoginStatus", "ok");
                setResult(1, intent);
                finish();
            }
        } else {
            String message = "خطایی رخ داده است دوباره امتحان نمایید.";
            if (!response.getMessage().isEmpty()) message = response.getMessage();
            Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the session logged in, saves the user from the reply, then replaces this screen with
     * MainActivity.
     */
    public void completeProfileLogin(Login result) {
        loginSession.setLoggedIn(true);
        userData.saveUser(result);
        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Static accessors for the fields the click callback uses; each setter stores the value it is
     * given and returns it unchanged.
     */
    public static ProgressDialog getProgressDialog(RegisterActivity context) {
        return context.progressDialog;
    }

    public static ProgressDialog setProgressDialog(RegisterActivity context,ProgressDialog progressDialog) {
        context.progressDialog=progressDialog;
        return  progressDialog;
    }
    public static String getPassword(RegisterActivity context) {
        return context.password;
    }
    public static String setPassword(RegisterActivity context,String password) {
        context.password=password;
        return  password;
    }
    public static EditText getPasswordInput(RegisterActivity context) {
        return context.passwordInput;
    }
    public static String getCallbackMode(RegisterActivity context) {
        return context.callbackMode;
    }


}
