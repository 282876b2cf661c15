// Stand-in for a Firebase components class (no registry here serves Firebase): only the members
// that the library-internal classes in this package call.
package unnamed;

/** Hands out the registered components by class. */
public interface Resolver {
    <T> T resolve(Class<T> cls);

    <T> Provider<T> getProvider(Class<T> cls);
}
