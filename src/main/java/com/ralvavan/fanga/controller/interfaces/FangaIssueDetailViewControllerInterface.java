package com.ralvavan.fanga.controller.interfaces;

import com.ralvavan.fanga.controller.listener.FangaIssueDetailViewControllerListener;

/**
 * Fanga interface controller for issue detail view controller
 */
public interface FangaIssueDetailViewControllerInterface {

    /**
     * Gathers Volunteers informations on the server (reading manga activity)
     *
     * @param parameter - parameter for the request
     * @param callback  - callback that will get the information
     */
    void requestVolunteersForIssue(String parameter, FangaIssueDetailViewControllerListener callback);

    /**
     * Gathers Chapter informations on the server (reading manga activity)
     *
     * @param parameter - parameter for the request
     * @param callback  - callback that will get the information
     */
    public void requestChapterHighlight(String parameter, FangaIssueDetailViewControllerListener callback);
}
