/*
 * Drives guided navigation over a reader view by delegating to one of three navigators, held in a
 * map keyed by reading-motion type strings. A detection event is stored through
 * setLastRMDetectEvent or either detect method. It selects the current navigator when the reader
 * settings have the detector activated; when nothing was detected, it clears the navigator and
 * hides the detector bar. Detector bar callbacks start navigation from that stored event, while
 * navigation bar callbacks step, zoom or jump within the running navigator. After each move,
 * onMoveToReadingMotion notifies listeners and refreshes the navigation bar's button states.
 */
package com.ralvavan.dp.reader;

import android.util.Log;
import android.view.View;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.gui.guidednavbar.RMDetectorBar;
import com.ralvavan.dp.reader.gui.guidednavbar.RMNavigationBar;
import com.ralvavan.dp.reader.guidednavigation.NavigationManager;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.model.ReadingZone;
import com.ralvavan.dp.reader.readingmotion.ReadingMotionDetectEvent;
import com.ralvavan.dp.reader.readingmotion.ReadingMotionDetector;
import com.ralvavan.dp.reader.readingmotion.navigator.INavigator;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartComicsNavigator;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartNavigator;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartReadingNavigator;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartZoomingNavigator;
import com.ralvavan.dp.reader.reflow.ReflowController;
import com.ralvavan.events.DispatchEvent;
import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.utils.Debug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener on both bar managers it is given, so bar button callbacks such
 * as toPrevious and toNext arrive here with the pressed bar's view as the sender.
 */
@Deprecated
public class GuidedNavigationController extends NavigationManager implements RMNavigationBar.OnRMNavigationBarListener, RMDetectorBar.OnRMDetectorBarListener
{
	private static final String LOG_TAG = "GuidedNavigationController";
	/**
	 * Its getRMDetectorBar view is compared by reference against callback senders to tell detector
	 * bar presses apart.
	 */
	private DetectorBarListener _detectorBarManager;
    /**
     * Besides identifying senders, it receives the button enable flags computed in
     * checkGuidedNavBar.
     */
    private NavigationBarListener _navigationBarManager;

    private ReflowController _reflowController;

    protected int _bottomOffset;
    /**
     * The navigator all controls act on. It stays null until a detection selects one or
     * startSmartZooming picks the "730" entry, and stop and onRMNotDetected set it back to null.
     */
    private INavigator _currentNavigator;
	/**
	 * Created once; later builds reset the existing navigators instead of replacing them, so each
	 * instance keeps its manager and reader view links.
	 */
	private Map<String, INavigator> _navigators;
	private ReaderView _readerView;
	/**
	 * Motion the listeners were last notified about, compared by reference in the dispatch event.
	 */
	private ReadingMotion _lastReadingMotion;
	/**
	 * A null value means no motion is available; startGuidedNavigation and initializeNavigation
	 * then do nothing.
	 */
	private ReadingMotionDetectEvent _lastRMDetectEvent;
	
	
	/**
	 * Leaves everything unset; initialize must run before navigation calls, because several of
	 * them use the reader view or the navigator map without a null check.
	 */
	public GuidedNavigationController()
	{
	}
	
	public GuidedNavigationController(ReaderView readerView, DetectorBarListener detectorManager, NavigationBarListener navigationManager)
	{
		initialize(readerView, detectorManager, navigationManager);
	}
	
	/**
	 * Builds the navigators before setReaderView, which passes the reader view to every entry in
	 * the map. Calling initialize again resets the existing navigators rather than creating new
	 * ones. Returns this for chaining.
	 */
	public GuidedNavigationController initialize(ReaderView readerView, DetectorBarListener detectorManager, NavigationBarListener navigationManager)
	{
		buildNavigators();
		
		setBottomOffset(55);
		setReaderView(readerView);
		setDetectorBarListener(detectorManager);
		setNavigationBarListener(navigationManager);
		// Written directly instead of through setLastRMDetectEvent, so onRMNotDetected does not
		// run and the navigator and detector bar are left as they are.
		_lastRMDetectEvent = null;
        setRMNavigationMode(true);

		return this;
	}

