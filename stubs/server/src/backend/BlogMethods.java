// Stand-in for the app's backend: the blog endpoints that BlogApi calls (posts, categories,
// sliders, one post).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Posts are listed newest first, ten a page, filtered by category when "cat_id" is given and not
 * "0". Reading a post counts a view. Image names in the seed are answered as addresses on this
 * server.
 */
public class BlogMethods {

    public static final int PER_PAGE = 10;

    public static void register(BackendServer server) {
        server.register("blog-posts", BlogMethods::posts);
        server.register("blog-categories", call -> Json.ok(call.state.list("blog_categories")));
        server.register("blog-sliders", call -> Json.ok(withImages(call, call.state.list("blog_sliders"))));
        server.register("blog-post", BlogMethods::post);
    }

    public static JsonObject posts(Call call) {
        String category = call.param("cat_id");
        JsonArray matching = new JsonArray();
        JsonArray all = call.state.list("blog_posts");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject post = all.get(i).getAsJsonObject();
            if (category.isEmpty() || category.equals("0") || category.equals(Json.str(post, "category_id"))) {
                matching.add(post);
            }
        }
        return Json.ok(withImages(call, Json.page(matching, call.page(), PER_PAGE)));
    }

    /** The post as a one-item list, or an empty list for an unknown id. */
    public static JsonObject post(Call call) {
        JsonArray answer = new JsonArray();
        JsonObject post = Json.find(call.state.list("blog_posts"), "id", call.param("id"));
        if (post != null) {
            post.addProperty("views", Json.num(post, "views") + 1);
            answer.add(post);
        }
        return Json.ok(withImages(call, answer));
    }

    /** Copies of the items with an image name in "img" turned into this server's address. */
    public static JsonArray withImages(Call call, JsonArray items) {
        JsonArray copies = new JsonArray();
        for (JsonElement element : items) {
            JsonObject copy = element.getAsJsonObject().deepCopy();
            String img = Json.str(copy, "img");
            if (!img.isEmpty() && !img.contains("://")) {
                copy.addProperty("img", call.baseUrl + "images/" + img);
            }
            copies.add(copy);
        }
        return copies;
    }
}
