package com.ralvavan.fanga.controller.interfaces.library;

import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;

/**
 * Interface for Purchased Library controller
 */
public interface LibraryPurchasedControllerInterface extends TitleServiceListener {

    /**
     * Load all titles for the library
     *
     * @param callback - callback that will get the information
     */
    public void getAllLibraryTitles(LibraryTitleControllerListener callback);

}
