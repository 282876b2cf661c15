/*
 * Drives the signed-in user's panel screens through Robolectric against the backend held in
 * `server`: the dashboard, profile edit, password change, favourites and the user's own ads list.
 * All tests but the favourites one sign in first. Each test then opens a screen, acts on its
 * views, and checks the intents it started and the state it left behind, in the server's JSON, in
 * SettingsStore and in AppDatabase. The `ali` record is looked up before every test. Tests edit it
 * to set up a case and read it to see what the app sent.
 */
package com.cydatec.app.modules.panel.activity;

import static com.cydatec.app.modules.panel.activity.AccountsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cydatec.app.R;
import com.cydatec.app.activity.AdsActivity;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.activity.PageTest;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.Place;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.AccountMethods;
import backend.BackendServer;
import backend.Json;
import backend.PaymentMethods;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.LocationPickerFragment;
import unnamed.SettingsStore;

/**
 * The user panel of a signed-in user (the seed's first user), run against the backend stand-in.
 */
public class PanelTest extends PageTest {

    /**
     * Server-side JSON record of the first seed user. Tests edit it in place to change what the
     * backend answers, such as the credit or a removed token, and read it back to see what the app
     * wrote. This relies on findUser returning the live object held in server.state.
     */
    public JsonObject ali;

    @Before
    public void findAli() {
        // Looked up again before every test, so edits made by one test's screens are re-read, not
        // carried over in a stale copy.
        ali = AccountMethods.findUser(server.state, "09120000001");
        // PAY_DIRECT_TYPE is written before any screen opens, so every screen created in these
        // tests starts with it set to wallet.
        new SettingsStore(context).putString("PAY_DIRECT_TYPE", "wallet");
    }

    @Test
    public void dashboardShowsTheCreditAndLogsOut() throws Exception {
        signIn("09120000001");
        // The disposable login type is what the hidden change-password row asserted below is
        // checked against.
        new SettingsStore(context).putString("LOGIN_REGISTER_TYPE", "disposable");
        // The credit is set on the server before the panel opens, so the wallet answer the panel
        // receives carries 750000.
        ali.addProperty("credit_user", "750000");
        PanelActivity panel = open(PanelActivity.class, null);
        assertEquals("علی رضایی " + panel.getString(R.string.activity_panel_wellcom), panel.usernameText.getText().toString());
        assertEquals(View.GONE, panel.changePasswordLayout.getVisibility());
        // The credit arrives asynchronously, and the wallet progress view turning GONE marks that
        // the answer has been shown.
        waitFor("the credit", () -> panel.walletProgress.getVisibility() == View.GONE);
        // The expected text is built with the same helpers the app uses, so 750000 passes through
        // PaymentMethods.formatted and AppUtils.formatNumber, not a hand-written literal.
        assertEquals(panel.getString(R.string.activity_panel_wallet_top) + " " + AppUtils.formatNumber(PaymentMethods.formatted(750000)),
                panel.walletText.getText().toString());
        // The fetched credit is also cached on the local user row under wallet_amount.
        assertEquals("750000", new AppDatabase(context).getUser().get("wallet_amount"));

        // a ripple row hands its clicks to its one child
        View[] entries = {panel.myAdsLayout.getChildAt(0), panel.insertAdsLayout.getChildAt(0), panel.favoriteLayout.getChildAt(0),
                panel.walletLayout.getChildAt(0), panel.editProfileButton};
        // screens[i] is the activity that a click on entries[i] must start, so the two arrays must
        // keep the same length and order.
        Class<?>[] screens = {AdsListActivity.class, AddAdsActivity.class, FavoriteActivity.class, WalletActivity.class, EditProfileActivity.class};
        for (int i = 0; i < entries.length; i++) {
            entries[i].performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        }

        // Logging out must clear the login flag and the local user row, then start MainActivity.
        panel.logoutButton.performClick();
        assertFalse(new SettingsStore(context).isLoggedIn());
        assertTrue(new AppDatabase(context).getUser().isEmpty());
        AccountsTest.assertStarted(MainActivity.class, panel);
    }

