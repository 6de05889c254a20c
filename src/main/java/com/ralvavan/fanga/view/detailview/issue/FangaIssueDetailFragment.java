/*
 * Shows the detail screen for one issue. Each static factory stores an issue id in the fragment
 * arguments, and the Issue factory also stores the whole Issue. onCreateView reads these back into
 * the inherited _issueId and asks the inflated FangaIssueDetailView to load that issue. All input
 * passes through the Bundle, which Android keeps when it recreates a fragment.
 */
package com.ralvavan.fanga.view.detailview.issue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.storekit.fragment.StoreKitIssueFragment;

import java.io.Serializable;

public class FangaIssueDetailFragment extends StoreKitIssueFragment {

    /**
     * Bundle key for a serialized Issue; only the Issue factory sets it.
     */
    public static final String ARG_FRAGMENT_ITEM = "ARG_FRAGMENT_ITEM";
    /**
     * Bundle key for the issue id; every factory sets it.
     */
    public static final String ARG_FRAGMENT_ITEM_ID = "ARG_FRAGMENT_ITEM_ID";

    /**
     * Instanciate a FangaIssueDetailFragment
     *
     * @param chapterDTO ChapterViewDTO for the issue
     * @return Returns the DetailFragment for this issue view
     */
    public static FangaIssueDetailFragment newInstance(ChapterViewDTO chapterDTO) {
        FangaIssueDetailFragment fragment = new FangaIssueDetailFragment();

        Bundle args = new Bundle();
        // Only the id of the chapter's kiosk issue is stored, so onCreateView falls back to this
        // string.
        args.putString(ARG_FRAGMENT_ITEM_ID, chapterDTO.getIssueKiosk().getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instanciate a FangaIssueDetailFragment
     *
     * @param issue Issue for the issue detail view
     * @return Returns the FangaIssueDetailFragment for this issue
     */
    public static FangaIssueDetailFragment newInstance(Issue issue) {
        FangaIssueDetailFragment fragment = new FangaIssueDetailFragment();

        Bundle args = new Bundle();
        // Both the Issue and its id are stored; onCreateView uses the Issue's own id when the
        // serialized value is an Issue.
        args.putSerializable(ARG_FRAGMENT_ITEM, issue);
        args.putString(ARG_FRAGMENT_ITEM_ID, issue.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instanciate a FangaIssueDetailFragment
     *
     * @param issueId Id of the Issue to have a detail view
     * @return Returns the IssueDetailFragment for this view
     */
    public static FangaIssueDetailFragment newInstance(String issueId) {
        FangaIssueDetailFragment fragment = new FangaIssueDetailFragment();

        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_ITEM_ID, issueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater factoryLayout = LayoutInflater.from(getActivity());
        View contentView = factoryLayout.inflate(R.layout.fragment_detail_issue, container, false);

        FangaIssueDetailView fangaIssueDetailView = contentView.findViewById(R.id.fragment_detail_globalview);

        if (getArguments() != null) {
            Serializable issue = getArguments().getSerializable(ARG_FRAGMENT_ITEM);
            String issueId = getArguments().getString(ARG_FRAGMENT_ITEM_ID);
            // A stored Issue wins over the plain id, and the String and ChapterViewDTO factories
            // store no Issue, so for them the string id is used. Without arguments, _issueId keeps
            // its inherited value.
            _issueId = issue instanceof Issue ? ((Issue) issue).getId() : issueId;
        }

        // A null or empty id skips loading, and the view stays without data.
        if (!TextUtils.isEmpty(_issueId)) {
            fangaIssueDetailView.updateView(_issueId);
        }

        return contentView;
    }
}
