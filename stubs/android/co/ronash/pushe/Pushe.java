// Stand-in for the Pushe push-notification service, which cannot be had here. A device would
// register with the service on start; here nothing is sent or received, and the app starts as it
// would with the service.
package co.ronash.pushe;

import android.content.Context;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
    }
}
