/*
 * Builds the single detail fragment from the intent and adds it to the content container on first
 * creation only. createFragment prefers the whole item in EXTRA_ITEM. Otherwise it needs an id and
 * an exact class match to pick one of four fragment factory methods. The fragment is tagged with
 * the item id from its arguments when it has any.
 */
package com.ralvavan.storekit.activity.detailview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitFragmentFactoryInterface;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.view.R;

import java.io.Serializable;

/**
 * Detail screen of one item. Extras: EXTRA_ITEM (the item itself: Title, Issue, Category...) or
 * EXTRA_ITEM_ID with EXTRA_ITEM_CLASS (Issue, Title, Category or StoreModel class). The app's
 * fragment factory builds the fragment shown; with no usable extras the screen stays empty.
 */
public class StoreKitDetailActivity extends BaseStoreKitDetailActivity {

    public static final String EXTRA_ITEM = "EXTRA_ITEM";
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_ITEM_CLASS = "EXTRA_ITEM_CLASS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initToolbar();

        // After a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                // The tag is the ARG_FRAGMENT_ITEM_ID argument, or null when the fragment carries
                // no arguments.
                getSupportFragmentManager().beginTransaction().add(R.id.storekit_activity_content_view, fragment,
                        fragment.getArguments() != null ? fragment.getArguments().getString("ARG_FRAGMENT_ITEM_ID") : null).commit();
            }
        }
    }

    /**
     * A subclass layout that replaces this one needs a view with id
     * storekit_activity_content_view, since the fragment is added to it.
     */
    protected void initContentView() {
        setContentView(R.layout.storekit_activity_detail);
    }

    protected void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.storekit_detail_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private Fragment createFragment() {
        StoreKitFragmentFactoryInterface factory = StoreKitApplication.getInstance().getFragmentFactory();
        Serializable item = getIntent().getSerializableExtra(EXTRA_ITEM);
        // EXTRA_ITEM takes priority: when it is present, the id and class extras are ignored.
        if (item != null) {
            return factory.createDetailFragment(item);
        }

        String id = getIntent().getStringExtra(EXTRA_ITEM_ID);
        Serializable itemClass = getIntent().getSerializableExtra(EXTRA_ITEM_CLASS);
        // Without an id no fragment is built, whatever the class extra says.
        if (id == null) {
            return null;
        } else if (Issue.class.equals(itemClass)) {
            return factory.createDetailIssueFragment(id);
        } else if (Title.class.equals(itemClass)) {
            return factory.createDetailTitleFragment(id);
        } else if (Category.class.equals(itemClass)) {
            return factory.createDetailCategoryFragment(id);
        } else if (StoreModel.class.equals(itemClass)) {
            return factory.createDetailStoreModelFragment(id);
        }
        // An unknown or missing class leaves the screen with no fragment.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
