/*
 * Gives the SlidingView panel a gradient shadow strip as its decoration, fading from a translucent
 * dark to clear towards the rest of the view.
 */
package com.ralvavan.framework.utils.widgets.sliding;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ralvavan.framework.utils.view.Pixels;

/**
 * A SlidingView whose panel casts a shadow on the side facing the rest of the view.
 */
public class DecoratedSlidingView extends SlidingView {

    private static final int SHADOW_SIZE_DP = 6;
    private static final int SHADOW_COLOR = 0x40000000;

    public DecoratedSlidingView(Context context) {
        super(context);
    }

    @Override
    protected View createDecoration(GradientDrawable.Orientation outward) {
        View shadow = new View(getContext());
        shadow.setBackground(new GradientDrawable(outward, new int[]{SHADOW_COLOR, 0}));
        // Both minimums are set because SlidingView reads the width for a horizontal panel and the
        // height for a vertical one.
        shadow.setMinimumWidth(Pixels.convertDipsToPixels(SHADOW_SIZE_DP));
        shadow.setMinimumHeight(Pixels.convertDipsToPixels(SHADOW_SIZE_DP));
        return shadow;
    }
}
