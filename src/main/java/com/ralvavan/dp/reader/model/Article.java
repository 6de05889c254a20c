package com.ralvavan.dp.reader.model;

import java.util.List;

/** An article of the document: its layouts. */
public class Article
{
    private final List<Layout> _layouts;

    public Article(List<Layout> layouts)
    {
        _layouts = layouts;
    }

    public List<Layout> getLayouts()
    {
        return _layouts;
    }
}
