package com.ralvavan.storekit.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the detail fragments that show one issue; _issueId is the issue shown.
 */
public class StoreKitIssueFragment extends Fragment {

    protected String _issueId;
}
