/*
 * List view for a volunteers model, built on the generic store-kit list view. buildUI lets the
 * base class build first and then obtains the issue-detail controller from the application's
 * controller factory. buildAdapter wraps the base class's _dataset in a generic adapter with an
 * inline view-holder factory.
 */
package com.ralvavan.fanga.view.detailview.volunteers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailViewControllerInterface;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;

public class VolunteersView extends StoreKitGenericListView<VolunteersModel> {

    protected FangaIssueDetailViewControllerInterface _controller;

    public VolunteersView(Context context) {
        super(context);
    }

    public VolunteersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolunteersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VolunteersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        // The null check keeps an existing controller if buildUI runs more than once.
        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getFangaIssueDetailViewControllerInterface();
        }
    }

    @Override
    protected void inflateLayout() {
        // Uses the base class layout as is.
        super.inflateLayout();
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        // The adapter is built on the _dataset list held by the base class, so it works on that
        // same list.
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int type) {
                return null;
            }
        });
    }

    @Override
    public void updateView(VolunteersModel data) {

    }


}
