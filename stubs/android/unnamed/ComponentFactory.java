// Stand-in for a Firebase components class (no registry here serves Firebase): only the members
// that the library-internal classes in this package call.
package unnamed;

/** Makes a component from the other components. */
public interface ComponentFactory<T> {
    T create(Resolver resolver);
}
