package com.cydatec.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import unnamed.AdsFragment;
import unnamed.SettingsStore;

/**
 * The start command's host (see README, "Start"): starts the backend stand-in, launches the
 * splash under Robolectric, starts the main screen when the splash asks for it, runs the looper
 * until the lists have arrived, and prints the texts of the main screen's visible views, then of
 * each other tab's page as it shows when chosen. It is not a test and the test run leaves it out;
 * the start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("BASE_URL", server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = null;
        for (int i = 0; i < 500 && main == null; i++) {
            run();
            main = shadowOf(splash).getNextStartedActivity();
        }
        if (main == null) {
            throw new IllegalStateException("the splash did not open the main screen");
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int i = 0; i < 500 && !listsShown(home); i++) {
            run();
        }
        for (int i = 0; i < 20; i++) {
            run();
        }
        System.out.println("---- main screen ----");
        print(home.getWindow().getDecorView());
        // the other tabs, each as it shows when chosen
        int shown = home.viewPager.getCurrentItem();
        for (int tab = 0; tab < home.tabLayout.getTabCount(); tab++) {
            if (tab != shown) {
                home.viewPager.setCurrentItem(tab, false);
                run();
                System.out.println("---- tab " + home.tabLayout.getTabAt(tab).getText() + " ----");
                print(home.viewPager);
            }
        }
        server.stop();
    }

    public static void run() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    /**
     * Whether every ads list of the main screen shows its first page or its "not found" text.
     */
    public static boolean listsShown(MainActivity home) {
        int lists = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AdsFragment) {
                AdsFragment ads = (AdsFragment) fragment;
                if (ads.adapter == null || ads.adapter.getItemCount() == 0 && ads.notFoundView.getVisibility() != View.VISIBLE) {
                    return false;
                }
                lists++;
            }
        }
        return lists > 0;
    }

    public static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
