/*
 * Footer native view: a Fresco SimpleDraweeView that shows the app's footer drawable once
 * initialize runs. It takes no part in parallax or recycling.
 */
package com.ralvavan.fanga.view.nativeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralvavan.fanga.R;
import com.ralvavan.storekit.controller.interfaces.nativeview.NativeViewInterface;
import com.ralvavan.storekit.entity.StoreElementNativeView;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fanga implementation of the {@link NativeViewInterface}.
 */
public class FooterFangaView extends SimpleDraweeView implements NativeViewInterface {

    public FooterFangaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initialize(StoreElementNativeView storeElementNativeView) {
        // The element's data is ignored, so every footer shows the same R.drawable.footer image.
        // It goes through Fresco as a resource URI because a SimpleDraweeView loads from URIs.
        setImageURI(StoreKitViewUtil.getUriForResource(getResources(), R.drawable.footer));
    }

    @Override
    public void parallaxStoreElementInRecyclerView(View storeElementContainer, int recyclerViewHeight, int yScrolled, int xScrolled) {
        //Not parallaxable
    }

    @Override
    public void storeElementRecycled() {
        // Not implemented
    }
}
