package com.ralvavan.fanga;

import com.ralvavan.storekit.StoreKitApplication;

/**
 * This app's application: the StoreKit application plus the Fanga factories.
 */
public class FangaApplication extends StoreKitApplication {

    public static FangaApplication getInstance() {
        return (FangaApplication) StoreKitApplication.getInstance();
    }
}
