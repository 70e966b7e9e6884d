package de.galvetix.okm;

import android.app.Application;

/**
 * Application base: the app supplies its configuration and the factory of its background tasks.
 */
public abstract class OKMApplication extends Application {

    /**
     * Callers reach these by casting getApplication(), so the application class in use must extend
     * this one.
     */
    public abstract OKMConfiguration getConfiguration();

    public abstract TaskFactory getTaskFactory();
}
