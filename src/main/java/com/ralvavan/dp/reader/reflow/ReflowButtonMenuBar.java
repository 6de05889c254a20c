package com.ralvavan.dp.reader.reflow;

/** Stands in for the reader engine (the page renderer, which can't be had): the reflow (text mode) button bar. */
public class ReflowButtonMenuBar
{
    /** Gives the reflow bar the height of the menu bar above it. */
    public interface BarManager
    {
        int getMenuBarHeight();
    }
}
