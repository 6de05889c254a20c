package com.ralvavan.dp.reader.layoutelements.pdf.annotation;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;

/** An annotation placed in its document: where it is, the page number shown and the page image as preview. */
public class AnnotationItem
{
    private final ReaderLocation _location;
    private final String _pageNumber;
    private final String _previewPath;

    public AnnotationItem(ReaderLocation location, String pageNumber, String previewPath)
    {
        _location = location;
        _pageNumber = pageNumber;
        _previewPath = previewPath;
    }

    public ReaderLocation getLocation()
    {
        return _location;
    }

    public String getPageNumber()
    {
        return _pageNumber;
    }

    public String getPreviewPath()
    {
        return _previewPath;
    }
}
