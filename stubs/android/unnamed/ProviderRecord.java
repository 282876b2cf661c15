// Stand-in for a ConstraintLayout solver class (the solver is not served here): a type only.
package unnamed;

/** A variable of the solver. */
public class ProviderRecord {
}
