package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.listener.StoreKitIssueGenericDetailControllerListener;

/**
 * Loads an issue and the other issues of its title.
 */
public interface StoreKitIssueGenericDetailControllerInterface {

    void loadIssue(String issueId, StoreKitIssueGenericDetailControllerListener listener);

    void loadSimilarIssues(IssueKiosk issueKiosk, StoreKitIssueGenericDetailControllerListener listener);
}
