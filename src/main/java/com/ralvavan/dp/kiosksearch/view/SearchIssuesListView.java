/*
 * Shows search results as a three-column grid backed by the base class's _dataset. Each IssueKiosk
 * is wrapped in an IssueCellViewDTO and a StoreKitItem, and the new items then replace the whole
 * dataset or go after it. After the update the no-content view is shown when the dataset is empty.
 * The adapter builds an IssueCellView holder for every view type.
 */
package com.ralvavan.dp.kiosksearch.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The issues found by a search, as a grid of issue cells, or the no-content view when there are
 * none.
 */
public class SearchIssuesListView extends StoreKitGenericListView<List<IssueKiosk>> {

    /**
     * The two modes differ only in where setDataset tells updateItems to start.
     */
    public static final int MODE_REPLACE = 0;
    public static final int MODE_APPEND = 1;

    private static final int SPAN_COUNT = 3;

    public SearchIssuesListView(Context context) {
        super(context);
    }

    public SearchIssuesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateView(List<IssueKiosk> issues) {
        setDataset(issues, null, MODE_REPLACE);
    }

    /**
     * Shows the issues in place of the current ones (MODE_REPLACE) or after them (MODE_APPEND).
     */
    public void setDataset(List<IssueKiosk> issues, ConnectionError error, int mode) {
        List<StoreKitItem> items = new ArrayList<>();
        for (IssueKiosk issueKiosk : issues) {
            IssueCellViewDTO dto = new IssueCellViewDTO(issueKiosk);
            items.add(new StoreKitItem(dto.getId(), dto, 52));
        }
        // Replace starts at 0 and covers every old item; append starts after the last one and
        // covers none. With 6 items shown and 3 new ones, replace passes start 0 and count 6,
        // append passes start 6 and count 0.
        int start = mode == MODE_APPEND ? _dataset.size() : 0;
        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, items, start, _dataset.size() - start);
        // Checked after the update, so it follows the dataset as updateItems left it.
        updateNoContentView(_dataset.isEmpty());
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        _layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        return _layoutManager;
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                // viewType is not used, so every cell is an IssueCellView.
                return new StoreKitGenericAdapter.GenericViewHolder<>(new IssueCellView<>(getContext()));
            }
        });
    }
}
