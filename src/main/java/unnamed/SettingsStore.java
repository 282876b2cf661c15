package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file: the values the sync hands out (versions, menu,
 * labels, colours, switches), the signed-in flag and the server address BASE_URL. Storing
 * BASE_URL, or opening the store, points AppUtils.BASE_URL at the stored address, so a test or
 * launcher can store it before the first screen or client is built.
 */
public class SettingsStore {

    private static final String NAME = "settings";

    private SharedPreferences preferences;

    public SettingsStore(Context context) {
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Every new store re-reads BASE_URL. When none is stored, the current value stays, so
        // opening the store never blanks it.
        AppUtils.BASE_URL = preferences.getString("BASE_URL", AppUtils.BASE_URL);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() writes to disk later, but reads of this file see the new value at once.
        preferences.edit().putString(key, value).apply();
        // An exact, case-sensitive key match.
        if (key.equals("BASE_URL")) {
            AppUtils.BASE_URL = value;
        }
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("isLoggedIn", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean("isLoggedIn", loggedIn).apply();
    }

    /**
     * Unlike the constructor, these static reads leave AppUtils.BASE_URL as it is.
     */
    public static String readString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }
}
