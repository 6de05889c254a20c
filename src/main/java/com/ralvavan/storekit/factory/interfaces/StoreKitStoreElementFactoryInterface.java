package com.ralvavan.storekit.factory.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.storekit.controller.interfaces.nativeview.NativeViewInterface;
import com.ralvavan.storekit.entity.StoreElementList;
import com.ralvavan.storekit.entity.StoreElementNativeView;

/**
 * Builds the store element views an app may replace: native views and the category list.
 */
public interface StoreKitStoreElementFactoryInterface {

    /** A View implementing NativeViewInterface. */
    NativeViewInterface getNativeView(Context context, ViewGroup parent, StoreElementNativeView storeElementNativeView);

    /** Told when the page no longer shows the element's view. */
    void removeNativeView(StoreElementNativeView storeElementNativeView);

    View getStoreElementCategoryListView(Context context, StoreElementList storeElementList);
}
