/*
 * Toolbar that passes touches to Toolbar's own handling only once setScrollPercent has reported a
 * fraction of at least 0.5.
 */
package com.ralvavan.fanga.view.userprofile;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FangaUserProfileToolbar extends Toolbar
{
    /**
     * This starts at 0, so touches are declined until a caller sets the fraction.
     */
    private float _scrollPercent;

    @SuppressWarnings("unused")
    public FangaUserProfileToolbar(Context context)
    {
        super(context);
    }

    @SuppressWarnings("unused")
    public FangaUserProfileToolbar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public FangaUserProfileToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollPercent(float scrollPercent)
    {
        _scrollPercent = scrollPercent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning false leaves the event unconsumed, so it goes back to the parent. At exactly
        // 0.5, Toolbar handles it.
        return _scrollPercent < 0.5f ? false : super.onTouchEvent(ev);
    }
}
