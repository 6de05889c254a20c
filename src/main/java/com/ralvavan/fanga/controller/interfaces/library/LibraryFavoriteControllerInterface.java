package com.ralvavan.fanga.controller.interfaces.library;

import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;

import java.util.List;

/**
 * Interface for Favorite Library
 */
public interface LibraryFavoriteControllerInterface extends TitleServiceListener {

    /**
     * Request Title for the specified titleId list
     * and return title list to linked listener
     *
     * @param favoritesTitleIdList - id list of the titles
     * @param callback             - callback that will get the requested titles
     */
    void getTitleListWithIdList(List<String> favoritesTitleIdList, LibraryTitleControllerListener callback);

}
