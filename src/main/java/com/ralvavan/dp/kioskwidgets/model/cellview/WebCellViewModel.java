package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.List;

/**
 * A web slide: its media source, shown by its image until tapped.
 */
public class WebCellViewModel extends CellViewModel {

    private final String _mediaSrc;

    public WebCellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, String mediaSrc, boolean clickable, List<String> imageIds) {
        super(mediaLinkType, mediaLinkSrc, clickable, imageIds);
        _mediaSrc = mediaSrc;
    }

    public String getMediaSrc() {
        return _mediaSrc;
    }
}
