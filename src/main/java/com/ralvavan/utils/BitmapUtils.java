package com.ralvavan.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur by two box passes (rows then columns) of the given radius; edges repeat the border pixel.
 */
public class BitmapUtils {

    /**
     * @return a new bitmap of the same size holding the blurred source
     */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        fastblur(context, source, result, radius);
        return result;
    }

    /**
     * Writes the blurred source into destination, which must be at least as large.
     */
    public static void fastblur(Context context, Bitmap source, Bitmap destination, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            blurLines(pixels, height, width, 1, width, radius);
            blurLines(pixels, width, height, width, 1, radius);
        }
        destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Box-blurs count lines of length pixels; a line starts at index * lineStep and its pixels are
     * step apart.
     */
    private static void blurLines(int[] pixels, int count, int length, int step, int lineStep, int radius) {
        int[] line = new int[length];
        int size = 2 * radius + 1;
        for (int l = 0; l < count; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = line[Math.min(Math.max(i, 0), length - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int out = line[Math.max(i - radius, 0)];
                int in = line[Math.min(i + radius + 1, length - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
