package com.cydatec.app.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatec.app.activity.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.SettingsStore;

/**
 * Runs the screens against the backend stand-in, started in-process for each test; the app's
 * BASE_URL setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    public BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("BASE_URL", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper (and its clock) until done holds, for at most 10 s.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Starts the splash and, once it has synced and asks for the main screen, starts that.
     */
    public static ActivityController<MainActivity> openMain() throws InterruptedException {
        Intent intent = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        waitFor("an activity started by " + activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The shown view under root whose text is text, or null.
     */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
