/*
 * Wraps a query-string ads API with Volley. Each public method builds a URL from baseUrl plus a
 * method parameter, may add a JSON or form body, queues the request on the shared queue from
 * RequestManager, and reports through ApiCallback. Most reads expect a body with a status field
 * and a data payload. Status "200" leads to onSuccess with Gson-parsed objects, any other status
 * to onFailure(403), and network or JSON errors to onFailure(500). Payment, add and edit calls
 * instead map the whole reply onto Login. Those calls load the user token into authParams just
 * before they build the body.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.CustomField;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.PlanAds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsApiClient<T> {

    public Context context;
    /**
     * Overwritten with fresh values from AppUtils.getAuthParams at the start of payAds,
     * payAdsWallet, addAds and editAds. Only its token entry is read, and it stays null until one
     * of those methods has run.
     */
    public HashMap<String, String> authParams;

    /**
     * Shared Gson that turns response data arrays into model lists. searchAds, addAds and editAds
     * declare a local Gson that hides this field inside those methods.
     */
    public Gson gson;
    /**
     * Every endpoint URL starts with this value followed by a ?method= or ?page= query. Because
     * the field is public, changing it redirects all later calls.
     */
    public String baseUrl;

    /**
     * Sets only the context and base URL; no request is made and no auth data is read until a
     * method is called.
     */
    public AdsApiClient(Context ctx) {
        this.gson = new Gson();
        this.context = ctx;
        this.baseUrl = AppUtils.BASE_URL;
    }

    /**
     * Result sink for every request in this class. onFailure gets 403 when the server answers with
     * a status other than "200", and 500 for network errors or unreadable JSON. The payment, add
     * and edit calls only ever report 500.
     */
    public interface ApiCallback<T> {
        void onSuccess(T result);
        void onFailure(int errorCode);
    }

    /**
     * Posts {"tag": tags, "page": page} as a JSON body to method=tag and returns the parsed ad
     * list. tags is sent as a single string, exactly as given.
     */
    public void getAdsByTag(int page, final String  tags, final ApiCallback<List<Ads>> callback){
        String url = baseUrl + "?method=tag";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("tag", tags);
            jsonBody.put("page", page);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The status is compared as text. A missing status or data key throws
                            // JSONException and ends in onFailure(500), and any other status value
                            // gives onFailure(403).
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                // The anonymous TypeToken subclass keeps the List<Ads> element
                                // type at runtime, so Gson builds Ads objects rather than generic
                                // maps.
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Timeouts, connection failures and non-2xx HTTP replies all collapse to
                        // 500, and the VolleyError details are dropped.
                        callback.onFailure(500);
                    }
                } );
        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        // Enqueuing returns at once. With the 16000 ms, 3 retries, 1.0 policy above, Volley
        // doubles the timeout on each retry, so a silent server is tried up to four times (16, 32,
        // 64, then 128 s) before onFailure(500).
        RequestManager.getQueue(context).add(request);
    }

    /**
     * Fetches one ad for editing by appending id to the URL without encoding. The result is still
     * a list because data is read as an array.
     */
    public void getAdsForEdit(String id, final ApiCallback<List<Ads>> callback) {
        String url = baseUrl + "?method=get-edit-ads&id=" + id;

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // Bypasses Volley's response cache, so each call reads from the server rather than a
        // stored copy of the ad.
        request.setShouldCache(false);

        // Zero retries means a single attempt. The zero timeout is handed to the network stack
        // unchanged, so any time limit depends on that stack.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1));

        RequestManager.getQueue(context).add(request);
    }

    /**
     * Reads a page by type. Here data is an object, and only its content string is passed to
     * onSuccess.
     */
    public void getPageContent(String type, final ApiCallback<String> callback){
        String url = baseUrl + "?method=get-page&type=" + type;

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                // data must be a JSON object at this point; an array, or a missing
                                // content key, throws JSONException and reports 500.
                                JSONObject dataArray = response.getJSONObject("data");
                                String content = dataArray.getString("content");

                                callback.onSuccess(content);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        // Uses the same four-attempt doubling timeout policy as getAdsByTag.
        RequestManager.getQueue(context).add(request);
    }

    /**
     * Lists ads of the given type across all categories (cat_id=0), filtered by the location ids
     * saved in SettingsStore.
     */
    public void getAllAds(int page, String type, final ApiCallback<List<Ads>> callback) {
        // The location is read at call time, so a changed country, region or city applies to the
        // next request without rebuilding this client.
        SettingsStore settings = new SettingsStore(context);
        String countryId = settings.getString("COUNTRY_ID", "");
        String regionId = settings.getString("REGION_ID", "");
        String cityId = settings.getString("CITY_ID", "");

        // The URL is built by plain concatenation, so type and the ids must already be safe to
        // place in a URL. Example with page 2, type "new" and only the country saved as "5":
        // "?page=2&cat_id=0&method=all-ads&type=new&country_id=5&region_id=&city_id=".
        String url = baseUrl + "?page=" + page + "&cat_id=0&method=all-ads&type=" + type + "&country_id=" + countryId + "&region_id=" + regionId + "&city_id=" + cityId;
        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }


    /**
     * Fetches the report reasons as Field items.
     */
    public void getReports(final ApiCallback<List<Field>> callback){
        // Report reasons are parsed from the data array into Field objects with the same status
        // handling as the ad lists.
        String url = baseUrl + "?method=get-reports";

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Field>>() {}.getType();
                                // Gson fills each Field from the matching keys of one array
                                // element, and keeps the server's order.
                                List<Field> reports = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(reports);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }

    /**
     * Same as getAllAds except that cat_id comes from catId. For example, catId "12", page 1 and
     * type "new" give ...?page=1&cat_id=12&method=all-ads&type=new&country_id=...
     */
    public void getAllAdsInCategory(int page, String type, String catId, final ApiCallback<List<Ads>> callback){
        SettingsStore settings = new SettingsStore(context);
        String countryId = settings.getString("COUNTRY_ID", "");
        String regionId = settings.getString("REGION_ID", "");
        String cityId = settings.getString("CITY_ID", "");
        // catId is concatenated raw, so a null catId appears as the text "null" in the query.
        String url = baseUrl + "?page=" + page + "&cat_id=" + catId + "&method=all-ads&type=" + type + "&country_id=" + countryId + "&region_id=" + regionId + "&city_id=" + cityId;
        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }


    /**
     * Form-posts id to ads-payment-option and returns the plan list. This is a StringRequest, so
     * the raw body text is parsed into JSON by hand below.
     */
    public void getPaymentOptions(final String id, final ApiCallback<List<PlanAds>> callback){
        String url = baseUrl + "?method=ads-payment-option";
        final Request<String> request= new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the body is not valid JSON, this throws JSONException, which is
                            // caught below and reported as a failure.
                            JSONObject responseObject = new JSONObject(response);
                            // Same rule as the JSON endpoints: text "200" gives the parsed plans,
                            // any other status gives 403.
                            if(responseObject.getString("status").equals("200")) {
                                JSONArray dataArray = responseObject.getJSONArray("data");
                                Type type = new TypeToken<List<PlanAds>>() {}.getType();
                                List<PlanAds> plans = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(plans);
                            }else{
                                callback.onFailure(403);
                            }
                        }  catch (JSONException e){
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }

                }) {

            // Volley calls this while building the POST body and form-encodes the map, so id
            // travels as a form field rather than in the URL.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                return params;
            }

        };

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }


    /**
     * Posts the chosen extras for adsId, together with the user token, to payment-ads-wallet. The
     * option values are sent as the given strings.
     */
    public void payAdsWallet(final String adsId, final String premium, final String top, final String highlight, final String renew, final String payPerPost, final ApiCallback<Login> callback){
        // Reloaded on every call, so a token saved after this client was created is still picked
        // up.
        authParams = AppUtils.getAuthParams(context);
        String url = baseUrl + "?method=payment-ads-wallet";

        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("adsId", adsId);
            jsonBody.put("premium", premium);
            jsonBody.put("top", top);
            jsonBody.put("renew", renew);
            jsonBody.put("highlight", highlight);
            jsonBody.put("payPerPost", payPerPost);
            // String.valueOf turns a missing token into the text "null" instead of throwing, so
            // the server then receives token "null".
            jsonBody.put("token", String.valueOf(authParams.get("token")));
        }catch (JSONException e){
            e.printStackTrace();
        }

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole reply, status included, is mapped onto Login without checking
                        // the status. A refusal from the server still reaches onSuccess, and the
                        // caller must inspect the Login it gets.
                        Login result = new GsonBuilder().create().fromJson(response.toString(), Login.class);

                        callback.onSuccess(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );
        // a payment is sent once: a resend could charge again
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                0,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }


    /**
     * Posts every filter as a JSON field to method=search. page goes in as a number, and the other
     * filters as the given strings.
     */
    public void searchAds(int page, String catId, String countryId, String regionId, String cityId, String maxPrice, String minPrice, String pattern, String image, ArrayList<CustomField> customFieldsList, final ApiCallback<List<Ads>> callback){
        String url = baseUrl + "?method=search";
        JSONObject jsonBody = new JSONObject();
        // This local Gson hides the field for this method, and the response listener below
        // captures it too.
        Gson gson = new Gson();
        // The custom fields become one JSON string, so customFieldSet holds text such as "[...]"
        // rather than a nested array. A null list becomes the text "null".
        String customFieldsValues = gson.toJson(customFieldsList);
        try {
            jsonBody.put("cat_id", catId);
            jsonBody.put("country_id", countryId);
            jsonBody.put("region_id", regionId);
            jsonBody.put("city_id", cityId);
            jsonBody.put("priceMax", maxPrice);
            jsonBody.put("priceMin", minPrice);
            jsonBody.put("pattern", pattern);
            jsonBody.put("image_status", image);
            jsonBody.put("page", page);
            jsonBody.put("customFieldSet", customFieldsValues);
        }catch (JSONException e){
            e.printStackTrace();
        }

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        // Same four-attempt, doubling-timeout policy as the other list reads.
        RequestManager.getQueue(context).add(request);
    }


    /**
     * Reads favourites from the local AppDatabase synchronously on the calling thread, then asks
     * the server for current copies of those ads by id.
     */
    public void getSavedAds(final ApiCallback<List<Ads>> callback){
        StringBuilder adIds = new StringBuilder();

        AppDatabase savedDB = new AppDatabase(context);
        List<Ads> savedAds = savedDB.getFavorites();

        // Each id is followed by a comma, so favourites 7 and 9 give id=7,9, while an empty
        // favourites list sends id= with nothing after it.
        if(!savedAds.isEmpty()) {
            for(int i = 0; i < savedAds.size(); i++){
                adIds.append(savedAds.get(i).getId().toString()).append(",");
            }
        }

        // The ids are concatenated as they are; the server receives the comma-separated list in
        // one query value.
        String url = baseUrl + "?method=get-ads-by-id&id=" + adIds;

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);

    }



    /**
     * adsCat must be non-null. Only the exact, case-sensitive value "premium" selects
     * related-premium-ads, and any other value uses related-ads.
     */
    public void getRelatedAds(final long adsId, final String adsCat, final ApiCallback<List<Ads>> callback){
        String url;
        // For example, adsId 42 with adsCat "premium" gives ?method=related-premium-ads&id=42, and
        // with "Premium" it gives ?method=related-ads&id=42.
        if(adsCat.equals("premium")){
            url = baseUrl + "?method=related-premium-ads&id=" + adsId;
        } else {
            url = baseUrl + "?method=related-ads&id=" + adsId;
        }

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }

    /**
     * Fetches one ad by id from method=get-ads, uncached and in a single attempt like
     * getAdsForEdit, and returns it as a list.
     */
    public void getAdById(String adsId, final ApiCallback<List<Ads>> callback) {
        String url = baseUrl + "?method=get-ads&id=" + adsId;

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("200")) {
                                JSONArray dataArray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Ads>>() {}.getType();
                                List<Ads> ads = gson.fromJson(dataArray.toString(), type);
                                callback.onSuccess(ads);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );

        request.setShouldCache(false);

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1));

        RequestManager.getQueue(context).add(request);
    }


    /**
     * Form-posts a report with adsId in field id and reportId in field as. On status 200 the
     * server's message text is returned.
     */
    public void sendReport(final String reportId, final String adsId, final ApiCallback<String> callback) {

        String url = baseUrl + "?method=send-report";

        final Request<String> request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if(responseObject.getString("status").equals("200")) {
                                // A 200 reply that has no message key still ends in
                                // onFailure(500).
                                String message = responseObject.getString("message");

                                callback.onSuccess(message);
                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", adsId);
                params.put("as", reportId);
                return params;
            }

        };

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }

    /**
     * Uploads a bitmap as a form field and returns a two-item list. Index 0 is the image_name the
     * server assigned and index 1 is the caller's imagePath, so the result can be matched to the
     * local file.
     */
    public void uploadImage(final Bitmap bitmap, final String imagePath, final ApiCallback<ArrayList> callback){
        String url = baseUrl + "?method=upload-img";

        Request<String> request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseObj = new JSONObject(response);

                            if(responseObj.getString("status").equals("200")) {
                                JSONObject image = responseObj.getJSONObject("data");
                                ArrayList<String> imageRes = new ArrayList<>();
                                // Order matters to callers: the server name is added first and the
                                // local path second.
                                imageRes.add(image.getString("image_name"));
                                imageRes.add(imagePath);
                                callback.onSuccess(imageRes);

                            }else{
                                callback.onFailure(403);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(500);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } ) {


            @Override
            public Map<String, String> getParams() {
                // Runs when Volley builds the body on its network thread, not at enqueue time, and
                // again for each retry attempt. The bitmap conversion can therefore repeat up to
                // four times under this policy.
                String imageData = AppUtils.bitmapToString(bitmap);
                Map<String, String> params = new HashMap<String, String>();
                params.put("image", imageData);

                return params;
            }
        };

        // set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                3,
                1.0F
        ));

        RequestManager.getQueue(this.context).add(request);
    }

    /**
     * Same body, token handling and Login mapping as payAdsWallet, but posted to
     * method=payment-ads.
     */
    public void payAds(String adsId, String premium, String top, String highlight, String renew, String payPerPost, final ApiCallback<Login> callback) {
        authParams = AppUtils.getAuthParams(context);
        String url = baseUrl + "?method=payment-ads";

        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("adsId", adsId);
            jsonBody.put("premium", premium);
            jsonBody.put("top", top);
            jsonBody.put("renew", renew);
            jsonBody.put("highlight", highlight);
            jsonBody.put("payPerPost", payPerPost);
            // A missing token is sent as the text "null", exactly as in payAdsWallet.
            jsonBody.put("token", String.valueOf(authParams.get("token")));
        }catch (JSONException e){
            e.printStackTrace();
        }

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any parsable reply reaches onSuccess as Login, whatever its status; only
                        // transport errors produce onFailure(500).
                        Login result = new GsonBuilder().create().fromJson(response.toString(), Login.class);

                        callback.onSuccess(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );
        // a payment is sent once: a resend could charge again
        request.setRetryPolicy(new DefaultRetryPolicy(
                16000,
                0,
                1.0F
        ));

        RequestManager.getQueue(context).add(request);
    }

    /**
     * Builds a new-ad JSON body from the Ads getters, the image names and the user token, and
     * posts it to add-ads. The reply is read as Login.
     */
    public void addAds(Ads ads, List<AdsImageItem> images, final ApiCallback<Login> callback){
        authParams = AppUtils.getAuthParams(context);
        String url = baseUrl + "?method=add-ads";
        JSONArray adsImages = new JSONArray();
        JSONObject jsonBody = new JSONObject();

        Gson gson = new Gson();
        // Custom fields are sent as one JSON string, not a nested array; a null list becomes the
        // text "null".
        String customFieldsValues = gson.toJson(ads.getCustomFields());

        try {
            jsonBody.put("title", ads.getTitle());
            jsonBody.put("tags", ads.getTags());
            jsonBody.put("content", ads.getDescription());
            jsonBody.put("phone", ads.getTelephone());
            jsonBody.put("price", ads.getPrice());
            jsonBody.put("address", ads.getAddress());
            // countryId is filled from getCountryCode, while regionId and cityId use their id
            // getters.
            jsonBody.put("countryId", ads.getCountryCode());
            jsonBody.put("cityId", ads.getCityId());
            jsonBody.put("regionId", ads.getRegionId());
            jsonBody.put("category", ads.getCategoryId());
            jsonBody.put("coordLat", ads.getCoordLat());
            jsonBody.put("coordLong", ads.getCoordLong());
            jsonBody.put("currencyCode", ads.getCurrencyCode());
            jsonBody.put("token", String.valueOf(authParams.get("token")));

            // Only each item's image name is sent, in list order; an empty list yields "images":
            // [].
            if(images.size()> 0){
                for (int i = 0; i < images.size(); i++) {
                    adsImages.put(images.get(i).getImageName());
                }
            }
            jsonBody.put("images", adsImages);
            jsonBody.put("customFieldSet", customFieldsValues);
        }catch (JSONException e){
            e.printStackTrace();
        }

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Login result = new GsonBuilder().create().fromJson(response.toString(), Login.class);

                        callback.onSuccess(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );
        // Uncached, and with zero retries below, so Volley sends this body once and any error goes
        // straight to onFailure(500).
        request.setShouldCache(false);

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1));

        RequestManager.getQueue(context).add(request);
    }

    /**
     * Like addAds, but it puts the ad's id first in the body and posts to method=edit-ads.
     */
    public void editAds(Ads ads, List<AdsImageItem> images, String delImages, final ApiCallback<Login> callback){
        authParams = AppUtils.getAuthParams(context);
        String url = baseUrl + "?method=edit-ads";
        JSONArray adsImages = new JSONArray();
        JSONObject jsonBody = new JSONObject();

        Gson gson = new Gson();
        // As in addAds, the custom fields travel as a single JSON string.
        String customFieldsValues = gson.toJson(ads.getCustomFields());

        try {
            jsonBody.put("id", ads.getId());
            jsonBody.put("tags", ads.getTags());
            jsonBody.put("title", ads.getTitle());
            jsonBody.put("content", ads.getDescription());
            jsonBody.put("phone", ads.getTelephone());
            jsonBody.put("price", ads.getPrice());
            jsonBody.put("address", ads.getAddress());
            jsonBody.put("cityId", ads.getCityId());
            jsonBody.put("countryId", ads.getCountryCode());
            jsonBody.put("coordLat", ads.getCoordLat());
            jsonBody.put("coordLong", ads.getCoordLong());
            jsonBody.put("currencyCode", ads.getCurrencyCode());
            jsonBody.put("regionId", ads.getRegionId());
            jsonBody.put("category", ads.getCategoryId());
            jsonBody.put("token", String.valueOf(authParams.get("token")));

            // Collects the image names in the same order as images; an empty list still sends an
            // empty images array.
            if(images.size()> 0){
                for (int i = 0; i < images.size(); i++) {
                    adsImages.put(images.get(i).getImageName());
                }
            }
            jsonBody.put("images", adsImages);
            jsonBody.put("customFieldSet", customFieldsValues);
        }catch (JSONException e){
            e.printStackTrace();
        }

        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // As with addAds, any parsable reply reaches onSuccess as Login regardless
                        // of its status field.
                        Login result = new GsonBuilder().create().fromJson(response.toString(), Login.class);

                        callback.onSuccess(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(500);
                    }
                } );
        // Uncached, and with zero retries below, so the edit is sent once.
        request.setShouldCache(false);

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1));

        RequestManager.getQueue(context).add(request);
    }


}
