/*
 * Base wrapper over a parsed StoreElementInfo. Every getter reads straight from the info, so
 * subclasses only add typed accessors for their own info class.
 */
package com.ralvavan.storekit.entity;

import com.ralvavan.dp.connection.model.storemodel.StoreElementInfo;
import com.ralvavan.storekit.entity.enums.StoreElementType;

import java.io.Serializable;

/**
 * One element of a store model, over its parsed info (heights already in pixels).
 */
public abstract class StoreElement implements Serializable {

    /**
     * Subclasses that cast this to their own info class rely on their constructor having accepted
     * that class.
     */
    protected final StoreElementInfo _info;

    protected StoreElement(StoreElementInfo info) {
        _info = info;
    }

    public String getId() {
        return _info.getId();
    }

    /** Height in pixels for this screen's width. */
    public int getHeight() {
        return _info.getHeight();
    }

    public String getReference() {
        return _info.getReference();
    }

    public StoreElementType getType() {
        // Maps the parsed type to this package's enum by name, and a null type gives UNKNOWN. A
        // name that StoreElementType lacks would make valueOf throw IllegalArgumentException.
        return _info.getType() == null ? StoreElementType.UNKNOWN : StoreElementType.valueOf(_info.getType().name());
    }

    @Override
    public boolean equals(Object o) {
        // Requires the same concrete class and a matching id and reference. String.valueOf keeps a
        // null id or reference on this side from throwing.
        return o != null && o.getClass() == getClass() && String.valueOf(getId()).equals(((StoreElement) o).getId())
                && String.valueOf(getReference()).equals(((StoreElement) o).getReference());
    }

    @Override
    public int hashCode() {
        // Hashes the id only. This agrees with equals, because equal elements share an id;
        // elements that differ only by reference land in the same bucket.
        return String.valueOf(getId()).hashCode();
    }
}
