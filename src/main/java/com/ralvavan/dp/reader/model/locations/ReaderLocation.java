package com.ralvavan.dp.reader.model.locations;

import java.io.Serializable;

/** A place in a document: an article and a page in it. */
public class ReaderLocation implements Serializable
{
    private final int _articleIndex;
    private final int _pageIndex;

    public ReaderLocation(int articleIndex, int pageIndex)
    {
        _articleIndex = articleIndex;
        _pageIndex = pageIndex;
    }

    public int getPageIndex()
    {
        return _pageIndex;
    }
}
