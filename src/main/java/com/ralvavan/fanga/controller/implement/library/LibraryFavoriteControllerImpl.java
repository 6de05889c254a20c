/*
 * Resolves a list of title ids into titles for the favorites part of the library, first from what
 * the title service can return at once and then, if needed, from a fresh request.
 * getTitleListWithIdList saves the ids and listener and asks the service, and onRequestTitlesGot
 * handles both that first answer and the answer to the follow-up request. Geo-blocked titles are
 * dropped before any decision. Whether the ids count as already requested decides whether the
 * listener hears errors or empty results and whether one more request is sent.
 */
package com.ralvavan.fanga.controller.implement.library;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryFavoriteControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.List;

public class LibraryFavoriteControllerImpl implements LibraryFavoriteControllerInterface{

    private TitleServiceInterface _titleService;
    private LibraryTitleControllerListener _listener;
    private List<String> _titleIdList;

    public LibraryFavoriteControllerImpl() {
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
    }

    @Override
    public void getTitleListWithIdList(List<String> pTitleIdList, LibraryTitleControllerListener pLibraryControllerListener) {
        // Only the first listener is kept; later calls still report to it.
        if (_listener == null) {
            _listener = pLibraryControllerListener;
        }
        // The id list is stored before the lookup starts, so onRequestTitlesGot reads it even when
        // the callback comes at once.
        _titleIdList = pTitleIdList;
        _titleService.getTitleWithIds(pTitleIdList, this);
    }

    @Override
    public void onRequestTitleGot(@Nullable Title pTitle, @Nullable ConnectionError pConnectionError) {
        // Nothing
    }

    @Override
    public void onRequestTitlesGot(@NonNull List<Title> pTitleList, @Nullable ConnectionError pConnectionError) {
        FangaUtils.removeGeoBlockedItems(pTitleList);
        // The service's answer on these same ids picks the branch below, so _titleIdList must
        // still hold the ids of the current lookup.
        boolean tRequestAlreadyRequested = _titleService.hasTitleIdsAlreadyBeenRequested(_titleIdList);

        // An error reaches the listener only while the ids are not yet marked as requested, and no
        // follow-up request is sent after an error.
        if (pConnectionError != null && pConnectionError.getType() != ConnectionError.ConnectionErrorType.NoError) {
            if (!tRequestAlreadyRequested) {
                _listener.onTitleListLoaded(pTitleList, pConnectionError);
            }
        } else {
            // Without an error, a non-empty list goes out at once, while an empty one is held back
            // until the ids count as requested, so an empty first answer does not reach the
            // listener before the request's own answer.
            if (!pTitleList.isEmpty() || tRequestAlreadyRequested) {
                _listener.onTitleListLoaded(pTitleList, pConnectionError);
            }
            if (!tRequestAlreadyRequested) {
                // This controller is the callback again, so the request's answer comes back into
                // this same method.
                _titleService.requestTitleWithIds(_titleIdList, this);
            }
        }
    }
}
