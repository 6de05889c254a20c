package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvavan.storekit.controller.listener.SubscriptionViewListener;

/**
 * Stand-in for the subscription service, which can't be had: no title offers a subscription and
 * the user is never subscribed. listenToSubscriptions answers, on the main thread, that no
 * subscription view is to be shown; isAlreadySubscribedToTitle finds no subscription, so it reports
 * nothing.
 */
public class StoreKitSubscriptionViewController {

    private final Handler _handler = new Handler(Looper.getMainLooper());
    private SubscriptionViewListener _listener;

    public StoreKitSubscriptionViewController(Context context) {
    }

    public void listenToSubscriptions(final String titleId, SubscriptionViewListener listener) {
        _listener = listener;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_listener != null) {
                    _listener.displaySubscriptionView(false, titleId);
                }
            }
        });
    }

    public void isAlreadySubscribedToTitle() {
        // Not subscribed: nothing to report.
    }

    public void finish() {
        _listener = null;
        _handler.removeCallbacksAndMessages(null);
    }
}
