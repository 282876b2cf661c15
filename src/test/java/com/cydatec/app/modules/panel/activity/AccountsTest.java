/*
 * Drives each account screen by filling its inputs and clicking, then follows the intent it starts
 * into the next screen with open. Both sides are checked: the server's user records and code lists
 * in server.state, and the local sign-in kept in SettingsStore and AppDatabase. The username step
 * routes by the server's answer to register, password login or activation. The activation and
 * one-time-code screens run a countdown, which tests cut short by setting remainingMillis and stop
 * by cancelling its Timer. With the onlyCallBackResult extra the steps run for a result and pass
 * only a success back to the screen that asked.
 */
package com.cydatec.app.modules.panel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.activity.PageTest;
import com.cydatec.app.modules.loginRegister.disposable.activity.DisposableGetCodeActivity;
import com.cydatec.app.modules.loginRegister.disposable.activity.DisposableLoginRegisterActivity;
import com.cydatec.app.modules.panel.activity.forgotPassword.ChangePasswordForgotActivity;
import com.cydatec.app.modules.panel.activity.forgotPassword.ForgotPasswordActivity;
import com.cydatec.app.modules.panel.activity.forgotPassword.ForgotPasswordVerifyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

import backend.AccountMethods;
import backend.Json;
import unnamed.AppDatabase;
import unnamed.SettingsStore;

/**
 * Login, register, activation, forgotten password and one-time-code login, run against the
 * backend stand-in; the codes it "sends" are read from its state.
 */
public class AccountsTest extends PageTest {

    @Test
    public void usernameStepFollowsTheServersAction() throws Exception {
        // user returns the server's live record, so marking it inactive changes the server's
        // answer to the username step.
        user("09120000002").addProperty("active", "0");
        // An unknown number leads to registration, an active user to the password screen, and an
        // inactive one to the same screen with activation set to "ok".
        assertStep("09121111111", RegisterActivity.class, null);
        assertStep("09120000001", LoginUserActivity.class, null);
        assertStep("09120000002", LoginUserActivity.class, "ok");
    }

