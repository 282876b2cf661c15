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
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.modules.panel.activity.LoginActivity;
import com.cydatec.app.modules.panel.model.Data;
import com.cydatec.app.modules.panel.model.Login;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppDatabase;
import unnamed.BaseActivity;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

/**
 * Final step of password recovery. It sends a new password with the token received from the
 * verification step, either as a change or as a first-time set.
 */
public class ChangePasswordForgotActivity extends BaseActivity
{


    /**
     *
     * 1 . set font and get view by id
     * 2 . go back to before activity
     * 3 . mange theme.
     * 4. check token and if that wrong manage activity
     * 5. submit change password
     * 6.Handle update password response
     * 7.open MainActivity
     *
     */

    public ImageView backButton;
    public EditText newPasswordInput;
    public EditText repeatPasswordInput;
    public Button confirmButton;
    public String newPassword;
    public String repeatPassword;
    public TextView titleView;
    public String token;
    public SettingsStore sessionStore;
    public ProgressDialog progressDialog;
    /**
     * Only the exact intent value "ok" switches to set-password mode. A missing extra keeps "no",
     * which selects the change-password request.
     */
    public String setPasswordStatus = "no";
    /**
     * Only "ok" makes a successful set-password call return a result to the calling activity
     * instead of opening MainActivity. Any other value, or no extra, keeps "no".
     */
    public String callbackResult = "no";
    public AppDatabase loginStore;


