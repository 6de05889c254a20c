/*
 * Callbacks from the issue-detail controller. A title lookup reports the title and an error
 * together, and a purchase reports either its product id or its error.
 */
package com.ralvavan.storekit.controller.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;

/**
 * Answers of the issue-detail controller.
 */
public interface StoreKitIssueDetailControllerListener {

    void onTitleGot(Title title, ConnectionError error);

    void onIssueBoughtSucceed(String productId);

    void onIssueBoughtFailed(ConnectionError error);
}
