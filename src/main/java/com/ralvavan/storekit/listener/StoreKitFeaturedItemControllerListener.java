package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;

import java.util.List;

/**
 * Answer of the featured-items controller: the enabled items of a reference, in index order.
 */
public interface StoreKitFeaturedItemControllerListener {

    void featuredItemsLoaded(List<FeaturedItem> featuredItems, ConnectionError error);
}
