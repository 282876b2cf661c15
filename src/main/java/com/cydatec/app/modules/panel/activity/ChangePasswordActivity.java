/*
 * Lets a signed-in user change their password. initViews binds the fields and loads SettingsStore
 * and the auth parameters; a user who is not logged in is sent back to MainActivity. The confirm
 * button validates the three fields in order, then calls ApiClient.changePassword with the token
 * behind a progress dialog. handleChangeResult turns the server's Login answer into either a move
 * to PanelActivity or an error toast.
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
import com.cydatec.app.modules.panel.model.Login;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

public class ChangePasswordActivity extends BaseActivity {
    public SettingsStore settings;
    public HashMap<String, String> authParams;
    public ProgressDialog progressDialog;
    public Button confirmButton;
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText repeatPasswordField;
    public ImageView backButton;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initCalligraphy() {
        // Sets the Calligraphy library's global default font; attachBaseContext wraps the context
        // so views use it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/iranian_sans.ttf").setFontAttrId(R.attr.fontPath).build());
    }
    @Override
    public void onBackPressed() { super.onBackPressed(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initCalligraphy();
        initViews();
        // Comes after initViews because the listener reads confirmButton and the three bound
        // fields.
        setConfirmClickListener();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_change_password_back);
        confirmButton = (Button) findViewById(R.id.button_change_password_confirm);
        oldPasswordField = (EditText) findViewById(R.id.et_change_password_old);
        newPasswordField = (EditText) findViewById(R.id.et_change_password_new);
        repeatPasswordField = (EditText) findViewById(R.id.et_change_password_new_repeat);
        settings = new SettingsStore(this);
        // Read once here; its "token" entry is sent with the change request through
        // String.valueOf, so a missing entry is sent as the text "null".
        authParams = AppUtils.getAuthParams(this);
        // finish does not return from initViews, so the listener and colour steps below still run
        // for a user who is being sent away.
        checkSession();
        setBackClickListener();
        applyThemeColors();
    }

    public void checkSession() {
        if (settings.isLoggedIn() == false) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void setBackClickListener(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public void applyThemeColors() {
        ThemeUtils.init(this);
        ((TextView) findViewById(R.id.tv_change_password_title)).setTextColor(Color.parseColor(ThemeUtils.getColor(this , "action_bar_text")));
        ((Toolbar) findViewById(R.id.toolbar_change_password)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this , "primary")));
        // The confirm button reuses the toolbar's colours: the "primary" background and the
        // "action_bar_text" colour for its label.
        confirmButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this , "primary")));
        confirmButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this , "action_bar_text")));
    }

    public void setConfirmClickListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = oldPasswordField.getText().toString();
                String newPassword = newPasswordField.getText().toString();
                String repeatPassword = repeatPasswordField.getText().toString();
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: first any empty field, then a mismatch between the new password and its
                // repeat, then length. For example, "secret1" and "secret2" fail on the mismatch
                // before length is looked at.
                if (newPassword.isEmpty() || repeatPassword.isEmpty() || oldPassword.isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this,"\u0641\u06cc\u0644\u062f\u0647\u0627 \u0646\u0628\u0627\u06cc\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u0646\u062f",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newPassword.equals(repeatPassword) == false) {
                    Toast.makeText(ChangePasswordActivity.this,"\u0631\u0645\u0632 \u0639\u0628\u0648\u0631\u0647\u0627 \u0645\u0637\u0627\u0628\u0642\u062a \u0646\u062f\u0627\u0631\u0646\u062f",Toast.LENGTH_SHORT).show();
                    return;
                }
                // After the equality check newPassword and repeatPassword are the same, so testing
                // one would be enough. At least 6 characters are needed; for example, "abc12" with
                // 5 is rejected.
                if (newPassword.length() < 6 || repeatPassword.length() < 6) {
                    Toast.makeText(ChangePasswordActivity.this,"\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0646\u0628\u0627\u06cc\u062f \u0627\u0632 \u0634\u0634 \u062d\u0631\u0641 \u06a9\u0645\u062a\u0631 \u0628\u0627\u0634\u062f",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new dialog and a new ApiClient are made on every click that passes validation.
                progressDialog = new ProgressDialog(ChangePasswordActivity.this);
                progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a...");
                progressDialog.show();
                // The new password is the first argument and the old one the second.
                new ApiClient<>(ChangePasswordActivity.this).changePassword(newPassword, oldPassword, String.valueOf(authParams.get("token")), new ApiClient.ApiCallback<Login>() {
                    @Override
                    public void onSuccess(Login login) {
                        // The dialog is dismissed after handleChangeResult, which on success has
                        // already started PanelActivity and finished this screen.
                        handleChangeResult(login);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(int statusCode , String jsonResponse) {
                        // The error callback only shows a toast; the typed fields are kept for
                        // another try.
                        Toast.makeText(ChangePasswordActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    public void handleChangeResult(Login result) {
        // Only status 200 counts as success; any other status falls through to the error toast.
        if (result.getStatus() == 200) {
            // Opens PanelActivity and finishes, so back does not return to this form.
            Intent intent = new Intent(this, PanelActivity.class);
            startActivity(intent);
            Toast.makeText(this,"\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062a\u063a\u06cc\u06cc\u0631 \u06cc\u0627\u0641\u062a.",Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String message = "\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u0646\u0645\u0627\u06cc\u06cc\u062f.";
            // A non-empty server message replaces the default error text.
            if (result.getMessage().isEmpty() == false) {
                message = result.getMessage();
            }
            Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
