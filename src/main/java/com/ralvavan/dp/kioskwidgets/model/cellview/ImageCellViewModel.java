/*
 * Holds an image slide's parallax HTML and its image sources, beside the link, clickability and
 * background ids kept by CellViewModel. The sources are copied into a list of its own, with null
 * entries dropped.
 */
package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An image slide: its image (the item's image source), or its parallax layers.
 */
public class ImageCellViewModel extends CellViewModel {

    private final String _parallaxedElementHtml;
    private final List<String> _imageSources;

    public ImageCellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, List<String> parallaxedElementIds,
                              boolean clickable, String parallaxedElementHtml, List<String> imageSources, List<String> imageIds) {
        super(mediaLinkType, mediaLinkSrc, clickable, imageIds);
        _parallaxedElementHtml = parallaxedElementHtml;
        _imageSources = new ArrayList<>();
        // imageSources must not be null, since the loop reads it directly; for example [a, null,
        // b] gives [a, b], and a list of only nulls gives an empty list.
        for (String source : imageSources) {
            if (source != null) {
                _imageSources.add(source);
            }
        }
    }

    public String getParallaxedElementHtml() {
        return _parallaxedElementHtml;
    }

    /** The image chosen for the device (non-null entries only). */
    public List<String> getImageSources() {
        return _imageSources;
    }
}
