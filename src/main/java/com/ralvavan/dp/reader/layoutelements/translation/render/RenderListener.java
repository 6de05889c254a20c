package com.ralvavan.dp.reader.layoutelements.translation.render;

import android.graphics.Bitmap;

/** Stands in for the reader engine (the page renderer, which can't be had): hears the bubble renderer. */
public interface RenderListener
{
    void isReady();

    void onRender(Bitmap bitmap);
}
