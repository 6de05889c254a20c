/*
 * Runs an HTTPRequest on a shared pool of daemon threads and hands its outcome to a listener
 * through a Handler bound to the main looper. execute returns as soon as the work is queued. The
 * worker thread calls request.execute() and then posts a second Runnable to the main thread, which
 * picks the success or failure callback.
 */
package com.ralvavan.utils.web;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs an HTTPRequest off the main thread and reports the outcome on the main thread, never from
 * inside the call that started it. A non-2xx answer is a failure.
 */
public class AsyncHTTPRequest {

    public interface AsyncHTTPRequestListener {
        void onHTTPRequestSucceed(Object tag, HTTPRequest request);

        void onHTTPRequestFailed(Object tag, HTTPRequest request);
    }

    /**
     * A cached pool reuses idle threads and starts new ones on demand, with no upper bound on
     * concurrent requests; daemon threads keep the pool from holding the JVM open.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncHTTPRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(final Object tag, final HTTPRequest request, final AsyncHTTPRequestListener listener) {
        // Bound to the main looper rather than the caller's, so execute may be called from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread. The same request object is passed to the listener, so
                // its response result reflects this run.
                final boolean success = request.execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the request still runs, and may still write its
                        // response file; nobody is told the outcome.
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onHTTPRequestSucceed(tag, request);
                        } else {
                            listener.onHTTPRequestFailed(tag, request);
                        }
                    }
                });
            }
        });
    }
}
