// Stand-in for a class of a library that cannot be told (only the library-internal classes of
// this package name it): only the members they call.
package unnamed;

import android.content.Context;

/** Makes the listener for a context. */
public interface HandlerProvider {
    Listener createListener(Context context);
}
