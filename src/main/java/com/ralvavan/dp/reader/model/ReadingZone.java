/*
 * A panel of a reading motion, with a page-relative rect, a scene id, a type and an ordered list
 * of shot ids. A map gives each shot's rect in zone-relative units. One method converts a shot to
 * page units, and clone copies everything deeply.
 */
package com.ralvavan.dp.reader.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One zone of a reading motion (a panel): its page-relative rect and its shots (bubbles, relative to the zone). */
public class ReadingZone implements Cloneable
{
    private Constants.Rect _zone;
    private String _sceneID;
    private Constants.ReadingZoneType _type;
    private List<String> _shots = new ArrayList<>();
    /**
     * Keys are shot ids, and the values are fractions of the zone, not of the page.
     */
    private Map<String, Constants.Rect> _shotRects = new HashMap<>();

    public Constants.Rect getZone()
    {
        return _zone;
    }

    public void setZone(Constants.Rect zone)
    {
        _zone = zone;
    }

    public String getSceneID()
    {
        return _sceneID;
    }

    public void setSceneID(String sceneID)
    {
        _sceneID = sceneID;
    }

    public void setType(Constants.ReadingZoneType type)
    {
        _type = type;
    }

    public void setShots(List<String> shots)
    {
        _shots = shots;
    }

    public void setShotRects(Map<String, Constants.Rect> shotRects)
    {
        _shotRects = shotRects;
    }

    /** The shot's rect on the page: the zone origin plus the shot scaled by the zone size; null for an unknown shot. */
    public Constants.Rect getAbsoluteShotRect(String shotId)
    {
        Constants.Rect shot = _shotRects != null ? _shotRects.get(shotId) : null;
        if (shot == null || _zone == null)
            return null;
        // Example: zone (0.5, 0.2, 0.4, 0.5) and shot (0.25, 0.1, 0.5, 0.2) give (0.6, 0.25, 0.2,
        // 0.1). A new Rect is built on each call, so changing it leaves the zone intact.
        return new Constants.Rect(_zone.origin.x + shot.origin.x * _zone.size.width, _zone.origin.y + shot.origin.y * _zone.size.height,
                shot.size.width * _zone.size.width, shot.size.height * _zone.size.height);
    }

    @Override
    public Object clone()
    {
        try
        {
            // Every mutable part (zone rect, shot list and shot rects) is copied so the clone can
            // be edited alone; null parts stay null.
            ReadingZone copy = (ReadingZone) super.clone();
            if (_zone != null)
                copy._zone = new Constants.Rect(_zone);
            if (_shots != null)
                copy._shots = new ArrayList<>(_shots);
            if (_shotRects != null)
            {
                copy._shotRects = new HashMap<>();
                for (Map.Entry<String, Constants.Rect> e : _shotRects.entrySet())
                    copy._shotRects.put(e.getKey(), new Constants.Rect(e.getValue()));
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
