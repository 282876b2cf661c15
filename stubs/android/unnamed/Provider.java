// Stand-in for a Firebase components class (no registry here serves Firebase): only the members
// that the library-internal classes in this package call.
package unnamed;

/** Supplies one value. */
public interface Provider<T> {
    T get();
}
