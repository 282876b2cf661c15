// Stand-in for the app's backend: the account, profile, wallet and ad-deletion endpoints that
// ApiClient calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;

/**
 * A username is a mobile number (09 and nine digits) or an e-mail address. Codes that the real
 * server would send by SMS or e-mail are printed on the server's output. A user without a password
 * or with "active" "0" activates with a code before logging in. Account answers carry the
 * next step for the login screens in data.action and, once the user is known, data.user_data with
 * a fresh token.
 */
public class AccountMethods {

    public static final SecureRandom RANDOM = new SecureRandom();

    /** The user data keys that a new user starts with empty. */
    public static final String[] PROFILE = {"name", "username", "email", "mobile", "country", "country_id", "region",
            "region_id", "city", "city_id", "city_area", "city_area_id", "zip", "website", "phone_land", "company",
            "address", "location_lat", "location_long", "info"};

    public static void register(BackendServer server) {
        server.register("check-username", AccountMethods::checkUsername);
        server.register("register", AccountMethods::register);
        server.register("login", AccountMethods::login);
        server.register("verify-activation", call -> verify(call, "activation_code", "کد فعال سازی اشتباه است"));
        server.register("resend-activation", call -> sendCode(call, "activation_code", "activation", "کد فعال سازی دوباره ارسال شد"));
        server.register("forgot-password", call -> sendCode(call, "reset_code", "forgotPasswordVerify", "کد بازیابی ارسال شد"));
        server.register("forgot-password-verify", call -> verify(call, "reset_code", "کد بازیابی اشتباه است"));
        server.register("change-forgot-password", call -> newPassword(call, "login"));
        server.register("set-password", call -> newPassword(call, "profile"));
        server.register("change-password", AccountMethods::changePassword);
        server.register("update-profile", AccountMethods::updateProfile);
        server.register("send-code", AccountMethods::sendLoginCode);
        server.register("verify-code", AccountMethods::verifyLoginCode);
        server.register("user-ads", AccountMethods::userAds);
        server.register("delete-ads", AccountMethods::deleteAds);
        server.register("wallet", AccountMethods::wallet);
        server.register("wallet-payment", AccountMethods::walletPayment);
        server.register("wallet-bazaar", call -> call.user() == null ? loggedOut()
                : Json.fail("403", "خرید در بازار تایید نشد"));
    }

    public static JsonObject checkUsername(Call call) {
        String username = call.param("username");
        if (!validUsername(username)) {
            return Json.fail("400", "شماره موبایل یا ایمیل معتبر نیست");
        }
        JsonObject user = findUser(call.state, username);
        if (user == null) {
            return step("", "set-password", null);
        }
        if (Json.str(user, "password").isEmpty() || Json.str(user, "active").equals("0")) {
            send(user, username, "activation_code");
            return step("کد فعال سازی ارسال شد", "activation", null);
        }
        return step("", "login", null);
    }

    public static JsonObject register(Call call) {
        String username = call.param("username");
        if (!validUsername(username)) {
            return Json.fail("400", "شماره موبایل یا ایمیل معتبر نیست");
        }
        if (findUser(call.state, username) != null) {
            return step("این حساب کاربری از قبل وجود دارد، وارد شوید", "login_or_register", null);
        }
        if (call.param("password").length() < 6) {
            return Json.fail("400", "رمز عبور باید حداقل ۶ کاراکتر باشد");
        }
        JsonObject user = newUser(call.state, username);
        user.addProperty("password", call.param("password"));
        return step("ثبت نام انجام شد", "profile", signIn(user));
    }

    public static JsonObject login(Call call) {
        JsonObject user = findUser(call.state, call.param("username"));
        if (user == null) {
            return step("حساب کاربری یافت نشد", "login_or_register", null);
        }
        if (Json.str(user, "active").equals("0")) {
            return Json.fail("403", "حساب کاربری فعال نیست");
        }
        if (Json.str(user, "password").isEmpty() || !Json.str(user, "password").equals(call.param("password"))) {
            return Json.fail("403", "رمز عبور اشتباه است");
        }
        return step("", "profile", signIn(user));
    }

