package de.galvetix.okm.ui.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import by.alretia.android.common.utils.LogUtils;

import java.util.List;

/**
 * Loader that caches its last list and hands it back straight away when restarted.
 */
public abstract class EntityListLoader<E> extends AsyncTaskLoader<List<E>> {
    /**
     * The current result of this Loader.
     */
    protected List<E> data;

    protected EntityListLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered without reloading; only the first start triggers a
        // background load.
        if (data != null) {
            // If we currently have a result available, deliver it immediately.
            deliverResult(data);
        }
        else {
            // Otherwise force a load
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible
        cancelLoad();
    }

    @Override
    public void deliverResult(List<E> data) {
        // We'll save the data for later retrieval
        this.data = data;
        // The result is cached even when it is null or not delivered, so a later start can deliver
        // it.
        LogUtils.LOGD("Loader", "Delivering result size: " + (data != null ? Integer.toString(data.size()) : "null"));
        // Just remember this is on the UI thread so nothing lengthy!
        if (isStarted() && data != null) {
            // If the Loader is in a started state, have the superclass deliver the
            // results to the client
            super.deliverResult(data);
        }
    }
}
