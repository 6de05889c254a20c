package com.ralvavan.dp.reader.readingmotion;

import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.model.ReadingZone;

import java.util.List;

/**
 * Finds the reading motion of a container's page under a point or a zone (page-relative). A comics motion ("712")
 * covers its whole page; other motions match when one of their zones, grown by the padding, holds the point or meets
 * the zone. A null point or zone matches the page's first motion.
 */
public class ReadingMotionDetector
{
    public static ReadingMotionDetectEvent detectReadingMotion(LayoutContainer container, Constants.Rect page, Constants.Point at, Constants.Size padding)
    {
        Constants.Rect touch = at == null ? null : new Constants.Rect(at.x, at.y, 0, 0);
        return detect(container, touch, at, padding);
    }

    public static ReadingMotionDetectEvent detectReadingMotion(LayoutContainer container, Constants.Rect page, Constants.Rect zone, Constants.Size padding)
    {
        Constants.Point center = zone == null ? null : new Constants.Point(zone.origin.x + zone.size.width / 2, zone.origin.y + zone.size.height / 2);
        return detect(container, zone, center, padding);
    }

    private static ReadingMotionDetectEvent detect(LayoutContainer container, Constants.Rect touch, Constants.Point target, Constants.Size padding)
    {
        if (container == null || container.getPage() == null)
            return null;
        List<ReadingMotion> motions = container.getPage().getReadingMotions();
        if (motions == null)
            return null;
        for (int i = 0; i < motions.size(); i++)
        {
            ReadingMotion rm = motions.get(i);
            if (rm.getReadingZones() == null || rm.getReadingZones().isEmpty())
                continue;
            if (touch == null || "712".equals(rm.getType()) || hits(rm, touch, padding))
                return new ReadingMotionDetectEvent(rm, container, target, i);
        }
        return null;
    }

    private static boolean hits(ReadingMotion rm, Constants.Rect touch, Constants.Size padding)
    {
        double px = padding != null ? padding.width : 0;
        double py = padding != null ? padding.height : 0;
        for (ReadingZone zone : rm.getReadingZones())
        {
            Constants.Rect z = zone.getZone();
            if (touch.origin.x <= z.origin.x + z.size.width + px && touch.origin.x + touch.size.width >= z.origin.x - px
                    && touch.origin.y <= z.origin.y + z.size.height + py && touch.origin.y + touch.size.height >= z.origin.y - py)
                return true;
        }
        return false;
    }
}
