/*
 * Callback that ignores the value it is given, logs a release message through zzakb.g and then
 * calls d() on what zzvs.a returns for the stored owner.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzakb;
import com.google.android.gms.internal.ads.zzaoo;
import com.google.android.gms.internal.ads.zzvs;

public final class EngineReleaser implements zzaoo
{
    public final zzvs engineOwner;

    public EngineReleaser(zzvs engineOwner)
    {
        this.engineOwner = engineOwner;
    }

    @Override
    public final void a(Object value)
    {
        zzakb.g("Releasing engine reference.");
        zzvs.a(this.engineOwner).d();
    }
}