    @Test
    public void registerSetsThePasswordAndLogsIn() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, intent(RegisterActivity.class).putExtra("username", "09121111111"));
        register.passwordInput.setText("secret1");
        register.registerButton.performClick();
        assertStarted(MainActivity.class, register);
        // The server stored the password as sent; it is read straight from the user's record.
        assertEquals("secret1", Json.str(user("09121111111"), "password"));
        assertSignedIn("09121111111");
    }

    @Test
    public void passwordLoginStoresTheUser() throws Exception {
        LoginUserActivity login = open(LoginUserActivity.class, intent(LoginUserActivity.class).putExtra("username", "09120000001"));
        ((EditText) login.findViewById(R.id.et_login_user_password)).setText("123456");
        login.findViewById(R.id.button_login_user_login).performClick();
        assertStarted(MainActivity.class, login);
        assertSignedIn("09120000001");
        // The stored name is the one in the server's record for this user.
        assertEquals("علی رضایی", new AppDatabase(context).getUser().get("name"));
    }

    @Test
    public void activationCountsDownResendsAndLeadsToSettingAPassword() throws Exception {
        JsonObject user = user("09120000001");
        user.addProperty("active", "0");
        // A null intent lets Robolectric start the screen with a default one.
        LoginActivity username = open(LoginActivity.class, null);
        username.usernameInput.setText("09120000001");
        username.registerButton.performClick();
        LoginUserActivity activation = open(LoginUserActivity.class, nextStarted(username));
        TextView resend = activation.findViewById(R.id.tv_login_user_active_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());
        // The countdown text shows 179 seconds left soon after the screen opens.
        waitFor("the countdown", () -> resend.getText().toString().contains("179"));
        // A click while the countdown runs sends nothing and only asks the user to wait.
        resend.performClick();
        assertEquals("لطفا منتظر بمانید...", ShadowToast.getTextOfLatestToast());

        // remainingMillis is private, so it is set by reflection; with one second left the
        // countdown ends on its next ticks and the label turns back to resend.
        ReflectionHelpers.setField(activation, "remainingMillis", 1000L);
        String resendText = activation.getString(R.string.activity_login_user_resend);
        waitFor("the countdown's end", () -> resend.getText().toString().equals(resendText));
        resend.performClick();
        // A resend after the end starts a fresh countdown back at 179 and confirms with a toast.
        waitFor("a new countdown", () -> resend.getText().toString().contains("179"));
        assertEquals("کد فعال سازی دوباره ارسال شد", ShadowToast.getTextOfLatestToast());

        ((EditText) activation.findViewById(R.id.et_login_user_password)).setText(Json.str(user, "activation_code"));
        activation.findViewById(R.id.button_login_user_login).performClick();
        Intent next = nextStarted(activation);
        ((Timer) ReflectionHelpers.getField(activation, "countdownTimer")).cancel();
        assertEquals(ChangePasswordForgotActivity.class.getName(), next.getComponent().getClassName());
        // set_password "ok" marks a first password set after activation; this path ends signed in
        // on the main screen, unlike the forgotten-password path below.
        assertEquals("ok", next.getStringExtra("set_password"));
        ChangePasswordForgotActivity setPassword = open(ChangePasswordForgotActivity.class, next);
        setPassword.newPasswordInput.setText("secret1");
        setPassword.repeatPasswordInput.setText("secret1");
        setPassword.confirmButton.performClick();
        assertStarted(MainActivity.class, setPassword);
        assertEquals("secret1", Json.str(user, "password"));
        assertSignedIn("09120000001");
    }

    @Test
    public void forgottenPasswordSendsChecksAndChanges() throws Exception {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, null);
        forgot.usernameInput.setText("09120000002");
        forgot.submitButton.performClick();
        // The verify step carries the username on.
        Intent verifyIntent = nextStarted(forgot);
        assertEquals("09120000002", verifyIntent.getStringExtra("username"));
        ForgotPasswordVerifyActivity verify = open(ForgotPasswordVerifyActivity.class, verifyIntent);
        // reset_code is the code the server kept on the user's record for this reset.
        verify.codeEditText.setText(Json.str(user("09120000002"), "reset_code"));
        verify.submitButton.performClick();
        Intent changeIntent = nextStarted(verify);
        // There is no set_password extra here, so a changed password returns to the login screen
        // with a message instead of signing in.
        assertNull(changeIntent.getStringExtra("set_password"));
        ChangePasswordForgotActivity change = open(ChangePasswordForgotActivity.class, changeIntent);
        change.newPasswordInput.setText("newpass1");
        change.repeatPasswordInput.setText("newpass1");
        change.confirmButton.performClick();
        assertStarted(LoginActivity.class, change);
        assertEquals(change.getString(R.string.activity_change_password_change_message), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", Json.str(user("09120000002"), "password"));
    }

    @Test
    public void oneTimeCodeLoginCountsDownResendsAndLogsIn() throws Exception {
        DisposableLoginRegisterActivity mobile = open(DisposableLoginRegisterActivity.class, null);
        mobile.mobileInput.setText("09123333333");
        mobile.submitButton.performClick();
        DisposableGetCodeActivity code = open(DisposableGetCodeActivity.class, nextStarted(mobile));
        // The subtitle repeats the mobile the code was sent to.
        assertEquals("کد تایید به شماره 09123333333 ارسال شد", code.subtitleText.getText().toString());
        waitFor("the countdown", () -> code.countdownText.getText().toString().contains("( 179 )"));
        // Unlike on the activation screen, remainingMillis and the timer are public fields here,
        // so they are set and cancelled directly.
        code.remainingMillis = 1000;
        waitFor("the resend button", () -> code.resendButton.getVisibility() == View.VISIBLE);
        code.resendButton.performClick();
        // A resend hides the button again and brings the countdown back.
        waitFor("a new countdown", () -> code.resendButton.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, code.countdownText.getVisibility());

        // The server keeps the issued codes in its login_codes list, looked up by the mobile
        // field.
        code.codeInput.setText(Json.str(Json.find(server.state.list("login_codes"), "mobile", "09123333333"), "code"));
        code.submitButton.performClick();
        assertStarted(MainActivity.class, code);
        code.countdownTimer.cancel();
        assertSignedIn("09123333333");
    }

    @Test
    public void loginForAResultHandsBackOnlyASuccess() throws Exception {
        // onlyCallBackResult "ok" makes each step start the next for a result and hand the outcome
        // back.
        LoginActivity asked = open(LoginActivity.class, intent(LoginActivity.class).putExtra("onlyCallBackResult", "ok"));
        ShadowActivity.IntentForResult child = submitForResult(asked, "09120000001");
        LoginUserActivity login = open(LoginUserActivity.class, child.intent);
        ((EditText) login.findViewById(R.id.et_login_user_password)).setText("123456");
        login.findViewById(R.id.button_login_user_login).performClick();
        waitFor("the login's result", login::isFinishing);
        assertEquals("ok", shadowOf(login).getResultIntent().getStringExtra("getLoginStatus"));
        // The login's result is fed back by hand with result code 1, as the two activities are
        // built separately and Robolectric does not pass the result along.
        shadowOf(asked).receiveResult(child.intent, 1, shadowOf(login).getResultIntent());
        assertTrue(asked.isFinishing());
        // The asking screen passes the success up with the same code and status, then finishes.
        assertEquals(1, shadowOf(asked).getResultCode());
        assertEquals("ok", shadowOf(asked).getResultIntent().getStringExtra("getLoginStatus"));
        assertSignedIn("09120000001");

        // the user vanished meanwhile: the password screen answers "no", which is not passed up
        LoginActivity again = open(LoginActivity.class, intent(LoginActivity.class).putExtra("onlyCallBackResult", "ok"));
        ShadowActivity.IntentForResult retry = submitForResult(again, "09120000002");
        // The user's record is removed after the username step but before the password is sent, so
        // the password screen is refused.
        server.state.list("users").remove(user("09120000002"));
        LoginUserActivity refused = open(LoginUserActivity.class, retry.intent);
        ((EditText) refused.findViewById(R.id.et_login_user_password)).setText("654321");
        refused.findViewById(R.id.button_login_user_login).performClick();
        waitFor("the refusal", refused::isFinishing);
        assertEquals("no", shadowOf(refused).getResultIntent().getStringExtra("getLoginStatus"));
        shadowOf(again).receiveResult(retry.intent, 1, shadowOf(refused).getResultIntent());
        // A "no" is not passed up, and the asking screen stays open for another try.
        assertFalse(again.isFinishing());

        // the one-time code expired meanwhile: the code screen answers "no", which is not passed up
        DisposableLoginRegisterActivity mobile = open(DisposableLoginRegisterActivity.class,
                intent(DisposableLoginRegisterActivity.class).putExtra("onlyCallBackResult", "ok"));
        mobile.mobileInput.setText("09123333333");
        mobile.submitButton.performClick();
        waitFor("the code step", () -> shadowOf(mobile).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult codeStep = shadowOf(mobile).getNextStartedActivityForResult();
        // Removing the issued code from the server's list makes the entered code fail.
        server.state.list("login_codes").remove(Json.find(server.state.list("login_codes"), "mobile", "09123333333"));
        DisposableGetCodeActivity code = open(DisposableGetCodeActivity.class, codeStep.intent);
        // The timer is cancelled at once, since this test never waits on the countdown.
        code.countdownTimer.cancel();
        code.codeInput.setText("12345");
        code.submitButton.performClick();
        waitFor("the expired code's answer", code::isFinishing);
        assertEquals("no", shadowOf(code).getResultIntent().getStringExtra("getLoginStatus"));
        shadowOf(mobile).receiveResult(codeStep.intent, 1, shadowOf(code).getResultIntent());
        assertFalse(mobile.isFinishing());
    }

    @Test
    public void refusesBadInputBeforeSending() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // An empty username is refused on the device, before any request.
        login.registerButton.performClick();
        assertEquals("لطفا یک شماره موبایل یا ایمیل صحیح وارد کنید", ShadowToast.getTextOfLatestToast());

        ChangePasswordForgotActivity change = open(ChangePasswordForgotActivity.class,
                intent(ChangePasswordForgotActivity.class).putExtra("token", "token-ali"));
        change.newPasswordInput.setText("secret1");
        // Mismatched passwords are refused first; then matching ones of five letters fall below
        // the six-letter minimum.
        change.repeatPasswordInput.setText("secret2");
        change.confirmButton.performClick();
        assertEquals("رمز عبورها مطابقت ندارند", ShadowToast.getTextOfLatestToast());
        change.newPasswordInput.setText("short");
        change.repeatPasswordInput.setText("short");
        change.confirmButton.performClick();
        assertEquals("رمز عبور نباید از شش حرف کمتر باشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheServersRefusals() throws Exception {
        LoginUserActivity login = open(LoginUserActivity.class, intent(LoginUserActivity.class).putExtra("username", "09120000001"));
        ((EditText) login.findViewById(R.id.et_login_user_password)).setText("wrong1");
        login.findViewById(R.id.button_login_user_login).performClick();
        waitForToast("رمز عبور اشتباه است");
        // A refused password leaves the user signed out.
        assertFalse(new SettingsStore(context).isLoggedIn());

        ForgotPasswordVerifyActivity verify = open(ForgotPasswordVerifyActivity.class,
                intent(ForgotPasswordVerifyActivity.class).putExtra("username", "09120000002"));
        verify.codeEditText.setText("00000");
        verify.submitButton.performClick();
        waitForToast("کد بازیابی اشتباه است");

        // a resend the server refuses leaves the resend open instead of a new wait
        LoginUserActivity activation = open(LoginUserActivity.class,
                intent(LoginUserActivity.class).putExtra("username", "09129999999").putExtra("activation", "ok"));
        TextView resend = activation.findViewById(R.id.tv_login_user_active_resend);
        // The unknown number's activation screen is run to the end of its countdown so that its
        // resend can be tried.
        ReflectionHelpers.setField(activation, "remainingMillis", 1000L);
        // resendState is private and is read by reflection; it is 1 once the countdown has ended.
        waitFor("the countdown's end", () -> ReflectionHelpers.<Integer>getField(activation, "resendState") == 1);
        resend.performClick();
        waitForToast("حساب کاربری یافت نشد");
        ((Timer) ReflectionHelpers.getField(activation, "countdownTimer")).cancel();
        // After the refused resend the label stays on resend and resendState stays 1, so no new
        // countdown started.
        assertEquals(activation.getString(R.string.activity_login_user_resend), resend.getText().toString());
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(activation, "resendState"));

        DisposableGetCodeActivity code = open(DisposableGetCodeActivity.class,
                intent(DisposableGetCodeActivity.class).putExtra("mobile", "0912"));
        code.remainingMillis = 1000;
        waitFor("the resend button", () -> code.resendButton.getVisibility() == View.VISIBLE);
        code.resendButton.performClick();
        waitForToast("شماره موبایل معتبر نیست");
        code.countdownTimer.cancel();
        // The refused resend leaves the button visible and resendState at 1.
        assertEquals(View.VISIBLE, code.resendButton.getVisibility());
        assertEquals(1, code.resendState);

        // Neither refused screen started another.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(shadowOf(verify).peekNextStartedActivity());
    }

    /**
     * Runs the username step for one number and checks where it leads; an activation of null means
     * the intent has no such extra.
     */
    public void assertStep(String username, Class<? extends Activity> next, String activation) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.usernameInput.setText(username);
        login.registerButton.performClick();
        Intent intent = nextStarted(login);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals(username, intent.getStringExtra("username"));
        assertEquals(activation, intent.getStringExtra("activation"));
    }

    /**
     * Submits the username on a screen opened with onlyCallBackResult and returns the step it
     * started for a result, after checking request code 1001 and that the flag is passed on.
     */
    public static ShadowActivity.IntentForResult submitForResult(LoginActivity login, String username) throws Exception {
        login.usernameInput.setText(username);
        login.registerButton.performClick();
        waitFor("the next step", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult child = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1001, child.requestCode);
        assertEquals("ok", child.intent.getStringExtra("onlyCallBackResult"));
        return child;
    }

    /**
     * Signed in means the flag in SettingsStore, plus the stored user's mobile and the token the
     * server holds for that user.
     */
    public void assertSignedIn(String mobile) {
        assertTrue(new SettingsStore(context).isLoggedIn());
        assertEquals(mobile, new AppDatabase(context).getUser().get("mobile"));
        assertEquals(Json.str(user(mobile), "token"), new AppDatabase(context).getUser().get("token"));
    }

    /**
     * Waits for the next screen and also requires the old one to have finished.
     */
    public static void assertStarted(Class<? extends Activity> next, Activity from) throws InterruptedException {
        assertEquals(next.getName(), nextStarted(from).getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /**
     * Toasts appear after the server answers, so the latest toast is polled.
     */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the server's own record, so changes made to it here are seen by the server's later
     * answers.
     */
    public JsonObject user(String mobile) {
        return AccountMethods.findUser(server.state, mobile);
    }

    public Intent intent(Class<? extends Activity> kind) {
        return new Intent(context, kind);
    }
}
