package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.storekit.entity.StoreElementFeaturedItem;
import com.ralvavan.storekit.listener.StoreKitFeaturedItemControllerListener;

/**
 * Loads the featured items of a featured-items store element.
 */
public interface StoreElementFeaturedItemControllerInterface {

    void loadFeaturedItems(StoreElementFeaturedItem storeElementFeaturedItem, StoreKitFeaturedItemControllerListener listener);
}
