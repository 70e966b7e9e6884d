/*
 * Downloads a URL into a local file while publishing byte progress. run passes the constructor's
 * fields to runDownload, which calls downloadFromHttp, catches its checked exceptions, deletes the
 * local file through rollback and then throws an unchecked exception whose type depends on the
 * failure. downloadFromHttp adds a Basic Authorization header when both credentials are non-empty,
 * sets the progress maximum from the response length and copies the body in 4096-byte chunks.
 */
package by.alretia.android.common.worker.tasks;

import android.util.Base64;
import android.util.Log;

import by.alretia.android.common.utils.FileUtils;
import by.alretia.android.common.utils.StorageUtils;
import by.alretia.android.common.worker.BaseProgressRunnable;
import by.alretia.android.common.worker.DownloadTimeoutException;
import by.alretia.android.common.worker.ExecutionRuntimeException;
import by.alretia.android.common.worker.NoSpaceLeftException;
import by.alretia.android.common.worker.ProgressRunnable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class HttpDownloadTask extends BaseProgressRunnable implements ProgressRunnable {

    protected final String url;
    protected final String localSavePath;
    protected final String httpLogin;
    protected final String httpPassword;
    /**
     * Content length of the last response handled by this task; it is overwritten on each
     * downloadFromHttp call.
     */
    private long fileLength = 0;

    /**
     * Timeouts in milliseconds: 15 s to connect and 10 s for each read; an expired timeout
     * surfaces as SocketTimeoutException.
     */
    private static final int CONNECTION_TIME_OUT = 15000;
    private static final int READ_TIME_OUT = 10000;

    public static final String TAG = HttpDownloadTask.class.getSimpleName();

    public HttpDownloadTask(String url, String localSavePath, String httpLogin, String httpPassword) {
        super();
        this.url = url;
        this.localSavePath = localSavePath;
        this.httpLogin = httpLogin;
        this.httpPassword = httpPassword;
    }

    public HttpDownloadTask(String url, String localSavePath) {
        this(url, localSavePath, null, null);
    }

    @Override
    public void run() {
        runDownload(url, localSavePath, httpLogin, httpPassword);
    }

    protected void runDownload(String url, String localSavePath, String httpLogin,
                               String httpPassword) {
        // Each failure is held until after the rollback decision, so the file is deleted before
        // any exception leaves this method.
        SocketTimeoutException timeoutException = null;
        IOException ioException = null;
        SSLException sslException = null;

        try {
            downloadFromHttp(url, localSavePath, httpLogin, httpPassword);
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "timeout:" + url, e);
            timeoutException = e;
        } catch (SSLException e) {
            Log.e(TAG, "SSL error:" + url, e);
            sslException = e;
        } catch (IOException e) {
            Log.e(TAG, "Error while downloading '" + url, e);
            ioException = e;
        }

        // Free space is queried only for a general IOException, where it decides the exception
        // type; otherwise the 0 is never read.
        long sdAvailSize = ioException == null ? 0 : StorageUtils.getExternalAvailableSpaceInBytes();

        // The interrupt flag is still set when downloadFromHttp returned early, so a cancelled
        // download also loses its partial file, yet no exception follows.
        if (Thread.currentThread().isInterrupted()
                || ioException != null
                || sslException != null
                || timeoutException != null) {
            rollback();
        }

        if (ioException != null) {
            // More than 1 MiB free means the IOException is treated as a general
            // failure; 1 MiB or less is reported as no space left.
            if (sdAvailSize > StorageUtils.BYTES_IN_MEGABYTE) {
                throw new ExecutionRuntimeException(ioException);
            } else {
                throw new NoSpaceLeftException(ioException);
            }
        } else if (sslException != null) {
            throw new ExecutionRuntimeException(sslException);
        } else if (timeoutException != null) {
            throw new DownloadTimeoutException(timeoutException);
        }
    }

    @Override
    public void rollback() {
        FileUtils.deleteRecursively(localSavePath);
    }

    public void downloadFromHttp(String sUrl, String fileName, String httpLogin, String httpPassword) throws IOException, SSLException {
        HttpURLConnection http;
        URL url;
        try {
            url = new URL(sUrl);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new ExecutionRuntimeException(e);
        }
        if (url.getProtocol().toLowerCase().equals("https")) {
            http = (HttpsURLConnection) url.openConnection();
        } else {
            http = (HttpURLConnection) url.openConnection();
        }
        // The header is added only when both login and password are non-null and non-empty;
        // otherwise the request carries no credentials.
        if ((httpLogin != null) && (httpLogin.length() > 0)
                && (httpPassword != null) && (httpPassword.length() > 0)) {
            http.setRequestProperty("Authorization", "Basic "
                    + encodeCredentials(httpLogin, httpPassword));
        }
        http.setConnectTimeout(CONNECTION_TIME_OUT);
        http.setReadTimeout(READ_TIME_OUT);

        InputStream input = null;
        OutputStream output = null;
        try {
            // getContentLength gives -1 when the length is unknown, and that value becomes the
            // progress maximum.
            fileLength = http.getContentLength();
            getProgressTracker().setProgressMax(fileLength);
            input = new BufferedInputStream(http.getInputStream());
            // create the parent directories of the output file

            new File(new File(fileName).getParent()).mkdirs();

            output = new FileOutputStream(fileName);
            byte data[] = new byte[4096];
            long totalBytes = 0;
            int count;
            while ((count = input.read(data)) != -1) {

                // The check runs after a read and before the write, so the chunk just read is
                // dropped; returning here still closes the streams in the finally block.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                totalBytes += count;

                // Progress is the running byte total, for example 4096 and then 8192 after two
                // full reads.
                getProgressTracker().setProgress(totalBytes);
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();
        } finally {
            // closing streams
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            // The connection is released in every case, including the early return on interruption
            // and any thrown IOException.
            http.disconnect();
        }

    }

    /**
     * Builds the Basic credential by Base64-encoding "login:password" as UTF-8 with no line
     * breaks; for login "a" and password "b" the bytes of "a:b" encode to "YTpi".
     */
    public static String encodeCredentials(String login, String password) {
        String encoding = "";
        try {
            encoding = Base64.encodeToString((login + ':' + password).getBytes("UTF-8"),
                    Base64.NO_WRAP);
        } catch (UnsupportedEncodingException ignored) {
        }
        return encoding;
    }

    // accepts every host name without verification
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

}
