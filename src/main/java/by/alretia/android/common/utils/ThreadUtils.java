package by.alretia.android.common.utils;

import android.os.Looper;

public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Guards blocking work such as database access from running on the main thread.
     */
    public static void checkAndThrowIfUIThread() {
        // A thread without a looper gets null here, so it passes the check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This call must not run on the UI thread");
        }
    }
}
