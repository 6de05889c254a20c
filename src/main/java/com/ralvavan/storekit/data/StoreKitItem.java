package com.ralvavan.storekit.data;

/**
 * One row of a StoreKit list: an id, the data its view shows, and the view type that shows it.
 */
public class StoreKitItem<T> {

    private final String _itemId;
    private final T _data;
    private final int _viewType;

    public StoreKitItem(String itemId, T data, int viewType) {
        _itemId = itemId;
        _data = data;
        _viewType = viewType;
    }

    public String getItemId() {
        return _itemId;
    }

    public T getData() {
        return _data;
    }

    public int getViewType() {
        return _viewType;
    }
}
