/*
 * Default store element factory. Category lists get a new StoreElementCategoryListView, and native
 * elements get an EmptyNativeView, a blank FrameLayout that ignores initialization, scrolling and
 * recycling. Each call builds a new view and nothing is stored, so removeNativeView has nothing to
 * release.
 */
package com.ralvavan.storekit.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.storekit.controller.interfaces.nativeview.NativeViewInterface;
import com.ralvavan.storekit.entity.StoreElementList;
import com.ralvavan.storekit.entity.StoreElementNativeView;
import com.ralvavan.storekit.factory.interfaces.StoreKitStoreElementFactoryInterface;
import com.ralvavan.storekit.view.listview.category.StoreElementCategoryListView;

/**
 * The StoreKit store element views: the plain category list and, for native elements, an empty view.
 */
public class StoreKitStoreElementFactoryImpl implements StoreKitStoreElementFactoryInterface {

    @Override
    public NativeViewInterface getNativeView(Context context, ViewGroup parent, StoreElementNativeView storeElementNativeView) {
        // The parent and the element are not used; the view is built without attributes, and the
        // caller attaches it to a row.
        return new EmptyNativeView(context, null);
    }

    @Override
    public void removeNativeView(StoreElementNativeView storeElementNativeView) {
        // Nothing is kept.
    }

    @Override
    public View getStoreElementCategoryListView(Context context, StoreElementList storeElementList) {
        // Returns the view without data; StoreKitStoreModelFragment calls updateView on it with
        // the element afterwards.
        return new StoreElementCategoryListView(context);
    }

    /** A native element nobody draws. */
    static class EmptyNativeView extends FrameLayout implements NativeViewInterface {

        /**
         * Built in code, so attrs is null here.
         */
        EmptyNativeView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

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
}
