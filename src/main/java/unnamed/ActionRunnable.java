/*
 * Adapts a stored zzapf to Runnable so a thread or executor can run it; run calls its a method
 * each time.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzapf;
import com.google.android.gms.internal.ads.zzapp;

public final class ActionRunnable implements Runnable {
  public final zzapf action;

  public ActionRunnable(zzapp parent, zzapf action) {
    this.action = action;
  }

  @Override
  public final void run() {
      this.action.a();
  }
}
