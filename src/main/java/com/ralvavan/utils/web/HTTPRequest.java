package com.ralvavan.utils.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One blocking HTTP GET. Keeps the response body on success and on error; on success it can also
 * store the body in a file (written whole, then renamed over the old copy).
 */
public class HTTPRequest {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final String _url;
    private String _responseFilePath;
    private String _responseResult;

    public HTTPRequest(String url) {
        _url = url;
    }

    /** Where a successful response body is stored; a failed request leaves that file alone. */
    public void setResponseFilePath(String responseFilePath) {
        _responseFilePath = responseFilePath;
    }

    /** The body received (on success or error), null if nothing was received. */
    public String getResponseResult() {
        return _responseResult;
    }

    /**
     * Runs the request on the calling thread (never the main thread).
     *
     * @return true for a 2xx answer (its body stored when a file path is set)
     */
    public boolean execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(_url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            byte[] body = readAll(success ? connection.getInputStream() : connection.getErrorStream());
            _responseResult = body == null ? null : new String(body, StandardCharsets.UTF_8);
            if (success && _responseFilePath != null) {
                writeFile(_responseFilePath, body);
            }
            return success;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void writeFile(String path, byte[] body) throws IOException {
        File file = new File(path);
        File temp = new File(path + ".part");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(body);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot store " + path);
        }
    }
}
