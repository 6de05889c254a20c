package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.List;

/**
 * A video slide: its media source, shown by its image until tapped.
 */
public class VideoCellViewModel extends CellViewModel {

    private final String _mediaSrc;

    public VideoCellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, String mediaSrc, boolean clickable, List<String> imageIds) {
        super(mediaLinkType, mediaLinkSrc, clickable, imageIds);
        _mediaSrc = mediaSrc;
    }

    public String getMediaSrc() {
        return _mediaSrc;
    }
}
