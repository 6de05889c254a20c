/*
 * Declares the contract each navigator implements. The manager and reader view are set first, then
 * start binds a layout container and motion, with the comics navigator calling
 * initializeNavigation from start. After that, previous, next, the goTo calls and the zoom calls
 * step through the motion, and stop ends it. The isAvailable methods report whether each step can
 * be taken at that moment.
 */
package com.ralvavan.dp.reader.readingmotion.navigator;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.model.ReadingZone;
import com.ralvavan.dp.reader.readingmotion.INavigationManager;

import java.util.List;

/** Plays one kind of reading motion on a layout container: start, step, zoom, stop. */
public interface INavigator
{
    void reset();

    void setNavigationManager(INavigationManager manager);

    INavigationManager getNavigationManager();

    void setReaderView(ReaderView readerView);

    ReaderView getReaderView();

    boolean isRunning();

    boolean isAnimationRunning();

    void initializeScaleReference(double scale);

    void initializeNavigation(LayoutContainer layoutContainer, Constants.Point pTarget, int indexRM);

    void start(LayoutContainer layoutContainer, Object... extras);

    void pause();

    boolean resume();

    void stop();

    void animateGoToScene(String sceneId, List<ReadingMotion> readingMotions);

    void animateGoToScene(Constants.Rect zoneToZoom);

    void animateMoveToReadingZone(ReadingZone readingZone);

    void animateMoveToRect(Constants.Rect zoneRect);

    /**
     * These three overloads of animateMoveToRect are a plain move, one that can limit the zoom to
     * the container's own, and one with an explicit maximum zoom.
     */
    void animateMoveToRect(Constants.Rect zoneRect, boolean limitToLayoutContainerZoom);

    void animateMoveToRect(Constants.Rect zoneRect, double zoomMax);

    void animateZoomToRect(Constants.Rect zoneRect, double zoomMax);

    void previous();

    void next();

    void goToFirst();

    void goToLast();

    void decreaseZoom();

    void increaseZoom();

    boolean isAvailablePrevious();

    boolean isAvailableNext();

    boolean isAvailableDecreaseZoom();

    boolean isAvailableIncreaseZoom();

    void setCurrentLayoutContainer(LayoutContainer container);

    LayoutContainer getCurrentLayoutContainer();

    /**
     * Current and last motion are kept apart. When it changes motion, the comics navigator records
     * the old one with setLastRM before setting the new one as current.
     */
    ReadingMotion getCurrentRM();

    void setCurrentRM(ReadingMotion motion);

    ReadingMotion getLastRM();

    void setLastRM(ReadingMotion motion);

    List<ReadingMotion> getReadingMotions();

    void setReadingMotions(List<ReadingMotion> motions);

    boolean isMaskEnabled();

    void toggleMask();

    void onPause();

    void onResume();
}