	private void buildNavigators()
	{
		// On a repeated build, each existing navigator is only reset.
		if(_navigators != null)
		{
			for (INavigator aNavigator : _navigators.values()) 
			{
				aNavigator.reset();
            }
		}
		else
		{
			// First build: three navigators under the keys "711", "730" and "712". These keys are
			// matched against detected motion types and start's navigation type.
			_navigators = new HashMap<String, INavigator>();
			_navigators.put("711", new SmartReadingNavigator());
			_navigators.put("730", new SmartZoomingNavigator());
			_navigators.put("712", new SmartComicsNavigator());
			
			for (INavigator aNavigator : _navigators.values()) 
			{
				// Each navigator gets this controller as its navigation manager; the reader view
				// is supplied separately by setReaderView.
				aNavigator.setNavigationManager(this);
            }
		}
	}
	
    /**
     * Prepares the current navigator from the last detection event without starting it, and does
     * nothing when no event is stored. It assumes a navigator was selected for that event, since
     * _currentNavigator is used without a check.
     */
    public void initializeNavigation(boolean keepCurrentScale)
	{
		ReadingMotionDetectEvent rmDetectEvent = getLastRMDetectEvent();
		if(rmDetectEvent != null)
		{
			// The navigation bar is shown only in RM navigation mode and only when the detected
			// type is not "730".
			if(isRMNavigationMode() && !rmDetectEvent.getReadingMotion().getType().equals("730")) 
	    	{
	    		setNavigationBarVisibility(true);
	    	}
			
			// With keepCurrentScale the navigator takes the reader's current scale as its
			// reference; otherwise it keeps its previous reference.
			if(keepCurrentScale)
				_currentNavigator.initializeScaleReference(_readerView.getCurrentLayoutContainer().getScale());
			
	    	_currentNavigator.initializeNavigation(getLastRMDetectEvent().getLayoutContainer(), getLastRMDetectEvent().getPTarget(), getLastRMDetectEvent().getIndexRM());
		}
	}
	
	@Override
	public int getBottomOffset() 
	{
		return _bottomOffset;
	}
	
	@Override
	public void setBottomOffset(int offset) 
	{
		_bottomOffset = offset;
	}
	
	@Override
	public INavigator getNavigator() 
	{
		return _currentNavigator;
	}
	
	@Override
	public boolean isRunning() 
	{
		return (_currentNavigator != null) ? _currentNavigator.isRunning() : false;
	}
	
	@Override
	public boolean isAnimationRunning() 
	{
		return (_currentNavigator != null) ? _currentNavigator.isAnimationRunning() : false;
	}
	
	/**
	 * Detaches this controller from the previous manager before attaching to the new one, so the
	 * old bar stops calling back here. Passing null only detaches.
	 */
	protected void setDetectorBarListener(DetectorBarListener listener)
	{
		if(_detectorBarManager != null)
			_detectorBarManager.setDetectorBarListener(null);
		
		_detectorBarManager = listener;
		if(_detectorBarManager != null)
			_detectorBarManager.setDetectorBarListener(GuidedNavigationController.this);		
	}
	
	protected void setNavigationBarListener(NavigationBarListener listener)
	{
		if(_navigationBarManager != null) 
			_navigationBarManager.setNavigationBarListener(null);
		
		_navigationBarManager = listener;
		if(_navigationBarManager != null) 
			_navigationBarManager.setNavigationBarListener(GuidedNavigationController.this);
	}

	@Override
	public ReadingMotionDetectEvent getLastRMDetectEvent()
	{
		return _lastRMDetectEvent;
	}		
	
	/**
	 * Every assignment also runs onRMDetected or onRMNotDetected. Passing null, or an event
	 * without a motion, therefore clears the current navigator and hides the detector bar.
	 */
	public void setLastRMDetectEvent(ReadingMotionDetectEvent newEvent)
	{
		_lastRMDetectEvent = newEvent;
		if(_lastRMDetectEvent != null && _lastRMDetectEvent.getReadingMotion() != null)
	    {
            onRMDetected();
	    }
	    else
	    {
            // onRMNotDetected nulls the field again, so an event that carried no motion is not
            // kept.
            onRMNotDetected();
	    }
	}		

