package com.cydatec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydatec.app.datamodel.Ads;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.AdsAdapter;

/**
 * The ad, list and search screens opened with the extras their callers send, against the
 * backend stand-in.
 */
public abstract class PageTest extends ScreenTest {

    public Context context;

    @Before
    public void setContext() {
        context = RuntimeEnvironment.getApplication();
    }

    public static void waitFor(BooleanSupplier done) {
        try {
            waitFor("the screen", done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the list out at a phone's size, so that its rows exist, and gives one row. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The ids of the ads a list shows, in order, e.g. "5,2". */
    public static String ids(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (Ads ad : ((AdsAdapter) list.getAdapter()).ads)
            out.append(out.length() == 0 ? "" : ",").append(ad.getId());
        return out.toString();
    }
}
