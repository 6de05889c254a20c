/*
 * Draws section anchors over a RecyclerView's rows. The adapter supplies each row's section and
 * the anchor view. On every frame onDrawOver finds where sections start among the visible rows,
 * then rebinds the one shared anchor holder for each start through bindAnchor. drawAnchorAt paints
 * the bound view at the adapter's left offset.
 */
package com.ralvavan.storekit.view.itemdecoration.anchor;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the anchor of each section in the list's left padding: at the top of the list for the
 * section the first visible row belongs to (pushed up by the next section), beside the first row
 * of each other section.
 */
public class AnchorItemDecoration extends RecyclerView.ItemDecoration {

    private final AnchorHeaderAdapterInterface _adapter;
    /**
     * Created on the first bind and rebound for every anchor drawn, so one view paints all anchors
     * of a frame.
     */
    private RecyclerView.ViewHolder _anchorHolder;

    public AnchorItemDecoration(AnchorHeaderAdapterInterface adapter) {
        _adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int top = _adapter.getTopAnchorPosition();
        int stickyPosition = firstPosition;
        // Walks back from the first visible row to the nearest row with a section; if there is
        // none it ends at -1 and no sticky anchor is drawn.
        while (stickyPosition >= 0 && _adapter.getSection(stickyPosition) == null) {
            stickyPosition--;
        }
        int nextSectionTop = Integer.MAX_VALUE;
        int lastPosition = firstPosition;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only rows past the last section start count, which also skips NO_POSITION (-1). That
            // keeps position - 1 a valid row, and a start is any row whose section differs from
            // it, including null before non-null.
            String section = position > lastPosition ? _adapter.getSection(position) : null;
            if (section != null && !section.equals(_adapter.getSection(position - 1))) {
                lastPosition = position;
                nextSectionTop = Math.min(nextSectionTop, child.getTop());
                drawAnchorAt(canvas, bindAnchor(parent, position), child.getTop() + top);
            }
        }
        if (stickyPosition >= 0) {
            View anchor = bindAnchor(parent, stickyPosition);
            // Drawn last so it sits over the others, and pushed up when the next start is close:
            // top 16, next start at 40 and height 50 give y = -10.
            drawAnchorAt(canvas, anchor, Math.min(top, nextSectionTop - anchor.getHeight()));
        }
    }

    /**
     * Binds the one anchor view to a section row and lays it out within the left padding.
     */
    @SuppressWarnings("unchecked")
    private View bindAnchor(RecyclerView parent, int position) {
        if (_anchorHolder == null) {
            _anchorHolder = _adapter.onCreateAnchorViewHolder(parent, position);
        }
        _adapter.onBindAnchorViewHolder(_anchorHolder, position);
        View anchor = _anchorHolder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(parent.getPaddingLeft(), 0), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        anchor.measure(widthSpec, heightSpec);
        anchor.layout(0, 0, anchor.getMeasuredWidth(), anchor.getMeasuredHeight());
        return anchor;
    }

    private void drawAnchorAt(Canvas canvas, View anchor, int y) {
        canvas.save();
        canvas.translate(_adapter.getLeftAnchorPosition(), y);
        anchor.draw(canvas);
        canvas.restore();
    }
}
