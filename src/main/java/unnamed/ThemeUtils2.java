package unnamed;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils2 {
    public static int resolveThemeAttribute(Context context, int attrRes) {
        TypedValue out = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, out, true);
        return out.data;
    }
}
