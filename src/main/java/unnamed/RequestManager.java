package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every client adds its requests to.
 */
public class RequestManager {

    public static RequestQueue queue;

    /**
     * Made on first use from the application context, so no activity is kept alive by it.
     */
    public static RequestQueue getQueue(Context context) {
        // The queue is made once. Later calls return it whatever context they pass.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
