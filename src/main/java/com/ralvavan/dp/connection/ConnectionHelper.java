package com.ralvavan.dp.connection;

/**
 * The app's one server setting (the kiosk area completes this class).
 */
public class ConnectionHelper {

    /** Base URL of the server, read on each call. */
    public static String getServerUrl() {
        return System.getProperty("ralvavan.server.url", "http://127.0.0.1:8089/");
    }
}
