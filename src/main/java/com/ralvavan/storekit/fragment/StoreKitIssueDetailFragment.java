/*
 * Issue detail fragment. newInstance stores the issue id in the arguments bundle, and onCreateView
 * reads it back into the inherited _issueId and hands it to a new StoreKitIssueDetailView. Keeping
 * the id in the arguments lets it survive the system recreating the fragment.
 */
package com.ralvavan.storekit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.storekit.view.detailview.StoreKitIssueDetailView;

/**
 * The base fragment factory's issue detail: a StoreKitIssueDetailView for the id in ARG_FRAGMENT_ITEM_ID.
 */
public class StoreKitIssueDetailFragment extends StoreKitIssueFragment {

    /**
     * The same key string as the other detail fragments use.
     */
    public static final String ARG_FRAGMENT_ITEM_ID = "ARG_FRAGMENT_ITEM_ID";

    public static StoreKitIssueDetailFragment newInstance(String issueId) {
        StoreKitIssueDetailFragment fragment = new StoreKitIssueDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_ITEM_ID, issueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built on every call, with the hosting activity as its context.
        StoreKitIssueDetailView view = new StoreKitIssueDetailView(getActivity());
        // If no arguments were set, _issueId stays null.
        _issueId = getArguments() != null ? getArguments().getString(ARG_FRAGMENT_ITEM_ID) : null;
        // A null or empty id skips updateView, and the view is returned without an issue.
        if (!TextUtils.isEmpty(_issueId)) {
            view.updateView(_issueId);
        }
        return view;
    }
}
