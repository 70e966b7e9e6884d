package de.galvetix.kaiserkraft.okm.data.remote;

import android.content.Context;

import de.galvetix.kaiserkraft.okm.OKMConfigurationImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KaiserAuthInterceptor_
    extends KaiserAuthInterceptor
{

    private Context context_;

    private KaiserAuthInterceptor_(Context context) {
        context_ = context;
    }

    /**
     * Lazily creates one process-wide instance bound to the application context, so no activity
     * context is held; the check is not synchronized.
     */
    public static KaiserAuthInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared during construction and restored afterwards so building the
            // singleton does not register with a view notifier in progress.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new KaiserAuthInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The configuration dependency is injected here, after construction and before the
        // instance is handed out.
        okmConfiguration = OKMConfigurationImpl_.getInstance_(context_);
    }

    private static KaiserAuthInterceptor_ instance_;

}
