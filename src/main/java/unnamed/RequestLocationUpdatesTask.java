/*
 * Location API task that, when run with a connected client, passes the request, the PendingIntent
 * and a LocationCallbackAdapter wrapping this task to the client's a().
 */
package unnamed;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzq;
import com.google.android.gms.location.LocationRequest;

public final class RequestLocationUpdatesTask extends ApiTask {
    public final PendingIntent intent;
    public final LocationRequest request;

    public RequestLocationUpdatesTask(zzq api, GoogleApiClient googleApiClient, LocationRequest request, PendingIntent intent) {
        super(googleApiClient);
        this.request = request;
        this.intent = intent;
    }

    /**
     * The cast throws ClassCastException if the client is not a zzaz.
     */
    @Override
    public final void execute(Api.AnyClient anyClient) throws RemoteException {
        ((zzaz) anyClient).a(this.request, this.intent, new LocationCallbackAdapter(this));
    }
}