	@Override
	public ReadingMotion getDetectedReadingMotion()
	{
		ReadingMotion res = null;
		
		ReadingMotionDetectEvent event = getLastRMDetectEvent();
		if(event != null)
			res = event.getReadingMotion();
		
		return res;
	}
	
	/**
	 * Does nothing when the same view is passed again. Otherwise it unlinks the old view, links
	 * the new one and gives every navigator the new view, building the map first if it does not
	 * exist yet.
	 */
	protected void setReaderView(ReaderView readerView)
	{
		if(_readerView != readerView)
		{
			if(_readerView != null)
				_readerView.setNavigationManager(null);
			
			_readerView = readerView;
			
			if(_readerView != null)
			{
				_readerView.setNavigationManager(this);
				
				if(_navigators == null)
					buildNavigators();
				
				for(INavigator aNavigator : _navigators.values())
				{
					if(aNavigator != null)
						aNavigator.setReaderView(_readerView);
				}
			}
		}
	}
	
	public ReaderView getReaderView()
	{
		return _readerView;
	}
	
	@Override
	public void pause() 
	{
		if(_currentNavigator != null)
			_currentNavigator.pause();
	}
	
	@Override
	public boolean resume() 
	{
		return (_currentNavigator != null) ? _currentNavigator.resume() : false;
	}
	
	@Override
	public void stop()
	{
		// The navigator is stopped and dropped first; clearing the event at the end hides the
		// detector bar again through onRMNotDetected.
		if(_currentNavigator != null)
		{
			_currentNavigator.stop();
			_currentNavigator = null;
		}
		
		
		if(_readerView != null)
			_readerView.removeBottomOffset();
		
		if(_navigationBarManager != null)
			setNavigationBarVisibility(false);

		if(_detectorBarManager != null)
			setDetectorBarVisibility(false);
		
		setLastRMDetectEvent(null);
	}
	
	/**
	 * Matches the type key case-insensitively. "730" needs exactly two extras, a layout container
	 * and a point; "711" needs exactly two, a direction and a keep-scale flag. "712" takes the
	 * same two values as "711". Any other key does nothing.
	 */
	@Override
	public void start(String navigationType, Object... extras)
	{
		if(navigationType != "")
	    {	    		    	
	    	if(navigationType.equalsIgnoreCase("730"))
	    	{
	    		if(extras.length == 2)
	    		{
	    			startSmartZooming((LayoutContainer)extras[0], (Constants.Point)extras[1]);
	    		}	    		
	    	}
	    	else if(navigationType.equalsIgnoreCase("711"))
	    	{
	    		if(extras.length == 2)
	    		{
	    			startGuidedNavigation((SmartNavigator.NavigationDirection)extras[0], (Boolean)extras[1]);
	    		}
	    	}
	    	else if(navigationType.equalsIgnoreCase("712"))
	    	{
	    		startGuidedNavigation((SmartNavigator.NavigationDirection)extras[0], (Boolean)extras[1]);
	    	}
	    }
	}
	
	/**
	 * Runs the navigator chosen by the last detection, from that event's layout container and
	 * motion, in the given direction. The navigator receives the detected motion's type, so
	 * start's "711" and "712" both drive whichever navigator detection selected. It does nothing
	 * unless both an event and a current navigator exist.
	 */
	public void startGuidedNavigation(SmartNavigator.NavigationDirection readingMotionDirection, boolean keepCurrentScale)
    {
    	ReadingMotionDetectEvent rmDetectEvent = getLastRMDetectEvent();
    	if(rmDetectEvent != null && _currentNavigator != null)
    	{
    		if(isRMNavigationMode() && !rmDetectEvent.getReadingMotion().getType().equals("730")) 
        	{
        		setNavigationBarVisibility(true);
        	}
    		
    		if(keepCurrentScale)
    			_currentNavigator.initializeScaleReference(_readerView.getCurrentLayoutContainer().getScale());
    		
    		_currentNavigator.start(rmDetectEvent.getLayoutContainer(), rmDetectEvent, readingMotionDirection, rmDetectEvent.getReadingMotion().getType());
    	}
    }
	
