/*
 * Callbacks an issue controller uses to hand back one issue, or its similar issues, each paired
 * with the connection error of that load.
 */
package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

/**
 * Answers of an issue controller.
 */
public interface StoreKitIssueGenericDetailControllerListener {

    void issueLoaded(IssueKiosk issueKiosk, ConnectionError connectionError);

    void similarIssuesLoaded(List<IssueKiosk> issueKiosks, ConnectionError connectionError);
}
