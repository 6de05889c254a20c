package com.ralvavan.fanga.controller.interfaces.library;

import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.controller.listener.library.LibraryControllerListener;

/**
 * Interface for Library detail fragment controller
 */
public interface LibraryDetailControllerInterface extends IssueManagerRequestListener {

    /**
     * Load all the issue for the selected library
     *
     * @param parameter - specify parameters to load
     * @param callback  - callback that will get the issues
     */
    void getAllLibraryIssues(String parameter, LibraryControllerListener callback);

    /**
     * Delete the source of the specified issue
     *
     * @param issueKiosk - issue whose source is deleted
     */
    void deleteIssueKioskSource(IssueKiosk issueKiosk);

}
