package com.ralvavan.storekit.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the detail fragments that show one title; _titleId is the title shown.
 */
public class StoreKitTitleFragment extends Fragment {

    protected String _titleId;
}
