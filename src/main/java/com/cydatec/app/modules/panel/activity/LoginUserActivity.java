/*
 * Lets a user whose username arrives in the launching intent sign in with a password or, in
 * activation mode, confirm an activation code, sending either to the server through ApiClient.
 * handleIntent picks the mode once from the intent extras, and the login button then routes every
 * press to submitPassword or submitActivationCode. The server's response action decides the next
 * step. With "onlyCallBackResult" set to "ok", the screen reports a "getLoginStatus" result to its
 * caller instead of opening the next screen itself. In activation mode a 180-second countdown on a
 * Timer keeps the resend link disabled until it runs out.
 */
package com.cydatec.app.modules.panel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.modules.panel.activity.forgotPassword.ChangePasswordForgotActivity;
import com.cydatec.app.modules.panel.activity.forgotPassword.ForgotPasswordActivity;
import com.cydatec.app.modules.panel.model.Data;
import com.cydatec.app.modules.panel.model.Login;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppDatabase;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

public class LoginUserActivity extends BaseActivity {
    private ImageView backButton;
    private EditText passwordField;
    private Button loginButton;
    /**
     * Holds the field's last submitted text, which is the password in login mode and the
     * activation code in activation mode.
     */
    private String passwordText;
    private TextView forgotPasswordView;
    private ProgressDialog progressDialog;
    private SettingsStore sessionManager;
    private AppDatabase profileStore;
    private TextInputLayout passwordLayout;
    private TextView titleView,resendView;
    /**
     * "ok" means the caller started this screen for a result, so responses end in setResult and
     * finish rather than opening another screen; any other value uses the screen-opening handlers.
     */
    private String callbackResult = "no";
    /**
     * Becomes "ok" only when the intent's "activation" extra is "ok"; it is read again on every
     * login button press to choose the request.
     */
    private String activationStatus = "no";
    private TextView boxTitleView1, boxTitleView2;
    /**
     * Written only on the UI thread, inside the Runnable that the timer posts, so decrement and
     * display happen in one place.
     */
    private long remainingMillis;
    /**
     * Starts at 0 by Java default, so resend is disabled until the first countdown finishes.
     */
    private int resendState; // 0: disabled, 1: enabled
    private Timer countdownTimer;
    private static final long COUNTDOWN_INTERVAL = 1000; // 1 second


    //override fonts
    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets the Calligraphy font settings apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initFont() {
        // Sets the process-wide default font, not one tied to this screen.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }



    //result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 is only used by handleActivationCallbackResponse, and result code 1
        // matches the code this class itself passes to setResult.
        super.onActivityResult(requestCode, resultCode, data);

        // Ensure we handle the correct request code
        if (requestCode == 1001 && resultCode == 1) {
            // Retrieve the result from the returning activity
            String result = data.getStringExtra("getLoginStatus");
            // Only an "ok" from the child is forwarded to this screen's caller, and this screen
            // closes. A "no", an empty or a missing extra leaves this screen open.
            if ("ok".equals(result)) {
                // Pass the result back to the original activity
                Intent resultIntent = new Intent();
                // Forwarding "ok" lets a chain of screens opened for result all close back to the
                // first caller.
                resultIntent.putExtra("getLoginStatus", "ok");
                setResult(1, resultIntent);
                finish();
            }
        }
    }

