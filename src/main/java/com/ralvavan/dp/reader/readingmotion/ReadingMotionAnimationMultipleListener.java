package com.ralvavan.dp.reader.readingmotion;

import android.content.Context;

import com.ralvavan.dp.reader.engine.ReaderView;

/** Hears the end of the container's move/zoom animations; it unlocks the orientation a scene jump locked. */
public class ReadingMotionAnimationMultipleListener
{
    protected final Context _context;
    protected final ReaderView _readerView;

    public ReadingMotionAnimationMultipleListener(Context context, ReaderView readerView)
    {
        _context = context;
        _readerView = readerView;
    }

    public void onAnimationMultipleEnded(Object sender)
    {
        _readerView.unlockOrientation();
    }

    public void onAnimationMultipleStopped(Object sender)
    {
        _readerView.unlockOrientation();
    }
}
