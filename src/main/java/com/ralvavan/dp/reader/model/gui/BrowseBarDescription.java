package com.ralvavan.dp.reader.model.gui;

/** Look of the page browse bar: colours, translucency, position (0 bottom, 1 top) and height in dp. */
public class BrowseBarDescription
{
    protected int _backgroundColor = 0xff212121;
    protected int _color = 0xffffffff;
    protected boolean _translucent = false;
    protected int _position = 0;
    protected int _height = 96;

    public int getBackgroundColor()
    {
        return _backgroundColor;
    }

    public int getColor()
    {
        return _color;
    }

    public boolean isTranslucent()
    {
        return _translucent;
    }

    public int getPosition()
    {
        return _position;
    }

    public int getHeight()
    {
        return _height;
    }
}
