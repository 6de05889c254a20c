package com.ralvavan.fanga.controller.interfaces;

import com.ralvavan.dp.kioskkit.service.issue.listener.IssueServiceListener;
import com.ralvavan.fanga.controller.listener.CustomIssueFangaControllerListener;

/**
 * Custom controller interface for loading an issue
 */
public interface CustomIssueFangaControllerInterface extends IssueServiceListener {

    /**
     * Load an issue from the server with the specified parameter
     *
     * @param idIssue  - Id of the issue to load
     * @param callback - Callback started when finished
     */
    void loadIssue(final String idIssue, final CustomIssueFangaControllerListener callback);
}
