/*
 * A mutable node in a chain of reading motions across pages, linked to the motions before and
 * after it. It holds a page id, a type code and an ordered zone list. Its clone can have its zones
 * edited without touching the source.
 */
package com.ralvavan.dp.reader.model;

import java.util.ArrayList;
import java.util.List;

/** A reading path on a page ("711" reading, "712" comics, "730" smart zoom), linked to the previous and next page's. */
public class ReadingMotion implements Cloneable
{
    private ReadingMotion _previousReadingMotion;
    private ReadingMotion _nextReadingMotion;
    private String _pageID;
    private String _type;
    /**
     * Starts as an empty list, but setReadingZones may put null here.
     */
    private List<ReadingZone> _readingZones = new ArrayList<>();

    public ReadingMotion getPreviousReadingMotion()
    {
        return _previousReadingMotion;
    }

    public void setPreviousReadingMotion(ReadingMotion previousReadingMotion)
    {
        _previousReadingMotion = previousReadingMotion;
    }

    public ReadingMotion getNextReadingMotion()
    {
        return _nextReadingMotion;
    }

    public void setNextReadingMotion(ReadingMotion nextReadingMotion)
    {
        _nextReadingMotion = nextReadingMotion;
    }

    public String getPageID()
    {
        return _pageID;
    }

    public void setPageID(String pageID)
    {
        _pageID = pageID;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String type)
    {
        _type = type;
    }

    public List<ReadingZone> getReadingZones()
    {
        return _readingZones;
    }

    public void setReadingZones(List<ReadingZone> readingZones)
    {
        _readingZones = readingZones;
    }

    /** Deep-copies the zones; the links to the neighbour motions are shared. */
    @Override
    public Object clone()
    {
        try
        {
            // Object.clone copies the fields as they are, so the zone list stays shared until it
            // is replaced below. A null list stays null in the copy.
            ReadingMotion copy = (ReadingMotion) super.clone();
            if (_readingZones != null)
            {
                copy._readingZones = new ArrayList<>();
                for (ReadingZone zone : _readingZones)
                    copy._readingZones.add((ReadingZone) zone.clone());
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot arise, since the class implements Cloneable; it is wrapped so that clone need
            // not declare it.
            throw new IllegalStateException(e);
        }
    }
}
