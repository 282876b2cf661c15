/*
 * Dialog click handler that ignores the dialog and button. It takes an Intent from the stored zzzy
 * via a(), calls zzbv.f(), then passes zzzy.a(source) and the intent to zzakk.a.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.ads.internal.zzbv;
import com.google.android.gms.internal.ads.zzakk;
import com.google.android.gms.internal.ads.zzzy;

public final class IntentDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    public final zzzy source;

    public IntentDialogClickListener(zzzy source) {
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = this.source.a();
        zzbv.f();
        zzakk.a(zzzy.a(this.source), intent);
    }
}
