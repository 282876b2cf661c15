/*
 * Base for callbacks that receive a Result through handleResult.
 */
package unnamed;

public abstract class ResultHandler {
    public abstract void handleResult(Result result);
}
