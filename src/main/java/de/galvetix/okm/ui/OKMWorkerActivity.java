/*
 * Base activity that gives subclasses the application's OKM configuration and one lazily built
 * image fetcher, which fragments reach through ImageFetcherProvider.
 */
package de.galvetix.okm.ui;

import by.alretia.android.common.imagefetcher.ImageFetcher;
import by.alretia.android.common.imagefetcher.ImageFetcherProvider;
import by.alretia.android.common.utils.UIUtils;
import by.alretia.android.common.worker.WorkerSherlockFragmentActivity;

import de.galvetix.okm.OKMApplication;
import de.galvetix.okm.OKMConfiguration;

public abstract class OKMWorkerActivity extends WorkerSherlockFragmentActivity implements ImageFetcherProvider {

    private ImageFetcher imageFetcher;

    public OKMConfiguration getConfiguration() {
        return ((OKMApplication)getApplication()).getConfiguration();
    }

    @Override
    public ImageFetcher getImageFetcher() {
        // The fetcher is built on the first request and reused afterwards. Fade-in is turned off
        // and the HTTP auth login and password are read from the configuration only once, so later
        // changes to them are not applied.
        if(imageFetcher == null){
            imageFetcher = UIUtils.getImageFetcher(this);
            imageFetcher.setImageFadeIn(false);
            //pass Authentication credentials
            imageFetcher.setHttpAuth(getConfiguration().getHttpAuthLogin(),getConfiguration().getHttpAuthPassword());
        }
        return imageFetcher;
    }

}
