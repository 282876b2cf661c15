/*
 * Runnable adapter that passes its stored task to the static TaskHandler.runTask on each run.
 */
package unnamed;

public final class TaskRunner implements Runnable {
  public final TaskHandler task;

  public TaskRunner(TaskHandler task) {
    this.task = task;
  }

  @Override
  public final void run() {
      TaskHandler.runTask(this.task);
  }
}
