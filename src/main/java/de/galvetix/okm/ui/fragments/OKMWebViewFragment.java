/*
 * Builds a WebView in code with JavaScript on and loads the URL passed in the fragment's
 * arguments. Each page start and finish is forwarded to the hosting activity, but only when that
 * activity implements PageLoadListener.
 */
package de.galvetix.okm.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.galvetix.okm.Constants;

/**
 * Shows the page named by the Constants.Extra.URL argument and tells a hosting PageLoadListener
 * when loading starts and ends.
 */
public class OKMWebViewFragment extends Fragment {

    /**
     * Implemented by the hosting activity, which is looked up on every callback rather than kept.
     */
    public interface PageLoadListener {
        void onPageStartLoading();

        void onPageFinishLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // getActivity() is null once the fragment is detached, and null fails instanceof,
                // so callbacks arriving after detach are dropped.
                if (getActivity() instanceof PageLoadListener) {
                    ((PageLoadListener) getActivity()).onPageStartLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (getActivity() instanceof PageLoadListener) {
                    ((PageLoadListener) getActivity()).onPageFinishLoading();
                }
            }
        });
        // The arguments must be set with Constants.Extra.URL before the view is created, otherwise
        // getArguments() is null here.
        webView.loadUrl(getArguments().getString(Constants.Extra.URL));
        // The WebView is the fragment's whole view, so no layout is inflated and the container is
        // not used.
        return webView;
    }
}
