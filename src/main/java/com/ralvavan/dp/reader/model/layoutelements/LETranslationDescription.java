/*
 * Holds one translated bubble for drawing: its text and a translation flag, the frame with the
 * page size it is relative to, and two immutable style holders for text and bubble. Everything is
 * set through setters with no checks, so each getter returns null or false until its setter has
 * run.
 */
package com.ralvavan.dp.reader.model.layoutelements;

import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.LayoutElementDescription;

/** A translated bubble text with its page-relative frame and styles. */
public class LETranslationDescription extends LayoutElementDescription
{
    /**
     * Text layout values are fixed at construction. The alignments are kept as raw strings and the
     * font size as a double, with no range check.
     */
    public static class TranslationTextStyle
    {
        public final String _fontFamily;
        public final double _fontSize;
        public final String _horizontalAlign;
        public final String _verticalAlign;

        public TranslationTextStyle(String fontFamily, double fontSize, String horizontalAlign, String verticalAlign)
        {
            _fontFamily = fontFamily;
            _fontSize = fontSize;
            _horizontalAlign = horizontalAlign;
            _verticalAlign = verticalAlign;
        }
    }

    /**
     * The bubble colours and type are raw strings. The shadow is an untyped Object, so its shape
     * is whatever the caller passed in.
     */
    public static class TranslationBubbleStyle
    {
        public final String _backgroundColor;
        public final String _backgroundType;
        public final String _textColor;
        public final Object _shadow;

        public TranslationBubbleStyle(String backgroundColor, String backgroundType, String textColor, Object shadow)
        {
            _backgroundColor = backgroundColor;
            _backgroundType = backgroundType;
            _textColor = textColor;
            _shadow = shadow;
        }
    }

    private String _translation;
    /**
     * The flag is stored on its own and is not derived from whether _translation is null or empty.
     */
    private boolean _hasTranslation;
    private Constants.Rect _relativeFrame;
    /**
     * Only the frame has a getter; the page size paired with it is stored but not exposed by this
     * class.
     */
    private Constants.Size _pageSize;
    private TranslationTextStyle _textStyle;
    private TranslationBubbleStyle _bubbleStyle;

    public String getTranslation()
    {
        return _translation;
    }

    public void setTranslation(String translation)
    {
        _translation = translation;
    }

    public boolean hasTranslation()
    {
        return _hasTranslation;
    }

    public void setHasTranslation(boolean hasTranslation)
    {
        _hasTranslation = hasTranslation;
    }

    /** The frame, relative to a page of the given pixel size. */
    public void setRelativeFrame(Constants.Rect relativeFrame, Constants.Size pageSize)
    {
        _relativeFrame = relativeFrame;
        _pageSize = pageSize;
    }

    public Constants.Rect getRelativeFrame()
    {
        return _relativeFrame;
    }

    public TranslationTextStyle getTextStyle()
    {
        return _textStyle;
    }

    public void setTextStyle(TranslationTextStyle textStyle)
    {
        _textStyle = textStyle;
    }

    public TranslationBubbleStyle getBubbleStyle()
    {
        return _bubbleStyle;
    }

    public void setBubbleStyle(TranslationBubbleStyle bubbleStyle)
    {
        _bubbleStyle = bubbleStyle;
    }
}
