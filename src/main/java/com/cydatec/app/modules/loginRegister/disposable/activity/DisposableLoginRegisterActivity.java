/*
 * Collects a mobile number, asks the server through ApiClient.sendCode to send a code to it, and
 * opens DisposableGetCodeActivity when the reply has status 200. onCreate inflates the layout
 * before finding views, theming them and reading the launch extras. It then wires the submit
 * button, which needs the views found earlier. When the launch intent carries "onlyCallBackResult"
 * set to "ok", the code screen opens for result with request code 1001, and a successful login is
 * passed back to this screen's caller. Otherwise the code screen opens plainly and this screen
 * stays on the back stack.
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
import com.cydatec.app.modules.panel.model.Login;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;

public class DisposableLoginRegisterActivity extends BaseActivity {
	public ImageView backButton;
	public Button submitButton;
	public EditText mobileInput;
	public TextInputLayout mobileLayout;
	/**
	 * Holds the input text read on each submit tap. validateMobile and both navigate methods read
	 * it, so the number sent to the code screen is the one that was validated.
	 */
	public String mobile = "";
	public ProgressDialog progressDialog;
	/**
	 * Stays "no" unless the launching intent overrides it. Only the exact value "ok" chooses the
	 * for-result path in onSuccess.
	 */
	public String callbackResult = "no";

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Sets the process-wide Calligraphy default font. The wrapper added in attachBaseContext is
	 * what applies it to inflated text views.
	 */
	public void initFont() {
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/iranian_sans.ttf")
				.setFontAttrId(R.attr.fontPath)
				.build());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code used by navigateToGetCodeForResult. A "getLoginStatus" of "ok"
		// returned with result code 1 is passed back to this screen's own caller, and this screen
		// then closes; a "no" leaves it open.
		if (requestCode == 1001) {
			if (resultCode == 1) {
				String result = data.getStringExtra("getLoginStatus");
				if (result != null) {
					if (result.equals("ok")) {
						Intent intent = new Intent();
						intent.putExtra("getLoginStatus", "ok");
						setResult(1, intent);
						finish();
					}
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
		setContentView(R.layout.activity_disposable_login_register);
		initFont();
		initViews();
		loadIntentData();
		initSubmitButton();
	}

	public void initViews() {
		backButton = findViewById(R.id.iv_activity_disposable_back);
		submitButton = findViewById(R.id.button_activity_disposable);
		mobileInput = findViewById(R.id.et_activity_disposable_mobile);
		mobileLayout = findViewById(R.id.tl_activity_disposable_label);
		initBackButton();
		applyTheme();
		AppUtils.setup(this);
	}

	/**
	 * Accepts lengths 11 and 12 only, counting any characters. An 11-character input passes, while
	 * 10 or 13 characters fail and put the error on mobileLayout. Clearing the error on success
	 * removes a message left by an earlier bad attempt.
	 */
	public boolean validateMobile() {
		if (mobile.isEmpty() || mobile.length() < 11 || mobile.length() > 12) {
			mobileLayout.setErrorEnabled(true);
			mobileLayout.setError("شماره موبایل نا معتبر است.");
			return false;
		} else {
			mobileLayout.setErrorEnabled(false);
			mobileLayout.setError(null);
		}
		return true;
	}

	public final void loadIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("message")) {
			Toast.makeText(this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
		}
		if (intent.hasExtra("onlyCallBackResult")) {
			callbackResult = intent.getStringExtra("onlyCallBackResult");
		}
	}

	public void initBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Runs from initViews after submitButton is found, and looks up the toolbar and its title
	 * directly. ThemeUtils.init comes before the color lookups, and each returned color string
	 * goes through Color.parseColor.
	 */
	public void applyTheme() {
		ThemeUtils.init(this);
		TextView toolbarTitle = (TextView) findViewById(R.id.tv_activity_disposable_toolbar_title);
		toolbarTitle.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_disposable);
		toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
		submitButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
		submitButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
	}

	public void initSubmitButton() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time rather than in onCreate, so the latest typed text is what gets
				// validated and sent.
				mobile = mobileInput.getText().toString();
				if (validateMobile()) {
					progressDialog = new ProgressDialog(DisposableLoginRegisterActivity.this);
					progressDialog.setMessage("در حال ارسال اطلاعات...");
					progressDialog.show();
					new ApiClient<Login>(DisposableLoginRegisterActivity.this)
							.sendCode(mobile, new ApiClient.ApiCallback<Login>() {
								@Override
								public void onSuccess(Login result) {
									if (callbackResult.equals("ok")) {
										navigateToGetCodeForResult(result);
									} else {
										navigateToGetCode(result);
									}
									progressDialog.dismiss();
								}

								@Override
								public void onError(int statusCode, String errorMessage) {
									// A failed request shows only the generic error string; the
									// errorMessage passed in is not displayed.
									Toast.makeText(DisposableLoginRegisterActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
									progressDialog.dismiss();
								}
							});
				}
			}
		});
	}

	/**
	 * On status 200 the number goes to the code screen with "onlyCallBackResult" forwarded as
	 * "ok", so that screen can answer request code 1001 in onActivityResult. Any other status
	 * shows the server message, or a fixed fallback text when the message is empty.
	 */
	public void navigateToGetCodeForResult(Login result) {
		if (result.getStatus() == 200) {
			Intent intent = new Intent(this, DisposableGetCodeActivity.class);
			intent.putExtra("onlyCallBackResult", "ok");
			intent.putExtra("mobile", mobile);
			startActivityForResult(intent, 1001);
		} else {
			Toast.makeText(this, !result.getMessage().isEmpty() ? result.getMessage() : "خطایی رخ داده است دوباره امتحان نمایید.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Makes the same status check as navigateToGetCodeForResult, but starts the code screen
	 * without expecting a result.
	 */
	public void navigateToGetCode(Login result) {
		if (result.getStatus() == 200) {
			Intent intent = new Intent(this, DisposableGetCodeActivity.class);
			intent.putExtra("mobile", mobile);
			startActivity(intent);
		} else {
			Toast.makeText(this, !result.getMessage().isEmpty() ? result.getMessage() : "خطایی رخ داده است دوباره امتحان نمایید.", Toast.LENGTH_SHORT).show();
		}
	}
}
