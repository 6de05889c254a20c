package com.ralvavan.storekit.view.itemdecoration.space;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Even spacing around the items of a list, except at the positions marked as exceptions.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int _horizontalSpace;
    private final int _verticalSpace;
    private final Set<Integer> _exceptionIndexes = new HashSet<>();

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace) {
        _horizontalSpace = horizontalSpace;
        _verticalSpace = verticalSpace;
    }

    public void addExceptionIndex(int position) {
        _exceptionIndexes.add(position);
    }

    /** Forgets the exceptions, for a list whose rows are replaced (the span lookup marks them again). */
    public void clearExceptionIndexes() {
        _exceptionIndexes.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (_exceptionIndexes.contains(parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        }
        else {
            outRect.set(_horizontalSpace / 2, _verticalSpace / 2, _horizontalSpace / 2, _verticalSpace / 2);
        }
    }
}
