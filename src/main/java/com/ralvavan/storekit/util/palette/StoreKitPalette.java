package com.ralvavan.storekit.util.palette;

import android.support.v7.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

/**
 * The colours taken from the current detail's images, and the listeners told when they change. A screen
 * that has one implements {@link StoreKitPaletteInterface}.
 */
public class StoreKitPalette {

    /** A screen holding a palette. */
    public interface StoreKitPaletteInterface {
        StoreKitPalette getStoreKitPalette();
    }

    /** Told when the palette changes; null resets to the app's colours. */
    public interface StoreKitPaletteListener {
        void onPaletteChanged(Palette palette);
    }

    private Integer _darkColor;
    private Integer _lightColor;
    private final List<StoreKitPaletteListener> _paletteListenerList = new ArrayList<>();

    public int getDarkColor(int defaultColor) {
        return _darkColor == null ? defaultColor : _darkColor;
    }

    public int getLightColor(int defaultColor) {
        return _lightColor == null ? defaultColor : _lightColor;
    }

    public void setDarkColor(int darkColor) {
        _darkColor = darkColor;
    }

    public void setLightColor(int lightColor) {
        _lightColor = lightColor;
    }

    public void addPaletteListener(StoreKitPaletteListener listener) {
        if (!_paletteListenerList.contains(listener)) {
            _paletteListenerList.add(listener);
        }
    }

    public void clearPaletteListenerList() {
        _paletteListenerList.clear();
    }

    /** Tells the listeners; a null palette first forgets the colours. */
    public void notifyPaletteListener(Palette palette) {
        if (palette == null) {
            _darkColor = null;
            _lightColor = null;
        }
        for (StoreKitPaletteListener listener : new ArrayList<>(_paletteListenerList)) {
            listener.onPaletteChanged(palette);
        }
    }
}
