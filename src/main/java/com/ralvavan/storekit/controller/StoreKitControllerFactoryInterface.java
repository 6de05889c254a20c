/*
 * Declares the getters through which screens obtain their controllers;
 * SplashscreenStoreKitController stores one instance, by default a StoreKitControllerFactoryImpl,
 * in StoreKitApplication, and overriding getStoreKitControllerFactoryInterface there stores
 * another.
 */
package com.ralvavan.storekit.controller;

import com.ralvavan.storekit.controller.interfaces.StoreElementFeaturedItemControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;

/**
 * Builds the controllers of the store screens; each call gives a new controller.
 */
public interface StoreKitControllerFactoryInterface {

    StoreKitCategoryGenericDetailControllerInterface getStoreKitCategoryGenericDetailController();

    StoreKitIssueGenericDetailControllerInterface getStoreKitIssueGenericDetailController();

    StoreKitTitleGenericDetailControllerInterface getStoreKitTitleGenericDetailController();

    /**
     * The issue detail controller needs its current issue set before its actions, since they read
     * it.
     */
    StoreKitIssueDetailControllerInterface getStoreKitIssueDetailController();

    StoreElementFeaturedItemControllerInterface getStoreElementFeaturedItemController();
}
