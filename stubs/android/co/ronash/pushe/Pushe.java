package co.ronash.pushe;

import android.content.Context;

/**
 * Stand-in for the Pushe push-notification service, which cannot be had here. A device would
 * register with the service on start; this one only keeps the application context it was started
 * with, so that the app starts as it would with the service.
 */
public class Pushe {
    public static Context context;

    public static void initialize(Context context, boolean showDialog) {
        Pushe.context = context.getApplicationContext();
    }
}
