/*
 * Event object that carries a TaskResult; the constructor stores it and the getter returns that
 * same reference.
 */
package by.alretia.android.common.worker.events;

import by.alretia.android.common.worker.TaskResult;

public class TaskCompletedEvent {
    private final TaskResult taskResult;

    public TaskCompletedEvent(TaskResult taskResult) {
        this.taskResult = taskResult;
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

}
