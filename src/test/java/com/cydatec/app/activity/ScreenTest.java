package com.cydatec.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatec.app.activity.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.StandIn;

/**
 * Runs the screens against the backend stand-in (see StandIn).
 */
public abstract class ScreenTest extends StandIn {

    /**
     * Starts the splash and, once it has synced and asks for the main screen, starts that.
     */
    public static ActivityController<MainActivity> openMain() {
        // The splash's own start of MainActivity is caught, and its intent is reused so the main
        // screen gets whatever extras the splash sent.
        Intent intent = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static Intent nextStarted(android.app.Activity activity) {
        // Peeking leaves the intent queued while waiting. getNextStartedActivity then removes it,
        // so a second call waits for a newer start.
        waitFor("an activity started by " + activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The shown view under root whose text is text, or null.
     */
    public static TextView findText(View root, String text) {
        // A hidden view is skipped with all its children. The search goes depth first and returns
        // the first match in child order.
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
