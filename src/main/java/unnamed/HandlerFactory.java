/*
 * Supplies listeners that ignore all events: each call returns a new NoOpListener.
 */
package unnamed;

import android.content.Context;

public final class HandlerFactory implements HandlerProvider {
  @Override
  public final Listener createListener(Context context){
    return new NoOpListener(context);
  }
}
