package com.ralvavan.storekit.activity;

import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitFragmentFactoryInterface;
import com.ralvavan.storekit.factory.StoreKitStoreElementFactoryImpl;
import com.ralvavan.storekit.factory.interfaces.StoreKitStoreElementFactoryInterface;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;
import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;
import com.ralvavan.storekit.util.factory.TaskInfoFactory;

/**
 * Hands the view factories to the application. An app overrides the getters to plug in its own.
 */
public class StoreKitViewInitializer {

    /** Stores the four factories in the application. */
    public void initializeViewFactories() {
        StoreKitApplication application = StoreKitApplication.getInstance();
        application.setIntentFactory(getStoreKitIntentFactory());
        application.setFragmentFactory(getStoreKitFragmentFactory());
        application.setStoreElementFactory(getStoreKitStoreElementFactoryInterface());
        application.setTaskInfoFactory(getTaskInfoPushFactory());
    }

    protected StoreKitFragmentFactoryInterface getStoreKitFragmentFactory() {
        return new StoreKitFragmentFactoryImpl();
    }

    protected StoreKitIntentFactory getStoreKitIntentFactory() {
        return new StoreKitIntentFactory();
    }

    /** No default: the notification targets belong to the app. */
    protected TaskInfoFactory getTaskInfoPushFactory() {
        return null;
    }

    protected StoreKitStoreElementFactoryInterface getStoreKitStoreElementFactoryInterface() {
        return new StoreKitStoreElementFactoryImpl();
    }
}
