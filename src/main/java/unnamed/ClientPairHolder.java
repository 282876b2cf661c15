/*
 * Constructor takes an ad request object and a callback object but keeps neither.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzzm;
import com.google.android.gms.internal.ads.zzzp;

public final class ClientPairHolder {
    public ClientPairHolder(zzzp adRequestParams, zzzm adCallbacks) {
    }
}
