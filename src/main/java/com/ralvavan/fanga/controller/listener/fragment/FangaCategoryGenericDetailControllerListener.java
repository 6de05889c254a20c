/*
 * Callback contract that extends the store-kit category detail listener with a chapter-list
 * result.
 */
package com.ralvavan.fanga.controller.listener.fragment;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;

import java.util.List;

public interface FangaCategoryGenericDetailControllerListener extends StoreKitCategoryGenericDetailControllerListener {
    /**
     * Receives the chapter view data built for the given category, together with the
     * ConnectionError from loading it.
     */
    void onChapterCellViewDTOListGot(Category category, List<ChapterViewDTO> chapterViewDTOs, ConnectionError error);
}
