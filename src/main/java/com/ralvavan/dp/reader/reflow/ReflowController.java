package com.ralvavan.dp.reader.reflow;

import com.ralvavan.dp.reader.readingmotion.navigator.INavigator;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): the reflow (text mode) of a document.
 * The stand-in has no text to reflow.
 */
public class ReflowController
{
    public boolean isAvailableReflow()
    {
        return false;
    }

    public INavigator getReadingMotionNavigator()
    {
        return null;
    }

    public void performGoToReflow()
    {
    }
}
