/*
 * Event object wrapping a ProgressTracker; the tracker is fixed at construction and its only
 * getter returns that same reference unchanged.
 */
package by.alretia.android.common.worker.events;

import by.alretia.android.common.worker.ProgressTracker;

public class TaskProgressUpdatedEvent {
    private final ProgressTracker progressTracker;

    public TaskProgressUpdatedEvent(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }

    public ProgressTracker getProgressTracker() {
        return progressTracker;
    }

}
