/*
 * Declares the single entry point the reader uses for reading motions. Because it extends
 * INavigationBarListener, it also takes toPrevious and toNext, so one object answers both the bar
 * and the reader. getNavigator exposes the INavigator the manager works through.
 */
package com.ralvavan.dp.reader.readingmotion;

import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.readingmotion.navigator.INavigator;

import java.util.List;

/** Front end of the reading motions: detection, guided navigation, smart zoom and the bars. */
public interface INavigationManager extends INavigationBarListener
{
    void setRMNavigationMode(boolean forceRMMode);

    boolean isRMNavigationMode();

    int getBottomOffset();

    void setBottomOffset(int bottomOffset);

    INavigator getNavigator();

    boolean isRunning();

    boolean isAnimationRunning();

    ReadingMotionDetectEvent getLastRMDetectEvent();

    ReadingMotion getDetectedReadingMotion();

    void pause();

    /**
     * resume reports whether anything resumed, unlike pause, which returns nothing.
     */
    boolean resume();

    void stop();

    void start(String type, Object... data);

    void goToScene(String sceneId, List<ReadingMotion> readingMotions);

    void goToScene(Constants.Rect sceneRect);

    void toFirst(Object sender);

    void toLast(Object sender);

    void decreaseZoom();

    void increaseZoom();

    void quit(Object sender);

    void setDetectorBarVisibility(boolean visibility);

    void setNavigationBarVisibility(boolean visibility);

    void onMoveToReadingMotion();

    /**
     * Both checks take a page rect, a page-relative point or zone and a padding that widens the
     * zones. detectReadingMotion returns the event describing the match.
     */
    boolean isAvailableReadingMotion(LayoutContainer layoutContainer, Constants.Rect page, Constants.Point atPoint, Constants.Size padding);

    ReadingMotionDetectEvent detectReadingMotion(LayoutContainer layoutContainer, Constants.Rect page, Constants.Rect zone, Constants.Size padding);

    void onPause();

    void onResume();
}
