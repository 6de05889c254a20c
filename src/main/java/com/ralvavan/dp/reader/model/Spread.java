package com.ralvavan.dp.reader.model;

import com.ralvavan.dp.reader.model.layoutelements.LEImageComicsDescription;

import java.util.ArrayList;
import java.util.List;

/** A layout page made of one or more pages shown side by side; it takes its reference and image from its first page. */
public class Spread extends Page
{
    private final List<Page> _pages;

    public Spread(List<Page> pages)
    {
        super(pages.get(0).getPageIndex(), pages.get(0).getResourceName(), pages.get(0).getFileName(), pages.get(0).getSize());
        _pages = pages;
    }

    public int getNumberOfPages()
    {
        return _pages.size();
    }

    public List<Page> getPages()
    {
        return _pages;
    }

    /** The comics image elements of the spread's pages (the same objects). */
    public List<LayoutElementDescription> getBackgroundElements()
    {
        List<LayoutElementDescription> result = new ArrayList<>();
        for (Page page : _pages)
            for (LayoutElementDescription element : page.getLayoutElements())
                if (element instanceof LEImageComicsDescription)
                    result.add(element);
        return result;
    }
}
