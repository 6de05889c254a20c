package com.ralvavan.storekit.util.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shrinks an avatar that sits over a collapsing app bar while the bar collapses, and moves it up
 * with the bar unless it is anchored to another view.
 */
public class AvatarImageBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private static final float MIN_SCALE = 0.4f;

    /**
     * 1 while the app bar is fully expanded, 0 once it has scrolled by the max scroll.
     */
    protected float _expandedPercentageFactor = 1f;

    private int _maxScroll;

    public AvatarImageBehavior(Context context) {
        super();
    }

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxScroll(int maxScroll) {
        _maxScroll = maxScroll;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        int range = _maxScroll > 0 ? _maxScroll : ((AppBarLayout) dependency).getTotalScrollRange();
        int scrolled = Math.min(Math.max(-dependency.getTop(), 0), Math.max(range, 0));
        _expandedPercentageFactor = range > 0 ? 1f - (float) scrolled / range : 1f;

        float scale = MIN_SCALE + (1f - MIN_SCALE) * _expandedPercentageFactor;
        child.setScaleX(scale);
        child.setScaleY(scale);
        if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getAnchorId() == View.NO_ID) {
            child.setTranslationY(-scrolled);
        }
        return true;
    }
}
