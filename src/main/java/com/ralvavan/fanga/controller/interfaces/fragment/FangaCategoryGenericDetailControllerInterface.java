package com.ralvavan.fanga.controller.interfaces.fragment;

import com.ralvavan.fanga.controller.listener.fragment.FangaCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;

/**
 * Interface for generic category detail fragment
 */
public interface FangaCategoryGenericDetailControllerInterface extends StoreKitCategoryGenericDetailControllerInterface {

    /**
     * Load category information and items linked to it
     *
     * @param id       - id of category to load
     * @param page     - page to load
     * @param callback - callback that will get the informations
     */
    public void loadCategoryAndItems(String id, int page, FangaCategoryGenericDetailControllerListener callback);
}
