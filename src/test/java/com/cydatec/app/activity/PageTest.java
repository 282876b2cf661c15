package com.cydatec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.modules.panel.model.Login;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.AccountMethods;
import backend.Json;
import unnamed.AdsAdapter;
import unnamed.AppDatabase;
import unnamed.Category;
import unnamed.ServerApi;
import unnamed.SettingsStore;

/**
 * The ad, list and search screens opened with the extras their callers send, against the
 * backend stand-in.
 */
public abstract class PageTest extends ScreenTest {

    /**
     * Same wait as the labelled form, with "the screen" as its label.
     */
    public static void waitFor(BooleanSupplier done) {
        waitFor("the screen", done);
    }

    /**
     * setup() takes the screen through creation to resumed before it is returned. Callers pass a
     * null intent where the screen needs no extras.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the list out at a phone's size, so that its rows exist, and gives one row. */
    public static View row(RecyclerView list, int position) {
        // Without a measure and layout the list has made no view holders, so
        // findViewHolderForAdapterPosition gives null and itemView throws. The position must be a
        // row that fits in 1920 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The ids of the ads a list shows, in order, e.g. "5,2". */
    public static String ids(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Only lists backed by AdsAdapter work here; any other adapter throws ClassCastException.
        for (Ads ad : ((AdsAdapter) list.getAdapter()).ads)
            out.append(out.length() == 0 ? "" : ",").append(ad.getId());
        return out.toString();
    }

    /** Stores the seed user with that mobile as signed in, as a login does. */
    public void signIn(String mobile) {
        // Builds the profile answer the login screens receive. Json.ok wraps it so it parses as a
        // Login, the same way a real answer does.
        JsonObject data = new JsonObject();
        data.addProperty("action", "profile");
        data.add("user_data", AccountMethods.userData(AccountMethods.findUser(server.state, mobile)));
        new AppDatabase(context).saveUser(new Gson().fromJson(Json.ok(data), Login.class));
        new SettingsStore(context).setLoggedIn(true);
    }

    /** The start-up sync's categories and fields, stored as the splash screen stores them. */
    public void syncCategoriesAndFields() {
        // There is one flag per request: slot 0 for categories, slot 1 for fields. It is an array
        // so the anonymous callbacks can set it.
        boolean[] done = new boolean[2];
        ServerApi api = new ServerApi(context);
        api.loadCategories(new ServerApi.CategoriesCallback() {
            public void onSuccess(List<Category> categories) {
                new AppDatabase(context).saveCategories(categories);
                done[0] = true;
            }

            // An error leaves its flag unset, so the wait below never sees both flags set.
            public void onError(int code, String message) {
            }
        });
        api.loadFields(new ServerApi.FieldsCallback() {
            public void onSuccess(List<Field> fields) {
                new AppDatabase(context).saveFields(fields);
                done[1] = true;
            }

            public void onError(int code, String message) {
            }
        });
        waitFor(() -> done[0] && done[1]);
    }
}
