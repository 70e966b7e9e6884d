/*
 * One step of a ComplexTask: tracked, fed a Bundle, run, read, and rolled back on failure.
 */
package by.alretia.android.common.worker;

import android.os.Bundle;

public interface ProgressRunnable extends Runnable {
	void setProgressTracker(ProgressTracker progressTracker);
	void setInputArgs(Bundle args);
	Bundle getOutputArgs();
    void rollback();
}
