/*
 * Stand-in for MuPDF's AsyncTask copy: runs doInBackground on a new thread and onPostExecute on the
 * main thread.
 */
package com.artifex.mupdfdemo.ui.demo;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTask<Params, Progress, Result> {

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Android's AsyncTask throws IllegalStateException when one task is executed twice; this
        // method has no such check.
        new ThreadPerTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
