/*
 * IllegalStateException subclass carrying only a message; it is unchecked, so callers need not
 * declare it.
 */
package unnamed;

public class StateException extends IllegalStateException {
    public StateException(String message) {
        super(message);
    }
}
