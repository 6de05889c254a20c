package com.ralvavan.dp.reader.readingmotion.navigator;

import android.util.Log;

import com.ralvavan.dp.reader.engine.ReaderEngineConstants;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.model.ReadingZone;
import com.ralvavan.dp.reader.readingmotion.INavigationManager;
import com.ralvavan.dp.reader.readingmotion.OnReadingMotionChangedListener;
import com.ralvavan.dp.reader.readingmotion.ReadingMotionAnimationMultipleListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SmartNavigator implements INavigator, Cloneable
{
    protected static final double DEFAULT_USER_ZOOM = 2;

    private static final String LOG_TAG = "SmartNavigator";

    public static final int NO_INDEX = -1;

    // Zone Max Zoom max limit
    public static float ZOOM_MAX_LIMIT = 1.0f;
    // Zone Max Zoom step while using buttons
    protected static float ZOOM_STEP = 0.4f;
    // Zone Max Zoom min limit
    protected static float ZOOM_MIN_LIMIT = 1.0f;
    // Scale tolerance used when deciding whether zones are merged
    protected final float _scaleDelta = 0.95f;
    // Current Zoom applied to the Layout Container
    protected double _userZoom = DEFAULT_USER_ZOOM;
    // Current Zoom for the Global Zone
    protected double _currentScaleZoneRelative = DEFAULT_USER_ZOOM;
    // Margin applied to the target position
    protected static final Constants.Rect FOCUS_ITEM_MARGIN = new Constants.Rect(-0.002, -0.002, 0.004, 0.004);
    // Last RM played
    private ReadingMotion _lastRM;
    // Current Reading Zone
    private ReadingZone _currentRZ;
    // Last Reading Zone
    private ReadingZone _lastRZ;
    // Current ReadingMotion in Play
    private ReadingMotion _currentRM;
    // All the Reading Motions
    private List<ReadingMotion> _readingMotions;
    // Listener for reading zone changes during RM play
    private OnReadingMotionChangedListener _onRMChangedListener;
    // Manager which will do the navigation
    protected INavigationManager _manager;
    // Controller which will display the ReadingMotion
    private ReaderView _readerView;
    // Container that the reading motions will be played on
    private LayoutContainer _currentContainer;

    // Listener on the Reading Motion Animation Multiple
    private ReadingMotionAnimationMultipleListener _readingMotionAnimationMultipleListener;
    // Boolean used to know if mask is enabled for this page or not
    private boolean _isMaskEnabled = false;
    // Boolean used to know if navigation is running or not
    protected boolean _isRunning = false;
    // Boolean used to know if animation is running or not
    protected boolean _isAnimationRunning = false;
    // Boolean used to know if Zoom In is enable for this RZ or not
    protected boolean _zoomInEnable = false;
    // Boolean used to know if application is on pause
    protected boolean _applicationOnPause = false;

    @Override
    public boolean isMaskEnabled()
    {
        return _isMaskEnabled;
    }

    @Override
    public void toggleMask()
    {
        _isMaskEnabled = !isMaskEnabled();
    }

    protected void setMaskEnabled(boolean value)
    {
        _isMaskEnabled = value;
    }

    /**
     * @return all the reading motions
     */
    @Override
    public List<ReadingMotion> getReadingMotions()
    {
        return _readingMotions;
    }

    /**
     * Set the list of reading motions
     *
     * @param motions
     *            - the motions to set
     */
    @Override
    public void setReadingMotions(final List<ReadingMotion> motions)
    {
        _readingMotions = motions;
    }

    /**
     * Set the listener for the reading zone change during the play of reading motion
     *
     * @param onRMChangedListener
     *            - The listener to set
     */
    public void setOnReadingMotionChangedListener(OnReadingMotionChangedListener onRMChangedListener)
    {
        _onRMChangedListener = onRMChangedListener;
    }

    /**
     * @return the listener for the reading zone change during the play of reading motion
     */
    public OnReadingMotionChangedListener getOnReadingMotionChangedListener()
    {
        return _onRMChangedListener;
    }

    /**
     * Set the controller which will do the reading motions
     *
     * @param controller
     *            - The controller to set
     */
    @Override
    public void setReaderView(ReaderView controller)
    {
        _readerView = controller;
    }

    /**
     * Set the listener on the reading motion animation multiple
     */
    private void setReadingMotionAnimationMultipleListener()
    {
        if (_readingMotionAnimationMultipleListener == null && _readerView != null)
        {
            _readingMotionAnimationMultipleListener = new ReadingMotionAnimationMultipleListener(_readerView.getContext(), _readerView)
            {

                @Override
                public void onAnimationMultipleEnded(Object sender)
                {
                    super.onAnimationMultipleEnded(sender);

                    // Both the ended and stopped callbacks clear the flag, so a cancelled
                    // animation does not leave isAnimationRunning true.
                    SmartNavigator.this.setIsAnimationRunning(false);
                }

                @Override
                public void onAnimationMultipleStopped(Object sender)
                {
                    super.onAnimationMultipleStopped(sender);

                    SmartNavigator.this.setIsAnimationRunning(false);
                }

            };
        }
    }

    /**
     * @return the controller which will do the reading motions
     */
    @Override
    public ReaderView getReaderView()
    {
        return _readerView;
    }

    @Override
    public void setCurrentLayoutContainer(LayoutContainer container)
    {
        _currentContainer = container;
    }

    @Override
    public LayoutContainer getCurrentLayoutContainer()
    {
        return _currentContainer;
    }

    /**
     * Set the current reading motion
     */
    @Override
    public void setCurrentRM(ReadingMotion motion)
    {
        _currentRM = motion;
    }

    /**
     * @return the current reading motion
     */
    @Override
    public ReadingMotion getCurrentRM()
    {
        return _currentRM;
    }

    /**
     * Set the last reading motion
     *
     * @param motion
     *            - The motion to set
     */
    @Override
    public void setLastRM(ReadingMotion motion)
    {
        _lastRM = motion;
    }

    /**
     * @return the last reading motion
     */
    @Override
    public ReadingMotion getLastRM()
    {
        return _lastRM;
    }

    /**
     * Set the current reading zone
     *
     * @param zone
     *            - The Reading Zone to set
     */
    public void setCurrentRZ(ReadingZone zone)
    {
        _currentRZ = zone;
    }

    /**
     * @return the current reading zone
     */
    public ReadingZone getCurrentRZ()
    {
        return _currentRZ;
    }

    /**
     * Set the last reading zone
     *
     * @param zone
     *            - The Reading Zone to set
     */
    public void setLastRZ(ReadingZone zone)
    {
        _lastRZ = zone;
    }

    /**
     * @return the last reading zone
     */
    public ReadingZone getLastRZ()
    {
        return _lastRZ;
    }

    /**
     * Initialize the default value for the Navigator
     */
    public void initialize()
    {
        // This leaves both reading zones as empty objects rather than null and replaces the motion
        // list with a new empty list. getAbsoluteShotRect relies on the current zone being
        // non-null.
        setIsAnimationRunning(false);
        setIsRunning(false);
        setCurrentLayoutContainer(null);
        setLastRZ(new ReadingZone());
        setCurrentRZ(new ReadingZone());
        setLastRM(null);
        setMaskEnabled(false);
        _readingMotions = new ArrayList<ReadingMotion>();
    }

    /**
     * if the start of the first navigation want to be done from here ..
     *
     * @param layoutContainer
     * @param extras
     */
    @Override
    public void start(LayoutContainer layoutContainer, Object... extras)
    {
        setReadingMotionAnimationMultipleListener();
    }

    /**
     * Stop all the navigation
     */
    @Override
    public void stop()
    {
        // Reset the ZoomMax ratio
        _userZoom = DEFAULT_USER_ZOOM;
        // Unlike initialize, the current zone becomes null here, so getAbsoluteShotRect fails
        // until a zone is set again. _zoomInEnable, the mask, the last zone and the last motion
        // are kept.
        setCurrentLayoutContainer(null);
        setCurrentRZ(null);
        setCurrentRM(null);
        _readingMotionAnimationMultipleListener = null;
        setIsRunning(false);
        setIsAnimationRunning(false);
    }

    /**
     * Initialize navigation
     */
    @Override
    public void initializeNavigation(final LayoutContainer layoutContainer, final Constants.Point pTarget, final int indexRM)
    {
        // This requires a navigation manager. The bottom offset reduces the height that
        // zoomForRect and checkZoomForRec can use.
        layoutContainer.setBottomOffset(_manager.getBottomOffset());
    }

    /**
     * Set the navigationManager
     *
     * @param manager
     *            - The Manager who used the Navigator
     */
    @Override
    public void setNavigationManager(INavigationManager manager)
    {
        _manager = manager;
    }

    /**
     * @return the navigation manager
     */
    @Override
    public INavigationManager getNavigationManager()
    {
        return _manager;
    }

    @Override
    public boolean isRunning()
    {
        return getIsRunning();
    }

    @Override
    public boolean isAnimationRunning()
    {
        return getIsAnimationRunning();
    }

    protected void setIsRunning(boolean isRunning)
    {
        _isRunning = isRunning;
    }

    protected boolean getIsRunning()
    {
        return _isRunning;
    }

    protected void setIsAnimationRunning(boolean isAnimationRunning)
    {
        _isAnimationRunning = isAnimationRunning;
    }

    protected boolean getIsAnimationRunning()
    {

        return _isAnimationRunning;
    }

    @Override
    public void initializeScaleReference(double scale)
    {
        _userZoom = scale;
    }

    @Override
    public boolean isAvailableIncreaseZoom()
    {
        // With the defaults (_userZoom 2, step 0.4, max 1.0), 2.4 < 1.0 fails, so zoom-in is
        // unavailable unless ZOOM_MAX_LIMIT is raised. It also needs navigation running and
        // _zoomInEnable set.
        return isRunning() && (_userZoom + ZOOM_STEP < ZOOM_MAX_LIMIT) && _zoomInEnable;
    }

    @Override
    public boolean isAvailableDecreaseZoom()
    {
        // With the defaults, 2 - 0.4 = 1.6 > 1.0, so zoom-out is available whenever navigation
        // runs.
        return isRunning() && (_userZoom - ZOOM_STEP > ZOOM_MIN_LIMIT);
    }

    /**
     * Check if page changed between this rm and the next one
     *
     * @param lastRM
     *            - The last RM played
     * @param currentRM
     *            - The next RM to play
     * @return true - if page changed, false otherwise
     */
    public boolean checkChangedPage(ReadingMotion lastRM, ReadingMotion currentRM)
    {
        // Returns false when either motion or either page ID is null. Page IDs are compared with
        // equals, not by reference.
        return (currentRM != null && lastRM != null && lastRM.getPageID() != null && currentRM.getPageID() != null && !lastRM.getPageID().equals(currentRM.getPageID()));
    }

    /**
     * Keeps zoomIdeal if the rect fits on screen at that zoom, otherwise falls back to the fit
     * zoom. Example: a rect 0.5 wide on a 1000-wide page at zoom 2 is 1000 wide. In an 800-wide
     * parent it drops to 800 / 500 = 1.6 if the height allows. Without a container, the user zoom
     * is returned and zoomIdeal is ignored.
     */
    protected double checkZoomForRec(final Constants.Rect relativeRect, double zoomIdeal)
    {

        // Test si le zoom ne fait pas sortir le rectangle de la zone Visible
        // avec le meilleur ratio de zoom possible
        if (getCurrentLayoutContainer() != null)
        {
            final double parentWidth = getCurrentLayoutContainer().getParentBounds().size.width;
            final double parentHeight = getCurrentLayoutContainer().getParentBounds().size.height - getCurrentLayoutContainer().getBottomOffset();
            final Constants.Size originalSize = getCurrentLayoutContainer().getOriginalSize();

            final double width = relativeRect.size.width * originalSize.width * zoomIdeal;
            final double height = relativeRect.size.height * originalSize.height * zoomIdeal;
            if (width > parentWidth || height > parentHeight)
            {
                zoomIdeal = zoomForRect(relativeRect);
            }
        }
        else
        {
            zoomIdeal = _userZoom;
        }
        return zoomIdeal;
    }

    /**
     * Returns the largest zoom at which the whole relative rect fits the parent bounds minus the
     * bottom offset. Example: with 800 x 1000 available and a rect covering 400 x 250 original
     * pixels, zoom is min(800/400, 1000/250) = min(2, 4) = 2.
     */
    protected double zoomForRect(final Constants.Rect relativeRect)
    {
        // calcule le meilleur zoom possible pour voir un rectangle dans la
        // visible area.
        double zoomIdeal;
        if (relativeRect != null && getCurrentLayoutContainer() != null)
        {
            final double parentWidth = getCurrentLayoutContainer().getParentBounds().size.width;
            final double parentHeight = getCurrentLayoutContainer().getParentBounds().size.height - getCurrentLayoutContainer().getBottomOffset();
            final Constants.Size originalSize = getCurrentLayoutContainer().getOriginalSize();

            final double width = relativeRect.size.width * originalSize.width;
            final double height = relativeRect.size.height * originalSize.height;
            // A zero side would divide by zero and give infinity, so the current user zoom is
            // returned instead.
            if (width == 0 || height == 0)
            {
                Log.i(LOG_TAG, "zoomForRect::" + (width == 0 ? "invalid width" : "invalid height") + " - returning " + _userZoom);
                zoomIdeal = _userZoom;

            }
            else
            {
                final double widthZoom = parentWidth / width;
                final double heightZoom = parentHeight / height;
                zoomIdeal = (widthZoom < heightZoom) ? widthZoom : heightZoom;
            }
        }
        else
        {
            Log.i(LOG_TAG, "zoomForRect::" + ((relativeRect == null) ? "invalid Rect" : "invalid LayoutContainer") + " - returning " + _userZoom);
            zoomIdeal = _userZoom;
        }
        return zoomIdeal;
    }

    /**
     * This requires a current reading motion and a current layout container; neither is checked
     * for null here.
     */
    @Override
    public void animateMoveToReadingZone(ReadingZone readingZone)
    {
        setIsAnimationRunning(true);
        _isRunning = true;
        // Get the bounds for the zone
        final Constants.Rect zoneRelative = new Constants.Rect(readingZone.getZone());
        // For reading motions of type "730", the zoom is set beforehand to the container's zoomMax
        if (getCurrentRM().getType().equals("730"))
        {
            _userZoom = getCurrentLayoutContainer().getZoomMax();
        }

        // The user zoom is kept unless the zone would overflow the visible area at it. The
        // multiple-animation listener must be installed before the animation starts so its end or
        // stop callback clears the animation flag.
        _currentScaleZoneRelative = checkZoomForRec(zoneRelative, _userZoom);
        
        // Set the Animation Listener
        getCurrentLayoutContainer().getAnimationsManager().setAnimationMultipleListener(_readingMotionAnimationMultipleListener);

        // Do the moveToRect
        getCurrentLayoutContainer().getAnimationsManager().startAnimationMoveToRect(zoneRelative, _currentScaleZoneRelative);

        // Write the changes which happened during the reading zone
        performReadingMotionChanged(readingZone, zoneRelative, _currentScaleZoneRelative);

        // Raise the move to ReadingMotion move
        performMoveToReadingMotion();

        if (ReaderEngineConstants.DEBUG_GUIDED_READING)
        {
            getCurrentLayoutContainer().setDebugReadingMotion(zoneRelative);
        }
    }

    @Override
    public void animateMoveToRect(Constants.Rect zoneRect)
    {
        animateMoveToRect(zoneRect, true);
    }

    @Override
    public void animateMoveToRect(Constants.Rect zoneRect, boolean limitToLayoutContainerZoom)
    {
        setIsAnimationRunning(true);
        _isRunning = true;

        final Constants.Rect zoneRelative = new Constants.Rect(zoneRect);

        // Type "730" pins the user zoom to ZOOM_MAX_LIMIT here, not to the container's zoomMax as
        // in animateMoveToReadingZone. The value persists until stop() or
        // initializeScaleReference. zoomForRect uses _userZoom only as a fallback, so here it
        // matters only for empty rects or a missing container.
        if (getCurrentRM() != null && getCurrentRM().getType().equals("730"))
        {
            _userZoom = ZOOM_MAX_LIMIT;
        }

        // Calculus for _currentScaleZoneRelative set to the best zoom possible
        _currentScaleZoneRelative = zoomForRect(zoneRelative);
        // Set the Animation Listener
        getCurrentLayoutContainer().getAnimationsManager().setAnimationMultipleListener(_readingMotionAnimationMultipleListener);

        // Do the moveToRect
        getCurrentLayoutContainer().getAnimationsManager().startAnimationMoveToRect(zoneRelative, _currentScaleZoneRelative, limitToLayoutContainerZoom);

        // Raise the move to ReadingMotion move
        performMoveToReadingMotion();

        if (ReaderEngineConstants.DEBUG_GUIDED_READING && getCurrentLayoutContainer() != null)
        {
            getCurrentLayoutContainer().setDebugReadingMotion(zoneRelative);
        }
    }

    /**
     * zoomMax caps the fit zoom. The animation is started with false, where
     * animateMoveToRect(Rect) passes true.
     */
    @Override
    public void animateMoveToRect(Constants.Rect zoneRect, double zoomMax)
    {
        setIsAnimationRunning(true);
        _isRunning = true;

        final Constants.Rect zoneRelative = new Constants.Rect(zoneRect);

        if (getCurrentRM() != null && getCurrentRM().getType().equals("730"))
        {
            _userZoom = ZOOM_MAX_LIMIT;
        }

        // Calculus for _currentScaleZoneRelative set to the best zoom possible
        _currentScaleZoneRelative = Math.min(zoomMax, zoomForRect(zoneRelative));
        // Set the Animation Listener
        getCurrentLayoutContainer().getAnimationsManager().setAnimationMultipleListener(_readingMotionAnimationMultipleListener);

        // Do the moveToRect
        getCurrentLayoutContainer().getAnimationsManager().startAnimationMoveToRect(zoneRelative, _currentScaleZoneRelative, false);

        // Raise the move to ReadingMotion move
        performMoveToReadingMotion();

        if (ReaderEngineConstants.DEBUG_GUIDED_READING && getCurrentLayoutContainer() != null)
        {
            getCurrentLayoutContainer().setDebugReadingMotion(zoneRelative);
        }
    }

    /**
     * This follows the same steps and limits as the capped animateMoveToRect.
     */
    @Override
    public void animateZoomToRect(Constants.Rect zoneRect, double zoomMax)
    {
        setIsAnimationRunning(true);
        _isRunning = true;

        final Constants.Rect zoneRelative = new Constants.Rect(zoneRect);

        if (getCurrentRM() != null && getCurrentRM().getType().equals("730"))
        {
            _userZoom = ZOOM_MAX_LIMIT;
        }

        // Calculus for _currentScaleZoneRelative set to the best zoom possible
        _currentScaleZoneRelative = Math.min(zoomMax, zoomForRect(zoneRelative));
        // Set the Animation Listener
        getCurrentLayoutContainer().getAnimationsManager().setAnimationMultipleListener(_readingMotionAnimationMultipleListener);

        // Do the moveToRect
        getCurrentLayoutContainer().getAnimationsManager().startAnimationMoveToRect(zoneRelative, _currentScaleZoneRelative, false);

        // Raise the move to ReadingMotion move
        performMoveToReadingMotion();

        if (ReaderEngineConstants.DEBUG_GUIDED_READING && getCurrentLayoutContainer() != null)
        {
            getCurrentLayoutContainer().setDebugReadingMotion(zoneRelative);
        }
    }

    /**
     * Compute a positive margin or focus rectangle
     *
     * @param r
     */
    public static void addMargin(Constants.Rect r)
    {
        // Mutates r in place. The origin moves by -0.002 and the size grows by 0.004 on each axis,
        // so the rect widens by 0.002 on every side, in the rect's own units.
        r.origin.x += FOCUS_ITEM_MARGIN.origin.x;
        r.origin.y += FOCUS_ITEM_MARGIN.origin.y;
        r.size.width += FOCUS_ITEM_MARGIN.size.width;
        r.size.height += FOCUS_ITEM_MARGIN.size.height;
    }

    @Override
    public void animateGoToScene(String sceneId, List<ReadingMotion> readingMotions)
    {
        ReadingZone currentZone = null;
        ReadingMotion rm = null;
        // The break leaves only the zone loop, so the last reading motion holding a zone with this
        // scene ID wins, and within it the first such zone.
        for (int indexRM = 0; indexRM < readingMotions.size(); ++indexRM)
        {
            ReadingMotion _rm = readingMotions.get(indexRM);
            for (int indexZone = 0; indexZone < _rm.getReadingZones().size(); ++indexZone)
            {
                final ReadingZone rz = _rm.getReadingZones().get(indexZone);
                if (rz.getSceneID() != null && rz.getSceneID().equals(sceneId))
                {
                    rm = _rm;
                    currentZone = rz;
                    break;
                }
            }
        }

        // This runs even with no match, clearing the current reading motion. In that case no
        // animation starts.
        setCurrentRM(rm);

        if (currentZone != null)
        {
            if (getReaderView() != null)
            {
                getReaderView().lockCurrentOrientation();
            }

            animateMoveToReadingZone(currentZone);
        }
    }

    @Override
    public void animateGoToScene(Constants.Rect zoneToZoom)
    {
        animateMoveToRect(zoneToZoom);
    }

    public void performMoveToReadingMotion()
    {
        if (_manager != null)
        {
            _manager.onMoveToReadingMotion();
        }
    }

    /**
     * Notifies all the listeners that the ReadingZone changed to the internal listener.
     *
     * @param rz
     *            - the new ReadingZone;
     * @param rect
     *            - the new Rect;
     * @param zoom
     *            - the new Zoom.
     */
    public void performReadingMotionChanged(ReadingZone rz, Constants.Rect rect, double zoom)
    {
        if (_onRMChangedListener != null)
        {
            _onRMChangedListener.onReadingZoneChanged(rz, rect, zoom);
        }
    }

    /**
     * Reading motions and zones are cloned. The list is a new ArrayList holding the same elements.
     * Container, reader view and manager are cleared so the copy is not bound to a view. Both
     * listeners are shared with the original, and the animation listener's callbacks still update
     * the original navigator. Returns null if cloning fails.
     */
    @Override
    public Object clone()
    {
        SmartNavigator copy = null;

        try
        {
            copy = (SmartNavigator) super.clone();

            if (_currentRM != null)
            {
                copy.setCurrentRM((ReadingMotion) _currentRM.clone());
            }

            if (_lastRM != null)
            {
                copy.setLastRM((ReadingMotion) _lastRM.clone());
            }

            if (_lastRZ != null)
            {
                copy.setLastRZ((ReadingZone) _lastRZ.clone());
            }

            if (_currentRZ != null)
            {
                copy.setCurrentRZ((ReadingZone) _currentRZ.clone());
            }

            if (_readingMotions != null)
            {
                copy.setReadingMotions(new ArrayList<ReadingMotion>(_readingMotions));
            }

            copy.setCurrentLayoutContainer(null);
            copy.setReaderView(null);
            copy.setNavigationManager(null);
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace(System.err);
        }

        return copy;
    }

    @Override
    public String toString()
    {
        String description = "Navigator(" + hashCode() + ") : ";
        if (getCurrentRM() != null)
        {
            description += "Reading Motion => \n";
            int cpt = 1;
            for (ReadingZone zone : getCurrentRM().getReadingZones())
            {
                description += "Reading Zone(" + zone.hashCode() + ") " + cpt + " : " + zone.getZone().toString() + "\n";

                ++cpt;
            }
        }
        else
        {
            description += "Reading Motion is NULL.";
        }

        return description;
    }

    /**
     * Both scales are fit-to-screen zooms from zoomForRect, so a larger value means a smaller
     * rectangle. With _userZoom 2 and _scaleDelta 0.95, any union still viewable above 1.9 merges,
     * whatever currentScale is.
     */
    protected boolean shouldBeMerged(Constants.Rect mergedZone, Constants.Rect zone, double currentScale)
    {
        boolean merging = false;
        double nextMinScale = zoomForRect(zone);
        double minScale = zoomForRect(mergedZone);

        // MERGING LIMITATION
        if (minScale > _userZoom * _scaleDelta || (nextMinScale > currentScale * _scaleDelta && minScale > currentScale * _scaleDelta))
        {
            // This is a sticky OR. Once any merge sees a next zone whose fit zoom exceeds
            // (_userZoom + 0.3) * 0.95 (2.185 for a user zoom of 2), zoom-in stays enabled, and
            // nothing in this class clears it.
            _zoomInEnable |= (nextMinScale > (_userZoom + 0.3) * _scaleDelta);
            merging = true;
        }
        // ZOOM NOT MODIFIED
        else if (nextMinScale > currentScale * 0.9 && nextMinScale < currentScale * 1.1 && minScale > currentScale * 0.9 && minScale < currentScale * 1.1)
        {
            _zoomInEnable |= (nextMinScale > (_userZoom + 0.3) * _scaleDelta);
            merging = true;
        }

        return merging;
    }

    /**
     * The union is built on a copy, so mergedZone and mergedRZ change only when the merge is
     * accepted. On refusal both keep their previous bounds.
     */
    protected boolean mergeZone(Constants.Rect mergedZone, Constants.Rect zone, double currentScale, final ReadingZone mergedRZ)
    {
        boolean isMerged = false;
        Constants.Rect tmpMerge = new Constants.Rect(mergedZone);
        tmpMerge = tmpMerge.union(zone);
        if (shouldBeMerged(tmpMerge, zone, currentScale))
        {
            mergedZone.set(tmpMerge);
            mergedRZ.setZone(mergedZone);
            isMerged = true;
        }
        return isMerged;
    }

    protected int getRZIndexInRM(ReadingZone RZ)
    {
        // Returns -1, equal to NO_INDEX, when the zone is absent. indexOf matches by equals. A
        // current reading motion is required.
        return getCurrentRM().getReadingZones().indexOf(RZ);
    }

    public enum NavigationDirection
    {
        FORWARD, BACKWARD, NONE
    }

    @Override
    public void onPause()
    {
        _applicationOnPause = true;
    }

    @Override
    public void onResume()
    {
        _applicationOnPause = false;
    }

    public Constants.Rect getAbsoluteShotRect(String shotIndex)
    {
        // A current reading zone is required; it is null after stop().
        Constants.Rect shotRect = getCurrentRZ().getAbsoluteShotRect(shotIndex);

        return shotRect;
    }
}
