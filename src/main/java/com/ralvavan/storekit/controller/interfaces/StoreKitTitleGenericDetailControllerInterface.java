/*
 * Declares the loaders behind a title detail screen. Each result reaches the listener passed with
 * that call, and loadIssuesForTitleWithLimit bounds how many issues are requested.
 */
package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;

/**
 * Loads a title and its issues.
 */
public interface StoreKitTitleGenericDetailControllerInterface {

    void loadTitle(String titleId, StoreKitTitleGenericDetailControllerListener listener);

    void loadIssuesForTitle(String titleId, StoreKitTitleGenericDetailControllerListener listener);

    void loadIssuesForTitleWithLimit(String titleId, StoreKitTitleGenericDetailControllerListener listener, int limit);
}
