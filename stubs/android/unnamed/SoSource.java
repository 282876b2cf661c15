// Stand-in for a SoLoader class (SoLoader is not in the build, and its directory field is not
// readable from this package): only the members that the library-internal classes here call.
package unnamed;

import android.os.StrictMode;

import java.io.IOException;

/** A place native libraries are loaded from. */
public abstract class SoSource {
    public abstract int loadLibrary(String soName, int loadFlags, StrictMode.ThreadPolicy threadPolicy) throws IOException;

    /** Makes the libraries ready to load; a plain directory needs nothing. */
    public void prepare(int flags) throws IOException {
    }
}
