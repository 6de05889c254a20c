package com.ralvavan.storekit.controller.interfaces.detailview;

import android.support.v4.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;

/**
 * Builds the detail fragment of an item. Each fragment's arguments hold "ARG_FRAGMENT_ITEM_ID".
 */
public interface StoreKitFragmentFactoryInterface {

    /** The fragment for a Title, Issue or Category; null for anything else. */
    Fragment createDetailFragment(Object data);

    Fragment createDetailIssueFragment(Issue data);

    Fragment createDetailIssueFragment(String issueId);

    Fragment createDetailCategoryFragment(Category data);

    Fragment createDetailCategoryFragment(String categoryId);

    Fragment createDetailTitleFragment(Title data);

    Fragment createDetailTitleFragment(String titleId);

    Fragment createDetailStoreModelFragment(String storeModelKey);
}
