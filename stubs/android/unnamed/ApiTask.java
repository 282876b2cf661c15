// Stand-in for a Play Services Location internal (no registry here serves Play Services): only
// the members that the library-internal classes in this package call.
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** A call of a Play Services API, run on its client. */
public abstract class ApiTask {
    public final GoogleApiClient client;

    public ApiTask(GoogleApiClient client) {
        this.client = client;
    }

    public abstract void execute(Api.AnyClient client) throws RemoteException;
}
