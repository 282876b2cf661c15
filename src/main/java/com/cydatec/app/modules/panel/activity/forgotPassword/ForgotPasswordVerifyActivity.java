/*
 * Runs the second step of a password reset: the user types a verification code, which is sent to
 * the server with the username taken from the launching intent. onCreate sets the layout, then the
 * fonts, then the views (which also wires the back button and applies theme colours), then the
 * submit handler. The code and username fields are shared between the click listener and the
 * private getters. A progress dialog is shown before the request and dismissed in both callbacks.
 * A status-200 reply whose action is "changePassword" opens ChangePasswordForgotActivity with the
 * returned token; every other reply ends in a toast.
 */
package com.cydatec.app.modules.panel.activity.forgotPassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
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

import unnamed.ApiClient;
import unnamed.BaseActivity;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

public class ForgotPasswordVerifyActivity extends BaseActivity {

    public Button submitButton;
    public ImageView backButton;
    public EditText codeEditText;
    public TextView titleView;
    public String code, username;
    public ProgressDialog progressDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that the fontPath attributes in inflated
        // layouts can be applied.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initFonts() {
        // Sets the Calligraphy default font path and the attribute it reads for per-view fonts.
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
        // The layout must be set first, because initViews looks up its views with findViewById.
        setContentView(R.layout.activity_forgot_password_verify);
        initFonts();
        initViews();
        bindSubmit();

    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_ForgotPasswordVerifyActivity_back);
        codeEditText = (EditText) findViewById(R.id.et_ForgotPasswordVerifyActivity_code);
        titleView = (TextView) findViewById(R.id.tv_activity_forgot_password_verify_title);
        submitButton = (Button) findViewById(R.id.button_ForgotPasswordVerifyActivity);


        // Both calls come after the lookups because they use backButton, submitButton and
        // titleView.
        bindBackButton();
        applyTheme();
    }

    public final void bindSubmit() {

        // The username is read once, when the listener is bound; if the extra is absent it stays
        // null and is passed to the request as is.
        username = getIntent().getStringExtra("username");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored in a field so that the emptiness check and the request both read the same
                // value through getCode.
                code = codeEditText.getText().toString();

                // getText().toString() never returns null here, so only an empty entry is
                // rejected, with a toast and no request.
                if(getCode().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لطفا کد تایید را وارد کنید", Toast.LENGTH_SHORT).show();

                } else {
                    progressDialog = new ProgressDialog(ForgotPasswordVerifyActivity.this);
                    progressDialog.setMessage("در حال ارسال اطلاعات...");
                    progressDialog.show();


                    new ApiClient<Login>(ForgotPasswordVerifyActivity.this).verifyForgotPasswordCode(getUsername(), getCode(), new ApiClient.ApiCallback<Login>() {
                        @Override
                        public void onSuccess(Login result) {
                            // The result is handled before the dialog is dismissed; on the
                            // changePassword path the activity has already been asked to finish by
                            // then.
                            handleLoginResult(result);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            // The server's errorCode and error text are ignored; a generic string
                            // resource is shown instead.
                            Toast.makeText(ForgotPasswordVerifyActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();

                        }
                    });
                }
            }
        });
    }


    public void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever activity launched it.
                finish();
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public void applyTheme() {
        ThemeUtils.init(this);

        TextView toolbarTitle = (TextView) findViewById(R.id.tv_ForgotPasswordVerifyActivity_title);
        // Each colour string from ThemeUtils goes through Color.parseColor, which throws
        // IllegalArgumentException for a value it cannot parse.
        toolbarTitle.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));

        AppBarLayout toolbar = (AppBarLayout) findViewById(R.id.toolbar_ForgotPasswordVerifyActivity);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));

        submitButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        submitButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));

        String title = SettingsStore.readString(this, "LOGIN_FORM_FORGOT_VERIFY_TITLE", getString(R.string.activity_forgot_password_verify_title));
        // A stored empty title falls back to the string resource, just as a missing setting does
        // through the readString default.
        if(title.equals("") || title.isEmpty())
            title = getString(R.string.activity_forgot_password_verify_title);

        titleView.setText(title);
    }


    private String getCode(){
        return code;
    }

    private String getUsername() {
        return username;
    }

    public void handleLoginResult(Login result) {
        Long status = result.getStatus();
        String error = "خطایی رخ داده است دوباره امتحان نمایید.";
        Data data = result.getData();
        // The Long status is unboxed for this comparison, so a null status throws
        // NullPointerException.
        if( status == 200) {

                if(data.getAction().equals("changePassword")) {
                    Intent intent = new Intent(this, ChangePasswordForgotActivity.class);
                    intent.putExtra("token" ,data.getUserData().getToken() );
                    startActivity(intent);
                    // Finishing removes this screen, so pressing back on the change-password
                    // screen does not return to code entry.
                    finish();
                }else if(!result.getMessage().isEmpty()) {
                    Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                }

        } else {

            // Non-200 replies use the same order: the server's message first, then the fallback
            // text.
            if(!result.getMessage().isEmpty()) {
                Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
