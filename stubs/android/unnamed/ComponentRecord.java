// Stand-in for a ConstraintLayout solver class (the solver is not served here): a type only.
package unnamed;

/** A row of the solver's equations. */
public class ComponentRecord {
}
