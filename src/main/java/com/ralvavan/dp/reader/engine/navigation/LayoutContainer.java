package com.ralvavan.dp.reader.engine.navigation;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.readingmotion.ReadingMotionAnimationMultipleListener;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): the page shown by the ReaderView with
 * its move/zoom. The scale is view pixels per page image pixel; the offset is where the image's top-left corner lies
 * in the view. Moves are applied at once and reported ended.
 */
public class LayoutContainer
{
    /** How far past the fit-to-view scale the page may be zoomed. */
    private static final double MAX_ZOOM_FACTOR = 3;

    /** Applies the container's animations at once, then reports them ended. */
    public class AnimationsManager
    {
        private ReadingMotionAnimationMultipleListener _listener;

        public boolean isRunning()
        {
            return false;
        }

        public void setAnimationMultipleListener(ReadingMotionAnimationMultipleListener listener)
        {
            _listener = listener;
        }

        public void startAnimationMoveToRect(Constants.Rect relativeRect, double scale)
        {
            startAnimationMoveToRect(relativeRect, scale, true);
        }

        /** Centres the page-relative rect in the view at the scale (at most the zoom max when limited). */
        public void startAnimationMoveToRect(Constants.Rect relativeRect, double scale, boolean limitToContainerZoom)
        {
            moveToRect(relativeRect, limitToContainerZoom ? Math.min(scale, getZoomMax()) : scale);
            if (_listener != null)
                _listener.onAnimationMultipleEnded(this);
        }
    }

    private final ReaderView _readerView;
    private final Page _page;
    private final AnimationsManager _animationsManager = new AnimationsManager();
    private double _scale;
    private double _offsetX;
    private double _offsetY;
    private int _bottomOffset;

    public LayoutContainer(ReaderView readerView, Page page)
    {
        _readerView = readerView;
        _page = page;
        fit();
    }

    public Page getPage()
    {
        return _page;
    }

    public AnimationsManager getAnimationsManager()
    {
        return _animationsManager;
    }

    public double getScale()
    {
        return _scale;
    }

    public double getOffsetX()
    {
        return _offsetX;
    }

    public double getOffsetY()
    {
        return _offsetY;
    }

    /** The scale at which the whole page fits the view. */
    public double getFitScale()
    {
        Constants.Rect parent = getParentBounds();
        Constants.Size size = getOriginalSize();
        return Math.min(parent.size.width / size.width, parent.size.height / size.height);
    }

    public double getZoomMax()
    {
        return getFitScale() * MAX_ZOOM_FACTOR;
    }

    /** The view's bounds in pixels. */
    public Constants.Rect getParentBounds()
    {
        return new Constants.Rect(0, 0, _readerView.getViewWidth(), _readerView.getViewHeight());
    }

    /** The page image size in pixels. */
    public Constants.Size getOriginalSize()
    {
        return _page.getSize();
    }

    /** One page per spread: the page covers its whole spread. */
    public Constants.Rect getRelativeCurrentPageBoundsInSpread()
    {
        return new Constants.Rect(0, 0, 1, 1);
    }

    public int getBottomOffset()
    {
        return _bottomOffset;
    }

    public void setBottomOffset(int bottomOffset)
    {
        _bottomOffset = bottomOffset;
    }

    public void setDebugReadingMotion(Constants.Rect zone)
    {
    }

    /** Shows the whole page. */
    public void fit()
    {
        moveToRect(new Constants.Rect(0, 0, 1, 1), getFitScale());
    }

    /** Centres the page-relative rect in the view (above the bottom offset) at the scale. */
    public void moveToRect(Constants.Rect relativeRect, double scale)
    {
        Constants.Size size = getOriginalSize();
        Constants.Rect parent = getParentBounds();
        _scale = scale;
        _offsetX = parent.size.width / 2 - (relativeRect.origin.x + relativeRect.size.width / 2) * size.width * scale;
        _offsetY = (parent.size.height - _bottomOffset) / 2 - (relativeRect.origin.y + relativeRect.size.height / 2) * size.height * scale;
        _readerView.applyTransform(this);
    }

    /** The page-relative point under a view point. */
    public Constants.Point toPageRelative(double viewX, double viewY)
    {
        Constants.Size size = getOriginalSize();
        return new Constants.Point((viewX - _offsetX) / _scale / size.width, (viewY - _offsetY) / _scale / size.height);
    }
}
