package com.ralvavan.storekit.entity;

import com.ralvavan.dp.connection.model.storemodel.StoreElementGridInfo;

/**
 * A grid of the issues of a category or a title, under a header.
 */
public class StoreElementGrid extends StoreElement {

    public StoreElementGrid(StoreElementGridInfo info) {
        super(info);
    }

    private StoreElementGridInfo info() {
        return (StoreElementGridInfo) _info;
    }

    public String getLabel() {
        return info().getLabel();
    }

    public boolean isSeeAll() {
        return info().hasSeeAllButton();
    }

    public int getMinNumberOfElements() {
        return info().getMinNumberOfElements();
    }

    public boolean isAutoFill() {
        return info().isAutofill();
    }
}
