// Stand-in for the app's backend: the JSON answer helpers shared by the endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Every answer is {"status": "200" on success, "message": text, "data": payload}. */
public class Json {

    public static JsonObject ok(JsonElement data) {
        return ok("", data);
    }

    public static JsonObject ok(String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "200");
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    public static JsonObject fail(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add("data", new JsonObject());
        return answer;
    }

    /** The first object of the array whose key holds the value as text, or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (value.equals(str(object, key))) {
                return object;
            }
        }
        return null;
    }

    /** The key's value as text, "" when absent or null. */
    public static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The key's value as a number, 0 when absent, empty or not a number. */
    public static long num(JsonObject object, String key) {
        try {
            return Long.parseLong(str(object, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page (1-based) of the array, perPage items long. */
    public static JsonArray page(JsonArray all, int page, int perPage) {
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            part.add(all.get(i));
        }
        return part;
    }
}
