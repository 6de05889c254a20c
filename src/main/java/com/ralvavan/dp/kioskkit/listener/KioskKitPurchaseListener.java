package com.ralvavan.dp.kioskkit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told how a purchase ended (on the main thread).
 */
public interface KioskKitPurchaseListener {

    void onPurchaseFailed(String requestId, ConnectionError error, boolean errorMessageAlreadyShown);

    void onPurchaseCompleted(String requestId, String productId);
}
