package com.ralvavan.dp.reader.model;

import java.util.ArrayList;
import java.util.List;

/** A page of a layout: its image (resource and file name in the zave, size in px), reading motions and layout elements. */
public class Page
{
    private String _index;
    private int _pageIndex;
    private String _resourceName;
    private String _fileName;
    private Constants.Size _size;
    private List<ReadingMotion> _readingMotions;
    private final List<LayoutElementDescription> _layoutElements = new ArrayList<>();

    public Page(int pageIndex, String resourceName, String fileName, Constants.Size size)
    {
        _index = String.valueOf(pageIndex);
        _pageIndex = pageIndex;
        _resourceName = resourceName;
        _fileName = fileName;
        _size = size;
    }

    /** The page's unique reference in the document. */
    public String getIndex()
    {
        return _index;
    }

    /** The 0-based position of the page in the document. */
    public int getPageIndex()
    {
        return _pageIndex;
    }

    public String getResourceName()
    {
        return _resourceName;
    }

    public String getFileName()
    {
        return _fileName;
    }

    public Constants.Size getSize()
    {
        return _size;
    }

    public List<ReadingMotion> getReadingMotions()
    {
        return _readingMotions;
    }

    public void setReadingMotions(List<ReadingMotion> readingMotions)
    {
        _readingMotions = readingMotions;
    }

    public void add(LayoutElementDescription element)
    {
        _layoutElements.add(element);
    }

    /** The live list of the page's elements. */
    public List<LayoutElementDescription> getLayoutElements()
    {
        return _layoutElements;
    }
}
