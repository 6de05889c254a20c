package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a featured-items slide shows and where a tap on it leads.
 */
public abstract class CellViewModel {

    private final FeaturedItemInfo.FeaturedItemLinkType _mediaLinkType;
    private final String _mediaLinkSrc;
    private final boolean _clickable;
    private final List<String> _imageIds;

    protected CellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, boolean clickable, List<String> imageIds) {
        _mediaLinkType = mediaLinkType;
        _mediaLinkSrc = mediaLinkSrc;
        _clickable = clickable;
        _imageIds = imageIds == null ? new ArrayList<String>() : imageIds;
    }

    public FeaturedItemInfo.FeaturedItemLinkType getMediaLinkType() {
        return _mediaLinkType;
    }

    public String getMediaLinkSrc() {
        return _mediaLinkSrc;
    }

    public boolean isClickable() {
        return _clickable;
    }

    /** The images of the slide's background (ids of the image service, or URLs). */
    public List<String> getImageIds() {
        return _imageIds;
    }
}
