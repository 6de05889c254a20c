package com.ralvavan.storekit.entity;

import com.ralvavan.dp.connection.model.storemodel.StoreElementInfo;

/**
 * A slider of the featured items named by the element's reference.
 */
public class StoreElementFeaturedItem extends StoreElement {

    public StoreElementFeaturedItem(StoreElementInfo info) {
        super(info);
    }
}
