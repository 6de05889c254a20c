package com.ralvavan.dp.reader.readingmotion.navigator;

import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;

/**
 * Smart zoom ("730"): zooms the container at the scale reference (its maximum zoom) around a page-relative point;
 * zoom in / out change that scale around the same point. Nothing to step through.
 */
public class SmartZoomingNavigator extends SmartNavigator
{
    private Constants.Point _target;

    public SmartZoomingNavigator()
    {
        initialize();
    }

    @Override
    public void reset()
    {
        initialize();
    }

    /** extras: the page-relative point to zoom at. */
    @Override
    public void start(LayoutContainer layoutContainer, Object... extras)
    {
        super.start(layoutContainer, extras);
        setCurrentLayoutContainer(layoutContainer);
        setCurrentRM(null);
        _target = (Constants.Point) extras[0];
        zoomAtTarget();
    }

    /** The rect centred on the target that fills the view at the user zoom. */
    private void zoomAtTarget()
    {
        Constants.Rect parent = getCurrentLayoutContainer().getParentBounds();
        Constants.Size original = getCurrentLayoutContainer().getOriginalSize();
        double width = parent.size.width / _userZoom / original.width;
        double height = (parent.size.height - getCurrentLayoutContainer().getBottomOffset()) / _userZoom / original.height;
        animateZoomToRect(new Constants.Rect(_target.x - width / 2, _target.y - height / 2, width, height), _userZoom);
    }

    @Override
    public void increaseZoom()
    {
        _userZoom += ZOOM_STEP;
        zoomAtTarget();
    }

    @Override
    public void decreaseZoom()
    {
        // the zoom stays positive
        if (_userZoom <= ZOOM_STEP)
            return;
        _userZoom -= ZOOM_STEP;
        zoomAtTarget();
    }

    @Override
    public void pause()
    {
    }

    @Override
    public boolean resume()
    {
        return false;
    }

    @Override
    public void previous()
    {
    }

    @Override
    public void next()
    {
    }

    @Override
    public void goToFirst()
    {
    }

    @Override
    public void goToLast()
    {
    }

    @Override
    public boolean isAvailablePrevious()
    {
        return false;
    }

    @Override
    public boolean isAvailableNext()
    {
        return false;
    }
}
