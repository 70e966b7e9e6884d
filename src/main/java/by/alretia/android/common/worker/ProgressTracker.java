/*
 * Tracks progress as a float within [progressMin, progressMax] and forwards each update up a tree
 * of trackers. Each update is rescaled into the slice of the parent that the child was created
 * for. Children come only from newChildTracker, and a root has no parent. setProgress validates
 * the value, stores changes larger than MIN_CHANGE_DELTA, notifies this tracker's own listener,
 * then recurses to the parent.
 */
package by.alretia.android.common.worker;

import java.util.ArrayList;
import java.util.List;

public class ProgressTracker {

    public static final float MIN_CHANGE_DELTA = 0.001f;
    private final List<ProgressTracker> childTrackers = new ArrayList<ProgressTracker>();
    private OnProgressChangedListener listener;
    private ProgressTracker parent;
    private final float parentMin;
    private final float parentMax;
    private float progress;
    private float progressMin;
    private float progressMax;
    private Object taskId;

    private ProgressTracker(ProgressTracker parent, float parentMin, float parentMax, float progressMin, float progressMax) {
        this.parent = parent;
        this.parentMin = parentMin;
        this.parentMax = parentMax;
        this.progressMin = progressMin;
        this.progressMax = progressMax;
    }

    public ProgressTracker() {
        this(0f, 1f);
    }

    public ProgressTracker(float progressMin, float progressMax) {
        this(null, 0f, 0f, progressMin, progressMax);
    }

    public void setListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range values throw. The parent is set with the mapped value, so a child whose slice
     * lies outside the parent's bounds makes the parent throw.
     */
    public void setProgress(float progress) {
        if (progress < progressMin || progress > progressMax) {
            throw new IllegalArgumentException("Cannot assign value " + progress + " as a progress. Progress value must be in bounds " + "[" + progressMin + "," + progressMax + "].");
        }
        boolean progressChanged = false;
        // Absolute values are compared with the last stored one: 0.3 then 0.3005 keeps 0.3 and
        // fires nothing, while a later 0.302 is stored and reported.
        if (Math.abs(progress - this.progress) > MIN_CHANGE_DELTA) {
            progressChanged = true;
        }
        if (progressChanged) {
            this.progress = progress;
        }
        if (listener != null && progressChanged) {
            listener.onProgressChanged(this);
        }
        // The parent is updated even when this change was too small to store, and the parent
        // applies its own delta check.
        if (parent != null) {
            // A child with range 0..1 and slice 0.25..0.75 at 0.4 gives 0.25 + 0.5 * 0.4 / 1 =
            // 0.45. Equal min and max would divide by zero here.
            float parentProgress = parentMin + ((parentMax - parentMin) * progress) / (progressMax - progressMin);
            parent.setProgress(parentProgress);
        }
    }

    public float getProgress() {
        return progress;
    }

    public float getProgressMin() {
        return progressMin;
    }

    public float getProgressMax() {
        return progressMax;
    }

    /**
     * Children are kept in creation order, so getChildTracker(0) returns the first one made;
     * nothing ever removes them.
     */
    public ProgressTracker newChildTracker(float parentProgressMin, float parentProgressMax, float progressMin, float progressMax) {
        ProgressTracker tracker = new ProgressTracker(this, parentProgressMin, parentProgressMax, progressMin, progressMax);
        childTrackers.add(tracker);
        return tracker;
    }

    public void setProgressMin(float progressMin) {
        this.progressMin = progressMin;
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax;
    }

    /**
     * Out-of-range positions give null rather than throwing.
     */
    public ProgressTracker getChildTracker(int position) {
        return position >= 0 && position < childTrackers.size() ? childTrackers.get(position) : null;
    }

    public Object getTaskId() {
        return taskId;
    }

    public void setTaskId(Object taskId) {
        this.taskId = taskId;
    }

    public interface OnProgressChangedListener {
        public void onProgressChanged(ProgressTracker progressTracker);
    }

}
