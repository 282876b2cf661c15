/*
 * A Listener that does nothing: the context is not kept and every event is dropped.
 */
package unnamed;

import android.content.Context;

public final class NoOpListener implements Listener {
    public NoOpListener(Context context){
    }

    @Override
    public final void onEvent(Event event) {
    }

}
