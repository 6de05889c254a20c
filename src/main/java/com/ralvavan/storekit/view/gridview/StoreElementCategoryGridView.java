/*
 * Fills the grid with the issues of one category. requestItems asks the controller for the
 * category. categoryLoaded reads the category's metadata to get the cell ratio, sizes the grid and
 * requests that many issues. categoryIssuesLoaded then passes them to setDataset. The other
 * listener and recycling callbacks do nothing here.
 */
package com.ralvavan.storekit.view.gridview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.entity.StoreElementGrid;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.util.StoreKitViewUtil;

import java.util.HashMap;
import java.util.List;

public class StoreElementCategoryGridView extends StoreElementAbstractGridView implements
        StoreKitCategoryGenericDetailControllerListener {

    /**
     * Fetched once from the application's controller factory in getController, during
     * construction.
     */
    protected StoreKitCategoryGenericDetailControllerInterface _controller;
    /**
     * Kept from categoryLoaded for the see-all click.
     */
    protected Category _category;

    public StoreElementCategoryGridView(Context context) {
        super(context);
    }

    public StoreElementCategoryGridView(Context context, StoreElementGrid storeElementGrid) {
        super(context);
        // updateView starts the request chain, so loading begins at construction when data is
        // given.
        updateView(storeElementGrid);
    }

    @Override
    protected void getController() {
        if (_controller == null) {
            _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory()
                    .getStoreKitCategoryGenericDetailController();
        }
    }

    @Override
    protected void requestItems() {
        _controller.loadCategory(_data.getReference(), StoreElementCategoryGridView.this);
    }

    @Override
    public void categoryLoaded(Category category, ConnectionError connectionError) {
        // Empty metadata is used when no category arrives, so the ratio is whatever
        // getRatioDimensions gives for an empty map.
        HashMap<String, Object> meta = new HashMap<>();
        if (category != null) {
            _category = category;
            meta = _category.getMetaDatas();
        }
        else if (connectionError != null && ConnectionError.ConnectionErrorType.NoError != connectionError.getType()) {
            // A missing category with an error type other than NoError throws rather than showing
            // an empty grid.
            throw new RuntimeException(StoreElementCategoryGridView.class.getName() + ": Couldn't find specified category: "
                    + connectionError.getMessage());
        }
        _ratio = StoreKitViewUtil.getRatioDimensions(meta);

        // The grid is sized and issues requested only when a ConnectionError object is passed,
        // whatever its type.
        if (connectionError != null) {

            // Order matters: the ratio must be set before getNbColumns, and the column count is
            // needed before the request count and the height, which both depend on it.
            final int nbColumn = getNbColumns();
            ((GridLayoutManager) this._layoutManager).setSpanCount(nbColumn);

            int nbIssuesToRequest = getNbIssuesToRequest(nbColumn);
            setRealHeight(nbColumn, nbIssuesToRequest);

            _controller.loadCategoryAndItems(_data.getReference(), nbIssuesToRequest, this);
        }
    }

    @Override
    public void categoryIssuesLoaded(List<Issue> issues, Category category, ConnectionError connectionError) {
        // The error and category are ignored; a null or empty list shows the placeholder.
        setDataset(issues);
    }

    @Override
    public void categoryTitlesLoaded(List<Title> titleKioskList, Category category, ConnectionError connectionError) {
        // Nothing to do
    }

    @Override
    public void categorySubCategoriesLoaded(List<Category> categoryList, Category parentCategory,
            ConnectionError connectionError) {
        // Nothing to do
    }

    @Override
    public void parallaxStoreElementInRecyclerView(View view, int recyclerViewHeight, int firstVisibleItem,
            int lastVisibleItem) {
        // Nothing to do
    }

    @Override
    protected View.OnClickListener getSeeAllListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is built during construction before any category is loaded, so
                // clicks before categoryLoaded do nothing.
                if (_category != null) {
                    Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory()
                            .getSeeAllActivityIntent(getContext());
                    detailIntent.putExtra("extraCategoryID", _category.getId());
                    detailIntent.putExtra("extraSorter", SeeAllActivity.SorterType.ALPHABETICALLY);

                    // The cast below requires the view's context to be an AppCompatActivity for
                    // the fade transition.
                    getContext().startActivity(detailIntent);
                    ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
        };
    }

    @Override
    public void storeElementRecycled() {
        // Nothing to do
    }
}
