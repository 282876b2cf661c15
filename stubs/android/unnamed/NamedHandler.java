// Stand-in for a class of a library that cannot be told (only the library-internal classes of
// this package name it): a type only.
package unnamed;

/** A handler set on a Named. */
public class NamedHandler {
}
