// Stand-in for a Pushe push SDK class (no registry here serves it): only the members that the
// library-internal classes in this package call.
package unnamed;

/** A setting of the push SDK. */
public class PushConfig {
    public String value;
}
