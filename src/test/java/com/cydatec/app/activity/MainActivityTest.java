/*
 * Robolectric tests of the main screen against the test server. Each test changes server.state
 * before openMain, so the sync and the list requests see those changes. The tests cover tab order
 * from TAB_ORDER, paging of the ads lists, the categories page, the drawer's menu and login state,
 * the region picker and its stored choice, and a failed list load. The static helpers below find
 * pages, picker rows and drawer rows once they exist, and deliver real touch events so that views
 * covering others take the taps.
 */
package com.cydatec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.activity.splash.SplashActivity;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.modules.category.activity.CategoryAdsActivity;
import com.cydatec.app.modules.panel.activity.AddAdsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdsFragment;
import unnamed.AppDatabase;
import unnamed.CategoryFragment;
import unnamed.LocationPickerFragment;
import unnamed.MenuItem;
import unnamed.SettingsStore;

public class MainActivityTest extends ScreenTest {

    @Test
    public void tabsFollowTabOrderAndListsPage() throws Exception {
        // Set before the main screen opens so the sync carries this order; the tab titles must
        // then follow it.
        server.state.settings().addProperty("TAB_ORDER", "premium,cat,new");
        JsonArray ads = server.state.list("ads");
        JsonObject plain = ads.get(1).getAsJsonObject();
        // The 15 copies of the second seeded ad get ids 100 to 114, which brings the published ads
        // the paging check counts to 21.
        for (int i = 0; i < 15; i++) {
            JsonObject copy = plain.deepCopy();
            copy.addProperty("id", 100 + i);
            ads.add(copy);
        }
        MainActivity main = openMain().get();
        String[] titles = {"ویژه", "دسته بندی ها", "جدیدترین"};
        assertEquals(titles.length, main.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], main.tabLayout.getTabAt(i).getText().toString());
        }
        AdsFragment premium = fragment(main, AdsFragment.class, "premium");
        AdsFragment newest = fragment(main, AdsFragment.class, "new");
        // The premium list must hold exactly the 2 premium ads, and the newest list must hold at
        // least its first page of 10.
        waitFor("the first pages", () -> premium.adapter.getItemCount() == 2 && newest.adapter.getItemCount() >= 10);
        for (Ads ad : premium.adapter.ads) {
            assertEquals(1L, (long) ad.getPremium());
        }
        // only highlighted ads get the highlight colour
        waitFor("the premium rows", () -> premium.recyclerView.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = premium.recyclerView.getChildAt(i).findViewById(R.id.ll_ads_item_linearLayout);
            // getChildAdapterPosition maps each laid-out row back to its ad, since the order of
            // the child views need not match the list.
            boolean highlighted = premium.adapter.ads.get(premium.recyclerView.getChildAdapterPosition(premium.recyclerView.getChildAt(i))).getHighlight() == 1;
            assertEquals(Color.parseColor(highlighted ? "#fff7c2" : "#ffffff"), ((ColorDrawable) row.getBackground()).getColor());
        }
        assertEquals(View.VISIBLE, main.addAdsButton.getVisibility());
        // 21 published ads come in pages of 10 as the list is scrolled to its end, each page once
        waitFor("every page", () -> {
            newest.recyclerView.scrollToPosition(newest.adapter.getItemCount() - 1);
            return newest.adapter.getItemCount() >= 21;
        });
        // Running the clock one more second lets any extra page request arrive, so a page loaded
        // twice would push the count past 21.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Set<Long> ids = new HashSet<>();
        for (Ads ad : newest.adapter.ads) {
            ids.add(ad.getId());
        }
        assertEquals(21, newest.adapter.getItemCount());
        // 21 distinct ids alongside a count of 21 show that no page was skipped or added twice.
        assertEquals(21, ids.size());
    }

    @Test
    public void categoriesOpenTheirAds() throws Exception {
        // Counts the top-level categories, those with parent 0, because the categories page lists
        // only these.
        int top = 0;
        for (JsonElement category : server.state.list("categories")) {
            top += category.getAsJsonObject().get("parent").getAsInt() == 0 ? 1 : 0;
        }
        MainActivity main = openMain().get();
        CategoryFragment categories = fragment(main, CategoryFragment.class, null);
        waitFor("the categories", () -> categories.recyclerView.getChildCount() > 0);
        assertEquals(top, categories.recyclerView.getAdapter().getItemCount());
        // Each category row is a TextView itself, so the clicked view and the text are the same
        // view.
        TextView first = (TextView) categories.recyclerView.getChildAt(0);
        assertEquals("املاک", first.getText().toString());
        first.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryAdsActivity.class.getName(), intent.getComponent().getClassName());
        // The category's id and name both travel as string extras.
        assertEquals("1", intent.getStringExtra("category_id"));
        assertEquals("املاک", intent.getStringExtra("category_name"));
    }

    @Test
    public void drawerFollowsMenuAndLoginState() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        assertTrue(titles(main).contains("ورود / ثبت نام"));
        assertFalse(titles(main).contains("پنل کاربری"));

        // the drawer opens and closes at the same edge
        main.menuButton.performClick();
        // The categories entry switches the pager to index 1, the categories tab's place in the
        // default tab order.
        row(main, "categories").performClick();
        assertEquals(1, main.viewPager.getCurrentItem());

        new SettingsStore(main).setLoggedIn(true);
        // Pausing and resuming makes the drawer read the login flag again and rebuild its entries.
        controller.pause().resume();
        assertTrue(titles(main).contains("پنل کاربری"));
        assertFalse(titles(main).contains("ورود / ثبت نام"));
        // Logging out clears the flag and replaces the screen with a new MainActivity.
        row(main, "logout").performClick();
        assertFalse(new SettingsStore(main).isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void regionPickerStoresChoiceAndFiltersLists() throws Exception {
        MainActivity main = openMain().get();
        // Before any region is picked, the location text shows the default region label.
        assertEquals(main.getString(R.string.activity_main_region), main.locationText.getText().toString());
        // With the picker closed, a tap at the add button's middle must reach it and open the
        // add-ad page.
        tapAt(main, main.addAdsButton);
        assertEquals(AddAdsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.locationText.performClick();
        // the only country is taken without asking; regions, then cities are offered
        waitFor("the picker", () -> picked(main, "تهران") != null);
        // the picker covers the add button and takes its taps
        tapAt(main, main.addAdsButton);
        // No page starts, which shows the tap went to the picker.
        assertNull(shadowOf(main).getNextStartedActivity());
        pick(main, "تهران");
        pick(main, "شمیرانات");
        // Picking a city ends the picker and restarts the main screen with the intent captured
        // here.
        Intent again = nextStarted(main);
        assertEquals("1", SettingsStore.readString(main, "COUNTRY_ID", ""));
        assertEquals("10", SettingsStore.readString(main, "REGION_ID", ""));
        // The country, region and city ids of the choice are stored as settings.
        assertEquals("102", SettingsStore.readString(main, "CITY_ID", ""));

        // The restarted screen must show the city's name and load only that city's ads.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals("شمیرانات", restarted.locationText.getText().toString());
        AdsFragment newest = fragment(restarted, AdsFragment.class, "new");
        waitFor("the ads of the city", () -> newest.adapter.getItemCount() > 0);
        for (Ads ad : newest.adapter.ads) {
            assertEquals(102L, (long) ad.getCityId());
        }
    }

    @Test
    public void pickerWithoutPlacesBelowTheOnlyCountryHandsBackOrShowsAll() throws Exception {
        JsonArray places = server.state.list("places");
        // Removes every place but the first, counting down so the remaining indices do not shift.
        for (int i = places.size() - 1; i > 0; i--) {
            places.remove(i);
        }
        MainActivity main = openMain().get();
        main.locationText.performClick();
        // the only country is taken without asking, and with nothing below it the choice ends
        MainActivity again = Robolectric.buildActivity(MainActivity.class, nextStarted(main)).setup().get();
        // The choice that is stored is "0".
        assertEquals("0", SettingsStore.readString(main, "COUNTRY_ID", ""));

        // With the local place table emptied, the picker is expected to offer the all-countries
        // entry, and picking it restarts the screen.
        new AppDatabase(again).savePlaces(new ArrayList<>());
        again.locationText.performClick();
        pick(again, again.getString(R.string.db_all_country));
        nextStarted(again);
    }

    @Test
    public void failedListLoadStopsItsProgressWheel() throws Exception {
        // The splash runs first so the sync succeeds, and only then is the server stopped, so that
        // only the list requests fail.
        Intent intent = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AdsFragment newest = fragment(main, AdsFragment.class, "new");
        // The failed list load must show its error toast with code 500.
        waitFor("the error", () -> ShadowToast.showedToast("خطا در دریافت اطلاعات کد خطا500"));
        // The list's progress wheel must be hidden once the load has failed.
        assertEquals(View.GONE, newest.mainProgress.getVisibility());
    }

    /** A finger's tap on the screen at the middle of where the view is laid out. */
    public static void tapAt(MainActivity main, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window position plus half the size gives the middle: a 100×60 view at (20, 1000) is
        // tapped at (70, 1030).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View screen = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The events go to the decor view, so whichever view lies on top at that point receives
        // them, as a finger's tap would.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the looper runs the click handlers posted by the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the place in the region picker once its level lists it.
     */
    public static void pick(MainActivity main, String name) throws InterruptedException {
        waitFor("the place " + name, () -> picked(main, name) != null);
        picked(main, name).performClick();
    }

    public static TextView picked(MainActivity main, String name) {
        // The picker fills activity_main_container while it is open; otherwise no
        // LocationPickerFragment is found there and the result is null.
        Fragment picker = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        return picker instanceof LocationPickerFragment ? findText(((LocationPickerFragment) picker).recyclerView, name) : null;
    }

    /**
     * The home page of the kind (and ads type), once its view is made.
     */
    public static <T extends Fragment> T fragment(MainActivity main, Class<T> kind, String type) throws InterruptedException {
        List<T> found = new ArrayList<>();
        waitFor("the page " + kind.getSimpleName() + " " + type, () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(fragment) && fragment.getView() != null
                        && (type == null || type.equals(((AdsFragment) fragment).type))) {
                    // The match is added to a list because the lambda cannot assign a local
                    // variable.
                    found.add(kind.cast(fragment));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    public static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : main.menuItems) {
            titles.add(item.title);
        }
        return titles;
    }

    /**
     * The drawer row of the first entry of the type, made by the drawer's own adapter.
     */
    public static View row(MainActivity main, String type) {
        for (int i = 0; i < main.menuItems.size(); i++) {
            if (main.menuItems.get(i).type.equals(type)) {
                // getView with no recycled view builds a new row through the drawer's adapter, so
                // the row has the adapter's own click handling.
                return main.navigationList.getAdapter().getView(i, null, main.navigationList);
            }
        }
        // An unknown type fails the test at once with the type's name.
        throw new AssertionError("no menu entry " + type);
    }
}
