/*
 * Loads native libraries from the app's nativeLibraryDir by delegating every call to a wrapped
 * DirectorySource. refreshDirectory looks the directory up again through a fresh package context.
 * When the path has changed, it swaps in a new, already prepared DirectorySource and keeps that
 * context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Library source backed by the application's native library directory.
 */
public class ApplicationLibrarySource extends SoSource {

    public Context context;
    public int flags;
    public DirectorySource directorySource;

    public ApplicationLibrarySource(Context context, int flags) {
        // The application context is preferred so that a shorter-lived context passed in is not
        // held; if it is null, the original is kept and a warning is logged.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            Log.w("SoLoader", "context.getApplicationContext returned null, holding reference to original context.");
            this.context = context;
        }
        this.flags = flags;
        directorySource = new DirectorySource(new File(this.context.getApplicationInfo().nativeLibraryDir), flags);
    }

    /**
     * Re-reads the native library directory and switches to it when it has changed.
     */
    public boolean refreshDirectory() throws IOException {
        try {
            File currentDir = directorySource.directory;
            // A new package context for this app gives ApplicationInfo as it is now, not as it was
            // when the source was built. The NameNotFoundException is rethrown unchecked.
            Context ctx = context.createPackageContext(context.getPackageName(), 0);
            File now = new File(ctx.getApplicationInfo().nativeLibraryDir);
            if (!currentDir.equals(now)) {
                Log.d("SoLoader", "Native library directory updated from " + currentDir + " to " + now);
                // The changed flags are stored in the field, so this and any later DirectorySource
                // get them.
                flags |= 1;
                directorySource = new DirectorySource(now, flags);
                // Prepared before context is replaced; if prepare throws, directorySource already
                // points at the new directory while context is still the old one.
                directorySource.prepare(flags);
                context = ctx;
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return directorySource.toString();
    }

    @Override
    public int loadLibrary(String shortName, int flags, StrictMode.ThreadPolicy threadPolicy) throws IOException {
        return directorySource.loadLibrary(shortName, flags, threadPolicy);
    }

    @Override
    public void prepare(int flags) throws IOException {
        directorySource.prepare(flags);
    }
}
