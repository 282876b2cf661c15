package com.cydatec.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.activity.ScreenTest;

import org.junit.Test;

import unnamed.AdsFragment;

/**
 * The start command's host (see README, "Start"): with the backend stand-in started, runs the
 * splash, starts the main screen when the splash asks for it, runs the looper until its lists
 * have arrived, and prints the texts of its visible views, then of each other tab's page. It is
 * not a test and the test run leaves it out; the start command runs it by name.
 */
public class StartLauncher extends ScreenTest {

    @Test
    public void start() {
        MainActivity home = openMain().get();
        waitFor("the main screen's lists", () -> listsShown(home));
        System.out.println("---- main screen ----");
        print(home.getWindow().getDecorView());
        // The tab already shown is remembered once and skipped, since the screen print above
        // covers it.
        for (int tab = 0, shown = home.viewPager.getCurrentItem(); tab < home.tabLayout.getTabCount(); tab++) {
            if (tab != shown) {
                // Without smooth scroll the page switches at once. Idling then lets its fragment
                // be made and laid out before printing.
                home.viewPager.setCurrentItem(tab, false);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("---- tab " + home.tabLayout.getTabAt(tab).getText() + " ----");
                print(home.viewPager);
            }
        }
    }

    /** Whether every ads list of the main screen shows its first page or its "not found" text. */
    public static boolean listsShown(MainActivity home) {
        int lists = 0;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof AdsFragment) {
                AdsFragment ads = (AdsFragment) page;
                // && binds before ||. A list is not ready while it has no adapter, or while it is
                // empty and its "not found" text is hidden.
                if (ads.adapter == null || ads.adapter.getItemCount() == 0 && ads.notFoundView.getVisibility() != View.VISIBLE) {
                    return false;
                }
                lists++;
            }
        }
        // Stays false until at least one ads page is attached.
        return lists > 0;
    }

    public static void print(View view) {
        // Only views that are shown and at least partly on screen are printed. Children of a
        // skipped group are not visited.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
