package com.ralvavan.storekit.entity;

import com.ralvavan.dp.connection.model.storemodel.StoreElementNativeInfo;

import java.util.HashMap;

/**
 * An element drawn by a view of the app, chosen by its reference (e.g. "Footer").
 */
public class StoreElementNativeView extends StoreElement {

    public StoreElementNativeView(StoreElementNativeInfo info) {
        super(info);
    }

    public String getReferenceViewId() {
        return getReference();
    }

    public HashMap<String, Object> getExtraFields() {
        return _info.getExtraFields();
    }
}
