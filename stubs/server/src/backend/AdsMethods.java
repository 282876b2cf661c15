// Stand-in for the app's backend: ads listed, searched, read, added, edited and reported,
// images uploaded, pages and report reasons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Ads are kept as the app's Ads JSON, with their picture names under "images"; each answer
 * renders them with "img" [{id, url}] on this server. Lists show published ads (status 1), ads
 * moved to the top first, then the newest, PER_PAGE to a page.
 */
public class AdsMethods {

    public static final int PER_PAGE = 10;

    public static void register(BackendServer server) {
        server.register("all-ads", AdsMethods::allAds);
        server.register("search", AdsMethods::search);
        server.register("tag", AdsMethods::tag);
        server.register("get-ads", AdsMethods::getAds);
        server.register("get-edit-ads", call -> one(call, ad(call.state, call.param("id"))));
        server.register("get-ads-by-id", AdsMethods::byIds);
        server.register("related-ads", call -> related(call, false));
        server.register("related-premium-ads", call -> related(call, true));
        server.register("get-reports", call -> Json.ok(call.state.list("reports")));
        server.register("send-report", AdsMethods::sendReport);
        server.register("get-page", AdsMethods::page);
        server.register("upload-img", AdsMethods::uploadImage);
        server.register("add-ads", call -> save(call, null));
        server.register("edit-ads", call -> save(call, ad(call.state, call.param("id"))));
    }

    public static JsonObject ad(State state, String id) {
        return Json.find(state.list("ads"), "id", id);
    }

    /** The ad as the app reads it: its pictures as img [{id, url}] on this server. */
    public static JsonObject render(Call call, JsonObject ad) {
        JsonObject out = ad.deepCopy();
        JsonArray img = new JsonArray();
        for (JsonElement name : ad.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("id", name.getAsString());
            image.addProperty("url", call.baseUrl + "images/" + name.getAsString());
            img.add(image);
        }
        out.remove("images");
        out.add("img", img);
        out.addProperty("human_time", age(Json.str(ad, "pub_date")));
        return out;
    }

