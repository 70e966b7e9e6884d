/*
 * Runs a chain of ProgressRunnable steps in order as one Callable, passing each step's output
 * Bundle to the next. It splits one root ProgressTracker into consecutive child ranges, one per
 * step. Construction wires the trackers, so runnables must accept a tracker before call runs. The
 * outcome is reported through a TaskResult whose status moves from NOT_STARTED to RUNNING to a
 * final state.
 */
package by.alretia.android.common.worker;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class ComplexTask implements Callable<TaskResult> {

    private final Object id;
    private final ProgressRunnable[] taskChain;
    private final ProgressTracker progressTracker;
    private final TaskResult taskResult;

    public ComplexTask(Object id, ProgressRunnable... taskChain) {
        progressTracker = new ProgressTracker();
        this.id = id;
        this.taskChain = taskChain;
        this.taskResult = new TaskResult();
        // Split the overall progress evenly between the runnables, the last one always ending at 1
        float[] progresses = new float[taskChain.length];
        // With an empty chain the increment is infinite, but the loop never runs and call finishes
        // with no steps.
        float increment = 1f / taskChain.length;
        for (int i = 0; i < progresses.length; i++) {
            progresses[i] = (i + 1) * increment;
            // Forcing the last bound to exactly 1 guards against float rounding; with 3 steps, 3 *
            // (1/3f) may not equal 1 exactly.
            if (i == progresses.length - 1) {
                progresses[i] = 1f;
            }
        }
        init(taskChain, progresses);
    }

    /**
     * progresses holds cumulative upper bounds on the 0..1 overall scale, one per runnable; {0.2f,
     * 1f} gives the first step a fifth of the whole.
     */
    public ComplexTask(Object id, ProgressRunnable[] taskChain, float[] progresses) {
        progressTracker = new ProgressTracker();
        this.id = id;
        this.taskChain = taskChain;
        this.taskResult = new TaskResult();
        init(taskChain, progresses);
    }

    private void init(ProgressRunnable[] taskChain, float[] progresses) {
        taskResult.setTaskId(id);
        progressTracker.setTaskId(id);
        if (progresses.length != taskChain.length) {
            throw new IllegalArgumentException("'taskChain' size must be equal to 'progresses' size");
        }
        taskResult.setStatus(TaskResult.Status.NOT_STARTED);
        int i = 0;
        float progressOffset = 0;
        for (ProgressRunnable runnable : taskChain) {
            // Each child maps its own 0..1 progress onto the slice from the previous bound to this
            // one; with bounds {0.5, 1}, the second child at 0.5 reports 0.75 to the root.
            ProgressTracker tracker = progressTracker.newChildTracker(progressOffset, progresses[i], 0f, 1f);
            runnable.setProgressTracker(tracker);
            progressOffset = progresses[i];
            i++;
        }
    }

    public Object getId() {
        return id;
    }

    @Override
    public TaskResult call() throws Exception {
        this.taskResult.setStatus(TaskResult.Status.RUNNING);
        try {
            Bundle args = null;
            for (ProgressRunnable runnable : taskChain) {
                // Interruption from cancel(true) or executor shutdown is noticed only here,
                // between steps; a step that is already running is not stopped by this check.
                if (Thread.currentThread().isInterrupted()) {
                    this.taskResult.setStatus(TaskResult.Status.CANCELLED);
                    break;
                }
                // The first step gets null input; each later step gets whatever the previous step
                // left in its output.
                runnable.setInputArgs(args);
                runnable.run();
                args = runnable.getOutputArgs();
            }
        } catch (DownloadTimeoutException e) {
            this.taskResult.setStatus(TaskResult.Status.ERROR_TIMEOUT);
        } catch (NoSpaceLeftException e) {
            this.taskResult.setStatus(TaskResult.Status.ERROR_NO_SPACE);
        } catch (ExecutionRuntimeException|OutOfMemoryError e) {
            this.taskResult.setStatus(TaskResult.Status.ERROR);
        }
        if (this.taskResult.getStatus() == TaskResult.Status.RUNNING) {
            this.taskResult.setStatus(TaskResult.Status.FINISHED);
        } else {
            // Every runnable is rolled back on cancel or error, including steps that never ran, so
            // rollback must cope with that.
            for (ProgressRunnable runnable : taskChain) {
                runnable.rollback();
            }
        }
        return this.taskResult;
    }

    public ProgressTracker getProgressTracker() {
        return progressTracker;
    }
}