    //back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only activation mode starts the countdown; its thread would otherwise outlive the screen.
        if (countdownTimer != null) countdownTimer.cancel();
    }

    //main create
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because every findViewById there looks in it.
        setContentView(R.layout.activity_login_user);

        initFont();

        // Views are bound before handleIntent, which changes their text, visibility and listeners.
        bindViews();

        handleIntent();
    }

    public void bindViews() {
        // The click, theme and forgot-password setup at the end of this method relies on these
        // fields already being assigned.
        backButton = findViewById(R.id.iv_login_user_back);
        passwordField = findViewById(R.id.et_login_user_password);
        passwordLayout = findViewById(R.id.til_login_user_password);
        loginButton = findViewById(R.id.button_login_user_login);
        forgotPasswordView = findViewById(R.id.tv_login_user_forgot_password);
        titleView = findViewById(R.id.tv_login_user_title);
        resendView = findViewById(R.id.tv_login_user_active_resend);
        boxTitleView1 = findViewById(R.id.tv_login_user_box1_title1);
        boxTitleView2 = findViewById(R.id.tv_login_user_box1_title2);
        sessionManager = new SettingsStore(getApplicationContext());
        profileStore = new AppDatabase(getApplicationContext());

        setupBackButton();
        applyTheme();
        setupForgotPassword();
    }

    public void handleIntent() {
        Intent intent = getIntent();
        // When the extra is absent, the field keeps its "no" default and responses take the
        // navigating handlers.
        if (intent.hasExtra("onlyCallBackResult")) {
            callbackResult = intent.getStringExtra("onlyCallBackResult");
        }
        AppUtils.setup(this);

        if (intent.hasExtra("activation")) {
            activationStatus = intent.getStringExtra("activation");
            if (activationStatus.equals("ok")) {
                // Reads a stored title with the string resource as the default, and the check
                // below also falls back to that resource when the stored value is empty.
                String boxTitle1 = SettingsStore.readString(LoginUserActivity.this, "LOGIN_FORM_LOGIN_ACTIVATION_TITLE", getString(R.string.activity_login_user_title));
                if(boxTitle1.equals("") || boxTitle1.isEmpty()){
                    boxTitle1 = getString(R.string.activity_login_user_title);
                }
                titleView.setText(getString(R.string.activity_login_toolbar_title_activation));
                boxTitleView1.setText(boxTitle1);
                boxTitleView2.setVisibility(View.GONE);
                // The same field is reused for the code, so it is switched to plain text input and
                // its hint is changed.
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordLayout.setHint(getString(R.string.activity_login_user_activation_code));
                loginButton.setText(getString(R.string.activity_login_btn));
                resendView.setVisibility(View.VISIBLE);
                // Forgot-password is hidden in this mode, and the resend link with its countdown
                // takes its place.
                forgotPasswordView.setVisibility(View.GONE);
                setupResendClick();
                // The countdown runs at once, so resend stays disabled for the first 180 seconds.
                startCountdown();
            }
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is decided on each click from the field, but only handleIntent sets it,
                // so a screen stays in one mode for its lifetime.
                if (activationStatus.equals("ok")) {
                    submitActivationCode();
                }else{
                    submitPassword();
                }
            }
        });

    }

    public void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



    public void submitActivationCode() {
        // An empty field shows a fixed toast and sends nothing.
        passwordText = passwordField.getText().toString();
        if (passwordText.isEmpty()) {
            Toast.makeText(getApplicationContext(), "لطفا کد تایید را وارد کنید", Toast.LENGTH_SHORT).show();
        } else {
            // A new dialog is made for each submit and held in the shared field, which the
            // callbacks below use to dismiss it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("در حال ارسال اطلاعات...");
            progressDialog.show();
            // The username always comes from the launching intent, and the code typed here is sent
            // with it.
            String username = getIntent().getStringExtra("username");
            new ApiClient<>(this).verifyActivationCode(username, passwordText, new ApiClient.ApiCallback<Login>() {
                @Override
                public void onSuccess(Login response) {
                    if (callbackResult.equals("ok")) {
                        // The handler runs before the dialog is dismissed, and it may already have
                        // called finish.
                        handleActivationCallbackResponse(response);
                    } else {
                        handleActivationResponse(response);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Network or server errors give a generic message, so the user can fix the
                    // entry and press again.
                    Toast.makeText(LoginUserActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
        }
    }



    public void applyTheme() {
        ThemeUtils.init(this);
        // Color.parseColor throws IllegalArgumentException if the stored theme value is not a
        // color string it accepts.
        titleView.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_login_user);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        loginButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
    }

    public void setupForgotPassword() {
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginUserActivity.this, ForgotPasswordActivity.class);
                // Started without a result request, so nothing from the forgot-password flow comes
                // back to this screen.
                startActivity(intent);
            }
        });
    }

    public void submitPassword() {
        // Same flow as submitActivationCode, but it calls the login endpoint, and the response
        // goes to the login handlers.
        passwordText = passwordField.getText().toString();
        if (passwordText.isEmpty()) {
            Toast.makeText(getApplicationContext(), "لطفا رمز عبور خود را وارد کنید", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("در حال ارسال اطلاعات...");
            progressDialog.show();
            String username = getIntent().getStringExtra("username");
            new ApiClient<>(this).login(username, passwordText, new ApiClient.ApiCallback<Login>() {
                @Override
                public void onSuccess(Login response) {
                    if (callbackResult.equals("ok")) {
                        handleCallbackLoginResponse(response);
                    } else {
                        handleLoginResponse(response);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Toast.makeText(LoginUserActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
        }
    }

    public void startCountdown() {
        // 180000 ms is 180 one-second ticks, and because it is an exact multiple of the interval,
        // the equality check below is reached.
        remainingMillis = 180000L;
        countdownTimer = new Timer();
        // A zero delay makes the first tick fire at once, and each tick posts its work to the UI
        // thread because only that thread may touch the views.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement comes before the display, so the first text shown is 179
                        // seconds. After 180 ticks the value is 0, and the resend label replaces
                        // the number.
                        remainingMillis -= COUNTDOWN_INTERVAL;
                        resendView.setText(formatRemainingTime(remainingMillis));

                        if (remainingMillis == 0) {
                            // Cancelling here stops later ticks, so the value never goes below
                            // zero.
                            countdownTimer.cancel();
                            resendView.setText(getString(R.string.activity_login_user_resend));
                            resendView.setBackgroundResource(R.drawable.resend_active_code_background_bold);
                            // resendState only becomes 1 after the timer is cancelled, so a resend
                            // can never start a second timer while the old one still runs.
                            resendState = 1; // Enable the hyperlink
                        }
                    }
                });
            }
        }, 0, COUNTDOWN_INTERVAL);
    }

    public void setupResendClick() {
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the countdown ends, a press only shows a wait toast and sends no request.
                if (resendState == 1) {
                    // Handle the hyperlink click
                    progressDialog = new ProgressDialog(LoginUserActivity.this);
                    progressDialog.setMessage("در حال ارسال...");
                    progressDialog.show();
                    String username = getIntent().getStringExtra("username");

                    new ApiClient<>(LoginUserActivity.this).resendActivationCode(username, new ApiClient.ApiCallback<Login>() {
                        @Override
                        public void onSuccess(Login response) {
                            // Only a 200 status disables the link and restarts the 180-second
                            // countdown. With any other status the link stays enabled, so the user
                            // can try again at once.
                            if (response.getStatus() == 200) {
                                resendView.setBackgroundResource(R.drawable.resend_active_code_background);
                                resendState = 0;
                                startCountdown();
                            }
                            // The server's message is shown whatever the status, including on
                            // success.
                            Toast.makeText(LoginUserActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Toast.makeText(LoginUserActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    // Handle the case when the hyperlink is disabled
                    Toast.makeText(LoginUserActivity.this, "لطفا منتظر بمانید...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public String formatRemainingTime(long remainingMillis) {
        // Integer division drops any part of a second; for example 179000 gives 179.
        long remainingSeconds = remainingMillis / 1000;
        // Locale.ENGLISH keeps the seconds in Western digits whatever the device locale is.
        return getString(R.string.activity_login_user_resend) + " " + String.format(Locale.ENGLISH, "%d", remainingSeconds) + " ثانیه دیگر";
    }

    /**
     * Used when the caller wants a result. It reports "no" for a "login_or_register" action and
     * "ok" after a "profile" login, both with result code 1. It shows a toast and stays open for
     * any other action or status.
     */
    public void handleCallbackLoginResponse(Login response) {

        // A status other than 200 skips the action check entirely.
        Long status = response.getStatus();
        Data data = response.getData();



        String serverErrorMessage = "خطایی رخ داده است دوباره امتحان نمایید.";
        if (status == 200) {
            if (data.getAction().equals("login_or_register")) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("getLoginStatus", "no");
                setResult(1, resultIntent);
                finish();
            } else if (data.getAction().equals("profile")) {

                // The session flag and the stored user are both written before the result is
                // returned, so the caller can read them as soon as it gets "ok".
                sessionManager.setLoggedIn(true); // Set user as logged in
                profileStore.saveUser(response);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("getLoginStatus", "ok");
                setResult(1, resultIntent);
                finish();
            } else {
                // An empty server message falls back to the fixed text in serverErrorMessage; the
                // same rule applies to every toast in these handlers.
                Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * On a "changePassword" action, the token from the response is passed on to the password
     * screen, which is opened for result, and this screen stays open to relay what it returns.
     */
    public void handleActivationCallbackResponse(Login response) {

        Long status = response.getStatus();
        Data data = response.getData();

        String serverErrorMessage = "خطایی رخ داده است دوباره امتحان نمایید.";
        if (status == 200) {
            if (data.getAction().equals("changePassword")) {
                Intent intent_change_pass = new Intent(LoginUserActivity.this, ChangePasswordForgotActivity.class);
                // Setting "onlyCallBackResult" to "ok" makes the child also answer with a result,
                // and onActivityResult forwards only "ok".
                intent_change_pass.putExtra("onlyCallBackResult", "ok");
                intent_change_pass.putExtra("token", data.getUserData().getToken());
                intent_change_pass.putExtra("set_password", "ok");
                startActivityForResult(intent_change_pass, 1001);
            } else {
                Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unlike the callback version, this opens the password screen normally and closes this one, so
     * nothing comes back.
     */
    public void handleActivationResponse(Login response) {

        Long status = response.getStatus();
        Data data = response.getData();

        String serverErrorMessage = "خطایی رخ داده است دوباره امتحان نمایید.";
        if (status == 200) {
            if (data.getAction().equals("changePassword")) {
                Intent intent_change_pass = new Intent(LoginUserActivity.this, ChangePasswordForgotActivity.class);
                intent_change_pass.putExtra("token", data.getUserData().getToken());
                intent_change_pass.putExtra("set_password", "ok");
                startActivity(intent_change_pass);
                finish();
            } else {
                Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigates on its own. A "login_or_register" action opens LoginActivity, and a "profile"
     * action saves the session and user before opening MainActivity. In both cases this screen
     * then finishes, so back does not return to it.
     */
    public void handleLoginResponse(Login response) {

        Long status = response.getStatus();
        Data data = response.getData();

        String serverErrorMessage = "خطایی رخ داده است دوباره امتحان نمایید.";
        if (status == 200) {
            // Any action other than the two handled here shows the server message and leaves the
            // user on this screen.
            if (data.getAction().equals("login_or_register")) {
                Intent intent_login = new Intent(LoginUserActivity.this, LoginActivity.class);
                startActivity(intent_login);
                finish();
            } else if (data.getAction().equals("profile")) {
                sessionManager.setLoggedIn(true); // Set user as logged in
                profileStore.saveUser(response);
                Intent intentMain = new Intent(LoginUserActivity.this, MainActivity.class);
                startActivity(intentMain);
                finish();
            } else {
                Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginUserActivity.this, (!response.getMessage().isEmpty()) ? response.getMessage() : serverErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
