package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The glasspane's layout: CONTENT children fill it, TOP and BOTTOM children lie along its top or bottom edge with
 * their own height.
 */
public class GlasspaneLayout extends FrameLayout
{
    public static class LayoutParams extends FrameLayout.LayoutParams
    {
        public enum Position
        {
            CONTENT, TOP, BOTTOM
        }

        public final Position _position;

        /** A height given as an EXACTLY/AT_MOST measure spec is taken as its size. */
        public LayoutParams(int width, int height, Position position)
        {
            super(width, height > 0 && View.MeasureSpec.getMode(height) != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(height) : height,
                    position == Position.TOP ? Gravity.TOP : position == Position.BOTTOM ? Gravity.BOTTOM : Gravity.NO_GRAVITY);
            _position = position;
        }
    }

    public GlasspaneLayout(Context context)
    {
        super(context);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        return p instanceof FrameLayout.LayoutParams;
    }
}
