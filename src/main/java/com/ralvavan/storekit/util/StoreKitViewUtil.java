package com.ralvavan.storekit.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.graphics.Palette;
import android.util.DisplayMetrics;

import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.ralvavan.storekit.util.palette.StoreKitPalette;
import com.ralvavan.utils.BitmapUtils;

import java.util.Map;

/**
 * Small view helpers shared by the store screens.
 */
public final class StoreKitViewUtil {

    /** Metadata key of a cover's width / height ratio (a number or a numeric text). */
    public static final String METADATA_COVER_RATIO = "coverRatio";

    /** A portrait cover, when the metadata gives no ratio. */
    public static final float DEFAULT_COVER_RATIO = 0.75f;

    private StoreKitViewUtil() {
    }

    /** A Fresco URI for a drawable of the app. */
    public static Uri getUriForResource(Resources resources, int resId) {
        return UriUtil.getUriForResourceId(resId);
    }

    /**
     * A share of the screen width in px, less a margin: the width cut in {@code parts} parts, of which
     * {@code percent * parts / 100} are kept.
     */
    public static int getPercentScreen(Context context, int parts, int percent, int marginInPx) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int part = metrics.widthPixels / parts;
        return part * percent * parts / 100 - marginInPx;
    }

    /** The cover width / height ratio from a title's or category's metadata; never 0. */
    public static float getRatioDimensions(Map<String, Object> metaDatas) {
        Object value = metaDatas == null ? null : metaDatas.get(METADATA_COVER_RATIO);
        try {
            float ratio = value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
            return ratio > 0 ? ratio : DEFAULT_COVER_RATIO;
        } catch (NumberFormatException e) {
            return DEFAULT_COVER_RATIO;
        }
    }

    /** Stores the palette's colours in the screen's palette (a null palette keeps them) and tells its listeners. */
    public static void changeTheme(Context context, Palette palette) {
        if (context instanceof StoreKitPalette.StoreKitPaletteInterface) {
            StoreKitPalette storeKitPalette = ((StoreKitPalette.StoreKitPaletteInterface) context).getStoreKitPalette();
            if (palette != null) {
                Palette.Swatch dark = palette.getDarkVibrantSwatch() != null ? palette.getDarkVibrantSwatch() : palette.getDarkMutedSwatch();
                Palette.Swatch light = palette.getLightVibrantSwatch() != null ? palette.getLightVibrantSwatch() : palette.getLightMutedSwatch();
                if (dark != null) {
                    storeKitPalette.setDarkColor(dark.getRgb());
                }
                if (light != null) {
                    storeKitPalette.setLightColor(light.getRgb());
                }
            }
            storeKitPalette.notifyPaletteListener(palette);
        }
    }

    /** Blur radius when none is given. */
    public static final int DEFAULT_BLUR_RADIUS = 10;

    public static CloseableReference<Bitmap> postProcessorActionBlur(Context context, Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        return postProcessorActionBlur(context, sourceBitmap, bitmapFactory, DEFAULT_BLUR_RADIUS);
    }

    /** A blurred copy of the bitmap, for Fresco post-processors. */
    public static CloseableReference<Bitmap> postProcessorActionBlur(Context context, Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory,
                                                                     int radius) {
        CloseableReference<Bitmap> reference = bitmapFactory.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        BitmapUtils.fastblur(context, sourceBitmap, reference.get(), radius);
        return reference;
    }
}
