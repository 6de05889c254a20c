package com.ralvavan.dp.kioskwidgets.view.fresco;

import android.graphics.PointF;

/**
 * The focus point that gives an image a parallax effect while its container scrolls through a list.
 */
public final class FrescoParallax {

    private FrescoParallax() {
    }

    /**
     * The focus point (x centred) for a container of containerHeight at top in a list of listHeight:
     * y goes from 1 (container entering at the bottom) to 0 (leaving at the top); centred while the image
     * height isn't known (0 or less).
     */
    public static PointF calculateNewFocusPoint(int containerHeight, int listHeight, int top, float imageHeight) {
        if (imageHeight <= 0 || listHeight + containerHeight <= 0) {
            return new PointF(0.5f, 0.5f);
        }
        float y = (float) (top + containerHeight) / (listHeight + containerHeight);
        return new PointF(0.5f, Math.max(0f, Math.min(1f, y)));
    }
}
