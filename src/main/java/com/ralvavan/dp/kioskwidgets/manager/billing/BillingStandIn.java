package com.ralvavan.dp.kioskwidgets.manager.billing;

import android.app.Activity;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Stand-in for the store's billing service (in-app payment can't be had here): every purchase it is
 * asked for stays unpaid.
 */
public final class BillingStandIn {

    private BillingStandIn() {
    }

    /** The purchase's outcome: never paid. */
    public static ConnectionError purchase(Activity activity, String productId) {
        return new ConnectionError(ConnectionError.ConnectionErrorType.PurchaseFailed, "Payment not completed for " + productId);
    }
}
