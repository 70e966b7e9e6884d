package de.galvetix.kaiserkraft.okm.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersistenceFacade_
    extends PersistenceFacade
{

    private static PersistenceFacade_ instance_;
    private Context context_;

    private PersistenceFacade_(Context context) {
        super(context);
        context_ = context;
    }

    /**
     * Lazy singleton without locking; the application context is kept so no activity is held for
     * the app's lifetime.
     */
    public static PersistenceFacade_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while building and then restored, so view notifications from
            // other beans are not disturbed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PersistenceFacade_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
