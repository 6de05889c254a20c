package com.ralvavan.dp.kioskwidgets.manager.issue.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;
import java.util.Map;

/**
 * Answers of the issue manager (on the main thread). Lists are mutable and never null; error is NoError on success.
 */
public interface IssueManagerRequestListener {

    void onRequestIssueKioskGot(IssueKiosk issueKiosk, Map<String, Object> userData, ConnectionError error);

    void onRequestSourceForIssueGot(String issueId, Source source, Map<String, Object> userData, ConnectionError error);

    void onRequestIssueKiosksGot(List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error);

    void onRequestIssueKiosksForCategoryGot(String categoryId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error);

    void onRequestIssueKiosksForTitleGot(String titleId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error);
}
