/*
 * Holds the drawing data for one bubble background as plain fields filled through setters, with no
 * value computed or checked here. Only the type, kind, polygon border and translation flag have
 * getters. The frame, page size and colour are private with no getter in this class, so nothing
 * outside it can read them.
 */
package com.ralvavan.dp.reader.model.layoutelements;

import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.LayoutElementDescription;

import java.util.List;

/** The background drawn under a translated bubble: frame, colour, type, kind and polygon border. */
public class LEBubbleBackgroundDescription extends LayoutElementDescription
{
    /**
     * One vertex of the polygon border, with both coordinates fixed once it is built.
     */
    public static class BorderPoint
    {
        public final double x;
        public final double y;

        public BorderPoint(double x, double y)
        {
            this.x = x;
            this.y = y;
        }
    }

    private boolean _hasTranslation;
    private Constants.Rect _relativeFrame;
    private Constants.Size _pageSize;
    private int _backgroundColor;
    private String _backgroundType;
    private String _kind;
    private List<BorderPoint> _polygonBorder;

    public boolean hasTranslation()
    {
        return _hasTranslation;
    }

    public void setHasTranslation(boolean hasTranslation)
    {
        _hasTranslation = hasTranslation;
    }

    /**
     * Frame and page size are set in one call, so the frame is always stored together with the
     * page size it is relative to.
     */
    public void setRelativeFrame(Constants.Rect relativeFrame, Constants.Size pageSize)
    {
        _relativeFrame = relativeFrame;
        _pageSize = pageSize;
    }

    public void setBackgroundColor(int backgroundColor)
    {
        _backgroundColor = backgroundColor;
    }

    public String getBackgroundType()
    {
        return _backgroundType;
    }

    public void setBackgroundType(String backgroundType)
    {
        _backgroundType = backgroundType;
    }

    public String getKind()
    {
        return _kind;
    }

    public void setKind(String kind)
    {
        _kind = kind;
    }

    public List<BorderPoint> getPolygonBorder()
    {
        return _polygonBorder;
    }

    public void setPolygonBorder(List<BorderPoint> polygonBorder)
    {
        _polygonBorder = polygonBorder;
    }
}
