package com.ralvavan.dp.kioskwidgets.view.effect;

import android.content.Context;
import android.os.Build;
import android.widget.ScrollView;

/**
 * Tints the glow shown when a scroll view reaches its ends.
 */
public final class EdgeUtil {

    private EdgeUtil() {
    }

    public static void changeEdgeEffect(Context context, ScrollView scrollView, int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            scrollView.setEdgeEffectColor(color);
        }
    }
}
