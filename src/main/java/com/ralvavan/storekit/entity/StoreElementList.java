package com.ralvavan.storekit.entity;

import com.ralvavan.dp.connection.model.storemodel.StoreElementListInfo;

/**
 * A horizontal list of the items of a category.
 */
public class StoreElementList extends StoreElement {

    public StoreElementList(StoreElementListInfo info) {
        super(info);
    }

    public String getReferenceId() {
        return getReference();
    }

    /** The number of items to show, 0 for all. */
    public int getListLimit() {
        StoreElementListInfo info = (StoreElementListInfo) _info;
        return info.hasLimit() ? info.getLimit() : 0;
    }
}
