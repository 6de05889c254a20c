package com.ralvavan.dp.reader.model.gui;

import java.util.ArrayList;
import java.util.List;

/** The reader's menu bar: the look of a browse bar (position 1 = top by default) and its items. */
public class MenuBarDescription extends BrowseBarDescription
{
    private final List<MenuBarItemDescription> _items = new ArrayList<>();

    public MenuBarDescription()
    {
        _position = 1;
        _height = 56;
    }

    public void addItem(MenuBarItemDescription item)
    {
        _items.add(item);
    }

    public List<MenuBarItemDescription> getItems()
    {
        return _items;
    }
}
