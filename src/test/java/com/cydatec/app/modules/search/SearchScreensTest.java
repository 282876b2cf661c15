/*
 * Robolectric tests drive the category listing, search form, search results and tag screens
 * through PageTest's helpers against `server` and its `state`. They assert on listed ad ids,
 * empty-state views, toasts and started intents. Each screen is opened from an intent, and the
 * test waits until its `page` field exceeds 1 (or the screen finishes) before asserting. Shared
 * helpers pull a SwipeRefreshLayout by calling its listener through reflection, tap categories in
 * the CategoryFragment picker, and submit the search form by opening the results screen from the
 * intent it starts. Several tests edit `server.state` or stop the server before acting.
 */
package com.cydatec.app.modules.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydatec.app.R;
import com.cydatec.app.activity.AdsActivity;
import com.cydatec.app.activity.PageTest;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.modules.category.activity.CategoryAdsActivity;
import com.cydatec.app.modules.search.activity.SearchActivity;
import com.cydatec.app.modules.search.activity.SearchResultActivity;
import com.cydatec.app.modules.search.activity.TagsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchScreensTest extends PageTest {

    /**
     * Opens the category screen for the given id and blocks until `page` exceeds 1, so callers
     * assert only after the first load has advanced the counter.
     */
    public CategoryAdsActivity openCategory(String id) {
        CategoryAdsActivity screen = open(CategoryAdsActivity.class, new Intent(context, CategoryAdsActivity.class)
                .putExtra("category_id", id).putExtra("category_name", "املاک"));
        waitFor(() -> screen.page > 1);
        return screen;
    }

    @Test
    public void aCategoryListsItsAdsAndSubcategoriesAdsPageByPage() {
        CategoryAdsActivity screen = openCategory("1");
        // Ids come in adapter order, so "2,1" means ad 2 is listed above ad 1.
        assertEquals("2,1", ids(screen.adsRecyclerView));
        assertEquals(View.GONE, screen.notFoundText.getVisibility());

        // the list's end in view asks for page 2, which is empty and leaves the list as it is
        row(screen.adsRecyclerView, 1);
        // Waiting for `page` to reach 3 makes sure the empty page-2 reply was handled before the
        // list is checked again.
        waitFor(() -> screen.page == 3);
        assertEquals("2,1", ids(screen.adsRecyclerView));

        // Tapping the first row, ad 2, starts AdsActivity with the tapped Ads parcelled under the
        // "ads" extra.
        row(screen.adsRecyclerView, 0).performClick();
        Intent ad = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(Long.valueOf(2), ((Ads) ad.getParcelableExtra("ads")).getId());
    }

    @Test
    public void anEmptyCategorySaysSoUntilARefreshFindsAds() {
        // category 32's only ad is unpublished
        CategoryAdsActivity screen = openCategory("32");
        assertEquals(View.VISIBLE, screen.notFoundText.getVisibility());
        assertEquals("موردی یافت نشد", screen.notFoundText.getText().toString());

        // Setting status 1 on entry 5 of the stored ads publishes that ad, so the refresh that
        // follows returns exactly one item.
        server.state.list("ads").get(5).getAsJsonObject().addProperty("status", 1);
        pull(screen.swipeRefresh);
        waitFor(() -> screen.adapter.getItemCount() == 1);
        assertEquals(View.GONE, screen.notFoundText.getVisibility());
    }

    @Test
    public void aFailedCategoryLoadStopsItsWheel() {
        // With the server stopped the first load fails. The test waits for the error_api toast,
        // then checks that the progress view is hidden.
        server.stop();
        CategoryAdsActivity screen = open(CategoryAdsActivity.class, new Intent(context, CategoryAdsActivity.class).putExtra("category_id", "1"));
        waitFor(() -> context.getString(R.string.error_api).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.mainProgress.getVisibility());
    }

    /** What a pull on the refresh layout does: its listener runs, then the screen's delayed reload. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            // Reads the listener set on the layout from its private field, so the refresh runs
            // without a touch gesture. A missing field or denied access fails the test as an
            // AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // idleFor runs every main-looper task due within the next 2000 ms, which is what lets the
        // screen's delayed reload run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Opens the category picker when it is closed, and taps the named category. */
    public static void pickCategory(SearchActivity form, String name) {
        // An empty fragment list means no picker is shown, so the category field is tapped to open
        // one. When a fragment is already present, it is used without tapping again.
        if (form.getSupportFragmentManager().getFragments().isEmpty())
            form.findViewById(R.id.tv_activity_search_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> open = form.getSupportFragmentManager().getFragments();
        // The most recently added fragment is taken as the picker. The cast fails if that fragment
        // is of another type.
        CategoryFragment picker = (CategoryFragment) open.get(open.size() - 1);
        // Matches the exact catName in the picker's categories list and taps the row at the same
        // index, so rows must follow that list's order.
        for (int i = 0; i < picker.categories.size(); i++) {
            if (picker.categories.get(i).getCatName().equals(name)) {
                row(picker.recyclerView, i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /**
     * Robolectric records the intent the search button starts without launching it, so the intent
     * is captured and opened by hand, then awaited like the other screens.
     */
    public SearchResultActivity search(SearchActivity form) {
        form.findViewById(R.id.btn_activity_search_search).performClick();
        Intent results = shadowOf(form).getNextStartedActivity();
        SearchResultActivity screen = open(SearchResultActivity.class, results);
        waitFor(() -> screen.page > 1);
        return screen;
    }

    @Test
    public void searchesByPatternAndByPriceRange() {
        SearchActivity form = open(SearchActivity.class, new Intent(context, SearchActivity.class));
        ((EditText) form.findViewById(R.id.et_activity_search_pattern)).setText("پژو");
        assertEquals("3", ids(search(form).recyclerView));

        ((EditText) form.findViewById(R.id.et_activity_search_pattern)).setText("");
        ((EditText) form.findViewById(R.id.et_activity_search_min_price)).setText("10000000");
        ((EditText) form.findViewById(R.id.et_activity_search_max_price)).setText("20000000");
        // The same form is reused, so the pattern is cleared first. A price range of 10000000 to
        // 20000000 then yields ads 5 and 2.
        assertEquals("5,2", ids(search(form).recyclerView));
    }

    @Test
    public void searchesByTheChosenCategorysFields() {
        // a non-text field with search limits is read as the one input it gets
        server.state.list("fields").get(2).getAsJsonObject().addProperty("search_limits", "1");
        // The sync runs after the field edit so that the edited field data is in place before the
        // form is opened.
        syncCategoriesAndFields();
        SearchActivity form = open(SearchActivity.class, new Intent(context, SearchActivity.class));
        // The parent category is picked first, then its subcategory, whose fields fill the fields
        // layout.
        pickCategory(form, "املاک");
        pickCategory(form, "فروش آپارتمان");

        // Child 0 is a layout holding the minimum and maximum area EditTexts, child 1 is the rooms
        // input, and child 2 is the parking CheckBox.
        LinearLayout fields = form.findViewById(R.id.ll_activity_search_categories_fields);
        // area from 80 to 100, rooms untouched, parking checked
        LinearLayout area = (LinearLayout) fields.getChildAt(0);
        ((EditText) area.getChildAt(0)).setText("80");
        ((EditText) area.getChildAt(1)).setText("100");
        ((CheckBox) fields.getChildAt(2)).setChecked(true);
        SearchResultActivity results = search(form);
        assertEquals("1", ids(results.recyclerView));
        // the untouched rooms dropdown filters nothing; the parking box is sent as checked
        assertEquals("2=,3=1", results.customFields.get(2).getId() + "=" + results.customFields.get(2).getValue()
                + "," + results.customFields.get(3).getId() + "=" + results.customFields.get(3).getValue());

        ((EditText) area.getChildAt(0)).setText("90");
        // Raising the minimum area to 90 leaves no match, so the list is empty and the not-found
        // view shows.
        results = search(form);
        assertEquals("", ids(results.recyclerView));
        assertEquals(View.VISIBLE, results.notFoundView.getVisibility());
    }

    @Test
    public void theAllInParentChoiceSearchesTheParentCategory() {
        syncCategoriesAndFields();
        SearchActivity form = open(SearchActivity.class, new Intent(context, SearchActivity.class));
        pickCategory(form, "املاک");
        pickCategory(form, "همه دسته بندی املاک");
        SearchResultActivity results = search(form);
        // Choosing the all-in-parent entry sends the parent's id 1 as catId, giving the same ads 2
        // and 1 as the category screen.
        assertEquals("1", results.catId);
        assertEquals("2,1", ids(results.recyclerView));
    }

    @Test
    public void resultsNeedEveryCriterionAndTheServer() {
        // An intent carrying only a pattern is rejected: the screen finishes, shows the
        // fill-a-field toast and starts SearchActivity.
        SearchResultActivity missing = open(SearchResultActivity.class, new Intent(context, SearchResultActivity.class).putExtra("pattern", "x"));
        assertTrue(missing.isFinishing());
        assertEquals("لطفا یکی از فیلدها را پر نمایید", ShadowToast.getTextOfLatestToast());
        assertEquals(SearchActivity.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());

        server.stop();
        // Every extra is present here but the server is stopped, so the load fails with the
        // error_api toast and `page` stays at 1.
        SearchResultActivity failed = open(SearchResultActivity.class, new Intent(context, SearchResultActivity.class)
                .putExtra("cat_id", "0").putExtra("country_id", "0").putExtra("region_id", "0").putExtra("city_id", "0")
                .putExtra("priceMax", "").putExtra("priceMin", "").putExtra("pattern", "").putExtra("image_status", "no")
                .putParcelableArrayListExtra("customFields", new ArrayList<>()));
        waitFor(() -> context.getString(R.string.error_api).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, failed.page);
    }

    public TagsActivity openTag(Intent intent) {
        TagsActivity screen = open(TagsActivity.class, intent);
        // Also waiting on isFinishing covers intents the screen rejects, which never advance
        // `page`.
        waitFor(() -> screen.page > 1 || screen.isFinishing());
        return screen;
    }

    @Test
    public void aTagListsItsAds() {
        TagsActivity screen = openTag(new Intent(context, TagsActivity.class).putExtra("tag", "آپارتمان"));
        assertEquals("2,1", ids(screen.recyclerView));
        assertTrue(screen.titleView.getText().toString().endsWith(" \"آپارتمان\""));
    }

    @Test
    public void aMissingOrUnknownTagSaysSo() {
        TagsActivity none = openTag(new Intent(context, TagsActivity.class));
        assertTrue(none.isFinishing());
        assertEquals(context.getString(R.string.activity_tags_intent_not_found), ShadowToast.getTextOfLatestToast());

        // An unknown tag loads nothing, so the adapter stays at 0 items and the not-found view is
        // shown.
        TagsActivity unknown = openTag(new Intent(context, TagsActivity.class).putExtra("tag", "قایق"));
        assertEquals(View.VISIBLE, unknown.notFoundView.getVisibility());
        assertEquals(0, unknown.adapter.getItemCount());
    }
}
