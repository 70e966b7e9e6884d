/*
 * Wraps a Picasso instance that loads a url into an ImageView, fading the image in unless that is
 * switched off. setHttpAuth replaces the instance with one whose downloader adds a basic
 * Authorization header, so credentials apply only to loads started after that call.
 */
package by.alretia.android.common.imagefetcher;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import by.alretia.android.common.worker.tasks.HttpDownloadTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Loads images from file or http urls into image views through Picasso, with optional basic
 * authentication for http urls.
 */
public class ImageFetcher {

    private final Context context;
    private Picasso picasso;
    private boolean fadeIn = true;

    public ImageFetcher(Context context) {
        // The application context is kept so that an activity passed in is not held by the
        // fetcher.
        this.context = context.getApplicationContext();
        this.picasso = Picasso.with(this.context);
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setHttpAuth(final String login, final String password) {
        picasso = new Picasso.Builder(context).downloader(new UrlConnectionDownloader(context) {
            @Override
            protected HttpURLConnection openConnection(Uri uri) throws IOException {
                HttpURLConnection connection = super.openConnection(uri);
                // Every connection this downloader opens carries the login and password captured
                // when setHttpAuth was called.
                connection.setRequestProperty("Authorization", "Basic " + HttpDownloadTask.encodeCredentials(login, password));
                return connection;
            }
        }).build();
    }

    public void loadImage(String url, ImageView imageView) {
        if (fadeIn) {
            picasso.load(url).into(imageView);
        } else {
            picasso.load(url).noFade().into(imageView);
        }
    }
}
