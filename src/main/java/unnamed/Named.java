package unnamed;

/**
 * Something with a name that can take a Target2 handler.
 */
public interface Named {
    String getName();
    void setHandler(Target2 handler);
}