    @Override
    public void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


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
        setContentView(R.layout.activity_change_password_forgot);
        setupFont();
        initViews();
        checkToken();
        // checkToken() may already have called finish(), but finish() does not stop onCreate, so
        // setupState() still runs and wires the confirm button even when the token was missing.
        setupState();
    }


    /* get view by id  and setup store class for managing session in app*/
    public void initViews()
    {
        backButton = (ImageView) findViewById(R.id.iv_ChangePasswordForgotActivity_back);
        confirmButton = (Button) findViewById(R.id.button_ChangePasswordForgotActivity_confirm);
        newPasswordInput = (EditText) findViewById(R.id.et_ChangePasswordForgotActivity_new);
        repeatPasswordInput = (EditText) findViewById(R.id.et_ChangePasswordForgotActivity_new_repeat);
        titleView = (TextView) findViewById(R.id.tv_ChangePasswordForgotActivity_title);
        sessionStore = new SettingsStore(getApplicationContext());
        loginStore = new AppDatabase(getApplicationContext());

        setupBackButton();
        applyTheme();

    }


    /* get token from intent .if its null , manage */
    public final void checkToken()
    {
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        // A missing or empty "token" extra sends the user back to ForgotPasswordActivity. That
        // screen shows the "message" extra as a toast on arrival.
        if (token == null || token.equals("") || token.isEmpty())
        {
            Intent intent_ = new Intent(this, ForgotPasswordActivity.class);
            intent_.putExtra("message", "خطایی رخ داده است دوباره امتحان نمایید");
            startActivity(intent_);
            this.finish();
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
                finish();
            }
        });
    }


    /* apply select theme */
    public void applyTheme()
    {
        ThemeUtils.init(this);
        titleView.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        ((AppBarLayout) findViewById(R.id.toolbar_ChangePasswordForgotActivity)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        confirmButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        confirmButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
    }


    /* get callback status and set password status from intent */
    public void setupState()
    {
        Intent intent = getIntent();
        if (intent.hasExtra("onlyCallBackResult"))
        {
            callbackResult = intent.getStringExtra("onlyCallBackResult");
        }

        if (intent.hasExtra("set_password"))
        {
            setPasswordStatus = intent.getStringExtra("set_password");
        }


        /*in this activity we can use for set and change user password. if set_password is ok its mean in activity we want
        * set new password for user if it has not password so it need change texts and ui.we set new title and texts*/
        if (setPasswordStatus.equals("ok"))
        {
            // In set-password mode only the title text changes, and the rest of the layout stays
            // the same.
            titleView.setText(getString(R.string.activity_change_password_title_2));
        }


        /* on click in confirm button,we get text from inputs and check all condition, if all is validate .we must checkout in
        * which status we must submit data for set new password or change password*/
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                newPassword = newPasswordInput.getText().toString();
                repeatPassword = repeatPasswordInput.getText().toString();
                if (!newPassword.isEmpty() && !repeatPassword.isEmpty())
                {
                    if (!newPassword.equals(repeatPassword))
                    {
                        Toast.makeText(ChangePasswordForgotActivity.this, "رمز عبورها مطابقت ندارند", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The two inputs are already equal here, so checking either length is
                        // enough. The minimum is 6 characters, so a 5-character password is
                        // rejected.
                        if (newPassword.length() < 6 || repeatPassword.length() < 6)
                        {
                            Toast.makeText(ChangePasswordForgotActivity.this, "رمز عبور نباید از شش حرف کمتر باشد", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The same screen serves two endpoints. setPassword is used when
                            // set_password is "ok", and changeForgotPassword otherwise. Both send
                            // newPassword together with the token.
                            if (setPasswordStatus.equals("ok"))
                            {
                                submitPasswordSet();

                            }
                            else
                            {
                                submitPasswordChange();
                            }

                        }
                    }

                }
                else
                {
                    Toast.makeText(ChangePasswordForgotActivity.this, "فیلدها نباید خالی باشند", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Sends the new password together with the token from the verification step. The response is
     * handled by handleForgotResponse.
     */
    public void submitPasswordChange()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال ارسال اطلاعات...");
        progressDialog.show();
        ApiClient<Login> apiClient = new ApiClient<>(this);
        apiClient.changeForgotPassword(newPassword, token, new ApiClient.ApiCallback<Login>()
        {
            @Override
            public void onSuccess(Login body)
            {
                handleForgotResponse(body);
                // The dialog is dismissed after the handler runs, and the handler may already have
                // called finish() on this activity.
                progressDialog.dismiss();
            }

            @Override
            public void onError(int statusCode, String error)
            {
                Toast.makeText(ChangePasswordForgotActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }


    /** submit data to server for set new password. we have two response status , success or failure .if conditions wrong its mean
     * have incorrect data.we manage it in onError(), in other mode its mean that we have received response from server
     * and next code executed.we handle login response*/
    public void submitPasswordSet()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال ارسال اطلاعات...");
        progressDialog.show();
        ApiClient<Login> apiClient = new ApiClient<>(this);
        apiClient.setPassword(newPassword, token, new ApiClient.ApiCallback<Login>()
        {
            @Override
            public void onSuccess(Login body)
            {
                // When the caller asked for onlyCallBackResult, the login result is handed back
                // through setResult. Otherwise MainActivity is opened.
                if (callbackResult.equals("ok"))
                {
                    finishWithLoginResult(body);
                }
                else
                {
                    openMainOnSuccess(body);
                }

                progressDialog.dismiss();
            }

            @Override
            public void onError(int statusCode, String error)
            {
                Toast.makeText(ChangePasswordForgotActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

    }


    /**
     * get login response from server and get status of request and action and message.if
     * it was success open main activity and send message to user.
     * @param body is type of login for get status and message.
     */
    public void openMainOnSuccess(Login body)
    {
        // status is compared after auto-unboxing, so a response with a null status throws a
        // NullPointerException here.
        Long status = body.getStatus();
        Data data = body.getData();
        if (status == 200)
        {

            // Only the "profile" action counts as a successful login. The session flag is set and
            // the user is saved before MainActivity starts, so the next screen sees a logged-in
            // state.
            if (data.getAction().equals("profile"))
            {
                sessionStore.setLoggedIn(true);
                loginStore.saveUser(body);
                Intent intent_ = new Intent(this, MainActivity.class);
                Toast.makeText(this, getString(R.string.activity_change_password_change_message2), Toast.LENGTH_SHORT).show();
                startActivity(intent_);
                this.finish();
            }
            else
            {
                String text = "خطایی رخ داده است دوباره امتحان نمایید.";
                // An empty server message falls back to the built-in error text. Any non-empty
                // message is shown as sent.
                if(!body.getMessage().isEmpty()){
                    text = body.getMessage();
                }
                Toast.makeText(ChangePasswordForgotActivity.this,text, Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            String text = "خطایی رخ داده است دوباره امتحان نمایید.";
            if(!body.getMessage().isEmpty()){
                text = body.getMessage();
            }
            Toast.makeText(ChangePasswordForgotActivity.this, text, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     *get login response from server and get status of request and action and message.if status was 200(its mean status code
     *success) we get action. if action was login its mean that we must open login activity and send message to user.
     * else we open forgot password activity again check inputs.
     * @param body is type of login for get status and message.
     */
    public void handleForgotResponse(Login body)
    {

        // Any status other than 200 only shows a toast and keeps this screen open, so the user can
        // retry with the same token.
        long status = body.getStatus();
        if (status == 200)
        {
            // With status 200, only the "login" action means the password was changed, and the
            // user then signs in again on LoginActivity. Any other action restarts the
            // forgot-password flow from the username step.
            if (body.getData().getAction().equals("login"))
            {
                Intent intent = new Intent(ChangePasswordForgotActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(this, getString(R.string.activity_change_password_change_message), Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                Intent intent = new Intent(ChangePasswordForgotActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                Toast.makeText(this, "خطایی رخ داده است دوباره امتحان نمایید.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else
        {
            String text = "خطایی رخ داده است دوباره امتحان نمایید.";
            if(!body.getMessage().isEmpty()){
                text = body.getMessage();
            }
            Toast.makeText(ChangePasswordForgotActivity.this,text, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * get login response from server and get status of request and action and message.if status was ok ,
     * go back and put data on intent.must again check action in before activity.
     * @param body is type of login for get status and message.
     */
    public void finishWithLoginResult(Login body)
    {
        Long status = body.getStatus();
        Data data = body.getData();
        if (status == 200)
        {

            // Any action other than "profile" leaves the user on this screen with a toast, and no
            // session state is written.
            if (data.getAction().equals("profile"))
            {
                sessionStore.setLoggedIn(true);
                loginStore.saveUser(body);
                Intent intent = new Intent();
                intent.putExtra("getLoginStatus", "ok");
                // The caller receives result code 1 with getLoginStatus set to "ok". This happens
                // only after the session flag and the user have been stored.
                setResult(1, intent);
                finish();
            }
            else
            {
                String text = "خطایی رخ داده است دوباره امتحان نمایید.";
                if(!body.getMessage().isEmpty()){
                    text = body.getMessage();
                }
                Toast.makeText(ChangePasswordForgotActivity.this,text, Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            String text = "خطایی رخ داده است دوباره امتحان نمایید.";
            if(!body.getMessage().isEmpty()){
                text = body.getMessage();
            }
            Toast.makeText(ChangePasswordForgotActivity.this, text, Toast.LENGTH_SHORT).show();
        }

    }

}
