// Stand-in for the app's backend: the start-up sync (settings, categories, places, custom fields).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SyncMethods {

    public static void register(BackendServer server) {
        server.register("sync", SyncMethods::sync);
        server.register("get-categories", SyncMethods::categories);
        server.register("get-places", call -> Json.ok(call.state.list("places")));
        server.register("get-fields", SyncMethods::fields);
    }

    /** The settings, the default ad picture's name turned into its address on this server. */
    public static JsonObject sync(Call call) {
        JsonObject settings = call.state.settings().deepCopy();
        settings.addProperty("URL_DEFAULT_ADS_PIC", call.baseUrl + "images/" + Json.str(settings, "URL_DEFAULT_ADS_PIC"));
        return Json.ok(settings);
    }

    /** The categories, each picture name turned into its address on this server. */
    public static JsonObject categories(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement element : call.state.list("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("img", call.baseUrl + "images/" + Json.str(category, "img"));
            out.add(category);
        }
        return Json.ok(out);
    }

    /** One row per field and category it belongs to, as the app's fields table holds them. */
    public static JsonObject fields(Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : call.state.list("fields")) {
            JsonObject field = element.getAsJsonObject();
            for (JsonElement category : field.getAsJsonArray("categories")) {
                JsonObject row = field.deepCopy();
                row.remove("categories");
                row.addProperty("category_id", category.getAsString());
                rows.add(row);
            }
        }
        return Json.ok(rows);
    }
}
