package com.ralvavan.storekit.view.detailview.category;

import android.content.Context;

import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;

/**
 * Row type 3 of the category detail list. No list produces that type, so the row has no content.
 */
public class DetailCategoryListView extends StoreKitGenericItemView<Object> {

    public DetailCategoryListView(Context context) {
        super(context);
    }

    @Override
    public void updateView(Object data) {
    }
}
