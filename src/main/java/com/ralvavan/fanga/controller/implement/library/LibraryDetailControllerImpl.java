/*
 * Loads the purchased issues of one title through the issue manager and hands the results to a
 * library listener, removing geo-blocked issues from lists first. getAllLibraryIssues builds a
 * title filter and starts the request with this object as the callback, so the listener must be
 * stored before any result arrives. The issue callbacks then forward to that stored listener. The
 * category, title and source callbacks do nothing, and deleteIssueKioskSource passes an issue
 * straight to the manager.
 */
package com.ralvavan.fanga.controller.implement.library;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.controller.interfaces.library.LibraryDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryControllerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.List;
import java.util.Map;

public class LibraryDetailControllerImpl implements LibraryDetailControllerInterface {

    /**
     * Held as a Long and narrowed with intValue() when the request is built; the same value serves
     * as the offset of every request from this controller.
     */
    private static final Long _offset = -1L;

    private static final Long REQUEST_LIMIT_TITLE = -1L;

    private Context _context;

    private IssueManagerInterface _issueManager;

    private LibraryControllerListener _libraryControllerListener;

    /**
     * Constructor
     *
     * @param pContext Context
     */
    public LibraryDetailControllerImpl(Context pContext) {
        _context = pContext;
        // The issue manager is taken once from the application's kiosk kit factory and reused for
        // every request and delete.
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void getAllLibraryIssues(final String pTitleId, final LibraryControllerListener pLibraryControllerListener) {
        // Only the first listener is kept: later calls with a different listener still report to
        // the first one, since the field is never reset.
        if (_libraryControllerListener == null) {
            _libraryControllerListener = pLibraryControllerListener;
        }
        // The filter narrows the purchased-issue request to the single title id given.
        PurchasedIssueFilter mPurchasedFilter = new PurchasedIssueFilter();
        mPurchasedFilter.addTitleId(pTitleId);

        // This controller is passed as the callback, so the answer comes back through the callback
        // methods below.
        _issueManager.retrievePurchasedIssuesFiltered(REQUEST_LIMIT_TITLE.intValue(), _offset.intValue(), null, mPurchasedFilter, null, true, this, false, true);
    }

    @Override
    public void onRequestIssueKioskGot(@NonNull IssueKiosk pIssueKiosk, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        // Needs getAllLibraryIssues to have run first, because that is the only place the listener
        // is set.
        _libraryControllerListener.onIssueLoaded(pIssueKiosk, pConnectionError);
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> pIssueKioskList, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        // Geo-blocked issues are taken out before the listener receives the list, together with
        // any error unchanged.
        FangaUtils.removeGeoBlockedItems(pIssueKioskList);
        _libraryControllerListener.onIssueListLoaded(pIssueKioskList, pConnectionError);
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String pCategoryId, @NonNull List<IssueKiosk> pIssueKiosks, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        // Nothing
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String pTitleId, @NonNull List<IssueKiosk> pIssueKiosks, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        // Nothing
    }

    @Override
    public void onRequestSourceForIssueGot(@NonNull String pIssueId, @NonNull Source pSource, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        // Nothing
    }

    @Override
    public void deleteIssueKioskSource(IssueKiosk pIssueKiosk) {
        _issueManager.deleteZaves(pIssueKiosk);
    }
}
