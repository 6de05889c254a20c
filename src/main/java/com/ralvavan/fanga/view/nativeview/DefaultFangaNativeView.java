/*
 * A no-op native view: a plain FrameLayout whose NativeViewInterface callbacks all do nothing, so
 * whatever its layout holds is shown as is.
 */
package com.ralvavan.fanga.view.nativeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavan.storekit.controller.interfaces.nativeview.NativeViewInterface;
import com.ralvavan.storekit.entity.StoreElementNativeView;

/**
 * Default implementation of {@link NativeViewInterface}.
 */
public class DefaultFangaNativeView extends FrameLayout implements NativeViewInterface{

    public DefaultFangaNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The element's data is ignored, so there is no setup to repeat when the view is reused.
     */
    @Override
    public void initialize(StoreElementNativeView storeElementNativeView) {

    }

    @Override
    public void parallaxStoreElementInRecyclerView(View storeElementContainer, int recyclerViewHeight, int yScrolled, int xScrolled) {

    }

    @Override
    public void storeElementRecycled() {

    }
}
