package com.ralvavan.dp.reader.readingmotion;

import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;

/** A reading motion found on a container's page, with the touch point (page-relative, may be null) and its index on the page. */
public class ReadingMotionDetectEvent
{
    private final ReadingMotion _readingMotion;
    private final LayoutContainer _layoutContainer;
    private final Constants.Point _pTarget;
    private final int _indexRM;

    public ReadingMotionDetectEvent(ReadingMotion readingMotion, LayoutContainer layoutContainer, Constants.Point pTarget, int indexRM)
    {
        _readingMotion = readingMotion;
        _layoutContainer = layoutContainer;
        _pTarget = pTarget;
        _indexRM = indexRM;
    }

    public ReadingMotion getReadingMotion()
    {
        return _readingMotion;
    }

    public LayoutContainer getLayoutContainer()
    {
        return _layoutContainer;
    }

    public Constants.Point getPTarget()
    {
        return _pTarget;
    }

    public int getIndexRM()
    {
        return _indexRM;
    }
}
