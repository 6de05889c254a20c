package com.ralvavan.fanga.controller.listener;

import com.ralvavan.dp.kioskkit.model.Issue;

/**
 * Listener for CustomIssueFangaControllerInterface
 */
public interface CustomIssueFangaControllerListener {

    /**
     * Call the Listener if the issue is found
     *
     * @param issue - issue found
     */
    void onIssueLoaded(Issue issue);
}
