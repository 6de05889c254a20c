/*
 * Callbacks from the subscription controller. They report the subscription products found for an
 * issue's title, whether the user already holds a subscription, and whether the subscription view
 * should show. They also report a purchase outcome keyed by a cookie id; a completed purchase
 * carries a product id and a list of gallery ids.
 */
package com.ralvavan.storekit.controller.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

/**
 * Answers of the subscription controller (subscriptions are a stand-in: see
 * StoreKitSubscriptionViewController).
 */
public interface SubscriptionViewListener {

    void titleSubscriptionsOnGot(String issueID, Title title, List<Product> products, ConnectionError kioskError);

    void isAlreadySubscribedToTitle(String titleId, Product subscription, boolean containInLibrary);

    void displaySubscriptionView(boolean displaySubscriptionView, String titleID);

    void onPurchaseFailed(String cookieId, String messageType, ConnectionError error);

    void onPurchaseCompleted(String cookieId, String productId, List<String> galleryIds);
}
