package de.galvetix.kaiserkraft.okm.data.remote;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemoteFacade_
    extends RemoteFacade
{

    private Context context_;

    private RemoteFacade_(Context context) {
        context_ = context;
    }

    /**
     * Same lazy, unsynchronized singleton pattern; the first call's application context is kept
     * for the life of the process.
     */
    public static RemoteFacade_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RemoteFacade_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Dependencies are assigned before init() runs, so init() can rely on the service and
     * interceptor being set.
     */
    private void init_() {
        kaiserKraftService = new KaiserKraftService_();
        authInterceptor = KaiserAuthInterceptor_.getInstance_(context_);
        init();
    }

    private static RemoteFacade_ instance_;

}
