/*
 * Supplies a Play services Task that completes with a ConfigResult.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TaskProvider {
    public Task<ConfigResult> getTask();
}
