package com.ralvavan.dp.kioskkit.service.storemodel;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;

import java.util.HashMap;
import java.util.List;

/**
 * Answers of the store model service (on the main thread); error of type NoError on success.
 */
public interface StoreModelServiceListener {

    /** The element maps of a store model, in order (each one for a StoreElement*Info constructor); empty on failure. */
    void onStoreModelGot(String key, List<HashMap<String, Object>> elements, ConnectionError error);

    /** The enabled featured items of a reference, current at this time, sorted by index; empty on failure. */
    void onFeaturedItemsGot(String reference, List<FeaturedItem> featuredItems, ConnectionError error);
}
