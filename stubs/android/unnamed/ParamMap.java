// Stand-in for a Pushe push SDK class (no registry here serves it): only the members that the
// library-internal classes in this package call.
package unnamed;

import java.util.HashMap;

/** The parameters the push SDK sends. */
public class ParamMap extends HashMap<String, Object> {
}
