// Stand-in for a class of a library that cannot be told (only the library-internal classes of
// this package name it): only the members they call.
package unnamed;

/** Holds a task; runTask runs it. */
public class TaskHandler {
    public final Runnable task;

    public TaskHandler(Runnable task) {
        this.task = task;
    }

    public static void runTask(TaskHandler handler) {
        handler.task.run();
    }
}
