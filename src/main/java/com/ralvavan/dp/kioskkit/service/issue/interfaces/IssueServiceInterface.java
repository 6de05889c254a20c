package com.ralvavan.dp.kioskkit.service.issue.interfaces;

import com.ralvavan.dp.kioskkit.service.issue.listener.IssueServiceListener;

/**
 * Issues of the kiosk: get* answer from the cache, request* once from the server. An id is marked as
 * requested before the server answer is delivered.
 */
public interface IssueServiceInterface {

    /** The cached issue (null if unknown) → onRequestIssueGot with a null error. */
    void getIssueWithId(String issueId, IssueServiceListener listener);

    /** The server's issue → onRequestIssueGot with a non-null error. */
    void requestIssueWithId(String issueId, IssueServiceListener listener);

    boolean hasIssueAlreadyBeenRequested(String issueId);

    /** The cached issues of a category (at most limit, none when limit is 0 or less) → onRequestIssuesGot with a null error. */
    void getIssuesForCategoryId(String categoryId, int limit, IssueServiceListener listener);

    /** The server's issues of a category → onRequestIssuesGot with a non-null error. */
    void requestIssuesForCategoryId(String categoryId, int limit, IssueServiceListener listener);
}
