package com.ralvavan.dp.connection;

import com.ralvavan.dp.connection.error.ConnectionError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The kiosk server: its base URL (the app's one server setting) and the plain HTTP calls the kiosk makes.
 */
public class ConnectionHelper {

    /** How an image is fitted to the requested size by the image service. */
    public enum KyashuOperation {
        FILL,
        FIT
    }

    /** Told while a download runs; returns false to stop it. */
    public interface DownloadProgressListener {
        boolean onProgress(long done, long total);
    }

    /** The server's base URL, ending with "/", read on each call. */
    public static String getServerUrl() {
        return System.getProperty("ralvavan.server.url", "http://127.0.0.1:8089/");
    }

    public static String kioskUrl(String path) {
        return getServerUrl() + "kiosk/" + path;
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    /** GET (or POST with an empty body) of a kiosk path; the answer's text, or a ConnectionException. */
    public static String request(String method, String path) throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            connection = open(kioskUrl(path), method);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(connection.getInputStream(), out, -1, null);
            return out.toString("UTF-8");
        } catch (ConnectionException e) {
            throw e;
        } catch (IOException e) {
            throw new ConnectionException(new ConnectionError(ConnectionError.ConnectionErrorType.NetworkError, String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Copies the answer of a kiosk path to out; false when the listener stopped it. */
    public static boolean download(String path, OutputStream out, DownloadProgressListener listener) throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            connection = open(kioskUrl(path), "GET");
            return copy(connection.getInputStream(), out, connection.getContentLength(), listener);
        } catch (ConnectionException e) {
            throw e;
        } catch (IOException e) {
            throw new ConnectionException(new ConnectionError(ConnectionError.ConnectionErrorType.NetworkError, String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException, ConnectionException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            ConnectionError.ConnectionErrorType type = status == HttpURLConnection.HTTP_NOT_FOUND ? ConnectionError.ConnectionErrorType.NotFound
                    : status == 402 ? ConnectionError.ConnectionErrorType.PaymentRequired : ConnectionError.ConnectionErrorType.ServerError;
            throw new ConnectionException(new ConnectionError(type, "HTTP " + status + " for " + url));
        }
        return connection;
    }

    private static boolean copy(InputStream in, OutputStream out, long total, DownloadProgressListener listener) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null && !listener.onProgress(done, total)) {
                    return false;
                }
            }
            return true;
        } finally {
            in.close();
        }
    }

    /** A failed kiosk call, carrying its ConnectionError. */
    public static class ConnectionException extends Exception {
        private final ConnectionError _error;

        public ConnectionException(ConnectionError error) {
            super(error.getMessage());
            _error = error;
        }

        public ConnectionError getError() {
            return _error;
        }
    }
}
