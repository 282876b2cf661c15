/*
 * Each public loader names a server method and gives load a listener for the reply's "data".
 * loadSyncData writes each setting to SettingsStore, while the three list loaders parse the "data"
 * array with Gson into the element type captured by a TypeToken. load builds the URL, checks the
 * reply's status and sends failures to the same ErrorCallback interface that every callback
 * extends. Requests go onto the shared RequestManager queue, whose Volley listeners run on the
 * main thread. baseUrl is read once in the constructor, so a client built before a new BASE_URL is
 * stored keeps the older address.
 */
package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.datamodel.Place;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * Client for the start-up sync: the server's settings, then the categories, places and custom
 * fields that the splash screen saves. Each call GETs baseUrl plus a "method" query parameter; a
 * reply with status "200" hands its "data" on, any other status gives onError(403, message) and a
 * failed request onError(500, message).
 */
public class ServerApi {

    /**
     * Used only to open SettingsStore and to reach the shared request queue.
     */
    public Context context;
    public Gson gson;
    /**
     * Copied from AppUtils.BASE_URL when the client is built and never refreshed afterwards.
     */
    public String baseUrl;

    public ServerApi(Context ctx) {
        this.gson = new Gson();
        this.context = ctx;
        this.baseUrl = AppUtils.BASE_URL;
    }

    /**
     * Code 403 means the server answered with a status other than "200". Code 500 means the
     * request failed, or, for the sync, the reply's "data" could not be read.
     */
    public interface ErrorCallback {
        void onError(int code, String message);
    }

    /**
     * Success carries no value because the sync's results go straight into the settings.
     */
    public interface SyncCallback extends ErrorCallback {
        void onSuccess();
    }

    public interface CategoriesCallback extends ErrorCallback {
        void onSuccess(List<Category> categories);
    }

    public interface PlacesCallback extends ErrorCallback {
        void onSuccess(List<Place> places);
    }

    public interface FieldsCallback extends ErrorCallback {
        void onSuccess(List<Field> fields);
    }

    /**
     * Stores every setting of the reply's "data" object (versions, MENU, TAB_ORDER, colours,
     * labels, switches) in SettingsStore under its own key.
     */
    public void loadSyncData(final SyncCallback callback) {
        load("sync", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    SettingsStore settings = new SettingsStore(context);
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getString turns numbers and booleans into their text, so every setting
                        // is stored as a string; keys already present are overwritten, and keys
                        // the reply leaves out keep their earlier values.
                        settings.putString(key, data.getString(key));
                    }
                    // Called only after every key is stored, and apply updates the in-memory
                    // preferences at once, so the callback can read the new values straight away.
                    callback.onSuccess();
                } catch (JSONException e) {
                    // A missing or malformed "data" object is reported with code 500, the same
                    // code as a failed request.
                    callback.onError(500, e.getMessage());
                }
            }
        }, callback);
    }

    public void loadCategories(final CategoriesCallback callback) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Category
        // objects rather than plain maps.
        final Type type = new TypeToken<List<Category>>() {}.getType();
        load("get-categories", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The array is turned back into text so that Gson, not org.json, maps its fields
                // onto Category.
                List<Category> categories = gson.fromJson(response.optJSONArray("data").toString(), type);
                callback.onSuccess(categories);
            }
        }, callback);
    }

    public void loadPlaces(final PlacesCallback callback) {
        final Type type = new TypeToken<List<Place>>() {}.getType();
        load("get-places", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<Place> places = gson.fromJson(response.optJSONArray("data").toString(), type);
                callback.onSuccess(places);
            }
        }, callback);
    }

    /**
     * The fields come one row per field and category, as AppDatabase.saveFields keeps them.
     */
    public void loadFields(final FieldsCallback callback) {
        final Type type = new TypeToken<List<Field>>() {}.getType();
        load("get-fields", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<Field> fields = gson.fromJson(response.optJSONArray("data").toString(), type);
                callback.onSuccess(fields);
            }
        }, callback);
    }

    public void load(String method, final Response.Listener<JSONObject> onData, final ErrorCallback callback) {
        // The method is appended unencoded: "get-places" gives baseUrl followed by
        // "?method=get-places", so baseUrl must not already carry a query string.
        String url = baseUrl + "?method=" + method;
        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The status is compared as text, so both "200" and a numeric 200 pass; a
                        // missing status reads as "" and takes the 403 path.
                        if (response.optString("status").equals("200")) {
                            onData.onResponse(response);
                        } else {
                            // A reply without "message" passes an empty message.
                            callback.onError(403, response.optString("message"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure (timeout, no connection, HTTP error code) gets this
                        // one fixed message, and the VolleyError itself is not passed on.
                        callback.onError(500, "خطا در ارتباط با سرور");
                    }
                });
        // Not cached, so each call asks the server again rather than replaying an older reply.
        request.setShouldCache(false);
        // Volley grows the timeout by timeout × multiplier on each retry, so the attempts wait 16,
        // 32, 64 and 128 seconds, up to 240 seconds before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(16000, 3, 1.0F));

        RequestManager.getQueue(context).add(request);
    }
}
