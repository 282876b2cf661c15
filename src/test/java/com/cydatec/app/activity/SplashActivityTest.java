/*
 * Runs the splash screen's start-up sync against the test server and checks what follows it. A
 * successful sync stores categories, places and settings and hands over to the main screen, and an
 * update dialog appears only for a newer version. A failed sync offers a retry that relaunches the
 * splash, and places that failed once are fetched on the next launch. Each test builds a fresh
 * splash and polls with waitFor or nextStarted, because the sync's answers arrive asynchronously.
 */
package com.cydatec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cydatec.app.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import backend.Json;
import unnamed.AppDatabase;
import unnamed.SettingsStore;

public class SplashActivityTest extends ScreenTest {

    @Test
    public void syncStoresSettingsAndDataThenOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // nextStarted returns only once the splash has asked for another screen, which it does
        // after the sync, so the stored data below is read without further waiting.
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppDatabase db = new AppDatabase(splash);
        assertTrue(db.getCategoryCount() > 0);
        assertFalse(db.getPlacesByParent("0").isEmpty());
        // TAB_ORDER and CATEGORY_VERSION are copied from the server's settings answer into
        // SettingsStore.
        assertEquals("new,cat,premium", SettingsStore.readString(splash, "TAB_ORDER", ""));
        assertEquals("1", SettingsStore.readString(splash, "CATEGORY_VERSION", ""));
    }

    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        // the installed version is the manifest's versionCode 1
        server.state.settings().addProperty("UPDATE_APP", "1");
        // An equal version, 1 against the installed 1, shows no dialog, and the splash goes on to
        // the next screen, which nextStarted waits for before the dialog is checked.
        server.state.settings().addProperty("UPDATE_APP_VERSION", "1");
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the server's version to 2, above the installed 1, makes the next splash show the
        // dialog instead.
        server.state.settings().addProperty("UPDATE_APP_VERSION", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Two seconds of looper time pass so that any delayed hand-over would run; none does while
        // the dialog, which can't be cancelled, is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void syncFailureShowsRetrySnackbar() throws Exception {
        // With the server stopped, every sync request fails.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // findText matches only shown views, so this waits until the snackbar's retry action is
        // actually on screen.
        waitFor("the retry action", () -> findText(splash.getWindow().getDecorView(), "دریافت مجدد") != null);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The retry relaunches SplashActivity rather than retrying in place, so a new start intent
        // is the only effect checked.
        findText(splash.getWindow().getDecorView(), "دریافت مجدد").performClick();
        Intent retry = shadowOf(splash).getNextStartedActivity();
        assertNotNull(retry);
        assertEquals(SplashActivity.class.getName(), retry.getComponent().getClassName());
    }

    @Test
    public void placesThatFailedToDownloadAreFetchedOnRetry() throws Exception {
        // The original handler is kept so that it can be put back after the failing run.
        BackendServer.Method places = server.methods.get("get-places");
        server.register("get-places", call -> Json.fail("500", "خطای سرور"));
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the retry action", () -> findText(failed.getWindow().getDecorView(), "دریافت مجدد") != null);
        server.register("get-places", places);
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The database is read through the first, failed splash and still holds the places the
        // second run stored.
        assertFalse(new AppDatabase(failed).getPlacesByParent("0").isEmpty());
    }
}
