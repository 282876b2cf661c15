// Stand-in for a class of a library that cannot be told (only the library-internal classes of
// this package name it): only the members they call.
package unnamed;

/** Receives events. */
public interface Listener {
    void onEvent(Event event);
}
