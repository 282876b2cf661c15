package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks the user to turn the GPS on. "Settings" opens the location settings for result with
 * request code 3, which the map screen checks again on return.
 */
public class LocationDialog {

    /**
     * The activity's onActivityResult tells this result apart by code 3, so no other request in
     * that activity should use 3.
     */
    public static final int REQUEST_CODE = 3;

    public Activity activity;

    public LocationDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("موقعیت یاب خاموش است")
                .setMessage("برای نمایش موقعیت شما، لطفا موقعیت یاب (GPS) را روشن کنید.")
                .setPositiveButton("تنظیمات", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result goes to the activity's onActivityResult, not to this object.
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE);
                    }
                })
                .setNegativeButton("بستن", null)
                .show();
    }
}
