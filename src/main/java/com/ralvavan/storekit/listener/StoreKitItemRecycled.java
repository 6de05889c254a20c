package com.ralvavan.storekit.listener;

/**
 * A store element view told that the list recycled its container.
 */
public interface StoreKitItemRecycled {

    void storeElementRecycled();
}
