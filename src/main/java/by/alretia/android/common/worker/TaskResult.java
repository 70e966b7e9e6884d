/*
 * Mutable holder of a task's status, which starts as NOT_STARTED, and of that task's id.
 */
package by.alretia.android.common.worker;

/**
 * Outcome of a ComplexTask, identified by the task's id.
 */
public class TaskResult {

    public enum Status {
        /**
         * Three error values separate a general failure from a timeout and from the no-space case.
         */
        NOT_STARTED, RUNNING, FINISHED, CANCELLED, ERROR, ERROR_TIMEOUT, ERROR_NO_SPACE
    }

    private Status status;
    private Object taskId;

    public TaskResult() {
        this(Status.NOT_STARTED);
    }

    public TaskResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Object getTaskId() {
        return taskId;
    }

    public void setTaskId(Object taskId) {
        this.taskId = taskId;
    }
}