    /** How long ago the date was, as the app shows it: "3 روز پیش". */
    public static String age(String date) {
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(date).getTime()) / 60000;
            long[] sizes = {525600, 43200, 1440, 60, 1};
            String[] names = {"سال", "ماه", "روز", "ساعت", "دقیقه"};
            for (int i = 0; i < sizes.length; i++) {
                if (minutes >= sizes[i]) {
                    return minutes / sizes[i] + " " + names[i] + " پیش";
                }
            }
            return "لحظاتی پیش";
        } catch (ParseException e) {
            return date;
        }
    }

    /** Published ads that pass the test, top ads first, then newest; one page of them. */
    public static JsonArray list(Call call, Predicate<JsonObject> test, int page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : call.state.list("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (Json.num(ad, "status") == 1 && test.test(ad)) {
                found.add(ad);
            }
        }
        found.sort((a, b) -> Json.num(a, "gotop") != Json.num(b, "gotop")
                ? Long.compare(Json.num(b, "gotop"), Json.num(a, "gotop"))
                : Long.compare(Json.num(b, "id"), Json.num(a, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject ad : found) {
            out.add(render(call, ad));
        }
        return Json.page(out, page, PER_PAGE);
    }

    public static JsonObject one(Call call, JsonObject ad) {
        if (ad == null) {
            return Json.fail("404", "آگهی یافت نشد");
        }
        JsonArray data = new JsonArray();
        data.add(render(call, ad));
        return Json.ok(data);
    }

    /** True when id is unset ("", "0" or not a number) or the ad's key holds it. */
    public static boolean matches(JsonObject ad, String key, String id) {
        return !id.matches("[0-9]+") || id.equals("0") || id.equals(Json.str(ad, key));
    }

    /** True when catId is unset or the ad's category is catId or one of its subcategories. */
    public static boolean inCategory(State state, JsonObject ad, String catId) {
        if (!catId.matches("[0-9]+") || catId.equals("0")) {
            return true;
        }
        for (String cat = Json.str(ad, "category_id"); !cat.isEmpty() && !cat.equals("0"); ) {
            if (cat.equals(catId)) {
                return true;
            }
            JsonObject category = Json.find(state.list("categories"), "cat_id", cat);
            cat = category == null ? "" : Json.str(category, "parent");
        }
        return false;
    }

    public static boolean inPlace(Call call, JsonObject ad) {
        return matches(ad, "country_code", call.param("country_id"))
                && matches(ad, "region_id", call.param("region_id"))
                && matches(ad, "city_id", call.param("city_id"));
    }

    /** type "premium" lists premium ads only; any other type lists them all. */
    public static JsonObject allAds(Call call) {
        boolean premium = call.param("type").equals("premium");
        return Json.ok(list(call, ad -> (!premium || Json.num(ad, "premium") == 1)
                && inCategory(call.state, ad, call.param("cat_id")) && inPlace(call, ad), call.page()));
    }

    public static JsonObject search(Call call) {
        String pattern = call.param("pattern").trim().toLowerCase(Locale.ROOT);
        String min = call.param("priceMin").trim();
        String max = call.param("priceMax").trim();
        boolean withImage = call.param("image_status").equals("ok");
        String set = call.param("customFieldSet");
        JsonArray wanted = set.startsWith("[") ? JsonParser.parseString(set).getAsJsonArray() : new JsonArray();
        return Json.ok(list(call, ad -> inCategory(call.state, ad, call.param("cat_id")) && inPlace(call, ad)
                && (pattern.isEmpty() || (Json.str(ad, "title") + " " + Json.str(ad, "description")).toLowerCase(Locale.ROOT).contains(pattern))
                && (min.isEmpty() || price(ad) != null && price(ad) >= Long.parseLong(min))
                && (max.isEmpty() || price(ad) != null && price(ad) <= Long.parseLong(max))
                && (!withImage || ad.getAsJsonArray("images").size() > 0)
                && fieldsMatch(ad, wanted), call.page()));
    }

    public static Long price(JsonObject ad) {
        String price = Json.str(ad, "price").replace(",", "").trim();
        return price.matches("[0-9]+") ? Long.valueOf(price) : null;
    }

    /**
     * Each searched field with a value narrows the list: min_ID / max_ID bound a number, a
     * checkbox set to "1" must be set, a multi-select needs each chosen value, a dropdown or
     * radio needs its value (its own title means none chosen), text must be contained.
     */
    public static boolean fieldsMatch(JsonObject ad, JsonArray wanted) {
        for (JsonElement element : wanted) {
            JsonObject want = element.getAsJsonObject();
            String id = Json.str(want, "id");
            String value = Json.str(want, "value").trim();
            String type = Json.str(want, "type");
            if (value.isEmpty() || (type.equals("CHECKBOX") && value.equals("0")) || value.equals(Json.str(want, "title"))) {
                continue;
            }
            boolean bound = id.startsWith("min_") || id.startsWith("max_");
            JsonObject has = Json.find(ad.getAsJsonArray("custom_fields"), "id", bound ? id.substring(4) : id);
            String got = has == null ? "" : Json.str(has, "value").trim();
            if (bound) {
                if (!got.matches("[0-9]+") || !value.matches("[0-9]+")) {
                    return false;
                }
                long a = Long.parseLong(got), b = Long.parseLong(value);
                if (id.startsWith("min_") ? a < b : a > b) {
                    return false;
                }
            } else if (type.equals("MULTI_CHECKBOX")) {
                if (!Arrays.asList(got.split(",")).containsAll(Arrays.asList(value.split(",")))) {
                    return false;
                }
            } else if (type.equals("DROPDOWN") || type.equals("RADIO") || type.equals("CHECKBOX")) {
                if (!got.equals(value)) {
                    return false;
                }
            } else if (!got.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** Tags are kept "##"-joined, as the app sends and reads them. */
    public static JsonObject tag(Call call) {
        String tag = call.param("tag").trim();
        return Json.ok(list(call, ad -> Arrays.asList(Json.str(ad, "tags").split("##")).contains(tag), call.page()));
    }

    /** The ad shown to a reader, counted as one more view. */
    public static JsonObject getAds(Call call) {
        JsonObject ad = ad(call.state, call.param("id"));
        if (ad != null) {
            ad.addProperty("views", Json.num(ad, "views") + 1);
        }
        return one(call, ad);
    }

    /** Ids come comma-separated, with a trailing comma; unknown or unpublished ids are left out. */
    public static JsonObject byIds(Call call) {
        List<String> ids = Arrays.asList(call.param("id").split(","));
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject ad = ad(call.state, id);
            if (ad != null && Json.num(ad, "status") == 1) {
                out.add(render(call, ad));
            }
        }
        return Json.ok(out);
    }

    /** Other ads of the ad's category, or premium ads of any category. */
    public static JsonObject related(Call call, boolean premium) {
        JsonObject of = ad(call.state, call.param("id"));
        if (of == null) {
            return Json.fail("404", "آگهی یافت نشد");
        }
        return Json.ok(list(call, ad -> ad != of && (premium ? Json.num(ad, "premium") == 1
                : Json.str(ad, "category_id").equals(Json.str(of, "category_id"))), 1));
    }

    public static JsonObject sendReport(Call call) {
        JsonObject reason = Json.find(call.state.list("reports"), "id", call.param("as"));
        if (ad(call.state, call.param("id")) == null || reason == null) {
            return Json.fail("404", "آگهی یا دلیل گزارش یافت نشد");
        }
        JsonObject report = new JsonObject();
        report.addProperty("ads_id", call.param("id"));
        report.addProperty("report_id", call.param("as"));
        call.state.list("sent_reports").add(report);
        return Json.ok("گزارش شما ثبت شد", new JsonObject());
    }

    public static JsonObject page(Call call) {
        JsonObject page = Json.find(call.state.list("pages"), "type", call.param("type"));
        return page == null ? Json.fail("404", "صفحه یافت نشد") : Json.ok(page);
    }

    /** The picture comes base64-encoded in the form field "image"; its new name is answered. */
    public static JsonObject uploadImage(Call call) {
        byte[] image = Base64.getMimeDecoder().decode(call.param("image"));
        if (image.length == 0) {
            return Json.fail("400", "تصویری ارسال نشد");
        }
        String name = "upload" + (call.state.images.size() + 1) + (image[0] == (byte) 0xFF ? ".jpg" : ".png");
        call.state.images.put(name, image);
        JsonObject data = new JsonObject();
        data.addProperty("image_name", name);
        data.addProperty("url", call.baseUrl + "images/" + name);
        return Json.ok(data);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The place's name, "" for none. */
    public static String placeName(State state, String id) {
        JsonObject place = Json.find(state.list("places"), "place_id", id);
        return place == null ? "" : Json.str(place, "name");
    }

    public static long number(String text) {
        return text.matches("[0-9]+") ? Long.parseLong(text) : 0;
    }

    /**
     * Adds an ad (ad null) or edits the user's own ad from the app's add/edit body. A new ad is
     * published at once.
     */
    public static JsonObject save(Call call, JsonObject ad) {
        JsonObject user = call.user();
        if (user == null) {
            return Json.fail("403", "لطفا دوباره وارد حساب کاربری شوید");
        }
        if (ad == null && call.param("method").equals("edit-ads")
                || ad != null && !Json.str(ad, "user_id").equals(Json.str(user, "id"))) {
            return Json.fail("404", "آگهی یافت نشد");
        }
        JsonObject category = Json.find(call.state.list("categories"), "cat_id", call.param("category"));
        if (call.param("title").trim().isEmpty() || category == null) {
            return Json.fail("400", "عنوان و دسته بندی آگهی را وارد کنید");
        }
        boolean added = ad == null;
        if (added) {
            ad = new JsonObject();
            ad.addProperty("id", call.state.nextId("ads", "id"));
            ad.addProperty("user_id", Json.num(user, "id"));
            ad.addProperty("user_name", Json.str(user, "name"));
            ad.addProperty("contact_email", Json.str(user, "email"));
            ad.addProperty("show_email", 0);
            for (String flag : new String[]{"premium", "gotop", "highlight", "views"}) {
                ad.addProperty(flag, 0);
            }
            ad.addProperty("status", 1);
            ad.addProperty("pub_date", now());
            call.state.list("ads").add(ad);
        }
        ad.addProperty("title", call.param("title").trim());
        ad.addProperty("description", call.param("content"));
        ad.addProperty("tags", call.param("tags"));
        ad.addProperty("telephone", call.param("phone"));
        ad.addProperty("price", call.param("price"));
        ad.addProperty("price_status", !call.param("price").isEmpty() && Json.str(category, "show_price").equals("1") ? 1 : 0);
        ad.addProperty("address", call.param("address"));
        ad.addProperty("country_code", call.param("countryId"));
        ad.addProperty("country", placeName(call.state, call.param("countryId")));
        ad.addProperty("region_id", number(call.param("regionId")));
        ad.addProperty("region", placeName(call.state, call.param("regionId")));
        ad.addProperty("city_id", number(call.param("cityId")));
        ad.addProperty("city", placeName(call.state, call.param("cityId")));
        ad.addProperty("category_id", number(call.param("category")));
        ad.addProperty("category_name", Json.str(category, "cat_name"));
        ad.addProperty("coord_lat", call.param("coordLat"));
        ad.addProperty("coord_long", call.param("coordLong"));
        ad.addProperty("currency_code", call.param("currencyCode"));
        JsonArray images = new JsonArray();
        JsonElement sent = call.body.get("images");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement name : sent.getAsJsonArray()) {
                if (call.state.images.containsKey(name.getAsString())) {
                    images.add(name.getAsString());
                }
            }
        }
        ad.add("images", images);
        ad.add("custom_fields", customFields(call.state, call.param("customFieldSet")));
        JsonObject data = new JsonObject();
        data.addProperty("action", added ? "add" : "edit");
        data.addProperty("param", Json.str(ad, "id"));
        return Json.ok(added ? "آگهی شما ثبت شد" : "آگهی شما ویرایش شد", data);
    }

    /** The sent field values, each with the field's title and type; a repeated field's last value wins. */
    public static JsonArray customFields(State state, String set) {
        JsonArray out = new JsonArray();
        if (!set.startsWith("[")) {
            return out;
        }
        for (JsonElement element : JsonParser.parseString(set).getAsJsonArray()) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject field = Json.find(state.list("fields"), "id", Json.str(sent, "id"));
            if (field != null) {
                out.remove(Json.find(out, "id", Json.str(field, "id")));
                JsonObject value = new JsonObject();
                value.addProperty("id", Json.str(field, "id"));
                value.addProperty("title", Json.str(field, "name"));
                value.addProperty("type", Json.str(field, "type"));
                value.addProperty("value", Json.str(sent, "value"));
                out.add(value);
            }
        }
        return out;
    }
}
