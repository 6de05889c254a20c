/*
 * Holds one slide of the featured-items pager: its id, the model it shows, its media type and its
 * click handler, all fixed at construction and read back through the getters as stored.
 */
package com.ralvavan.dp.kioskwidgets.data.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.kioskwidgets.model.cellview.CellViewModel;
import com.ralvavan.dp.kioskwidgets.view.cellview.listener.OnCellViewClick;

/**
 * One slide of the featured-items pager: its model, its media type and who is told of a tap.
 */
public class CellViewItem {

    private final String _id;
    private final CellViewModel _data;
    private final FeaturedItemInfo.FeaturedItemMediaType _mediaType;
    private final OnCellViewClick _onCellViewClick;

    /**
     * Nothing is checked; each argument is stored as given, null included.
     */
    public CellViewItem(String id, CellViewModel data, FeaturedItemInfo.FeaturedItemMediaType mediaType, OnCellViewClick onCellViewClick) {
        _id = id;
        _data = data;
        _mediaType = mediaType;
        _onCellViewClick = onCellViewClick;
    }

    public String getId() {
        return _id;
    }

    public CellViewModel getData() {
        return _data;
    }

    public FeaturedItemInfo.FeaturedItemMediaType getMediaType() {
        return _mediaType;
    }

    public OnCellViewClick getOnCellViewClick() {
        return _onCellViewClick;
    }
}
