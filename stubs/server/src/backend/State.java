// Stand-in for the app's backend: its in-memory state, loaded from the seed data file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The seed's top-level lists (categories, places, fields, ads, users, reports, pages, plans,
 * packs, blog_posts, ...) and its "settings" object are kept as Gson trees and changed in place.
 * The seed's "images" (name to base64 PNG) and every uploaded image are held as bytes.
 */
public class State {

    /** The seed file, relative to the project root where the build and the start command run. */
    public static final String SEED = "stubs/server/seed.json";

    public final JsonObject data;
    public final Map<String, byte[]> images = new HashMap<>();

    public State(JsonObject data) {
        this.data = data;
        if (data.has("images")) {
            for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
                images.put(image.getKey(), Base64.getDecoder().decode(image.getValue().getAsString()));
            }
        }
    }

    public static State load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The named top-level list; an absent one is created empty. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    /** One more than the highest numeric value of key in the list. */
    public long nextId(String name, String key) {
        long max = 0;
        for (JsonElement element : list(name)) {
            max = Math.max(max, Json.num(element.getAsJsonObject(), key));
        }
        return max + 1;
    }
}
