package com.ralvavan.dp.kioskkit.service.issue.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;

import java.util.List;
import java.util.Map;

/**
 * Answers of the issue service (on the main thread). A cache answer has a null error; a server
 * answer has a non-null error, of type NoError on success.
 */
public interface IssueServiceListener {

    void onRequestIssueGot(Issue issue, Map<String, Object> requestInfo, ConnectionError error);

    void onRequestIssuesGot(List<Issue> issues, Map<String, Object> requestInfo, ConnectionError error);
}
