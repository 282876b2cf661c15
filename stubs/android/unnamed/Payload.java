// Stand-in for a class of a library that cannot be told (only the library-internal classes of
// this package name it): a type only.
package unnamed;

/** The payload a Dispatcher delivers with a message. */
public class Payload {
}
