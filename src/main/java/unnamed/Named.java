package unnamed;

/**
 * Something with a name that can take a handler.
 */
public interface Named {
    String getName();
    void setHandler(NamedHandler handler);
}
