package com.ralvavan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes handlers bound to the main thread, whatever thread asks for them.
 */
public class SafeHandler {

    private static final SafeHandler _instance = new SafeHandler();

    public static SafeHandler getInstance() {
        return _instance;
    }

    public Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