	/**
	 * Switches to the "730" navigator regardless of any detection, uses the reader's maximum zoom
	 * as its scale reference, then starts it at point p.
	 */
	public void startSmartZooming(LayoutContainer layoutContainer, Constants.Point p)
	{
		_currentNavigator = _navigators.get("730");
		
		if(_currentNavigator != null)
		{
			_currentNavigator.initializeScaleReference(_readerView.getCurrentLayoutContainer().getZoomMax());
			_currentNavigator.start(layoutContainer, p);
		}
	}
	
	@Override
	public void goToScene(String sceneId, List<ReadingMotion> readingMotions)
	{
		if(_currentNavigator != null)
			_currentNavigator.animateGoToScene(sceneId, readingMotions);
	}
	
	@Override
	public void goToScene(Constants.Rect sceneRect)
	{
		if(_currentNavigator != null)
			_currentNavigator.animateGoToScene(sceneRect);
	}

    /**
     * Ignored while the current layout container's animations run. A detector bar press starts
     * navigation backward, keeping the current scale. A navigation bar press steps back only when
     * the navigator is running and not animating; any other sender does nothing.
     */
    @Override
    public void toPrevious(Object sender)
    {
        if (!_readerView.getCurrentLayoutContainer().getAnimationsManager().isRunning())
        {
            if (sender == _detectorBarManager.getRMDetectorBar()) {
                startGuidedNavigation(SmartNavigator.NavigationDirection.BACKWARD, true);
            } else if (sender == _navigationBarManager.getRMNavigationBar()) {
                if (_currentNavigator != null && _currentNavigator.isRunning() && !_currentNavigator.isAnimationRunning()) {
                    _currentNavigator.previous();
                }
            }
        }
    }

	/**
	 * Same rules as toPrevious, moving forward.
	 */
	@Override
	public void toNext(Object sender)
	{
        if (!_readerView.getCurrentLayoutContainer().getAnimationsManager().isRunning())
        {
            if (sender == _detectorBarManager.getRMDetectorBar()){
                startGuidedNavigation(SmartNavigator.NavigationDirection.FORWARD, true);
            } else if (sender == _navigationBarManager.getRMNavigationBar()) {
                if (_currentNavigator != null && _currentNavigator.isRunning() && !_currentNavigator.isAnimationRunning()) {
                    _currentNavigator.next();
                }
            }
		}
	}

	@Override
	public void goToInitialRM() 
	{
		// The navigation bar is shown only when the navigator reports that it actually resumed.
		if(_currentNavigator != null && _currentNavigator.resume())
		{
			setNavigationBarVisibility(true);
		}
	}

	/**
	 * A navigation bar press jumps to the first motion only if the navigator is running. A
	 * detector bar press first reinitializes the navigator on the current layout container, with
	 * no target point and the last event's motion index. Both the navigator and the last event
	 * must be set.
	 */
	@Override
	public void toFirst(Object sender) 
	{
		if (!_readerView.getCurrentLayoutContainer().getAnimationsManager().isRunning()) 
		{
			if(sender == _navigationBarManager.getRMNavigationBar())
			{
				if(_currentNavigator.isRunning())
					_currentNavigator.goToFirst();
			}
			else if(sender == _detectorBarManager.getRMDetectorBar()) 
			{               
				setNavigationBarVisibility(true);
				_currentNavigator.initializeNavigation(_readerView.getCurrentLayoutContainer(), null, _lastRMDetectEvent.getIndexRM());
				_currentNavigator.goToFirst();
			}
        }
	}

	@Override
	public void toLast(Object sender) 
	{
	}

