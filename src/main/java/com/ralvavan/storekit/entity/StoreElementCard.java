package com.ralvavan.storekit.entity;

import com.ralvavan.dp.connection.model.storemodel.StoreElementCardInfo;

/**
 * A spotlight card on one issue, or on the first issue of a category.
 */
public class StoreElementCard extends StoreElement {

    public StoreElementCard(StoreElementCardInfo info) {
        super(info);
    }

    public String getLabel() {
        return ((StoreElementCardInfo) _info).getLabel();
    }
}
