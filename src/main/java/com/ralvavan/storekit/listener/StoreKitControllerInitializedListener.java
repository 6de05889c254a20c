package com.ralvavan.storekit.listener;

/**
 * Told by the splash controller when the services and factories are set up.
 */
public interface StoreKitControllerInitializedListener {

    void onStoreKitControllerInitialized();
}
