package com.ralvavan.dp.reader.layoutelements;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.LayoutElementDescription;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): a layout element on screen. Once
 * loaded it shows its description's id.
 */
public class LayoutElement extends FrameLayout
{
    private final LayoutElementDescription _description;
    private final Constants.Rect _bounds = new Constants.Rect(0, 0, 0, 0);
    private boolean _inFullscreen;
    private AveActionListener _actionListener;

    public LayoutElement(Context context, LayoutElementDescription description)
    {
        super(context);
        _description = description;
    }

    /** The element's bounds, updated by its host. */
    public Constants.Rect getBounds()
    {
        return _bounds;
    }

    public void loadManually()
    {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(_description.getID());
        addView(label);
    }

    public void setInFullscreen(boolean inFullscreen)
    {
        _inFullscreen = inFullscreen;
    }

    public void setOnActionListener(AveActionListener actionListener)
    {
        _actionListener = actionListener;
    }

    public View getEventWellListener()
    {
        return this;
    }

    public void destroy()
    {
        removeAllViews();
        _actionListener = null;
    }
}
