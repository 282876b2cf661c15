/*
 * Asks for the one-time code sent to a mobile number and verifies it with the server. It also runs
 * a 180-second countdown that blocks resending until it ends. onCreate calls initViews first, then
 * loadIntentData, which reads the extras, wires the resend button, starts the countdown and binds
 * submit. A submitted code goes to ApiClient.verifyCode. When callbackResult is "ok", the response
 * goes to finishWithCallback, which returns a result to the calling screen; otherwise
 * navigateAfterLogin opens the next screen. The timer task and the resend button share
 * remainingMillis, countdownTimer and resendState, and all three are changed only on the UI
 * thread.
 */
package com.cydatec.app.modules.loginRegister.disposable.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

public class DisposableGetCodeActivity extends BaseActivity {

    // ui
    public ImageView backButton;
    public Button submitButton;
    public Button resendButton;
    public EditText codeInput;
    public TextInputLayout codeLayout;
    public ProgressDialog progressDialog;
    public TextView countdownText;
    public TextView subtitleText;

    public String mobile;
    /**
     * Holds the text read from the input at the last submit. It starts empty, so validateCode
     * fails until something has been typed.
     */
    public String code ="";

    /**
     * Defaults to "no". Only the exact extra value "ok" routes the verify response to
     * finishWithCallback.
     */
    public String callbackResult = "no";


    public SettingsStore sessionManager;
    public AppDatabase profileStore;

    /**
     * Counts down in steps of 1000 ms from 180000 to 0.
     */
    public long remainingMillis;
    public Timer countdownTimer;
    /**
     * 0 means resending is blocked (the default int value and the value after a resend succeeds).
     * 1 means the countdown has finished and a resend is allowed.
     */
    public int resendState;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initFont(){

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
    public void onDestroy() {
        super.onDestroy();
        // The countdown thread would otherwise keep ticking on this closed screen.
        countdownTimer.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disposable_get_code);

        initFont();
        initViews();
        // Must run after initViews, because it writes to subtitleText and wires resendButton and
        // submitButton.
        loadIntentData();
    }

    public void initViews() {
        backButton                  = (ImageView) findViewById(R.id.iv_activity_disposable_get_code_back);
        submitButton                = (Button) findViewById(R.id.button_activity_disposable_get_code);
        resendButton                = (Button) findViewById(R.id.button_activity_disposable_get_code_resend);
        countdownText               = (TextView) findViewById(R.id.tv_activity_disposable_get_code_resend);
        subtitleText                = (TextView) findViewById(R.id.tv_activity_disposable_get_code_sub_title);
        codeInput                   = (EditText) findViewById(R.id.et_activity_disposable_get_code_active_code);
        codeLayout                  = (TextInputLayout) findViewById(R.id.tl_activity_disposable_get_code_label);

        sessionManager =            new SettingsStore(getApplicationContext());
        profileStore =              new AppDatabase(getApplicationContext());

        initBackButton();
        applyTheme();

        AppUtils.setup(this);
    }

    /**
     * Checks only that the code is not empty. A code of spaces passes, because the text is not
     * trimmed.
     */
    public boolean validateCode() {
        if(code.isEmpty()){
            codeLayout.setErrorEnabled(true);
            codeLayout.setError("کد تایید را وارد نمایید.");
            return false;
        } else {
            codeLayout.setErrorEnabled(false);
            codeLayout.setError(null);
            return true;
        }
    }

