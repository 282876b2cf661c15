// Stand-in for a SoLoader class (SoLoader is not in the build, and its directory field is not
// readable from this package): only the members that the library-internal classes here call.
package unnamed;

import android.os.StrictMode;

import java.io.File;
import java.io.IOException;

/** Loads native libraries from one directory: 1 when loaded, 0 when the file is not there. */
public class DirectorySource extends SoSource {
    public final File directory;
    public final int flags;

    public DirectorySource(File directory, int flags) {
        this.directory = directory;
        this.flags = flags;
    }

    /**
     * SoLoader's version also loads dependencies first and honours the flags. This one only loads
     * the file.
     */
    @Override
    public int loadLibrary(String soName, int loadFlags, StrictMode.ThreadPolicy threadPolicy) throws IOException {
        File file = new File(directory, soName);
        if (!file.exists()) {
            return 0;
        }
        System.load(file.getAbsolutePath());
        return 1;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[root = " + directory + " flags = " + flags + "]";
    }
}
