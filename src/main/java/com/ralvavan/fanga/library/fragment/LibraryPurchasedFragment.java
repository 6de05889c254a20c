/*
 * Shows the purchased-titles tab of the library. retrieveLibraryItems asks the purchased-library
 * controller for all library titles. onTitleListLoaded hands them, with the inherited comparator,
 * to the inherited adapter. Unlike the free tab, it keeps the base class's spinner array.
 */
package com.ralvavan.fanga.library.fragment;

import android.os.Bundle;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.library.LibraryPurchasedControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;

import java.util.List;

public class LibraryPurchasedFragment extends BaseLibraryMainFragment implements LibraryTitleControllerListener {

    protected LibraryPurchasedControllerInterface _controller;

    /**
     * Uses the same argument key as the free tab for the tab title.
     */
    public static LibraryPurchasedFragment newInstance(final String fragTitle) {
        final LibraryPurchasedFragment fragment = new LibraryPurchasedFragment();

        final Bundle args = new Bundle();
        args.putString("FANGA_LIBRARY_ARGS_FRAG_TITLE", fragTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void retrieveLibraryItems() {
        // The controller is resolved on first use and cached for later refreshes.
        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getLibraryPurchasedControllerInterface();
        }
        _controller.getAllLibraryTitles(this);
    }

    @Override
    public void onTitleListLoaded(List<Title> titles, ConnectionError connectionError) {
        // A null error or a NoError type means success. Only then, and only with a non-null list,
        // is the adapter updated; otherwise the old items stay.
        boolean noError = connectionError != null && connectionError.getType() != ConnectionError.ConnectionErrorType.NoError ? false : true;
        if (titles != null && noError) {
            _adapter.setDataItemList(titles, _comparator);
        }
    }
}
