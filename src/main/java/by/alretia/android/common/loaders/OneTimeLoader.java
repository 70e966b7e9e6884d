package by.alretia.android.common.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads its data once in the background and hands the kept result back on every later start.
 */
public abstract class OneTimeLoader<T> extends AsyncTaskLoader<T> {

    private T result;

    public OneTimeLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // A kept result is delivered again instead of loading a second time. A null result counts
        // as nothing kept, so a load that yields null runs again on every start.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T data) {
        // Kept even while stopped, so the next start can hand it over without reloading.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
