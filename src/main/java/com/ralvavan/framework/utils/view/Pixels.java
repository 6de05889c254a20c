package com.ralvavan.framework.utils.view;

import android.content.res.Resources;

public class Pixels {

    /**
     * Converts dips to pixels with the screen density, rounded to the nearest pixel.
     */
    public static int convertDipsToPixels(int dips) {
        return Math.round(dips * Resources.getSystem().getDisplayMetrics().density);
    }
}