	@Override
	public void decreaseZoom()
	{
		if(_currentNavigator != null && _currentNavigator.isRunning())
		{
			_currentNavigator.decreaseZoom();
		}
	}

	@Override
	public void increaseZoom()
	{
		if(_currentNavigator != null && _currentNavigator.isRunning())
		{
			_currentNavigator.increaseZoom();
		}
	}

	@Override
	public void quit(Object sender)
	{
		// stop clears the navigator and event and hides both bars before the reader animates to
		// the current page's bounds within the spread.
		stop();
		
		Constants.Rect partialPageRect = _readerView.getCurrentLayoutContainer().getRelativeCurrentPageBoundsInSpread();
		_readerView.startPageAnimationMoveTo(partialPageRect, 1.0);
	}
	
	/**
	 * Each button follows the navigator's availability; reflow is enabled only when a reflow
	 * controller exists and reports reflow as available. Without a navigator all five buttons are
	 * disabled. A navigation bar manager must be set.
	 */
	public void checkGuidedNavBar()
	{
		if(_currentNavigator != null)
        {
            _navigationBarManager.setReflowButtonEnabled(_reflowController != null && _reflowController.isAvailableReflow());
			_navigationBarManager.setPreviousRMButtonEnabled(_currentNavigator.isAvailablePrevious());
			_navigationBarManager.setNextRMButtonEnabled(_currentNavigator.isAvailableNext());
			_navigationBarManager.setDecreaseZoomRMButtonEnabled(_currentNavigator.isAvailableDecreaseZoom());
			_navigationBarManager.setIncreaseZoomRMButtonEnabled(_currentNavigator.isAvailableIncreaseZoom());
		}
        else
        {
            disableNavigationButtons();
        }
	}
	
	
	@Override
	public void setDetectorBarVisibility(boolean visibility)
	{
		if(_detectorBarManager != null)
			_detectorBarManager.showDetectorGuidedNavBar(visibility);
	}
	
	
	@Override
	public void setNavigationBarVisibility(boolean visibility)
	{
		if(_navigationBarManager != null)
			_navigationBarManager.showGuidedNavBar(visibility);
	}
	
	private void disableNavigationButtons()
	{
		_navigationBarManager.setReflowButtonEnabled(false);
		_navigationBarManager.setPreviousRMButtonEnabled(false);
		_navigationBarManager.setNextRMButtonEnabled(false);
		_navigationBarManager.setDecreaseZoomRMButtonEnabled(false);
		_navigationBarManager.setIncreaseZoomRMButtonEnabled(false);
	}

    /**
     * Looks up the navigator whose map key equals the detected motion's type and gives it the
     * event's layout container; a type not in the map leaves the current navigator null. With the
     * detector off in the reader settings, the current navigator is left unchanged.
     */
    public void onRMDetected()
    {
        if(_readerView.getAVEDocument().getReaderSettings().isRMDetectorActivated())
        {
            _currentNavigator = _navigators.get(getLastRMDetectEvent().getReadingMotion().getType());
            if(_currentNavigator != null)
                _currentNavigator.setCurrentLayoutContainer(getLastRMDetectEvent().getLayoutContainer());
        }
    }

    public void onRMNotDetected()
    {
        _lastRMDetectEvent = null;

        setDetectorBarVisibility(false);

        _currentNavigator = null;
    }

    /**
     * Called after the navigator moves; the current navigator must be set.
     */
    @Override
    public void onMoveToReadingMotion()
    {
		DispatchListenersManager.getInstance().perform(_dispatchGuidedReadingEvent);
		_lastReadingMotion = _currentNavigator.getCurrentRM();

        checkGuidedNavBar();
        ReadingMotion rm = _currentNavigator.getCurrentRM();
        // The navigation bar is shown here only for "711" motions in RM navigation mode, after the
        // button states are refreshed.
        if(rm != null && rm.getType().equals("711") && isRMNavigationMode())
        {
            setNavigationBarVisibility(true);
        }
    }