    @Test
    public void walletAuthFailureLogsOut() throws Exception {
        signIn("09120000001");
        // the server has dropped the token meanwhile
        ali.remove("token");
        PanelActivity panel = open(PanelActivity.class, null);
        // The panel's wallet request now carries a token the server no longer knows, and the panel
        // is expected to finish itself in reply.
        waitFor("the logout", panel::isFinishing);
        assertFalse(new SettingsStore(context).isLoggedIn());
        assertTrue(new AppDatabase(context).getUser().isEmpty());
        // Besides finishing, the failed request must leave the user logged out and send them to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileShowsPicksAndStores() throws Exception {
        signIn("09120000001");
        // The server's places are stored locally first, because the city label and the region
        // picker of the edit screen are filled from AppDatabase.
        List<Place> places = new Gson().fromJson(server.state.list("places"), new TypeToken<List<Place>>() {}.getType());
        new AppDatabase(context).savePlaces(places);
        EditProfileActivity edit = open(EditProfileActivity.class, null);
        assertEquals("علی رضایی", edit.nameInput.getText().toString());
        assertEquals("ali@example.com", edit.emailInput.getText().toString());
        // The city label joins country, province and city with " ," in that order.
        assertEquals("ایران ,تهران ,تهران", edit.selectCityText.getText().toString());

        // Tapping the label opens the picker. A province is picked first, then a city inside it,
        // which is expected to store city id 102.
        edit.selectCityText.performClick();
        pick(edit, "تهران");
        pick(edit, "شمیرانات");
        waitFor("the picked city", () -> edit.selectCityText.getText().toString().equals("ایران ,تهران ,شمیرانات"));
        edit.nameInput.setText("علی رضایی نژاد");
        edit.confirmButton.performClick();
        // Confirming returns to the panel. Both the server record and the local user row must then
        // hold the new name and city id 102.
        Intent panel = nextStarted(edit);
        assertEquals(PanelActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("علی رضایی نژاد", Json.str(ali, "name"));
        assertEquals("102", Json.str(ali, "city_id"));
        assertEquals("علی رضایی نژاد", new AppDatabase(context).getUser().get("name"));
        assertEquals("102", new AppDatabase(context).getUser().get("city_id"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndSends() throws Exception {
        signIn("09120000001");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        // The first attempt uses a wrong current password, so the toast must appear and nothing
        // change. The second attempt keeps the new and repeated fields and only corrects the old
        // one.
        change.oldPasswordField.setText("000000");
        change.newPasswordField.setText("abcdef");
        change.repeatPasswordField.setText("abcdef");
        change.confirmButton.performClick();
        waitForToast("رمز عبور فعلی اشتباه است");
        change.oldPasswordField.setText("123456");
        change.confirmButton.performClick();
        AccountsTest.assertStarted(PanelActivity.class, change);
        // The server record now holds the new password, showing the second confirm was sent.
        assertEquals("abcdef", Json.str(ali, "password"));
    }

    @Test
    public void favouritesLoadTheStoredAds() throws Exception {
        // The activity is built with a controller instead of open so the test can drive it through
        // pause, stop, restart and resume later. No sign-in is used, because the favourite ids are
        // kept in AppDatabase.
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        FavoriteActivity favorites = controller.get();
        waitFor("the empty list", () -> favorites.emptyText.getVisibility() == View.VISIBLE);
        new AppDatabase(context).addFavorite("1");
        new AppDatabase(context).addFavorite("3");
        // The favourites are added while the screen is open, so it is cycled through the
        // background and back. The list must pick up the new ids on returning, without being
        // reopened.
        controller.pause().stop().restart().start().resume();
        // The wait covers both the adapter count and the laid-out children, so getChildAt(1) below
        // returns a real row.
        waitFor("the favourites", () -> favorites.adapter.getItemCount() == 2 && favorites.favoritesList.getChildCount() == 2);
        assertEquals(View.GONE, favorites.emptyText.getVisibility());
        // The ads come back in the order their ids were added, 1 then 3.
        assertEquals(1L, (long) favorites.adapter.ads.get(0).getId());
        assertEquals(3L, (long) favorites.adapter.ads.get(1).getId());
        // Tapping the second row opens AdsActivity with that row's Ads parcel under the "ads"
        // extra.
        favorites.favoritesList.getChildAt(1).performClick();
        Intent ad = shadowOf(favorites).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(3L, (long) ((Ads) ad.getParcelableExtra("ads")).getId());
    }

    @Test
    public void myAdsOpenEditPayAndDelete() throws Exception {
        signIn("09120000001");
        AdsListActivity list = open(AdsListActivity.class, null);
        // The seed gives this user four ads. Waiting for a laid-out child as well makes
        // getChildAt(0) return a row, not null.
        waitFor("the user's ads", () -> list.adapter.getItemCount() == 4 && list.recyclerView.getChildCount() > 0);
        View row = list.recyclerView.getChildAt(0);
        // The id is kept as a string because the intent extras and the server JSON are compared as
        // strings.
        String id = String.valueOf(list.adapter.ads.get(0).getId());

        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, String.valueOf(((Ads) open.getParcelableExtra("ads")).getId()));
        // The payment button hands the same id to PaymentActivity as the string extra adsId.
        row.findViewById(R.id.button_ads_list_item_payment).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("adsId"));

        // the server holds the delete's answer until the list has been looked at
        CountDownLatch answer = new CountDownLatch(1);
        // Set by the wrapped handler once the delete request has reached the server.
        AtomicBoolean asked = new AtomicBoolean();
        // The original handler is kept so the wrapper can still perform the real delete after the
        // hold.
        BackendServer.Method delete = server.methods.get("delete-ads");
        server.register("delete-ads", call -> {
            asked.set(true);
            // The await gives up after 10 seconds, so the handler still returns even if countDown
            // is never reached.
            answer.await(10, TimeUnit.SECONDS);
            return delete.answer(call);
        });
        // The delete button asks for confirmation first, and the dialog's positive button sends
        // the request.
        row.findViewById(R.id.button_ads_list_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", asked::get);
        // While the server holds its answer, all four ads must still be listed, so a row is
        // removed only after the server replies.
        assertEquals(4, list.adapter.getItemCount());
        answer.countDown();
        // After the release, both the adapter and the view drop to three rows.
        waitFor("the list without the ad", () -> list.adapter.getItemCount() == 3 && list.recyclerView.getChildCount() == 3);
        for (Ads ad : list.adapter.ads) {
            assertFalse(id.equals(String.valueOf(ad.getId())));
        }
        // The ad is gone from the server's list as well as from the screen.
        assertNull(Json.find(server.state.list("ads"), "id", id));

        // The edit button on the new first row opens AddAdsActivity in edit mode ("ok") with that
        // row's ad id.
        list.recyclerView.getChildAt(0).findViewById(R.id.button_ads_list_item_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddAdsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("ok", edit.getStringExtra("editMode"));
        assertEquals(String.valueOf(list.adapter.ads.get(0).getId()), edit.getStringExtra("adsId"));
    }

    /**
     * Taps the place in the region picker once the picker shows it.
     */
    public static void pick(EditProfileActivity edit, String name) throws InterruptedException {
        // The picker fragment and its rows appear asynchronously, so both are waited for before
        // the row with that text is looked up again and tapped.
        waitFor("the place " + name, () -> picker(edit) != null && findText(picker(edit).recyclerView, name) != null);
        findText(picker(edit).recyclerView, name).performClick();
    }

    /**
     * Returns null until the container holds a LocationPickerFragment whose view has been created.
     * Callers can therefore poll it without a cast failure or a null view.
     */
    public static LocationPickerFragment picker(EditProfileActivity edit) {
        Fragment picker = edit.getSupportFragmentManager().findFragmentById(R.id.frameLayout_edit_profile_container);
        return picker instanceof LocationPickerFragment && picker.getView() != null ? (LocationPickerFragment) picker : null;
    }
}
