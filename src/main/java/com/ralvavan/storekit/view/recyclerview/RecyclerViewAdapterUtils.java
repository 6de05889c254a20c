package com.ralvavan.storekit.view.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces a range of a list's items and tells the adapter what changed.
 */
public final class RecyclerViewAdapterUtils {

    private RecyclerViewAdapterUtils() {
    }

    /**
     * Replaces {@code oldItems[start, start + count)} by the new items: the overlap is "changed", the rest
     * "inserted" or "removed".
     */
    public static <T> void updateItems(RecyclerView.AdapterDataObserver observer, List<T> oldItems, List<T> newItems, int start, int count) {
        List<T> copy = new ArrayList<>(newItems);
        for (int i = 0; i < count; i++) {
            oldItems.remove(start);
        }
        oldItems.addAll(start, copy);

        int changed = Math.min(count, copy.size());
        if (changed > 0) {
            observer.onItemRangeChanged(start, changed);
        }
        if (copy.size() > count) {
            observer.onItemRangeInserted(start + count, copy.size() - count);
        }
        else if (count > copy.size()) {
            observer.onItemRangeRemoved(start + copy.size(), count - copy.size());
        }
    }
}
