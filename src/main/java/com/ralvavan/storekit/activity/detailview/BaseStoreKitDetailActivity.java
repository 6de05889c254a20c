/*
 * Creates the screen's StoreKitPalette on first request and listens to it. Each palette change
 * recolours the action bar, and on Lollipop and later also the status bar, which gets a darker
 * shade.
 */
package com.ralvavan.storekit.activity.detailview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;

import com.ralvavan.storekit.util.palette.StoreKitPalette;
import com.ralvavan.storekit.view.R;

/**
 * Activity hosting detail fragments in storekit_activity_content_view. It owns the screen's
 * palette: when the palette changes, the toolbar takes its dark colour and the status bar a darker
 * shade of it.
 */
public class BaseStoreKitDetailActivity extends AppCompatActivity implements StoreKitPalette.StoreKitPaletteInterface,
        StoreKitPalette.StoreKitPaletteListener {

    private StoreKitPalette _storeKitPalette;

    @Override
    public StoreKitPalette getStoreKitPalette() {
        // Created lazily so the listener is registered exactly once.
        if (_storeKitPalette == null) {
            _storeKitPalette = new StoreKitPalette();
            _storeKitPalette.addPaletteListener(this);
        }
        return _storeKitPalette;
    }

    @Override
    public void onPaletteChanged(Palette palette) {
        setActionbarBackgroundColor(getStoreKitPalette().getDarkColor(getResources().getColor(R.color.app_solid_primary_color)));
    }

    protected void setActionbarBackgroundColor(int color) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Lowers the brightness by a fifth: red 0xFFFF0000 has HSV (0, 1, 1) and becomes (0,
            // 1, 0.8), that is 0xFFCC0000.
            hsv[2] *= 0.8f;
            getWindow().setStatusBarColor(Color.HSVToColor(hsv));
        }
    }
}
