package com.ralvavan.storekit.controller.implement;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads a title (cached answer first, then the server's once per controller; a title the cache lacks comes
 * from the server alone) and the issues of a title, which loadIssuesForTitle asks for once the title's server
 * answer is in.
 */
public class StoreKitTitleGenericDetailControllerImpl implements StoreKitTitleGenericDetailControllerInterface, TitleServiceListener,
        IssueManagerRequestListener {

    protected Context _context;
    protected TitleServiceInterface _titleService;
    protected IssueManagerInterface _issueManager;
    protected StoreKitTitleGenericDetailControllerListener _listener;
    protected Title _title;
    protected int _limit;
    private final Set<String> _requestedTitleIds = new HashSet<>();
    private String _loadingTitleId;
    private String _waitingIssuesTitleId;

    public StoreKitTitleGenericDetailControllerImpl(Context context) {
        _context = context;
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void loadTitle(String titleId, StoreKitTitleGenericDetailControllerListener listener) {
        _listener = listener;
        _loadingTitleId = titleId;
        _titleService.getTitleWithId(titleId, this);
    }

    @Override
    public void loadIssuesForTitle(String titleId, StoreKitTitleGenericDetailControllerListener listener) {
        // Requested here rather than through loadIssuesForTitleWithLimit, which a subclass may
        // leave empty (the Fanga title controller does); after the title's server answer when a
        // title load is on its way, so that answer can't reset the issues.
        _listener = listener;
        _limit = 0;
        if (_loadingTitleId != null) {
            _waitingIssuesTitleId = titleId;
        } else {
            _issueManager.retrieveIssuesForTitleId(titleId, this);
        }
    }

    @Override
    public void loadIssuesForTitleWithLimit(String titleId, StoreKitTitleGenericDetailControllerListener listener, int limit) {
        _listener = listener;
        _limit = limit;
        _issueManager.retrieveIssuesForTitleId(titleId, this);
    }

    @Override
    public void onRequestTitleGot(Title title, ConnectionError error) {
        if (title != null) {
            _title = title;
        }
        // A cache miss is not passed on.
        if (_listener != null && (title != null || error != null)) {
            _listener.titleLoaded(title, error);
        }
        if (error == null && _requestedTitleIds.add(_loadingTitleId)) {
            _titleService.requestTitleWithId(_loadingTitleId, this);
        } else {
            _loadingTitleId = null;
            if (_waitingIssuesTitleId != null) {
                _issueManager.retrieveIssuesForTitleId(_waitingIssuesTitleId, this);
                _waitingIssuesTitleId = null;
            }
        }
    }

    @Override
    public void onRequestTitlesGot(List<Title> titles, ConnectionError error) {
        // This controller asks for single titles only.
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(String titleId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
        if (_limit > 0 && issueKiosks != null) {
            while (issueKiosks.size() > _limit) {
                issueKiosks.remove(issueKiosks.size() - 1);
            }
        }
        if (_listener != null) {
            _listener.issuesTitleLoaded(issueKiosks, _title, error);
        }
    }

    @Override
    public void onRequestIssueKioskGot(IssueKiosk issueKiosk, Map<String, Object> userData, ConnectionError error) {
        // This controller asks for the issues of a title only.
    }

    @Override
    public void onRequestSourceForIssueGot(String issueId, Source source, Map<String, Object> userData, ConnectionError error) {
        // This controller asks for no source.
    }

    @Override
    public void onRequestIssueKiosksGot(List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
        // This controller asks for the issues of a title only.
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(String categoryId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
        // This controller asks for the issues of a title only.
    }
}
