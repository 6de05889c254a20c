/*
 * Shows the titles the user marked as favorites. On each resume, retrieveLibraryItems reads every
 * entry of the favorites preference file, keeps the ids whose value is true and asks the favorite
 * controller for those titles. onTitleListLoaded then hands a successful result to the adapter
 * together with the current comparator.
 */
package com.ralvavan.fanga.library.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.library.LibraryFavoriteControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryTitleControllerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment which contains a base list of item related to the library
 */
public class LibraryFavoriteFragment extends BaseLibraryMainFragment implements LibraryTitleControllerListener {

    /**
     * Fetched from the controller factory on the first retrieval and reused afterwards.
     */
    protected LibraryFavoriteControllerInterface _controller;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @param value title argument of the fragment
     * @return A new instance of fragment LibraryFavoriteFragment.
     */
    public static LibraryFavoriteFragment newInstance(String value) {
        LibraryFavoriteFragment libraryFavoriteFragment = new LibraryFavoriteFragment();
        Bundle args = new Bundle();
        args.putString("FANGA_LIBRARY_ARGS_FRAG_TITLE", value);
        libraryFavoriteFragment.setArguments(args);
        return libraryFavoriteFragment;
    }

    public LibraryFavoriteFragment() {
        super();
    }

    @Override
    protected void retrieveLibraryItems() {
        SharedPreferences pref = getContext().getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", Context.MODE_PRIVATE);
        // Every stored value is treated as a Boolean; for example {a=true, b=false} gives the id
        // list [a]. An empty file gives an empty list, which is still sent to the controller.
        Map<String, Boolean> map = (Map<String, Boolean>) pref.getAll();
        ArrayList<String> titleIdList = new ArrayList<>();

        for (String titleId : map.keySet()) {
            boolean isLiked = map.get(titleId);

            if (isLiked) {
                titleIdList.add(titleId);
            }
        }

        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getLibraryFavoriteControllerInterface();
        }

        _controller.getTitleListWithIdList(titleIdList, this);
    }

    @Override
    public void onTitleListLoaded(List<Title> titleList, ConnectionError connectionError) {
        // Counts as success when there is no error or its type is NoError; otherwise, or with a
        // null list, the adapter keeps its current items.
        boolean isErrorNull = connectionError == null || connectionError.getType() == ConnectionError.ConnectionErrorType.NoError;
        if (titleList != null && isErrorNull) {
            _adapter.setDataItemList(titleList, _comparator);
        }
    }
}
