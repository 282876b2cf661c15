/*
 * Completion callback with no data: the outcome is told only by which method is called.
 */
package unnamed;

public interface ResultCallback {
  void onSuccess();
  void onFailure();
}
