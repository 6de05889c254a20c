/*
 * Sets a view's background through ViewCompat.setBackground, which picks the platform method for
 * the running API level.
 */
package com.ralvavan.framework.utils.view;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class AQViewUtils {

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }
}
