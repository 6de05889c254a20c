package com.ralvavan.fanga.controller.interfaces.fragment;

import com.ralvavan.fanga.controller.listener.fragment.FangaTitleGenericDetailControllerListener;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;

/**
 * Interface for generic title detail fragment
 */
public interface FangaTitleGenericDetailControllerInterface extends StoreKitTitleGenericDetailControllerInterface {

    /**
     * Load volunteers for the specified titleId
     *
     * @param titleId  - id of the title
     * @param callback - callback that will get the requested volunteers
     */
    public void requestVolunteersForTitle(String titleId, FangaTitleGenericDetailControllerListener callback);

    /**
     * Load chapters for the specified titleId
     *
     * @param titleId  - id of the title
     * @param callback - callback that will get the requested chapters
     */
    public void requestChapterListForTitle(String titleId, FangaTitleGenericDetailControllerListener callback);

}
