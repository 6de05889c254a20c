package com.ralvavan.dp.reader.readingmotion.navigator;

import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingZone;

import java.util.List;

/**
 * Reading navigation ("711", deprecated path): like the comics stepping, but each step also shows the following
 * zones that fit on screen together with it (mergeZone).
 */
public class SmartReadingNavigator extends SmartComicsNavigator
{
    @Override
    protected void moveTo(int index)
    {
        List<ReadingZone> zones = getCurrentRM().getReadingZones();
        ReadingZone merged = (ReadingZone) zones.get(index).clone();
        Constants.Rect mergedRect = merged.getZone();
        int end = index;
        while (end + 1 < zones.size() && mergeZone(mergedRect, zones.get(end + 1).getZone(), _userZoom, merged))
            end++;
        _zoneIndex = index;
        _zoneEnd = end;
        show(merged);
    }
}
