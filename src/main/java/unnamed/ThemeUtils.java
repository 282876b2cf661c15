package unnamed;

import android.content.Context;
import android.util.TypedValue;

import java.util.HashMap;

/**
 * The theme colours ("#RRGGBB" strings for Color.parseColor). The sync stores them as settings
 * under the keys the screens ask for; a key the sync did not send keeps its default below.
 */
public class ThemeUtils {

    private static final String[][] DEFAULTS = {
            {"primary", "#c10c1a"},
            {"action_bar_text", "#ffffff"},
            {"color_bg_toolbar", "#c10c1a"},
            {"color_bg_tab", "#c10c1a"},
            {"color_border_tab", "#ffffff"},
            {"color_text_tab", "#ffffff"},
            {"color_text_location", "#ffffff"},
            {"color_bg_MyFloatingButton", "#c10c1a"},
            {"color_bg_navigation", "#c10c1a"},
            {"color_bg_login_navigation", "#8e0913"},
            {"color_bg_map", "#c10c1a"}
    };

    private static HashMap<String, String> colors;

    /**
     * Reads the colours from the settings again; each screen calls it before colouring its views,
     * so colours stored by a sync since the last screen show.
     */
    public static void init(Context context) {
        HashMap<String, String> loaded = new HashMap<>();
        for (String[] color : DEFAULTS) {
            // A stored value replaces the default as it is, with no check that it parses as a
            // colour.
            loaded.put(color[0], SettingsStore.readString(context, color[0], color[1]));
        }
        // A fresh map replaces the old one, so keys the sync has since sent show their new values.
        colors = loaded;
    }

    /**
     * A key outside DEFAULTS is read from the settings as is, black when absent.
     */
    public static String getColor(Context context, String key) {
        // Loads lazily when no screen has called init yet.
        if (colors == null) {
            init(context);
        }
        String color = colors.get(key);
        // Keys outside DEFAULTS are not cached, so each call reads the settings again.
        return color != null ? color : SettingsStore.readString(context, key, "#000000");
    }

    public static int resolveThemeAttribute(Context context, int attrRes) {
        TypedValue out = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, out, true);
        // With resolveRefs true, a reference is followed to its final value. For a colour
        // attribute that value is the ARGB int.
        return out.data;
    }
}