    public void loadIntentData(){
        Intent intent =  getIntent();
        if(intent.hasExtra("onlyCallBackResult")){
            callbackResult = intent.getStringExtra("onlyCallBackResult");
        }
        mobile =  intent.getStringExtra("mobile");

        AppUtils.setup(this);
        initResendButton();
        startCountdown();

        String mainText = getResources().getString(R.string.activity_disposable_get_code_sub_title);
        // Replaces every "###" in the resource string with the mobile number taken from the
        // intent.
        subtitleText.setText(mainText.replace("###", mobile));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = codeInput.getText().toString();

                if (validateCode()) {
                    progressDialog = new ProgressDialog(DisposableGetCodeActivity.this);
                    progressDialog.setMessage("در حال ارسال اطلاعات...");
                    progressDialog.show();


                    ApiClient apiClient = new ApiClient(DisposableGetCodeActivity.this);
                    // The dialog is closed only after the response has been routed, on both
                    // success and error, so the user cannot resubmit while a request is running.
                    apiClient.verifyCode(mobile, code, new ApiClient.ApiCallback<Login>() {
                        @Override
                        public void onSuccess(Login login) {
                            if(callbackResult.equals("ok")){
                                finishWithCallback(login);
                            }else{
                                navigateAfterLogin(login);
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(int code, String message) {
                            Toast.makeText(DisposableGetCodeActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });

                }
            }
        });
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

        TextView toolbarTitle = (TextView) findViewById(R.id.tv_activity_disposable_get_code_toolbar_title);
        toolbarTitle.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_disposable_get_code);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));

        submitButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        submitButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
    }

    public void startCountdown() {
        // 180 * 1000 = 180000 ms, which is three minutes. The int product fits easily before being
        // widened to long.
        remainingMillis = 180 * 1000;
        countdownTimer = new Timer();
        // With a delay of 0, the first tick runs at once, so the first text shown is 179 seconds.
        // Each tick posts its work to the UI thread, which keeps the view updates and state
        // changes on one thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remainingMillis -= 1000;
                        countdownText.setText(formatCountdown(remainingMillis));
                        // The exact comparison works because the value starts at a multiple of
                        // 1000 and falls by 1000 per tick. It reaches 0 on the 180th tick, which
                        // then stops the timer and shows the resend button.
                        if (remainingMillis == 0) {
                            countdownTimer.cancel();
                            resendButton.setVisibility(View.VISIBLE);
                            countdownText.setVisibility(View.GONE);
                            resendState = 1;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    public void initResendButton() {
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the countdown ends, a tap only shows a "please wait" toast.
                if (resendState == 1) {
                    progressDialog = new ProgressDialog(DisposableGetCodeActivity.this);
                    progressDialog.setMessage("در حال ارسال...");
                    progressDialog.show();
                    Intent intent = getIntent();
                    // Reads the number again from the intent into a local variable that shadows
                    // the field. Both come from the same "mobile" extra.
                    String mobile  = intent.getStringExtra("mobile");
                    ApiClient apiClient = new ApiClient(DisposableGetCodeActivity.this);
                    apiClient.sendCode(mobile, new ApiClient.ApiCallback<Login>() {
                        @Override
                        public void onSuccess(Login login) {
                            // Only status 200 hides the resend button and starts a fresh countdown
                            // with a new Timer, replacing the cancelled one. The server message is
                            // shown as a toast whatever the status.
                            if (login.getStatus() == 200) {
                                resendButton.setVisibility(View.GONE);
                                countdownText.setVisibility(View.VISIBLE);
                                resendState = 0;
                                startCountdown();
                            }
                            Toast.makeText(DisposableGetCodeActivity.this, login.getMessage(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(int code, String message) {
                            Toast.makeText(DisposableGetCodeActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });

                } else {
                    Toast.makeText(DisposableGetCodeActivity.this, "لطفا منتظر بمانید...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns milliseconds into whole seconds and appends them in parentheses. For example, 179000
     * becomes the base text followed by " ( 179 )". Locale.ENGLISH makes the digits Latin whatever
     * the device locale.
     */
    public String formatCountdown(long millis) {
        long seconds = millis / 1000;
        String baseString = getResources().getString(R.string.activity_disposable_get_code_resend);
        return baseString + " ( " + String.format(Locale.ENGLISH, "%d", seconds) + " )";
    }

    /**
     * Returns to the calling screen with result code 1. The "getLoginStatus" extra is "no" for the
     * "disposable" action and "ok" for "profile". Only "profile" marks the session as logged in
     * and stores the user first. Any other action, or any status other than 200, keeps this screen
     * open and shows a toast.
     */
    public void finishWithCallback(Login login){
        Long loginStatus = login.getStatus();

        Data data = login.getData();

        // This fallback text is shown only when the server's message is empty.
        String message = "خطایی رخ داده است دوباره امتحان نمایید." ;
        if(loginStatus == 200) {
            if(data.getAction().equals("disposable")) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("getLoginStatus","no");
                setResult(1,returnIntent);
                finish();
            }else if(data.getAction().equals("profile")){
                sessionManager.setLoggedIn(true);
                profileStore.saveUser(login);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("getLoginStatus","ok");
                setResult(1,returnIntent);
                finish();
            }else {
                if(login.getMessage().isEmpty() != true){
                    message = login.getMessage();
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }else {


            if(login.getMessage().isEmpty() != true){
                message = login.getMessage();
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same status and action checks as finishWithCallback, but opens the next screen
     * instead of returning a result. "disposable" opens DisposableLoginRegisterActivity. "profile"
     * saves the login and opens MainActivity. In both cases finish removes this screen from the
     * back stack.
     */
    public void navigateAfterLogin(Login login){
        Long loginStatus = login.getStatus();

        Data data = login.getData();

        String message = "خطایی رخ داده است دوباره امتحان نمایید." ;
        if(loginStatus == 200) {
            if(data.getAction().equals("disposable")) {
                startActivity(new Intent(DisposableGetCodeActivity.this, DisposableLoginRegisterActivity.class));
                finish();
            }else if(data.getAction().equals("profile")){
                sessionManager.setLoggedIn(true);
                profileStore.saveUser(login);
                startActivity(new Intent(DisposableGetCodeActivity.this, MainActivity.class));
                finish();
            }else {
                if(login.getMessage().isEmpty() != true){
                    message = login.getMessage();
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }else {
            if(login.getMessage().isEmpty() != true){
                message = login.getMessage();
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

}
