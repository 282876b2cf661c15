/*
 * Declares one dispatch method taking a message, listener, wildcard flag and payload.
 */
package unnamed;

public interface Dispatcher {
  void dispatch(Message msg, Session.SessionListener where, boolean isSingularWildcard, Payload payload);
}
