package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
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

        /** A height given as an EXACTLY/AT_MOST measure spec is taken as its size. */
        public LayoutParams(int width, int height, Position position)
        {
            super(width, height > 0 && View.MeasureSpec.getMode(height) != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(height) : height,
                    position == Position.TOP ? Gravity.TOP : position == Position.BOTTOM ? Gravity.BOTTOM : Gravity.NO_GRAVITY);
        }
    }

    public GlasspaneLayout(Context context)
    {
        super(context);
    }
}