	/**
	 * Detects at a point and stores the result, which also selects or clears the navigator. It
	 * returns false both when nothing is found and when the event has no motion, because
	 * onRMNotDetected discards such an event.
	 */
	@Override
	public boolean isAvailableReadingMotion(LayoutContainer layoutContainer, Constants.Rect page, Constants.Point atPoint, Constants.Size padding)
	{
		setLastRMDetectEvent(ReadingMotionDetector.detectReadingMotion(layoutContainer, page, atPoint, padding));
		return (getLastRMDetectEvent() != null);
	}

	/**
	 * Same as isAvailableReadingMotion but over a zone; returns the stored event, or null when no
	 * motion was found.
	 */
	@Override
	public ReadingMotionDetectEvent detectReadingMotion(LayoutContainer layoutContainer, Constants.Rect page, Constants.Rect zone, Constants.Size padding)
	{
		setLastRMDetectEvent(ReadingMotionDetector.detectReadingMotion(layoutContainer, page, zone, padding));
		return getLastRMDetectEvent();
	}

    /**
     * goToReflow
     */
    @Override
    public void goToReflow()
    {
        // Reflow runs only while the current navigator is running and the reflow controller exists
        // with its own reading-motion navigator. The debug log reads the scene ID from the first
        // reading zone of that navigator's current motion.
        if (_currentNavigator != null && _currentNavigator.isRunning() && _reflowController != null && _reflowController.getReadingMotionNavigator() != null)
        {
            if (Debug.LOGENABLED)
            {
                Log.d(LOG_TAG, ((ReadingZone)((SmartNavigator)_reflowController.getReadingMotionNavigator()).getCurrentRM().getReadingZones().get(0)).getSceneID());
            }
            _reflowController.performGoToReflow();
        }
    }

    public ReflowController getReflowController()
    {
        return _reflowController;
    }
    public void setReflowController(ReflowController reflowController)
    {
        _reflowController = reflowController;
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    /**
     * _lastReadingMotion is updated after all listeners are dispatched. Once a motion has been passed to the listeners,
     * later dispatch calls with the same motion instance are skipped, so a listener hears about a
     * motion only when it changes by reference.
     */
    DispatchEvent<OnStartGuidedReadingListener> _dispatchGuidedReadingEvent = new DispatchEvent<OnStartGuidedReadingListener>(OnStartGuidedReadingListener.class) {
        @Override
        public void dispatch(OnStartGuidedReadingListener listener)
        {
            // Runs once per registered listener, during the DispatchListenersManager perform call
            // made in onMoveToReadingMotion.
            ReadingMotion currentMotion = _currentNavigator.getCurrentRM();
            if (currentMotion != _lastReadingMotion)
            {
                listener.onStartGuidedReading(currentMotion);
            }
        }
    };

	/**
	 * DetectorBarListener
	 */
	public interface DetectorBarListener
	{
		/**
		 * Compared by reference with the sender of bar callbacks.
		 */
		public View getRMDetectorBar();
		
		/**
		 * Receives this controller when attached and null when detached.
		 */
		public void setDetectorBarListener(RMDetectorBar.OnRMDetectorBarListener listener);
		
		public void showDetectorGuidedNavBar(boolean visibility);
	}
	
	/**
	 * NavigationBarListener
	 */
	public interface NavigationBarListener
	{
		/**
		 * Compared by reference with the sender of bar callbacks.
		 */
		public View getRMNavigationBar();
		
		/**
		 * Receives this controller when attached and null when detached.
		 */
		public void setNavigationBarListener(RMNavigationBar.OnRMNavigationBarListener listener);
		
		public void showGuidedNavBar(boolean visibility);
		
		public void setPreviousRMButtonEnabled(boolean enabled);
		
		public void setNextRMButtonEnabled(boolean enabled);
		
		public void setReflowButtonEnabled(boolean enabled);
		
		public void setIncreaseZoomRMButtonEnabled(boolean enabled);

		public void setDecreaseZoomRMButtonEnabled(boolean enabled);
	}
}
