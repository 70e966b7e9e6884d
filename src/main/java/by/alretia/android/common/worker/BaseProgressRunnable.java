/*
 * Base for chain steps that stores the tracker and argument Bundles that ComplexTask hands over;
 * subclasses read inputArgs and set outputArgs in run.
 */
package by.alretia.android.common.worker;

import android.os.Bundle;

public abstract class BaseProgressRunnable implements  ProgressRunnable {
    /**
     * ComplexTask sets the tracker while it is being constructed, and a pool thread reads it
     * later, so both accessors lock.
     */
    private final Object lock = new Object();
    protected Bundle inputArgs;
    protected Bundle outputArgs;
    private ProgressTracker progressTracker;

    @Override
    public void setProgressTracker(ProgressTracker progressTracker) {
        synchronized (lock) {
            this.progressTracker = progressTracker;
        }
    }

    protected ProgressTracker getProgressTracker() {
        synchronized (lock) {
            return progressTracker;
        }
    }

    @Override
    public void setInputArgs(Bundle args) {
        this.inputArgs = args;
    }

    @Override
    public Bundle getOutputArgs() {
        return this.outputArgs;
    }
}
