/*
 * Static helpers that fetch a URL's bytes into memory, into a caller's stream or into a temp file.
 * Each download first calls disableConnectionReuseIfNecessary and opens an HttpURLConnection.
 * HTTPS connections get useDefaultTrust, and Basic authorization is added when both credentials
 * are non-null. Bytes are then copied through buffered streams. The trust setup installs a
 * hostname verifier and trust managers that defer to the platform defaults. Failures are logged
 * and reported as null or false rather than thrown, and each finally block disconnects and closes
 * the streams, ignoring errors on close.
 */
package by.alretia.android.common.utils;

import static by.alretia.android.common.utils.LogUtils.LOGD;
import static by.alretia.android.common.utils.LogUtils.LOGE;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {

    private HttpUtils() {
    }

    /**
     * Log tag passed to LOGD and LOGE throughout this class.
     */
    private static final String TAG = LogUtils.makeLogTag(HttpUtils.class);

    /**
     * 4096 bytes, used for every buffered stream and as the starting capacity of the in-memory
     * buffer.
     */
    public static final int IO_BUFFER_SIZE_BYTES = 4 * 1024;

    /**
     * Defers to the platform default hostname verifier.
     */
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        // Looks up the default verifier on each call, so a later change to HttpsURLConnection's
        // default is picked up.
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Builds a fresh TrustManagerFactory on every call; initialising it with a null KeyStore loads
     * the platform's default trust store. Returns the first X509TrustManager and wraps security
     * errors so callers only see CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (final GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached when the factory yields no X509TrustManager at all.
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * Hands every check to the default trust manager, so certificates are validated as usual.
     */
    public static final TrustManager[] DEFAULT_TRUST_MANAGERS = new TrustManager[]{
            new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    try {
                        return defaultTrustManager().getAcceptedIssuers();
                    } catch (final CertificateException e) {
                        // getAcceptedIssuers declares no checked exception, so a missing default
                        // manager is reported as no accepted issuers.
                        return new java.security.cert.X509Certificate[0];
                    }
                }

                public void checkClientTrusted(X509Certificate[] chain,
											   String authType) throws CertificateException {
                    defaultTrustManager().checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain,
											   String authType) throws CertificateException {
                    // Each check rebuilds the default manager, and a rejection propagates as
                    // CertificateException, which fails the TLS handshake.
                    defaultTrustManager().checkServerTrusted(chain, authType);
                }
            }
    };

    /**
     * The verifier is set before the try, so it stays applied even if TLS context setup fails; in
     * that case the error is only logged and the connection keeps its previous socket factory. A
     * new TLS context is built for every connection.
     */
    public static void useDefaultTrust(HttpsURLConnection c) {
        c.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, DEFAULT_TRUST_MANAGERS, new SecureRandom());
            c.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (final Exception e) {
            LOGE(TAG, e.getMessage(), e);
        }
    }

    public static void setHttpAuthorization(URLConnection connection, String userName,
                                            String password) {
        // The header value is "Basic " plus the Base64 of the UTF-8 bytes of "user:password";
        // NO_WRAP keeps line breaks out of the header.
        final String auth = userName + ":" + password;
        try {
            final String encoded = Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "Basic " + encoded);
        } catch (final UnsupportedEncodingException e) {
            LOGE(TAG, e.getMessage(), e);
        }
    }

    /**
     * Workaround for bug pre-Froyo.
     */
    public static void disableConnectionReuseIfNecessary() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (HttpUtils.hasHttpConnectionBug()) {
            // A process-wide system property, so every later connection in the process is
            // affected; nothing here resets it.
            System.setProperty("http.keepAlive", "false");
        }
    }

    public static boolean hasHttpConnectionBug() {
        // True exactly when UIUtils.hasFroyo() returns false.
        return !UIUtils.hasFroyo();
    }

    public static byte[] downloadUrlToMemory(String url, int maxSize, String userName, String password) {
        LOGD(TAG, "downloadBitmapToMemory - downloading - " + url);
        disableConnectionReuseIfNecessary();

        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            // In the file branch urlConnection stays null, so the finally block has nothing to
            // disconnect.
            if (!url.startsWith("file://")) {
                final URL urlObject = new URL(url);
                urlConnection = (HttpURLConnection) urlObject.openConnection();
                if (urlConnection instanceof HttpsURLConnection) {
                    useDefaultTrust((HttpsURLConnection) urlConnection);
                }
                if (userName != null && password != null) {
                    setHttpAuthorization(urlConnection, userName, password);
                }
                // getResponseCode sends the request, so the authorization header has to be set
                // before this line; request properties cannot change once connected.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE_BYTES);
                } else {
                    return null;
                }
            } else {
                in = new BufferedInputStream(new FileInputStream(url.replace("file://", "")), IO_BUFFER_SIZE_BYTES);
            }

            out = new ByteArrayOutputStream(IO_BUFFER_SIZE_BYTES);

            byte[] buffer = new byte[128];
            int currentSize = 0;
            // The size is checked before writing. With maxSize 200, reads of 128 and 128 give 256,
            // so null is returned without writing the second chunk. A total exactly equal to
            // maxSize is accepted.
            for (int b; (b = in.read(buffer)) != -1; ) {
                currentSize += b;
                if (currentSize > maxSize) {
                    return null;
                }
                out.write(buffer, 0, b);
            }
            // toByteArray is evaluated before the finally block closes the streams.
            return out.toByteArray();
        } catch (final IOException e) {
            LOGE(TAG, "Error in downloadUrlToMemory - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
            }
        }
        // Reached only after an IOException was caught and logged.
        return null;
    }

    /**
     * Copies the source into the caller's stream and returns true on success. The HTTP status is
     * not checked here. The caller's stream is closed before success is returned because closing
     * the wrapping BufferedOutputStream closes it too; a failing last flush returns false.
     */
    public static boolean downloadUrlToStream(String urlString, OutputStream outputStream, String userName, String password) {
        disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            if (!urlString.startsWith("file://")) {
                final URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection instanceof HttpsURLConnection) {
                    useDefaultTrust((HttpsURLConnection) urlConnection);
                }
                if (userName != null && password != null) {
                    setHttpAuthorization(urlConnection, userName, password);
                }
                in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE_BYTES);
            } else {
                in = new BufferedInputStream(new FileInputStream(urlString.replace("file://", "")), IO_BUFFER_SIZE_BYTES);
            }
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE_BYTES);

            // Copies one byte per read call; buffering on both sides keeps each call from reaching
            // the socket or the caller's stream.
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            out.close();
            return true;

        } catch (final IOException e) {
            LOGE(TAG, "Error in downloadUrlToStream - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            }
        }
        return false;
    }

    public static File downloadUrlToFile(String url, File outputDir, String userName, String password) {
        LOGD(TAG, "downloadBitmap - downloading - " + url);
        disableConnectionReuseIfNecessary();

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            // createTempFile picks a unique name, so concurrent downloads into the same directory
            // do not collide.
            final File tempFile = File.createTempFile("data", null, outputDir);
            final URL urlObject = new URL(url);
            urlConnection = (HttpURLConnection) urlObject.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                useDefaultTrust((HttpsURLConnection) urlConnection);
            }
            if (userName != null && password != null) {
                setHttpAuthorization(urlConnection, userName, password);
            }
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE_BYTES);
            } else {
                return null;
            }

            out = new BufferedOutputStream(new FileOutputStream(tempFile), IO_BUFFER_SIZE_BYTES);
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            // Closing before returning flushes the buffered bytes into the file before the caller
            // reads it; a failing flush lands in the catch and yields null.
            out.close();

            return tempFile;

        } catch (final IOException e) {
            LOGE(TAG, "Error in downloadUrlToFile - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            try {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            }
        }

        return null;
    }

}
