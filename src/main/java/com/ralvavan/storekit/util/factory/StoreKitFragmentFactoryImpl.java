/*
 * Maps store items, or their ids, to detail fragments. Each Title, Category or Issue overload
 * takes the object's id and passes it on to an id overload. Each id overload hands the id to the
 * matching fragment's newInstance.
 */
package com.ralvavan.storekit.util.factory;

import android.support.v4.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitFragmentFactoryInterface;
import com.ralvavan.storekit.fragment.StoreKitCategoryDetailFragment;
import com.ralvavan.storekit.fragment.StoreKitIssueDetailFragment;
import com.ralvavan.storekit.fragment.StoreKitStoreModelFragment;
import com.ralvavan.storekit.fragment.StoreKitTitleDetailFragment;

/**
 * The StoreKit detail fragments. An item object is shown through its id.
 */
public class StoreKitFragmentFactoryImpl implements StoreKitFragmentFactoryInterface {

    /**
     * Dispatches on the runtime type. Any other object, including null, yields null, so callers
     * must handle a null fragment.
     */
    @Override
    public Fragment createDetailFragment(Object data) {
        if (data instanceof Title) {
            return createDetailTitleFragment((Title) data);
        }
        if (data instanceof Category) {
            return createDetailCategoryFragment((Category) data);
        }
        if (data instanceof Issue) {
            // Issues go straight to the id overload and skip createDetailIssueFragment(Issue), so
            // an override of that overload is not reached from here.
            return createDetailIssueFragment(((Issue) data).getId());
        }
        return null;
    }

    @Override
    public Fragment createDetailIssueFragment(Issue data) {
        // A null issue throws NullPointerException on getId, as do the Category and Title
        // overloads.
        return createDetailIssueFragment(data.getId());
    }

    @Override
    public Fragment createDetailIssueFragment(String issueId) {
        return StoreKitIssueDetailFragment.newInstance(issueId);
    }

    @Override
    public Fragment createDetailCategoryFragment(Category data) {
        return createDetailCategoryFragment(data.getId());
    }

    @Override
    public Fragment createDetailCategoryFragment(String categoryId) {
        return StoreKitCategoryDetailFragment.newInstance(categoryId);
    }

    @Override
    public Fragment createDetailTitleFragment(Title data) {
        return createDetailTitleFragment(data.getId());
    }

    @Override
    public Fragment createDetailTitleFragment(String titleId) {
        return StoreKitTitleDetailFragment.newInstance(titleId);
    }

    /**
     * Store models only have a key form; there is no object overload.
     */
    @Override
    public Fragment createDetailStoreModelFragment(String storeModelKey) {
        return StoreKitStoreModelFragment.newInstance(storeModelKey);
    }
}
