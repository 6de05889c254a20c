package com.ralvavan.dp.reader.readingmotion.navigator;

import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.model.ReadingZone;
import com.ralvavan.dp.reader.readingmotion.ReadingMotionDetectEvent;

import java.util.List;

/**
 * Panel-by-panel comics reading ("712"): each reading zone of the page's motion is shown in turn; past the last
 * (or before the first) zone it follows the linked motion onto the next (or previous) page, and past the last page
 * it asks the reader for the next page (the end of reading).
 */
public class SmartComicsNavigator extends SmartNavigator
{
    /** First and last zone indexes shown now. */
    protected int _zoneIndex = NO_INDEX;
    protected int _zoneEnd = NO_INDEX;
    private boolean _paused;

    public SmartComicsNavigator()
    {
        initialize();
    }

    @Override
    public void reset()
    {
        initialize();
        _zoneIndex = _zoneEnd = NO_INDEX;
        _paused = false;
    }

    /** Binds the container's reading motion at indexRM, and the zone holding pTarget (page-relative) when given. */
    @Override
    public void initializeNavigation(LayoutContainer layoutContainer, Constants.Point pTarget, int indexRM)
    {
        super.initializeNavigation(layoutContainer, pTarget, indexRM);
        setCurrentLayoutContainer(layoutContainer);
        setReadingMotions(layoutContainer.getPage().getReadingMotions());
        setCurrentRM(getReadingMotions().get(indexRM));
        _zoneIndex = _zoneEnd = 0;
        if (pTarget != null)
        {
            List<ReadingZone> zones = getCurrentRM().getReadingZones();
            for (int i = 0; i < zones.size(); i++)
                if (zones.get(i).getZone().contains(pTarget))
                    _zoneIndex = _zoneEnd = i;
        }
    }

    /** extras: the ReadingMotionDetectEvent, the NavigationDirection (FORWARD first zone, BACKWARD last, NONE the touched one). */
    @Override
    public void start(LayoutContainer layoutContainer, Object... extras)
    {
        super.start(layoutContainer, extras);
        ReadingMotionDetectEvent event = (ReadingMotionDetectEvent) extras[0];
        NavigationDirection direction = (NavigationDirection) extras[1];
        initializeNavigation(layoutContainer, direction == NavigationDirection.NONE ? event.getPTarget() : null, event.getIndexRM());
        moveTo(direction == NavigationDirection.BACKWARD ? lastZone() : _zoneIndex);
    }

    private int lastZone()
    {
        return getCurrentRM().getReadingZones().size() - 1;
    }

    /** Shows the zone at index. */
    protected void moveTo(int index)
    {
        _zoneIndex = _zoneEnd = index;
        show(getCurrentRM().getReadingZones().get(index));
    }

    protected void show(ReadingZone zone)
    {
        setLastRZ(getCurrentRZ());
        setCurrentRZ(zone);
        animateMoveToReadingZone(zone);
    }

    @Override
    public void next()
    {
        if (_zoneEnd < lastZone())
            moveTo(_zoneEnd + 1);
        else if (getCurrentRM().getNextReadingMotion() != null)
            changeMotion(getCurrentRM().getNextReadingMotion(), false);
        else
        {
            stop();
            getReaderView().nextPage();
        }
    }

    @Override
    public void previous()
    {
        if (_zoneIndex > 0)
            moveTo(_zoneIndex - 1);
        else if (getCurrentRM().getPreviousReadingMotion() != null)
            changeMotion(getCurrentRM().getPreviousReadingMotion(), true);
    }

    /** Goes on with the linked motion, turning the page when it lies on another one. */
    private void changeMotion(ReadingMotion motion, boolean fromEnd)
    {
        ReadingMotion last = getCurrentRM();
        if (checkChangedPage(last, motion))
        {
            getReaderView().goToPage(motion.getPageID());
            setCurrentLayoutContainer(getReaderView().getCurrentLayoutContainer());
            setReadingMotions(getCurrentLayoutContainer().getPage().getReadingMotions());
        }
        setLastRM(last);
        setCurrentRM(motion);
        moveTo(fromEnd ? lastZone() : 0);
    }

    @Override
    public void goToFirst()
    {
        moveTo(0);
    }

    @Override
    public void goToLast()
    {
        moveTo(lastZone());
    }

    @Override
    public void increaseZoom()
    {
        _userZoom += ZOOM_STEP;
        show(getCurrentRZ());
    }

    @Override
    public void decreaseZoom()
    {
        // the zoom stays positive
        if (_userZoom <= ZOOM_STEP)
            return;
        _userZoom -= ZOOM_STEP;
        show(getCurrentRZ());
    }

    @Override
    public boolean isAvailablePrevious()
    {
        return isRunning() && (_zoneIndex > 0 || getCurrentRM().getPreviousReadingMotion() != null);
    }

    @Override
    public boolean isAvailableNext()
    {
        return isRunning() && (_zoneEnd < lastZone() || getCurrentRM().getNextReadingMotion() != null);
    }

    @Override
    public void pause()
    {
        _paused = isRunning();
        setIsRunning(false);
    }

    /** Shows the current zone again when navigation was paused while running. */
    @Override
    public boolean resume()
    {
        if (!_paused || getCurrentRZ() == null)
            return false;
        _paused = false;
        show(getCurrentRZ());
        return true;
    }

    @Override
    public void stop()
    {
        super.stop();
        _paused = false;
    }
}
