/*
 * Asks the store model service for the featured items behind one store element's reference and
 * passes the list and the error to the caller's listener.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.service.storemodel.StoreModelServiceListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreElementFeaturedItemControllerInterface;
import com.ralvavan.storekit.entity.StoreElementFeaturedItem;
import com.ralvavan.storekit.listener.StoreKitFeaturedItemControllerListener;

import java.util.HashMap;
import java.util.List;

/**
 * Loads the featured items named by a featured-items store element's reference.
 */
public class StoreElementFeaturedItemControllerImpl implements StoreElementFeaturedItemControllerInterface {

    /**
     * Handed to the store model service with every request.
     */
    protected Context _context;

    public StoreElementFeaturedItemControllerImpl(Context context) {
        _context = context;
    }

    @Override
    public void loadFeaturedItems(StoreElementFeaturedItem storeElementFeaturedItem, final StoreKitFeaturedItemControllerListener listener) {
        // Each call builds its own service listener around the caller's listener, so overlapping
        // loads share no state and each answer reaches the listener of its own request.
        StoreKitApplication.getInstance().getKioskKitServiceFactory().getStoreModelService().requestFeaturedItems(_context,
                storeElementFeaturedItem.getReference(), new StoreModelServiceListener() {
                    @Override
                    public void onStoreModelGot(String key, List<HashMap<String, Object>> elements, ConnectionError error) {
                        // Only featured items are asked for here.
                    }

                    @Override
                    public void onFeaturedItemsGot(String reference, List<FeaturedItem> featuredItems, ConnectionError error) {
                        // The items and the error go on as received; a null or empty list and the
                        // error are for the listener to handle.
                        listener.featuredItemsLoaded(featuredItems, error);
                    }
                });
    }
}
