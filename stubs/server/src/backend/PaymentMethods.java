// Stand-in for the app's backend: ad upgrade plans, paid from the wallet or through a gateway
// page on this server that reports every payment unpaid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plans (premium, top, highlight, renew, pay_per_post) come from the seed with their prices.
 * A plan is "1" (active) when the ad already has it, "3" (hidden) for pay_per_post on an ad that
 * owes nothing, else "0" (buyable). Users keep their credit in "credit_user".
 */
public class PaymentMethods {

    /** The request's switch for each plan type. */
    public static final Map<String, String> SWITCHES = new LinkedHashMap<>();

    static {
        SWITCHES.put("premium", "premium");
        SWITCHES.put("top", "top");
        SWITCHES.put("highlight", "highlight");
        SWITCHES.put("renew", "renew");
        SWITCHES.put("pay_per_post", "payPerPost");
    }

    public static void register(BackendServer server) {
        server.register("ads-payment-option", PaymentMethods::options);
        server.register("payment-ads-wallet", call -> pay(call, true));
        server.register("payment-ads", call -> pay(call, false));
    }

    public static String active(JsonObject ad, String type) {
        switch (type) {
            case "premium":
                return Json.num(ad, "premium") == 1 ? "1" : "0";
            case "top":
                return Json.num(ad, "gotop") == 1 ? "1" : "0";
            case "highlight":
                return Json.num(ad, "highlight") == 1 ? "1" : "0";
            case "pay_per_post":
                return ad.has("paid_post") && Json.num(ad, "paid_post") == 0 ? "0" : "3";
            default:
                return "0";
        }
    }

    public static JsonObject options(Call call) {
        JsonObject ad = AdsMethods.ad(call.state, call.param("id"));
        if (ad == null) {
            return Json.fail("404", "آگهی یافت نشد");
        }
        JsonArray plans = new JsonArray();
        for (JsonElement element : call.state.list("plans")) {
            JsonObject plan = element.getAsJsonObject().deepCopy();
            plan.addProperty("active", active(ad, Json.str(plan, "type")));
            plans.add(plan);
        }
        return Json.ok(plans);
    }

    public static String formatted(long amount) {
        return String.format("%,d", amount) + " تومان";
    }

    /**
     * Sums the chosen plans the ad does not have yet. From the wallet: takes the credit and applies
     * them. Online: records the payment and answers the gateway address in data.action.
     */
    public static JsonObject pay(Call call, boolean wallet) {
        JsonObject user = call.user();
        if (user == null) {
            return Json.fail("403", "لطفا دوباره وارد حساب کاربری شوید");
        }
        JsonObject ad = AdsMethods.ad(call.state, call.param("adsId"));
        if (ad == null || !Json.str(ad, "user_id").equals(Json.str(user, "id"))) {
            return Json.fail("404", "آگهی یافت نشد");
        }
        long total = 0;
        JsonArray chosen = new JsonArray();
        for (Map.Entry<String, String> plan : SWITCHES.entrySet()) {
            JsonObject price = Json.find(call.state.list("plans"), "type", plan.getKey());
            if (call.param(plan.getValue()).equals("ok") && price != null && active(ad, plan.getKey()).equals("0")) {
                total += Json.num(price, "price");
                chosen.add(plan.getKey());
            }
        }
        if (chosen.size() == 0) {
            return Json.fail("400", "موردی برای پرداخت انتخاب نشده است");
        }
        JsonObject data = new JsonObject();
        if (!wallet) {
            data.addProperty("action", gateway(call, "ads", total, Json.str(ad, "id")));
            return Json.ok("انتقال به درگاه پرداخت", data);
        }
        long credit = Json.num(user, "credit_user");
        if (credit < total) {
            return Json.fail("402", "اعتبار کیف پول کافی نیست");
        }
        user.addProperty("credit_user", String.valueOf(credit - total));
        user.addProperty("credit_user_formatted", formatted(credit - total));
        for (JsonElement type : chosen) {
            apply(ad, type.getAsString());
        }
        data.addProperty("action", "wallet");
        data.addProperty("param", String.valueOf(credit - total));
        return Json.ok("پرداخت با موفقیت انجام شد", data);
    }

    public static void apply(JsonObject ad, String type) {
        switch (type) {
            case "premium":
                ad.addProperty("premium", 1);
                break;
            case "top":
                ad.addProperty("gotop", 1);
                break;
            case "highlight":
                ad.addProperty("highlight", 1);
                break;
            case "renew":
                ad.addProperty("pub_date", AdsMethods.now());
                break;
            default:
                ad.addProperty("paid_post", 1);
                ad.addProperty("status", 1);
        }
    }

    /**
     * Records an online payment (kind "ads", "wallet", ...; about: what it is for) and returns its gateway address on
     * this server. The gateway never takes money: the payment stays unpaid.
     */
    public static String gateway(Call call, String kind, long amount, String about) {
        JsonObject payment = new JsonObject();
        payment.addProperty("id", call.state.nextId("payments", "id"));
        payment.addProperty("kind", kind);
        payment.addProperty("amount", amount);
        payment.addProperty("paid", false);
        payment.addProperty("about", about);
        call.state.list("payments").add(payment);
        return call.baseUrl + "pay/" + Json.str(payment, "id");
    }

    public static String gatewayPage(State state, String id) {
        JsonObject payment = Json.find(state.list("payments"), "id", id);
        String text = payment == null ? "پرداخت یافت نشد"
                : "مبلغ " + formatted(Json.num(payment, "amount")) + " پرداخت نشد.";
        return "<html><body dir=\"rtl\"><h3>درگاه پرداخت</h3><p>" + text + "</p></body></html>";
    }
}
