package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cydatec.app.modules.blog.model.BlogCategoryModel;
import com.cydatec.app.modules.blog.model.BlogModel;
import com.cydatec.app.modules.blog.model.BlogSliderModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Client for the blog endpoints: GET requests on baseUrl plus a "method" query parameter, whose
 * "data" array is parsed with Gson when the status is "200".
 */
public class BlogApi {

    public Context context;
    public Gson gson;
    public String baseUrl;

    /**
     * baseUrl is read once, here, like ApiClient, so later changes to AppUtils.BASE_URL reach only
     * new instances.
     */
    public BlogApi(Context ctx) {
        this.gson = new Gson();
        this.context = ctx;
        this.baseUrl = AppUtils.BASE_URL;
    }

    public interface Callback<T> {
        void onSuccess(T result);
        /**
         * Receives 403 with the server's message when the status was not "200", and 500 when the
         * request failed on the network or HTTP side.
         */
        void onError(int code, String message);
    }

    /**
     * Extra query parameters ride inside the method string, e.g. page 2 gives
     * "?method=blog-posts&page=2". Values are not encoded.
     */
    public void getPosts(int page, final Callback<List<BlogModel>> callback) {
        get("blog-posts&page=" + page, new TypeToken<List<BlogModel>>() {}.getType(), callback);
    }

    /**
     * Category "0" lists the posts of every category.
     */
    public void getCategoryPosts(int page, String categoryId, final Callback<List<BlogModel>> callback) {
        get("blog-posts&page=" + page + "&cat_id=" + categoryId, new TypeToken<List<BlogModel>>() {}.getType(), callback);
    }

    public void getCategories(final Callback<List<BlogCategoryModel>> callback) {
        get("blog-categories", new TypeToken<List<BlogCategoryModel>>() {}.getType(), callback);
    }

    public void getSliders(final Callback<List<BlogSliderModel>> callback) {
        get("blog-sliders", new TypeToken<List<BlogSliderModel>>() {}.getType(), callback);
    }

    /**
     * The post comes back as a one-item list; an unknown id gives an empty list.
     */
    public void getPost(String postId, final Callback<List<BlogModel>> callback) {
        get("blog-post&id=" + postId, new TypeToken<List<BlogModel>>() {}.getType(), callback);
    }

    /**
     * method is appended as is, after "?method=".
     */
    public <R> void get(String method, final Type type, final Callback<R> callback) {
        String url = baseUrl + "?method=" + method;

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString turns a numeric 200 into "200" too. A missing status gives ""
                        // and an error.
                        if (response.optString("status").equals("200")) {
                            // A reply without "data" parses to null, and onSuccess gets null.
                            R data = gson.fromJson(String.valueOf(response.opt("data")), type);
                            callback.onSuccess(data);
                        } else {
                            // A missing message is passed on as "".
                            callback.onError(403, response.optString("message"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error without a message arrives as the text "null".
                        callback.onError(500, String.valueOf(error.getMessage()));
                    }
                });

        // These GETs can be repeated, so unlike ApiClient they retry. Each timeout doubles: 16,
        // 32, 64 and 128 s, up to 240 s before onError(500).
        request.setRetryPolicy(new DefaultRetryPolicy(16000, 3, 1.0F));

        // Caching stays on here, so Volley may answer a repeated GET from its cache as the
        // server's headers allow.
        RequestManager.getQueue(context).add(request);
    }
}
