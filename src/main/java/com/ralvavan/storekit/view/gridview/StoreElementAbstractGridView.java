/*
 * Shows a header plus a grid of issue cells whose size depends on the store element's row height
 * and on an image ratio set by a subclass. updateView stores new data, fills the header and calls
 * requestItems. The subclass then computes the column count, the requested issue count and the
 * total view height with the methods here before asking its controller for issues. setDataset
 * converts the returned issues to list items off the UI thread and merges them into the shown list
 * on the UI thread, or shows the no-content placeholder when none come back.
 */
package com.ralvavan.storekit.view.gridview;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.interfaces.parallax.StoreKitItemParallaxed;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.entity.StoreElementGrid;
import com.ralvavan.storekit.listener.StoreKitItemRecycled;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.listview.generic.StoreKitGenericListHeaderView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic abstract class for displaying issues with a specified size.
 */
public abstract class StoreElementAbstractGridView extends StoreKitGenericListHeaderView<StoreElementGrid> implements
        StoreKitItemParallaxed, StoreKitItemRecycled {

    public static final int DEFAULT_MARGIN_BOTTOM = 10;

    protected View.OnClickListener _seeAllListener;
    /**
     * Width-to-height ratio of a cell, set by subclasses before getNbColumns runs; it multiplies
     * the row height to give the cell width.
     */
    protected float _ratio = 0.0f;

    public StoreElementAbstractGridView(Context context) {
        super(context);
    }

    @Override
    protected void buildUI() {
        // Runs from the base constructor, so the controller and the see-all listener are ready
        // before any updateView call.
        super.buildUI();
        getController();
        _seeAllListener = getSeeAllListener();

    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                return new StoreKitGenericAdapter.GenericViewHolder<>(new IssueCellView<>(getContext()));
            }
        });
    }

    @Override
    public void updateView(StoreElementGrid data) {
        // Returning early on null or equal data avoids a second round of requests for the same
        // element.
        if (data == null || data.equals(_data)) {
            return;
        }

        this._data = data;

        _titleTextView.setText(data.getLabel());
        setSeeAllVisibility(_data.isSeeAll());
        if (_data.isSeeAll()) {
            _headerLayout.setOnClickListener(_seeAllListener);
        }
        requestItems();
    }

    protected void setDataset(final List<? extends Issue> issues) {

        // Cleared first so that the empty branch merges against an empty list.
        _tmpDataset.clear();

        if (issues != null && !issues.isEmpty()) {

            // Create the layoutDimension which will be used by each IssueCellViewDTO. width is set to MATCH_PARENT
            final int maxH = _data.getHeight();
            final Point layoutDim = new Point(-1, maxH);

            final List<StoreKitItem> items = new ArrayList<>();
            // The cell DTOs are built in the background. items is only written there and only read
            // in onPostExecute, which runs after it on the UI thread.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    for (Issue issue : issues) {
                        // Issues that are not already IssueKiosk are wrapped in a new one.
                        IssueCellViewDTO dto = new IssueCellViewDTO((issue instanceof IssueKiosk ? (IssueKiosk)issue
                                : new IssueKiosk(issue)));
                        dto.setLayoutDimension(layoutDim);
                        items.add(new StoreKitItem(dto.getId(), dto, 52));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    _tmpDataset.clear();
                    _tmpDataset.addAll(items);
                    updateNoContentView(false);
                    // Merges _tmpDataset over the whole current range of _dataset and reports the
                    // changes through _updateObserver to the adapter.
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
                }
            };

            task.execute();
        }
        else {
            // No issues: show the no content view and empty the list
            updateNoContentView(true);

            // With no issues the staged list is empty, so the merge is handed an empty list
            // against the full current range.
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    /**
     * There is one row per nbColumn issues, a partial last row counting as a row. With autofill the count is
     * already a multiple of nbColumn. Example: 9 issues, 3 columns and row height 200 give 600,
     * plus the header height, plus 10 dp.
     */
    protected void setRealHeight(int nbColumn, int finalNbIssues) {

        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Ceiling division: 7 issues in 3 columns give (7 + 2) / 3 = 3 rows.
        int nbRows = (finalNbIssues + nbColumn - 1) / nbColumn;
        int height = _data.getHeight() * nbRows + _headerLayout.getMeasuredHeight();
        height += Pixels.convertDipsToPixels(DEFAULT_MARGIN_BOTTOM);

        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        else {
            params.height = height;
        }
        this.setLayoutParams(params);
    }

    /**
     * With autofill, rounds the minimum count up to a full last row: a minimum of 7 and 3 columns
     * give 7 % 3 = 1, so 2 more, 9 in total. Without autofill, or with no columns, the minimum is
     * returned as is.
     */
    protected int getNbIssuesToRequest(int nbColumn) {
        //Calcul du nombre d'element à rajouter pour completer la derniere ligne
        int minNbOfElements = _data.getMinNumberOfElements();
        int nbIssuesToAdd = 0;
        if (_data.isAutoFill() && nbColumn > 0) {
            if (minNbOfElements % nbColumn == 0) {
                nbIssuesToAdd = 0;
            }
            else {
                nbIssuesToAdd = nbColumn - minNbOfElements % nbColumn;
            }
        }

        //nombre d'element finaux
        return minNbOfElements + nbIssuesToAdd;
    }

    protected int getNbColumns() {

        // The available width comes from StoreKitViewUtil; the cell width is the row height times
        // _ratio.
        int screenWidth = StoreKitViewUtil.getPercentScreen(getContext(), 10, 100, Pixels.convertDipsToPixels(5));
        float widthItem = _data.getHeight() * _ratio;

        // Rounds to the nearest whole count: a width of 1000 and cells 200 high with ratio 0.7
        // give 1000 / 140 ≈ 7.1, so 7 columns. A result of 0, when a cell is wider than about
        // twice the width, becomes 1.
        int nbCol = Math.round(screenWidth / widthItem);
        if (nbCol == 0) {
            nbCol = 1;
        }

        return nbCol;
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        // The initial span count comes from a resource. Subclasses replace it with getNbColumns
        // once the ratio is known, and they cast _layoutManager to GridLayoutManager, which this
        // override guarantees.
        _layoutManager = new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.storekit_detailview_category_grid_span));
        return _layoutManager;
    }

    /**
     * Called from buildUI; must make the controller ready for requestItems.
     */
    protected abstract void getController();

    protected abstract void requestItems();

    protected abstract View.OnClickListener getSeeAllListener();
}
