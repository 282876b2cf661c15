// Stand-in for the Pushe push SDK (no registry here serves it): only the members that the
// library-internal classes in package unnamed call.
package co.ronash.pushe;

/** The SDK's string table; strings stay as given here, nothing is decoded. */
public final class Constants {
    public static String a(String value) {
        return value;
    }
}
