package com.ralvavan.dp.kioskkit.service;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The kiosk's threads: HTTP and file work in the background, callbacks posted to the main thread.
 */
public final class KioskKitThreads {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "kiosk");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler _mainHandler;

    private KioskKitThreads() {
    }

    public static void background(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /** Runs on the main thread, later (never inside this call). */
    public static synchronized void main(Runnable runnable) {
        if (_mainHandler == null || _mainHandler.getLooper() != Looper.getMainLooper()) {
            _mainHandler = new Handler(Looper.getMainLooper());
        }
        _mainHandler.post(runnable);
    }
}
