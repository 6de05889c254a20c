/*
 * Supplies fresh store-screen controllers, each built on the one context given here;
 * SplashscreenStoreKitController creates this factory with the application context and stores it
 * in StoreKitApplication. Several of the controllers read the kiosk service or manager factory
 * from StoreKitApplication in their constructors, so these getters are to be called after that
 * setup has stored them.
 */
package com.ralvavan.storekit.controller;

import android.content.Context;

import com.ralvavan.storekit.controller.implement.StoreElementFeaturedItemControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitCategoryGenericDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitIssueDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitIssueGenericDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitTitleGenericDetailControllerImpl;
import com.ralvavan.storekit.controller.interfaces.StoreElementFeaturedItemControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;

/**
 * The StoreKit controllers. The constructor only keeps the context: an app's subclass sets its own
 * fields after it.
 */
public class StoreKitControllerFactoryImpl implements StoreKitControllerFactoryInterface {

    /**
     * Handed unchanged to every controller built here.
     */
    private final Context _context;

    public StoreKitControllerFactoryImpl(Context context) {
        _context = context;
    }

    @Override
    public StoreKitCategoryGenericDetailControllerInterface getStoreKitCategoryGenericDetailController() {
        return new StoreKitCategoryGenericDetailControllerImpl(_context);
    }

    @Override
    public StoreKitIssueGenericDetailControllerInterface getStoreKitIssueGenericDetailController() {
        return new StoreKitIssueGenericDetailControllerImpl(_context);
    }

    @Override
    public StoreKitTitleGenericDetailControllerInterface getStoreKitTitleGenericDetailController() {
        return new StoreKitTitleGenericDetailControllerImpl(_context);
    }

    @Override
    public StoreKitIssueDetailControllerInterface getStoreKitIssueDetailController() {
        // Each call gives a controller with its own listener list and current issue, so two
        // screens don't share them.
        return new StoreKitIssueDetailControllerImpl(_context);
    }

    @Override
    public StoreElementFeaturedItemControllerInterface getStoreElementFeaturedItemController() {
        // This controller keeps only the context; each load reads the service factory from
        // StoreKitApplication when it is called.
        return new StoreElementFeaturedItemControllerImpl(_context);
    }
}
