package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * App-wide values and small helpers. BASE_URL is the server address every client builds its
 * calls on; SettingsStore sets it from the stored setting BASE_URL. The version fields mirror the
 * synced versions (SplashActivity fills them) and are compared as integers.
 */
public class AppUtils {

    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Each pair starts equal at "0", so nothing looks changed until SplashActivity fills them.
     */
    public static String categoryVersion = "0";
    public static String oldCategoryVersion = "0";
    public static String regionVersion = "0";
    public static String oldRegionVersion = "0";
    public static String customFieldsVersion = "0";
    public static String oldCustomFieldsVersion = "0";

    /**
     * "direct" pays through the server's wallet and gateway, "cafebazar" through Bazaar billing.
     */
    public static String paymentType = "direct";

    /**
     * The Bazaar billing key. It is left empty, which turns Bazaar purchases off.
     */
    public static String PUBLIC_KEY = "";

    /**
     * Lays the activity's window out right to left.
     */
    public static void setup(Activity activity) {
        activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * The signed-in user as AppDatabase.getUser() returns it ("token", "user_id", "mobile"...),
     * an empty map when nobody is signed in.
     */
    public static HashMap<String, String> getAuthParams(Context context) {
        // A new AppDatabase opens on every call, so the values always reflect the stored user.
        return new AppDatabase(context).getUser();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 1.5 gives 24 px and at 2.0 gives 32
        // px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Groups a whole number by thousands and shows it in Persian digits: "12000" gives "۱۲,۰۰۰".
     * Text that is not a whole number only has its digits changed.
     */
    public static String formatPrice(String price) {
        try {
            // Locale.US fixes the separator as ',' on any device. "-5000" gives "-۵,۰۰۰", and text
            // longer than a long falls to the catch.
            return formatNumber(String.format(Locale.US, "%,d", Long.parseLong(price.trim())));
        } catch (NumberFormatException e) {
            return formatNumber(price);
        }
    }

    /**
     * Writes the digits 0-9 of the text as Persian digits; null gives "".
     */
    public static String formatNumber(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Offsets from U+06F0, so '7' becomes U+06F7. Only ASCII digits change; every other
            // character passes through.
            out.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return out.toString();
    }

    /**
     * The server sends an ad's age as text ("3 ساعت پیش"); it is shown with Persian digits.
     */
    public static String formatHumanTime(String humanTime) {
        return formatNumber(humanTime);
    }

    /**
     * JPEG at quality 90, Base64 encoded, as the image upload sends it.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops any transparency in the bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Base64.DEFAULT breaks the output into lines with '\n', so the receiver must accept them.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
