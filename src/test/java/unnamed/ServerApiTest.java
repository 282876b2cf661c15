/*
 * Runs the four ServerApi loads that the splash screen chains, here started together against the
 * in-process backend, and runs the main looper until every callback has answered. The successful
 * loads save categories, places and fields into AppDatabase as the screens would. The test then
 * reads back stored settings, a theme colour and the database's filtered views. The second test
 * expects both a server refusal and an unreachable server to reach onError, with 403 and 500.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydatec.app.datamodel.Field;
import com.cydatec.app.datamodel.Place;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Json;

/** The splash screen's sync chain through ServerApi against the backend stand-in. */
public class ServerApiTest extends StandIn {

    final AppDatabase db = new AppDatabase(context);
    /**
     * Shared by the callbacks of whichever test runs; each test still gets a fresh list, since
     * JUnit makes a new instance per test.
     */
    final List<String> errors = new ArrayList<>();

    @Test
    public void syncStoresSettingsAndSavesWhatTheScreensRead() throws Exception {
        ServerApi api = new ServerApi(context);
        final List<String> done = new ArrayList<>();
        api.loadSyncData(new ServerApi.SyncCallback() {
            public void onSuccess() {
                done.add("sync");
            }

            public void onError(int code, String message) {
                errors.add(message);
            }
        });
        api.loadCategories(new ServerApi.CategoriesCallback() {
            public void onSuccess(List<Category> categories) {
                db.saveCategories(categories);
                done.add("categories");
            }

            public void onError(int code, String message) {
                errors.add(message);
            }
        });
        api.loadPlaces(new ServerApi.PlacesCallback() {
            public void onSuccess(List<Place> places) {
                db.savePlaces(places);
                done.add("places");
            }

            public void onError(int code, String message) {
                errors.add(message);
            }
        });
        api.loadFields(new ServerApi.FieldsCallback() {
            public void onSuccess(List<Field> fields) {
                db.saveFields(fields);
                done.add("fields");
            }

            public void onError(int code, String message) {
                errors.add(message);
            }
        });
        // Counting errors as well as successes ends the wait as soon as any load fails, instead of
        // timing out. The next assertion then shows the messages.
        waitFor("the four answers", () -> done.size() + errors.size() == 4);
        assertEquals("[]", errors.toString());

        SettingsStore settings = new SettingsStore(context);
        // These settings and the primary colour come from the sync answer that loadSyncData
        // stored.
        assertEquals("1", settings.getString("CATEGORY_VERSION", "0"));
        assertEquals("new,cat,premium", settings.getString("TAB_ORDER", ""));
        assertTrue(settings.getString("MENU", "").contains("\"type\":\"wallet\""));
        assertEquals("#c10c1a", ThemeUtils.getColor(context, "primary"));

        List<String> names = new ArrayList<>();
        for (Category category : db.getCategories("2")) {
            names.add(category.getCatName());
        }
        assertEquals("[خودرو, موتورسیکلت]", names.toString());
        names.clear();
        for (Place place : db.getPlaces("20", "2")) {
            names.add(place.getPlaceId() + " " + place.getName());
        }
        // The first element is skipped because getPlaces puts a synthetic "all" entry ahead of the
        // real places under 20.
        assertEquals("[201 اصفهان, 202 کاشان]", names.subList(1, 3).toString());
        names.clear();
        for (Field field : db.getSearchableFields(21)) {
            names.add(field.getField_id() + " " + field.getName());
        }
        assertEquals("[4 کارکرد, 5 رنگ, 6 امکانات]", names.toString());
    }

    @Test
    public void errorAnswerAndFailedRequestReachOnError() throws Exception {
        server.register("get-places", call -> Json.fail("503", "به روز رسانی در جریان است"));
        new ServerApi(context).loadPlaces(new ServerApi.PlacesCallback() {
            public void onSuccess(List<Place> places) {
                errors.add("success");
            }

            public void onError(int code, String message) {
                errors.add(code + " " + message);
            }
        });
        waitFor("the refusal", () -> errors.size() == 1);
        // With the server stopped, the sync call fails in transport and reaches onError as 500
        // with the client's own message.
        server.stop();
        new ServerApi(context).loadSyncData(new ServerApi.SyncCallback() {
            public void onSuccess() {
                errors.add("success");
            }

            public void onError(int code, String message) {
                errors.add(code + " " + message);
            }
        });
        waitFor("the failure", () -> errors.size() == 2);
        assertEquals("[403 به روز رسانی در جریان است, 500 خطا در ارتباط با سرور]", errors.toString());
    }
}
