/*
 * Feeds a RecyclerView from a list of StoreKitItems: getItemViewType reads each item's view type,
 * RecyclerView passes it to onCreateViewHolder, which leaves building to the supplied factory, and
 * onBindViewHolder hands the item's data to the holder's StoreKitGenericItemView.
 */
package com.ralvavan.storekit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;

import java.util.List;

/**
 * Shows a list of StoreKitItems: the factory builds a view per view type, and each view shows its item's data.
 */
public class StoreKitGenericAdapter extends RecyclerView.Adapter<StoreKitGenericAdapter.GenericViewHolder> {

    /** Builds the holder of a view type. */
    public interface GenericAdapterFactory {
        /**
         * Must return a holder whose view can show the data of items with that view type, since
         * the adapter binds without checking.
         */
        GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType);
    }

    /** Holds one item view. */
    public static class GenericViewHolder<V extends StoreKitGenericItemView> extends RecyclerView.ViewHolder {

        public GenericViewHolder(V itemView) {
            super(itemView);
        }
    }

    /**
     * Kept as given and read on every call, so changes to the caller's list show once RecyclerView
     * is notified of them.
     */
    private final List<StoreKitItem> _dataset;
    private final GenericAdapterFactory _factory;

    public StoreKitGenericAdapter(List<StoreKitItem> dataset, GenericAdapterFactory factory) {
        _dataset = dataset;
        _factory = factory;
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return _factory.onCreateGenericViewHolder(parent, viewType);
    }

    /**
     * The cast holds because the GenericViewHolder constructor only takes a
     * StoreKitGenericItemView; the type of the data passed to updateView is not checked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(GenericViewHolder holder, int position) {
        ((StoreKitGenericItemView) holder.itemView).updateView(_dataset.get(position).getData());
    }

    @Override
    public int getItemViewType(int position) {
        return _dataset.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return _dataset.size();
    }
}
