package com.ralvavan.fanga.controller.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * Receives a loaded issue and its ConnectionError together in one call.
 */
public interface FangaSimpleIssueListener {

    /**
     * Method call when issue is loaded
     *
     * @param issue the loaded issue
     * @param error error if occurred
     */
    public void issueLoaded(IssueKiosk issue, ConnectionError error);
}