    /** A right code activates the user and hands a token for setting a new password. */
    public static JsonObject verify(Call call, String codeKey, String wrong) {
        JsonObject user = findUser(call.state, call.param("username"));
        if (user == null) {
            return Json.fail("404", "حساب کاربری یافت نشد");
        }
        String code = Json.str(user, codeKey);
        if (code.isEmpty() || !code.equals(call.param("code"))) {
            return Json.fail("403", wrong);
        }
        user.remove(codeKey);
        user.remove("active");
        return step("", "changePassword", signIn(user));
    }

    public static JsonObject sendCode(Call call, String codeKey, String action, String message) {
        String username = call.param("username");
        JsonObject user = findUser(call.state, username);
        if (user == null) {
            return Json.fail("404", "حساب کاربری یافت نشد");
        }
        send(user, username, codeKey);
        return step(message, action, null);
    }

    /**
     * Sets the password of the token's user. After a forgotten password the token is dropped, so
     * the user logs in again; setting the first password logs the user in.
     */
    public static JsonObject newPassword(Call call, String action) {
        JsonObject user = call.user();
        if (user == null) {
            return loggedOut();
        }
        if (call.param("new_password").length() < 6) {
            return Json.fail("400", "رمز عبور باید حداقل ۶ کاراکتر باشد");
        }
        user.addProperty("password", call.param("new_password"));
        if (action.equals("login")) {
            user.remove("token");
            return step("رمز عبور تغییر کرد، وارد شوید", action, null);
        }
        return step("رمز عبور ثبت شد", action, signIn(user));
    }

