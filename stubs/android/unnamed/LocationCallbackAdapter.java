// Stand-in for a Play Services Location internal (no registry here serves Play Services): only
// the members that the library-internal classes in this package call.
package unnamed;

/** The callback of a location call, kept with the call it answers. */
public final class LocationCallbackAdapter {
    public final ApiTask task;

    public LocationCallbackAdapter(ApiTask task) {
        this.task = task;
    }
}
