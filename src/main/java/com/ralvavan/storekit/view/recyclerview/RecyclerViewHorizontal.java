/*
 * Remembers each horizontal list's first visible row under an id and scrolls back to that row when
 * a view is given the same id again.
 */
package com.ralvavan.storekit.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A horizontal list that keeps its scroll position per id, so a row shown again starts where it was left.
 */
public class RecyclerViewHorizontal extends RecyclerView {

    /**
     * Static, so saved positions outlive the view instances that are recycled between rows.
     */
    private static final Map<String, Integer> POSITIONS = new HashMap<>();
    private String _uniqueId;

    public RecyclerViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (_uniqueId != null && getLayoutManager() instanceof LinearLayoutManager) {
                    // Saved on every scroll; only LinearLayoutManager exposes the first visible
                    // position.
                    POSITIONS.put(_uniqueId, ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                }
            }
        });
    }

    public void setUniqueId(String uniqueId) {
        _uniqueId = uniqueId;
        Integer position = POSITIONS.get(uniqueId);
        // findFirstVisibleItemPosition can store NO_POSITION (-1), which is skipped here.
        if (position != null && position >= 0) {
            scrollToPosition(position);
        }
    }
}
