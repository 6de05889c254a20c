package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;

/**
 * Loads a category and, on demand, its items (issues, titles or sub-categories by its type of items).
 */
public interface StoreKitCategoryGenericDetailControllerInterface {

    void loadCategory(String categoryId, StoreKitCategoryGenericDetailControllerListener listener);

    void loadCategoryAndItems(String categoryId, StoreKitCategoryGenericDetailControllerListener listener);

    /** A limit of 0 or less loads all the items. */
    void loadCategoryAndItems(String categoryId, int limit, StoreKitCategoryGenericDetailControllerListener listener);
}
