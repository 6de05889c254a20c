package com.ralvavan.fanga.controller.interfaces.fragment;

import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.fanga.controller.listener.fragment.FangaIssueGenericDetailControllerListener;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;

/**
 * Interface for generic issue detail fragment
 */
public interface FangaIssueGenericDetailControllerInterface extends StoreKitIssueGenericDetailControllerInterface, IssueManagerRequestListener {

    /**
     * Request Chapters for the specified issueId
     *
     * @param issueId  - id of the issue
     * @param callback - callback that will get the requested chapters
     */
    void loadChapterCellViewDTO(String issueId, FangaIssueGenericDetailControllerListener callback);

    /**
     * Load similar chapters for the specified issueId
     *
     * @param issueId  - id of the issue
     * @param callback - callback that will get the requested chapters
     */
    void loadSimilarChapterCellViewDTO(String issueId, FangaIssueGenericDetailControllerListener callback);

}
