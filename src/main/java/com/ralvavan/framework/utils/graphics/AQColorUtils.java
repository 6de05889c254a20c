package com.ralvavan.framework.utils.graphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class AQColorUtils {

    public static boolean isOpaque(int color) {
        return Color.alpha(color) == 0xFF;
    }

    /**
     * Multiplies the color's HSV value (brightness) by factor, keeping hue, saturation and alpha.
     */
    public static int scaleLuminosity(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * An opaque, saturated color of the background's hue that stands out on it: bright on a dark
     * background, darker on a light one. A grey background gives a grey.
     */
    public static int getVibrantColorFromBackground(int background) {
        float[] hsv = new float[3];
        Color.colorToHSV(background, hsv);
        if (hsv[1] > 0.05f) {
            hsv[1] = Math.max(hsv[1], 0.7f);
        }
        hsv[2] = hsv[2] < 0.5f ? 0.95f : 0.55f;
        return Color.HSVToColor(hsv);
    }

    /**
     * @return a new copy of the drawable resource, tinted with the color
     */
    public static Drawable forceColorFilter(Context context, int color, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
