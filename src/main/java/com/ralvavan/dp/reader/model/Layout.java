package com.ralvavan.dp.reader.model;

import com.ralvavan.dp.reader.model.gui.BrowseBarDescription;
import com.ralvavan.dp.reader.model.gui.SpreadBarDescription;

import java.util.List;

/** One layout of an article: its pages (or spreads) and its browse bar. */
public class Layout
{
    private final List<Page> _pages;
    private BrowseBarDescription _browseBar = new SpreadBarDescription();

    public Layout(List<Page> pages)
    {
        _pages = pages;
    }

    public List<Page> getPages()
    {
        return _pages;
    }

    public BrowseBarDescription getBrowseBar()
    {
        return _browseBar;
    }
}
