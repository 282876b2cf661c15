/*
 * Asks for a username and requests a password-reset code for it. `onCreate` loads the layout and
 * font. It binds the views, and the theme step there also reads the configurable title and field
 * label. It then shows any message passed in the `message` extra and attaches the submit handler.
 * A click with a non-empty username calls `ApiClient.forgotPassword`, and a successful reply goes
 * to `handleVerifyResponse`. On status 200 with action `forgotPasswordVerify`, that method opens
 * `ForgotPasswordVerifyActivity` with the username and closes this screen. Otherwise the server
 * message, or a fixed fallback text, is shown as a toast.
 */
package com.cydatec.app.modules.panel.activity.forgotPassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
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

public class ForgotPasswordActivity extends BaseActivity
{
    /**
     *
     * 1 . set font and get view by id
     * 2 . go back to before activity
     * 3 . mange theme.
     * 4.if intent has message show it to user.
     * 5. submit username and handle response
     *
     */
    public ImageView backButton;
    public EditText usernameInput;
    public Button submitButton;
    public TextView titleView;
    public String username;
    public ProgressDialog progressDialog;
    public String loginLabel;
    public TextInputLayout usernameLayout;


    /**
     * Wraps the base context with Calligraphy so that views inflated through it get the font
     * configured in `setupFont`.
     */
    @Override
    public void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Installs the default Calligraphy configuration, with a default font file and the `fontPath`
     * attribute for per-view overrides.
     */
    public void setupFont()
    {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setupFont();
        // Must run before `submitUsername`, because the click handler uses `submitButton` and
        // `loginLabel`, and both are set here.
        initViews();
        showIntentMessage();
        submitUsername();
    }


    /* get view by id */
    public void initViews()
    {
        backButton = (ImageView) findViewById(R.id.iv_ForgotPasswordActivity_back);
        usernameInput = (EditText) findViewById(R.id.et_ForgotPasswordActivity_username);
        usernameLayout = (TextInputLayout) findViewById(R.id.til_activity_forgot_password_hint);
        titleView = (TextView) findViewById(R.id.tv_activity_forgot_password_title);
        submitButton = (Button) findViewById(R.id.button_ForgotPasswordActivity);

        // Both calls read fields assigned just above, so moving them earlier would dereference
        // unassigned views.
        setupBackButton();
        applyTheme();

    }


    /**get username from input if was empty, manage it; else we submit data to server and handle response*/
    public final void submitUsername()
    {
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                username = usernameInput.getText().toString();
                // Only an empty string is rejected, so input of only spaces is sent to the server
                // as typed.
                if (username.isEmpty())
                {
                    // `loginLabel` comes from `applyTheme`, so the prompt names whatever label the
                    // settings store configures for the field.
                    Toast.makeText(getApplicationContext(), "لطفا یک " + loginLabel + " صحیح وارد کنید", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Each valid click creates a new dialog and overwrites the field, so the
                    // callbacks dismiss the dialog from the latest request.
                    progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
                    progressDialog.setMessage("در حال ارسال اطلاعات...");
                    progressDialog.show();
                    ApiClient<Login> apiClient = new ApiClient<>(ForgotPasswordActivity.this);
                    apiClient.forgotPassword(username, new ApiClient.ApiCallback<Login>()
                    {
                        @Override
                        public void onSuccess(Login body)
                        {
                            // The response is handled before the dismiss. If it finishes the
                            // activity, the dialog is still dismissed afterwards.
                            handleVerifyResponse(body);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(int statusCode, String error)
                        {
                            // Any transport or HTTP failure shows the same generic `error_api`
                            // text whatever the status code, and leaves the screen open for a
                            // retry.
                            Toast.makeText(ForgotPasswordActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });

                }

            }
        });

    }


    /* checking outside text for show message to user */
    public final void showIntentMessage()
    {
        Intent intent = getIntent();
        // `ChangePasswordForgotActivity` sends this extra when it opens this screen after finding
        // no usable token.
        if (intent.hasExtra("message"))
        {
            String message = intent.getStringExtra("message");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * setup back button ui and manage it
     */
    public void setupBackButton()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes only this activity, returning to whatever lies below it in the back
                // stack.
                finish();
            }
        });
    }


    /* apply select theme */
    public void applyTheme()
    {
        ThemeUtils.init(this);
        TextView toolbarTitle = ((TextView) findViewById(R.id.tv_ForgotPasswordActivity_title));
        toolbarTitle.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        ((AppBarLayout) findViewById(R.id.toolbar_ForgotPasswordActivity)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        submitButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        submitButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        //get forgot title and login label from store class
        String forgotLabel = SettingsStore.readString(ForgotPasswordActivity.this, "LOGIN_FORM_FORGOT_TITLE",getString(R.string.activity_forgot_password_title));
        if (forgotLabel.equals("") || forgotLabel.isEmpty()){
            forgotLabel =  getString(R.string.activity_forgot_password_title);
        }
        titleView.setText(forgotLabel);
        // Same pattern as the title: a missing or empty stored label falls back to the
        // `activity_login_label` resource.
        loginLabel = SettingsStore.readString(ForgotPasswordActivity.this, "LOGIN_FORM_EDITTEXT_LABEL",getString(R.string.activity_login_label));
        if (loginLabel.equals("") || loginLabel.isEmpty()){
            loginLabel =  getString(R.string.activity_login_label);
        }
        // The hint uses the same label text that the empty-input toast shows.
        usernameLayout.setHint(loginLabel);



    }


    /**
     * get login response from server and get status of request and action and message.if status was 200(its mean status code
     * success) we get action. if action was forgotPasswordVerify handle code and open forgot password verify activity else
     * do nothing except showing message to user.
     * @param body is type of login for get status and message.
     */
    public void handleVerifyResponse(Login body)
    {
        Long status = body.getStatus();
        Data data = body.getData();
        // Only status 200 counts as success; any other code goes to the message branch at the
        // bottom.
        if (status == 200)
        {
            String action = data.getAction();
            // Only this action moves the flow forward. Any other action with status 200 is treated
            // like a failure and shown as a message.
            if (action.equals("forgotPasswordVerify"))
            {

                Toast.makeText(this, "کد تایید با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ForgotPasswordActivity.this, ForgotPasswordVerifyActivity.class);
                // Passes the username captured at click time, so the verify screen receives the
                // same value that was submitted.
                intent.putExtra("username", username);
                startActivity(intent);
                // Finishing removes this screen, so going back from the verify screen does not
                // land here again.
                this.finish();
            }
            else
            {
                String text = "خطایی رخ داده است دوباره امتحان نمایید.";
                // A non-empty server message takes priority; an empty one keeps the fixed fallback
                // text.
                if(!body.getMessage().isEmpty()){
                    text = body.getMessage();
                }
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            String text = "خطایی رخ داده است دوباره امتحان نمایید.";
            if(!body.getMessage().isEmpty()){
                text = body.getMessage();
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }

    }

}
