/*
 * Follows the category grid's flow, keyed on a title. requestItems loads the title, and
 * titleLoaded derives the cell ratio from its metadata, sets the span count and height, then
 * requests a limited number of issues. issuesTitleLoaded hands them to setDataset. The parallax
 * and recycling callbacks do nothing.
 */
package com.ralvavan.storekit.view.gridview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.entity.StoreElementGrid;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;
import com.ralvavan.storekit.util.StoreKitViewUtil;

import java.util.HashMap;
import java.util.List;

public class StoreElementTitleGridView extends StoreElementAbstractGridView implements
        StoreKitTitleGenericDetailControllerListener {

    /**
     * Set in titleLoaded and read by the see-all listener, which does nothing until it is set.
     */
    protected Title _title;
    /**
     * Has no initializer, so the value assigned in getController during the base constructor
     * survives.
     */
    private StoreKitTitleGenericDetailControllerInterface _controller;

    public StoreElementTitleGridView(Context context) {
        super(context);
    }

    public StoreElementTitleGridView(Context context, StoreElementGrid storeElementGrid) {
        super(context);
        updateView(storeElementGrid);
    }

    @Override
    protected void getController() {
        if (_controller == null) {
            _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory()
                    .getStoreKitTitleGenericDetailController();
        }
    }

    @Override
    protected View.OnClickListener getSeeAllListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (_title != null) {
                    Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory()
                            .getSeeAllActivityIntent(getContext());
                    // The see-all screen receives the title id and an alphabetical sort.
                    detailIntent.putExtra("extraTitleID", _title.getId());
                    detailIntent.putExtra("extraSorter", SeeAllActivity.SorterType.ALPHABETICALLY);

                    getContext().startActivity(detailIntent);
                    ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
        };
    }

    @Override
    protected void requestItems() {
        _controller.loadTitle(_data.getReference(), this);
    }

    @Override
    public void titleLoaded(Title title, ConnectionError connectionError) {
        // Starts empty so that a null title still yields a ratio from empty metadata.
        HashMap<String, Object> meta = new HashMap<>();
        if (title != null) {
            _title = title;
            meta = _title.getMetaDatas();
        }
        else if (connectionError != null && ConnectionError.ConnectionErrorType.NoError != connectionError.getType()) {
            // Throws only when the title is missing and the error type is something other than
            // NoError.
            throw new RuntimeException(StoreElementTitleGridView.class.getName() + ": Couldn't find specified title: " + connectionError.getMessage());
        }
        _ratio = StoreKitViewUtil.getRatioDimensions(meta);

        // Sizing and the issue request need a non-null ConnectionError; _ratio must already be set
        // for getNbColumns.
        if (connectionError != null) {
            final int nbColumn = getNbColumns();
            ((GridLayoutManager) this._layoutManager).setSpanCount(nbColumn);

            // The requested count is the minimum rounded up to full rows when autofill is on, so 7
            // with 3 columns becomes 9. The height is set for those rows before the issues arrive.
            int nbIssuesToRequest = getNbIssuesToRequest(nbColumn);
            setRealHeight(nbColumn, nbIssuesToRequest);
            _controller.loadIssuesForTitleWithLimit(_data.getReference(), StoreElementTitleGridView.this, nbIssuesToRequest);
        }
    }

    @Override
    public void issuesTitleLoaded(List<IssueKiosk> issueList, Title title, ConnectionError connectionError) {
        // Errors are not checked here; setDataset shows the placeholder for a null or empty list.
        setDataset(issueList);
    }

    @Override
    public void parallaxStoreElementInRecyclerView(View view, int recyclerViewHeight, int firstVisibleItem,
            int lastVisibleItem) {
        // Nothing to do
    }

    @Override
    public void storeElementRecycled() {
        // Nothing to do
    }
}
