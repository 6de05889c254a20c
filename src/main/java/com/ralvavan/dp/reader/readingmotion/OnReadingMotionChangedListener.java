package com.ralvavan.dp.reader.readingmotion;

import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingZone;

/** Hears the reading zone a navigator moves to, with its rect and zoom. */
public interface OnReadingMotionChangedListener
{
    void onReadingZoneChanged(ReadingZone readingZone, Constants.Rect rect, double zoom);
}
