package com.ralvavan.storekit.controller.interfaces.nativeview;

import com.ralvavan.storekit.controller.interfaces.parallax.StoreKitItemParallaxed;
import com.ralvavan.storekit.entity.StoreElementNativeView;
import com.ralvavan.storekit.listener.StoreKitItemRecycled;

/**
 * A view the app's store element factory builds for a native store element.
 */
public interface NativeViewInterface extends StoreKitItemParallaxed, StoreKitItemRecycled {

    void initialize(StoreElementNativeView storeElementNativeView);
}
