/*
 * Fetches one IssueKiosk by id, or the other IssueKiosks of an issue's title, through the shared
 * issue manager. The controller is itself the manager's request listener, so each answer comes
 * back through the callback for its request type and goes on to the listener field. The listener
 * and the excluded issue id are fields read when the answer arrives, so a second load before the
 * first answer sends the first answer to the newest listener.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;
import com.ralvavan.storekit.listener.StoreKitIssueGenericDetailControllerListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads an issue and the other issues of its title through the issue manager.
 */
public class StoreKitIssueGenericDetailControllerImpl implements StoreKitIssueGenericDetailControllerInterface, IssueManagerRequestListener {

    protected Context _context;
    protected IssueManagerInterface _issueManager;
    protected StoreKitIssueGenericDetailControllerListener _listener;
    /**
     * Set only by loadSimilarIssues; the title-list callback drops the issues with this id.
     */
    private String _similarToIssueId;

    public StoreKitIssueGenericDetailControllerImpl(Context context) {
        _context = context;
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void loadIssue(String issueId, StoreKitIssueGenericDetailControllerListener listener) {
        // The manager answers through onRequestIssueKioskGot, which passes the issue and the error
        // on unchanged.
        _listener = listener;
        _issueManager.retrieveIssueById(issueId, this);
    }

    @Override
    public void loadSimilarIssues(IssueKiosk issueKiosk, StoreKitIssueGenericDetailControllerListener listener) {
        _listener = listener;
        _similarToIssueId = issueKiosk.getId();
        // Asks for the issues of the given issue's title; the answer arrives in
        // onRequestIssueKiosksForTitleGot.
        _issueManager.retrieveIssuesForTitleId(issueKiosk.getTitleBundleId(), this);
    }

    @Override
    public void onRequestIssueKioskGot(IssueKiosk issueKiosk, Map<String, Object> userData, ConnectionError error) {
        if (_listener != null) {
            _listener.issueLoaded(issueKiosk, error);
        }
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(String titleId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
        // The issue the list is asked for is not similar to itself.
        for (Iterator<IssueKiosk> iterator = issueKiosks.iterator(); iterator.hasNext(); ) {
            // Removes in place from the manager's list through the iterator, which permits removal
            // during the walk; for example, title issues A, B, C asked for from B reach the
            // listener as A, C.
            if (iterator.next().getId().equals(_similarToIssueId)) {
                iterator.remove();
            }
        }
        // The filtered list goes out with the manager's error unchanged.
        if (_listener != null) {
            _listener.similarIssuesLoaded(issueKiosks, error);
        }
    }

    @Override
    public void onRequestIssueKiosksGot(List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
        // This controller asks for single issues and title lists only.
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(String categoryId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
        // This controller asks for single issues and title lists only.
    }

    @Override
    public void onRequestSourceForIssueGot(String issueId, Source source, Map<String, Object> userData, ConnectionError error) {
        // This controller asks for no source.
    }
}
