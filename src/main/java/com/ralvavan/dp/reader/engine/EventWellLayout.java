package com.ralvavan.dp.reader.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): a layout that also hands the touches it
 * gets to the views registered with it.
 */
public class EventWellLayout extends FrameLayout
{
    private final List<View> _receivers = new ArrayList<>();

    public EventWellLayout(Context context)
    {
        super(context);
    }

    public void addViewToReceiveEvents(View view)
    {
        _receivers.add(view);
    }

    public void removeViewToReceiveEvents(View view)
    {
        _receivers.remove(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        for (View receiver : _receivers)
            if (receiver.getParent() != this)
                receiver.dispatchTouchEvent(event);
        return false;
    }
}
