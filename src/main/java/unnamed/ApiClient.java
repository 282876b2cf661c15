package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.WalletModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Client for the account, profile, wallet and ad-deletion endpoints. Each call posts a JSON body to
 * baseUrl plus a "method" query parameter and reports back through an ApiCallback. Replies mapped
 * onto Login reach onSuccess whatever their status, since the screens branch on status and
 * data.action; replies read as data (a wallet, a list of ads) reach onSuccess only with status
 * "200". The type parameter T is not used by any member.
 */
public class ApiClient<T> {

    public Context context;
    public Gson gson;
    public String baseUrl;

    /**
     * baseUrl is read once, here. A later change to AppUtils.BASE_URL reaches only clients created
     * after it.
     */
    public ApiClient(Context ctx) {
        this.gson = new Gson();
        this.context = ctx;
        this.baseUrl = AppUtils.BASE_URL;
    }

    public interface ApiCallback<T> {
        void onSuccess(T result);
        /**
         * Receives 403 with the server's message when the server replied with a status other than
         * "200" to a call that reads data, and 500 when the request failed on the network or HTTP
         * side.
         */
        void onError(int code, String message);
    }

    /**
     * Whether the name is free or taken is read from the Login reply's status; onError means only
     * a transport failure.
     */
    public void checkUsername(String username, final ApiCallback<Login> callback) {
        sendForLogin("check-username", body("username", username), callback);
    }

    public void login(String username, String password, final ApiCallback<Login> callback) {
        sendForLogin("login", body("username", username, "password", password), callback);
    }

    public void verifyActivationCode(String username, String code, final ApiCallback<Login> callback) {
        sendForLogin("verify-activation", body("username", username, "code", code), callback);
    }

    public void resendActivationCode(String username, final ApiCallback<Login> callback) {
        sendForLogin("resend-activation", body("username", username), callback);
    }

    public void register(String username, String password, final ApiCallback<Login> callback) {
        sendForLogin("register", body("username", username, "password", password), callback);
    }

    public void changePassword(String newPassword, String oldPassword, String token, final ApiCallback<Login> callback) {
        sendForLogin("change-password", body("new_password", newPassword, "old_password", oldPassword, "token", token), callback);
    }

    /**
     * Empty place ids are sent as they are; the server keeps the stored place for each of them.
     */
    public void updateProfile(String name, String phone, String website, String address, String countryId, String regionId, String cityId, String token, final ApiCallback<Login> callback) {
        sendForLogin("update-profile", body("name", name, "phone", phone, "website", website, "address", address,
                "country_id", countryId, "region_id", regionId, "city_id", cityId, "token", token), callback);
    }

    /**
     * The list can arrive as null when a "200" reply has no "data".
     */
    public void getUserAds(String token, final ApiCallback<List<Ads>> callback) {
        sendForData("user-ads", body("token", token), new TypeToken<List<Ads>>() {}.getType(), callback);
    }

    /**
     * A refused deletion still reaches onSuccess; the caller must check the Login status.
     */
    public void deleteAds(String token, String adsId, final ApiCallback<Login> callback) {
        sendForLogin("delete-ads", body("token", token, "id", adsId), callback);
    }

    public void getWallet(String token, final ApiCallback<WalletModel> callback) {
        sendForData("wallet", body("token", token), WalletModel.class, callback);
    }

    /**
     * On success data.action holds the address of the payment gateway for the chosen pack.
     */
    public void requestPayment(String token, String packId, final ApiCallback<Login> callback) {
        sendForLogin("wallet-payment", body("token", token, "pack_id", packId), callback);
    }

    /**
     * Hands a Bazaar purchase to the server for verification; a verified purchase comes back as
     * the new wallet.
     */
    public void purchasePack(String token, String packageName, String orderId, String sku, String purchaseTime, String developerPayload, final ApiCallback<WalletModel> callback) {
        sendForData("wallet-bazaar", body("token", token, "package_name", packageName, "order_id", orderId, "sku", sku,
                "purchase_time", purchaseTime, "payload", developerPayload), WalletModel.class, callback);
    }

    public void forgotPassword(String username, final ApiCallback<Login> callback) {
        sendForLogin("forgot-password", body("username", username), callback);
    }

    public void verifyForgotPasswordCode(String username, String code, final ApiCallback<Login> callback) {
        sendForLogin("forgot-password-verify", body("username", username, "code", code), callback);
    }

    public void changeForgotPassword(String newPassword, String token, final ApiCallback<Login> callback) {
        sendForLogin("change-forgot-password", body("new_password", newPassword, "token", token), callback);
    }

    public void setPassword(String newPassword, String token, final ApiCallback<Login> callback) {
        sendForLogin("set-password", body("new_password", newPassword, "token", token), callback);
    }

    /**
     * Asks for a one-time login code for the mobile number (the disposable login).
     */
    public void sendCode(String mobile, final ApiCallback<Login> callback) {
        sendForLogin("send-code", body("mobile", mobile), callback);
    }

    public void verifyCode(String mobile, String code, final ApiCallback<Login> callback) {
        sendForLogin("verify-code", body("mobile", mobile, "code", code), callback);
    }

    /**
     * Builds the JSON body from name/value pairs.
     */
    public static JSONObject body(String... pairs) {
        // Builds the body as a flat map of strings, sent as JSON.
        JSONObject jsonBody = new JSONObject();
        try {
            // Pairs are read two at a time. An odd trailing name without a value is skipped, e.g.
            // ("a","1","b") sends only a.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // In org.json, a null value removes the key instead of sending null, while "" is
                // sent as is.
                jsonBody.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A null name throws JSONException here. The pairs put before it are kept, and those
            // after it are lost.
            e.printStackTrace();
        }
        return jsonBody;
    }

    /**
     * The whole reply is mapped onto Login, whatever its status; onError is only used for
     * transport errors.
     */
    public void sendForLogin(String method, JSONObject jsonBody, final ApiCallback<Login> callback) {
        send(method, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Keys missing from the reply leave the matching Login fields null.
                callback.onSuccess(gson.fromJson(response.toString(), Login.class));
            }
        }, callback);
    }

    /**
     * Only a "200" status hands the parsed "data" to onSuccess; any other status gives 403 with
     * the server's message.
     */
    public <R> void sendForData(String method, JSONObject jsonBody, final Type type, final ApiCallback<R> callback) {
        send(method, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString also turns a numeric 200 into "200". A missing status gives "", which
                // counts as an error.
                if (response.optString("status").equals("200")) {
                    // A reply without "data" becomes the text "null", which Gson parses to null.
                    // onSuccess then gets null.
                    R data = gson.fromJson(String.valueOf(response.opt("data")), type);
                    callback.onSuccess(data);
                } else {
                    // A missing message is passed on as "".
                    callback.onError(403, response.optString("message"));
                }
            }
        }, callback);
    }

    public void send(String method, JSONObject jsonBody, Response.Listener<JSONObject> listener, final ApiCallback<?> callback) {
        // method is appended without encoding, so it must already be valid in a query string.
        String url = baseUrl + "?method=" + method;
        final Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error without a message is reported as the text "null".
                        callback.onError(500, String.valueOf(error.getMessage()));
                    }
                });
        // All calls post to the same URL and differ only in body, so replies are never taken from
        // the cache.
        request.setShouldCache(false);
        // A single attempt, so a timed-out payment or password change is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(16000, 0, 1.0F));

        RequestManager.getQueue(context).add(request);
    }
}
