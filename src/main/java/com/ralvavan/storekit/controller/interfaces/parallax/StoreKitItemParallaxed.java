package com.ralvavan.storekit.controller.interfaces.parallax;

import android.view.View;

/**
 * A store element view told on each scroll of the store page list.
 */
public interface StoreKitItemParallaxed {

    void parallaxStoreElementInRecyclerView(View storeElementContainer, int recyclerViewHeight, int yScrolled, int xScrolled);
}
