/*
 * Builds a detail fragment for one title: newInstance stores the title id in the argument bundle,
 * and onCreateView reads it back into the inherited _titleId and binds a new
 * StoreKitTitleDetailView to it.
 */
package com.ralvavan.storekit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.storekit.view.detailview.StoreKitTitleDetailView;

/**
 * The base fragment factory's title detail: a StoreKitTitleDetailView for the id in ARG_FRAGMENT_ITEM_ID.
 */
public class StoreKitTitleDetailFragment extends StoreKitTitleFragment {

    /**
     * Bundle key that newInstance writes and onCreateView reads.
     */
    public static final String ARG_FRAGMENT_ITEM_ID = "ARG_FRAGMENT_ITEM_ID";

    public static StoreKitTitleDetailFragment newInstance(String titleId) {
        StoreKitTitleDetailFragment fragment = new StoreKitTitleDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_ITEM_ID, titleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoreKitTitleDetailView view = new StoreKitTitleDetailView(getActivity());
        // A fragment created without newInstance has no arguments, which leaves _titleId null.
        _titleId = getArguments() != null ? getArguments().getString(ARG_FRAGMENT_ITEM_ID) : null;
        // A null or empty id leaves the view unbound.
        if (!TextUtils.isEmpty(_titleId)) {
            view.updateView(_titleId);
        }
        return view;
    }
}
