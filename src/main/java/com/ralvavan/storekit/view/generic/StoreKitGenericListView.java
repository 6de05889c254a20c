/*
 * Hosts a RecyclerView inside an inflated frame layout and lets subclasses supply the adapter,
 * layout manager, span lookup and extra params through hook methods that buildUI calls during
 * construction. Subclasses stage new items in _tmpDataset and merge them into _dataset, which the
 * adapter is built on. _updateObserver turns range change events into notifications on that
 * adapter. updateNoContentView swaps the list for a single placeholder view when there is nothing
 * to show.
 */
package com.ralvavan.storekit.view.generic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic view which will be used to display data with a StoreKitGenericAdapter
 */
public abstract class StoreKitGenericListView<T> extends StoreKitGenericItemView<T> {

    /**
     * Set by buildLayoutManager so subclasses can reach the manager later, for example to change a
     * grid's span count.
     */
    protected RecyclerView.LayoutManager _layoutManager;
    protected RecyclerView _recyclerView;

    protected StoreKitGenericAdapter _genericAdapter;

    /**
     * Shared list that the adapter is created with; _tmpDataset holds the next contents before
     * they are merged in.
     */
    protected List<StoreKitItem> _dataset;
    protected List<StoreKitItem> _tmpDataset;

    /**
     * Forwards each change event to _genericAdapter. It uses the single-item notify call when
     * exactly one item is affected and the range call otherwise.
     */
    protected RecyclerView.AdapterDataObserver _updateObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (itemCount == 1) {
                _genericAdapter.notifyItemChanged(positionStart);
            }
            else {
                _genericAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (itemCount == 1) {
                _genericAdapter.notifyItemInserted(positionStart);
            }
            else {
                _genericAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (itemCount == 1) {
                _genericAdapter.notifyItemRemoved(positionStart);
            }
            else {
                _genericAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (itemCount == 1) {
                _genericAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }
    };

    /**
     * Every constructor ends in buildUI, so subclass overrides of the hooks run before the
     * subclass's own field initializers; a subclass field given an explicit initializer would be
     * reset after buildUI set it.
     */
    public StoreKitGenericListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreKitGenericListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    public StoreKitGenericListView(Context context) {
        this(context, null);
    }

    public StoreKitGenericListView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_generic_list, this, true);
    }

    /**
     * Order matters: the layout is inflated before the RecyclerView is looked up, the datasets
     * exist before buildAdapter wraps _dataset, and the layout manager is set before
     * setSpanSizeLookup can reach it.
     */
    protected void buildUI() {

        inflateLayout();

        _recyclerView = findViewById(R.id.recycler_view);
        _recyclerView.setHasFixedSize(true);

        initDatasets();

        _recyclerView.setLayoutManager(buildLayoutManager());
        setSpanSizeLookup();

        _genericAdapter = buildAdapter();
        _recyclerView.setAdapter(_genericAdapter);

        buildRecyclerViewLayoutParams();
    }

    protected void initDatasets() {
        _dataset = new ArrayList<>();
        _tmpDataset = new ArrayList<>();
    }

    protected RecyclerView.LayoutManager buildLayoutManager() {
        _layoutManager = new LinearLayoutManager(getContext());
        return _layoutManager;
    }

    protected void setSpanSizeLookup() {
        // Override to add a SpanSizeLookup on the layoutManager
    }

    /**
     * Abstract method declaration to build the correct adapter
     * @return the {@link StoreKitGenericAdapter} necessary for this view
     */
    protected abstract StoreKitGenericAdapter buildAdapter();

    /**
     * Override to add some params to _recyclerView
     */
    protected void buildRecyclerViewLayoutParams() {
        // Override to add some params to _recyclerView
    }

    protected void updateNoContentView(boolean show) {

        // No content layout
        View view = findViewWithTag("BaseListNoContentItemView");

        // The lookup by tag keeps at most one placeholder: repeated calls with show true reuse it,
        // and show false removes it only if present.
        if (show && view == null) {
            // No content layout does not already exists => create it
            view = new BaseListNoContentItemView(getContext());
            view.setTag("BaseListNoContentItemView");

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);

            addView(view);

        }
        else if (!show && view != null) {
            removeView(view);
        }

        // The list and the placeholder are shown alternately, so the RecyclerView is hidden while
        // the placeholder is requested.
        _recyclerView.setVisibility(show ? GONE : VISIBLE);
    }
}
