package com.ralvavan.fanga.controller.interfaces.listview;

import com.ralvavan.fanga.view.listview.FangaDetailTitleListView;

/**
 * Interface for cellView into listview
 */
public interface FangaTitleListViewControllerInterface {

    /**
     * Get chapter cell view DTO list for the specified title id
     *
     * @param titleId  - id of the title
     * @param listView - list view that have to be updated
     */
    void loadChapterCellViewDTOListForTitle(String titleId, FangaDetailTitleListView listView);
}
