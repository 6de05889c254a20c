package com.ralvavan.fanga.library.fragment;

import android.os.Bundle;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.library.LibraryPurchasedControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;

import java.util.List;

/**
 * Fragment which contains a base list of item related to the library
 */
public class LibraryDownloadedFragment extends BaseLibraryMainFragment implements LibraryTitleControllerListener {

    protected LibraryPurchasedControllerInterface _controller;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @param value title argument of the fragment
     * @return A new instance of fragment LibraryDownloadedFragment.
     */
    public static LibraryDownloadedFragment newInstance(String value) {
        LibraryDownloadedFragment libraryDownloadedFragment = new LibraryDownloadedFragment();
        Bundle args = new Bundle();
        // This class does not read the argument back.
        args.putString("FANGA_LIBRARY_ARGS_FRAG_TITLE", value);
        libraryDownloadedFragment.setArguments(args);
        return libraryDownloadedFragment;
    }

    public LibraryDownloadedFragment() {
        super();
    }

    @Override
    protected void retrieveLibraryItems() {
        if (_controller == null) {
            // Resolved on the first retrieval, which runs from onResume, and reused afterwards.
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getLibraryPurchasedControllerInterface();
        }

        _controller.getAllLibraryTitles(this);
    }

    @Override
    public void onTitleListLoaded(List<Title> titleList, ConnectionError connectionError) {
        // A null error and an error of type NoError both count as success. On failure or a null
        // list, the adapter keeps its current items.
        boolean isErrorNull = connectionError == null || connectionError.getType() == ConnectionError.ConnectionErrorType.NoError;
        if (titleList != null && isErrorNull) {
            _adapter.setDataItemList(titleList, _comparator);
        }
    }
}
