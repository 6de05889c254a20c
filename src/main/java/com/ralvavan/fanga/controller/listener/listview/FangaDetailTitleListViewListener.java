package com.ralvavan.fanga.controller.listener.listview;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;

import java.util.List;

/**
 * Class to callback the data of a Detail Title ListView.
 */
public interface FangaDetailTitleListViewListener extends StoreKitTitleGenericDetailControllerListener{

    /**
     * Callback when the data of a detail title's listView are got
     *
     * @param chapterViewDTOs - set of tiled data for the detail title's listView
     * @param error - error got when the data were loaded
     */
    void onChapterViewDTOListGot(List<ChapterViewDTO> chapterViewDTOs, ConnectionError error);
}
