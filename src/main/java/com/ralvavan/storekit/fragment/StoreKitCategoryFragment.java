package com.ralvavan.storekit.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the detail fragments that show one category; _categoryId is the category shown.
 */
public class StoreKitCategoryFragment extends Fragment {

    protected String _categoryId;
}
