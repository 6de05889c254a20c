/*
 * Loads one issue through the kiosk issue service and reports it to a listener. loadIssue records
 * the id and asks the service for the issue, passing this controller as the callback.
 * onRequestIssueGot may then notify the listener or start a network request. That request also
 * reports back through onRequestIssueGot, so one load can produce more than one callback.
 */
package com.ralvavan.fanga.controller.implement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.fanga.controller.interfaces.CustomIssueFangaControllerInterface;
import com.ralvavan.fanga.controller.listener.CustomIssueFangaControllerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.List;
import java.util.Map;

public class CustomIssueFangaControllerImpl implements CustomIssueFangaControllerInterface {

    /**
     * Set only by the first loadIssue call. Later calls keep the original listener and ignore the
     * one they pass.
     */
    private CustomIssueFangaControllerListener _customIssueFangaControllerListener;
    private IssueServiceInterface _issueService;
    /**
     * Holds the id from the most recent loadIssue. The callback checks and re-requests this id,
     * not the id of the issue it received.
     */
    private String _issueId;

    public CustomIssueFangaControllerImpl(Context context) {
        _issueService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getIssueService();
    }

    @Override
    public void loadIssue(String issueId, CustomIssueFangaControllerListener customIssueFangaControllerListener) {
        _issueId = issueId;
        if (_customIssueFangaControllerListener == null) {
            _customIssueFangaControllerListener = customIssueFangaControllerListener;
        }

        // First ask the issue service for the issue
        _issueService.getIssueWithId(issueId, this);
    }

    @Override
    public void onRequestIssueGot(@Nullable Issue issue, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // A geo-blocked result produces no listener call and no further request.
        if (!FangaUtils.isGeoBlocked(issue)) {
            // Notify the listener once an issue is available or it has already been requested
            if (_customIssueFangaControllerListener != null && (issue != null || _issueService.hasIssueAlreadyBeenRequested(_issueId))) {
                _customIssueFangaControllerListener.onIssueLoaded(issue);
            }

            // If this issue hasn't been requested yet, request it
            if (!_issueService.hasIssueAlreadyBeenRequested(_issueId)) {
                // Passing this routes the requested issue back into this same method.
                _issueService.requestIssueWithId(_issueId, this);
            }
        }
    }

    @Override
    public void onRequestIssuesGot(@NonNull List<Issue> issues, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

    }
}
