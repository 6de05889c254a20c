/*
 * Category detail fragment. newInstance stores the category id in the arguments bundle, and
 * onCreateView reads it back into the inherited _categoryId and asks a new
 * StoreKitCategoryDetailView to load that category. Because the id lives in the arguments, it is
 * still there when the system recreates the fragment.
 */
package com.ralvavan.storekit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.storekit.view.detailview.StoreKitCategoryDetailView;

/**
 * The base fragment factory's category detail: a StoreKitCategoryDetailView for the id in ARG_FRAGMENT_ITEM_ID.
 */
public class StoreKitCategoryDetailFragment extends StoreKitCategoryFragment {

    /**
     * The same key string as the other detail fragments use.
     */
    public static final String ARG_FRAGMENT_ITEM_ID = "ARG_FRAGMENT_ITEM_ID";

    public static StoreKitCategoryDetailFragment newInstance(String categoryId) {
        StoreKitCategoryDetailFragment fragment = new StoreKitCategoryDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_ITEM_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built on every call, with the hosting activity as its context.
        StoreKitCategoryDetailView view = new StoreKitCategoryDetailView(getActivity());
        // If no arguments were set, _categoryId stays null.
        _categoryId = getArguments() != null ? getArguments().getString(ARG_FRAGMENT_ITEM_ID) : null;
        // A null or empty id skips updateView, so the view is returned without loading anything.
        if (!TextUtils.isEmpty(_categoryId)) {
            view.updateView(_categoryId);
        }
        return view;
    }
}
