/*
 * Runs when a new engine fails to load. It locks the object that a static call returns for the
 * owner, passes the owner and 1 to another static call, logs the failure and calls e() on the
 * engine. All steps run under that one lock.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzakb;
import com.google.android.gms.internal.ads.zzaom;
import com.google.android.gms.internal.ads.zzvf;
import com.google.android.gms.internal.ads.zzvw;

public final class FailedEngineRunnable implements zzaom {
    public final zzvw engine;
    public final zzvf owner;

    public FailedEngineRunnable(zzvf renderer, zzvw engine) {
        owner = renderer;
        this.engine = engine;
    }

    @Override
    public final void run() {
        synchronized (zzvf.a(owner)) {
            zzvf.a(owner, 1);
            zzakb.g("Failed loading new engine. Marking new engine destroyable.");
            engine.e();
        }
    }
}