    public static JsonObject changePassword(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return loggedOut();
        }
        if (!Json.str(user, "password").equals(call.param("old_password"))) {
            return Json.fail("403", "رمز عبور فعلی اشتباه است");
        }
        if (call.param("new_password").length() < 6) {
            return Json.fail("400", "رمز عبور باید حداقل ۶ کاراکتر باشد");
        }
        user.addProperty("password", call.param("new_password"));
        return Json.ok("رمز عبور تغییر کرد", new JsonObject());
    }

    /** Empty place ids keep the stored place; given ones also set the place names. */
    public static JsonObject updateProfile(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return loggedOut();
        }
        for (String key : new String[]{"name", "website", "address"}) {
            user.addProperty(key, call.param(key));
        }
        user.addProperty("phone_land", call.param("phone"));
        user.addProperty("mod_date", AdsMethods.now());
        for (String place : new String[]{"country", "region", "city"}) {
            String id = call.param(place + "_id");
            if (!id.isEmpty()) {
                user.addProperty(place + "_id", id);
                user.addProperty(place, AdsMethods.placeName(call.state, id));
            }
        }
        return step("اطلاعات حساب کاربری ذخیره شد", "profile", userData(user));
    }

    /** Starts a disposable login: a one-time code for the mobile, kept until it is used. */
    public static JsonObject sendLoginCode(Call call) {
        String mobile = call.param("mobile");
        if (!mobile.matches("09[0-9]{9}")) {
            return Json.fail("400", "شماره موبایل معتبر نیست");
        }
        JsonObject pending = Json.find(call.state.list("login_codes"), "mobile", mobile);
        if (pending == null) {
            pending = new JsonObject();
            pending.addProperty("mobile", mobile);
            call.state.list("login_codes").add(pending);
        }
        send(pending, mobile, "code");
        return step("کد ورود ارسال شد", "", null);
    }

    /**
     * A right code logs the mobile's user in, registering it first when the number is new; with
     * no code pending the app starts over ("disposable").
     */
    public static JsonObject verifyLoginCode(Call call) {
        String mobile = call.param("mobile");
        JsonObject pending = Json.find(call.state.list("login_codes"), "mobile", mobile);
        if (pending == null) {
            return step("کد منقضی شده است، دوباره درخواست کنید", "disposable", null);
        }
        if (!Json.str(pending, "code").equals(call.param("code"))) {
            return Json.fail("403", "کد وارد شده اشتباه است");
        }
        call.state.list("login_codes").remove(pending);
        JsonObject user = findUser(call.state, mobile);
        if (user == null) {
            user = newUser(call.state, mobile);
        }
        user.remove("active");
        return step("", "profile", signIn(user));
    }

    public static JsonObject userAds(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return loggedOut();
        }
        JsonArray ads = new JsonArray();
        JsonArray all = call.state.list("ads");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject ad = all.get(i).getAsJsonObject();
            if (Json.str(ad, "user_id").equals(Json.str(user, "id"))) {
                ads.add(AdsMethods.render(call, ad));
            }
        }
        return Json.ok(ads);
    }

    public static JsonObject deleteAds(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return loggedOut();
        }
        for (Iterator<JsonElement> it = call.state.list("ads").iterator(); it.hasNext(); ) {
            JsonObject ad = it.next().getAsJsonObject();
            if (Json.str(ad, "id").equals(call.param("id")) && Json.str(ad, "user_id").equals(Json.str(user, "id"))) {
                it.remove();
                return Json.ok("آگهی حذف شد", new JsonObject());
            }
        }
        return Json.fail("404", "آگهی یافت نشد");
    }

    public static JsonObject wallet(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return loggedOut();
        }
        JsonObject wallet = new JsonObject();
        wallet.addProperty("credit_user", String.valueOf(Json.num(user, "credit_user")));
        wallet.addProperty("credit_user_formatted", PaymentMethods.formatted(Json.num(user, "credit_user")));
        wallet.add("packs", call.state.list("packs"));
        return Json.ok(wallet);
    }

    /** Opens a payment for the pack and answers with its gateway page on this server. */
    public static JsonObject walletPayment(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return loggedOut();
        }
        JsonObject pack = Json.find(call.state.list("packs"), "id", call.param("pack_id"));
        if (pack == null) {
            return Json.fail("404", "بسته یافت نشد");
        }
        return step("انتقال به درگاه پرداخت", PaymentMethods.gateway(call, "wallet", Json.num(pack, "price"), Json.str(pack, "id")), null);
    }

    public static boolean validUsername(String username) {
        return username.matches("09[0-9]{9}") || username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    public static JsonObject findUser(State state, String username) {
        if (username.isEmpty()) {
            return null;
        }
        JsonObject user = Json.find(state.list("users"), "mobile", username);
        return user != null ? user : Json.find(state.list("users"), "email", username);
    }

    public static JsonObject newUser(State state, String username) {
        JsonObject user = new JsonObject();
        user.addProperty("id", state.nextId("users", "id"));
        for (String key : PROFILE) {
            user.addProperty(key, "");
        }
        user.addProperty(username.contains("@") ? "email" : "mobile", username);
        user.addProperty("reg_date", AdsMethods.now());
        user.addProperty("mod_date", AdsMethods.now());
        user.addProperty("credit_user", "0");
        user.addProperty("credit_user_formatted", PaymentMethods.formatted(0));
        state.list("users").add(user);
        return user;
    }

    /** Makes a five-digit code, keeps it under key and prints it as the SMS or e-mail would send it. */
    public static void send(JsonObject holder, String to, String key) {
        String code = String.format(Locale.ENGLISH, "%05d", RANDOM.nextInt(100000));
        holder.addProperty(key, code);
        System.out.println("backend: message to " + to + ": code " + code);
    }

    /** Gives the user a new token and answers its user data. */
    public static JsonObject signIn(JsonObject user) {
        user.addProperty("token", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        return userData(user);
    }

    /** The user as the app stores it: no password or codes. */
    public static JsonObject userData(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.remove("activation_code");
        data.remove("reset_code");
        data.remove("active");
        return data;
    }

    /** An answer for the login screens: data.action and, when given, data.user_data. */
    public static JsonObject step(String message, String action, JsonObject userData) {
        JsonObject data = new JsonObject();
        data.addProperty("action", action);
        if (userData != null) {
            data.add("user_data", userData);
        }
        return Json.ok(message, data);
    }

    public static JsonObject loggedOut() {
        JsonObject answer = Json.fail("403", "لطفا دوباره وارد حساب کاربری شوید");
        answer.getAsJsonObject("data").addProperty("action", "logout");
        return answer;
    }
}
