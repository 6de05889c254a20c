/*
 * Lets a vertical RecyclerView leave mostly sideways drags to rows that scroll horizontally.
 * ACTION_DOWN records the touch point. It also checks, by a recursive search of the touched row's
 * views, whether that row holds such an element. Later moves in the same gesture are compared
 * against that point.
 */
package com.ralvavan.storekit.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The vertical list of a store page. It leaves horizontal drags to the rows that scroll sideways.
 */
public class RecyclerViewVertical extends RecyclerView {

    /** A row that scrolls sideways. */
    public interface HorizontalScrollableElementInterface {
        boolean isElementHorizontallyScrollable();
    }

    private float _downX;
    private float _downY;
    /**
     * Set on ACTION_DOWN and read by the moves of the same gesture.
     */
    private boolean _horizontalRow;

    public RecyclerViewVertical(Context context) {
        super(context);
    }

    public RecyclerViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _downX = event.getX();
            _downY = event.getY();
            View row = findChildViewUnder(event.getX(), event.getY());
            _horizontalRow = row != null && isHorizontallyScrollable(row);
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && _horizontalRow
                && Math.abs(event.getX() - _downX) > Math.abs(event.getY() - _downY)) {
            // Not intercepting lets the row take the drag. After a move of 30 across and 10 down
            // the row scrolls sideways, while 10 across and 30 down goes to super.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    private static boolean isHorizontallyScrollable(View view) {
        // Depth-first search: the view itself is checked first, then each descendant in order.
        if (view instanceof HorizontalScrollableElementInterface && ((HorizontalScrollableElementInterface) view).isElementHorizontallyScrollable()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isHorizontallyScrollable(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
