/*
 * Shows the free-titles tab of the library. The sort spinner is filled once from a string-array
 * resource. The list comes from the purchased-library controller. retrieveLibraryItems starts the
 * request with this fragment as listener, and onTitleListLoaded passes the titles and the
 * inherited comparator to the inherited adapter.
 */
package com.ralvavan.fanga.library.fragment;

import android.content.Context;
import android.os.Bundle;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.library.LibraryPurchasedControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;

import java.util.List;

public class LibraryFreeFragment extends BaseLibraryMainFragment implements LibraryTitleControllerListener {

    /**
     * Keeps the tab title in the arguments bundle so the framework can restore it when it
     * re-creates the fragment.
     */
    public static LibraryFreeFragment newInstance(final String fragTitle) {
        final LibraryFreeFragment fragment = new LibraryFreeFragment();

        final Bundle args = new Bundle();
        args.putString("FANGA_LIBRARY_ARGS_FRAG_TITLE", fragTitle);
        fragment.setArguments(args);
        return fragment;
    }

    protected LibraryPurchasedControllerInterface _controller;

    @Override
    protected String[] getSpinnerArray(Context context) {
        // The resource is looked up only on the first call. Later calls return the cached array,
        // so the context is only used the first time.
        if (_spinnerArray == null) {
            _spinnerArray = context.getResources().getStringArray(R.array.fanga_library_sortarray_free_fragment);
        }
        return _spinnerArray;
    }

    @Override
    protected void retrieveLibraryItems() {
        // The controller comes from the application's controller factory on the first retrieval
        // and is reused on later refreshes.
        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getLibraryPurchasedControllerInterface();
        }
        // Passes this fragment as the listener, so the answer comes back through
        // onTitleListLoaded.
        _controller.getAllLibraryTitles(this);
    }

    @Override
    public void onTitleListLoaded(List<Title> titles, ConnectionError connectionError) {
        // A null error counts as success, as does an error whose type is NoError. Any other type
        // is a failure.
        boolean noError = connectionError != null && connectionError.getType() != ConnectionError.ConnectionErrorType.NoError ? false : true;
        // On failure or a null list the adapter keeps its previous contents. Nothing is cleared or
        // reported.
        if (titles != null && noError) {
            _adapter.setDataItemList(titles, _comparator);
        }
    }
}
