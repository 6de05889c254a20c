/*
 * Loads every library title for the purchased section and passes the list, without geo-blocked
 * titles, to one listener. getAllLibraryTitles asks the title service for all titles with this
 * object as the callback, and onRequestTitlesGot handles both that answer and the answer of the
 * follow-up request it may send. The limit and offset constants go into the read, the
 * already-requested check and the follow-up request, so changing one changes all three together.
 */
package com.ralvavan.fanga.controller.implement.library;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryPurchasedControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.List;

public class LibraryPurchasedControllerImpl implements LibraryPurchasedControllerInterface {

    private static final Long _offset = -1L;

    private static final Long REQUEST_LIMIT_TITLE = -1L;

    private TitleServiceInterface _titleService;

    private LibraryTitleControllerListener _listener;

    public LibraryPurchasedControllerImpl() {
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
    }

    @Override
    public void getAllLibraryTitles(final LibraryTitleControllerListener pLibraryControllerListener) {
        // Only the first listener is kept; later calls still report to it.
        if (_listener == null) {
            _listener = pLibraryControllerListener;
        }
        // The Long constants are passed as they are here, while the check and the request below
        // take their intValue().
        _titleService.getAllTitles(true, REQUEST_LIMIT_TITLE, _offset, this);
    }

    @Override
    public void onRequestTitleGot(@Nullable Title pTitle, @Nullable ConnectionError pConnectionError) {
        // Nothing
    }

    @Override
    public void onRequestTitlesGot(@NonNull List<Title> pTitleList, @Nullable ConnectionError pConnectionError) {
        FangaUtils.removeGeoBlockedItems(pTitleList);
        // The check uses the same flag, limit and offset as the request below, so it answers for
        // exactly that query.
        boolean tRequestAlreadyRequested = _titleService.hasAllTitleAlreadyBeenRequested(true, REQUEST_LIMIT_TITLE.intValue(), _offset.intValue(), false);

        // An error reaches the listener only while the query is not yet marked as requested; no
        // follow-up request is sent after an error.
        if (pConnectionError != null && pConnectionError.getType() != ConnectionError.ConnectionErrorType.NoError) {
            if (!tRequestAlreadyRequested) {
                _listener.onTitleListLoaded(pTitleList, pConnectionError);
            }
        } else {
            // Without an error, a non-empty list goes out at once, but an empty one is held back
            // until the query counts as requested, so an empty first answer is not shown before
            // the request answers.
            if (!pTitleList.isEmpty() || tRequestAlreadyRequested) {
                _listener.onTitleListLoaded(pTitleList, pConnectionError);
            }
            if (!tRequestAlreadyRequested) {
                // This controller is the callback, so the request's answer comes back into this
                // method and passes through the same checks.
                _titleService.requestAllTitles(true, REQUEST_LIMIT_TITLE.intValue(), _offset.intValue(), false, this);
            }
        }
    }
}
