package com.ralvavan.dp.reader.guidednavigation;

import android.view.View;

import com.ralvavan.dp.reader.OnStartGuidedReadingListener;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.readingmotion.INavigationBarListener;
import com.ralvavan.dp.reader.readingmotion.ReadingMotionDetectEvent;
import com.ralvavan.dp.reader.readingmotion.ReadingMotionDetector;
import com.ralvavan.dp.reader.readingmotion.navigator.INavigator;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartComicsNavigator;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartNavigator;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartZoomingNavigator;
import com.ralvavan.events.DispatchEvent;
import com.ralvavan.events.DispatchListenersManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to handle the ReadingMotions detection.
 * 
 * This class is front end of the reading motion library. It will hide the ReadingMotion stuff and will provide a simple API to let the users : <br>
 * <li>Detect ReadingMotions
 * <li>Play them
 * <li>Navigate inside them
 * <li>Zoom/Unzoom
 * <li>Get specific information on the current or on all detected ReadingMotions.<br>
 * 
 */
public class GuidedNavigationManager extends NavigationManager {
	public interface IBarManager {
		/*
		 * @return The bar view
		 */
		public View getBar();

		/*
		 * @param navigationBarListener Listener of the Navigation bar
		 */
		public void setBarListener(INavigationBarListener navigationBarListener);

		/**
		 * Forces visibility of navigation bar.
		 * 
		 * @param visibility True if navigation bar needs to become visible, false otherwise.
		 */
		public void setBarVisibility(boolean visibility);

		/**
		 * Enables or disables a navigation button.
		 * 
		 * @param buttonCode The button code
		 * @param isEnabled Wheter the button must be enabled or disabled
		 */
		public void setButtonEnabled(int buttonCode, boolean isEnabled);

		/**
		 * Resets UI.
		 */
		public void reset();
	}

	// Tag for logs
	private static final String LOG_TAG = "GuidedNavigationManager";

	/** Map of readingmotion navigators **/
	private Map<String, INavigator> _navigators;

	/** Reading motion detected after interactions **/
	private ReadingMotionDetectEvent _lastRMDetectEvent;

	private IBarManager _detectorBarManager;
	private IBarManager _navigationBarManager;

	private ReaderView _readerView;

	/** The current navigator used **/
	private INavigator _currentNavigator;

	private ReadingMotion _lastReadingMotion;

	protected int _bottomOffset;

	DispatchEvent<OnStartGuidedReadingListener> _dispatchGuidedReadingEvent = new DispatchEvent<OnStartGuidedReadingListener>(
			OnStartGuidedReadingListener.class) {
		@Override
		public void dispatch(OnStartGuidedReadingListener listener) {
			// Listeners are called only when the navigator's current reading motion is a different
			// instance from the last one announced. The comparison is by reference, so an equal
			// but distinct object still triggers the call.
			ReadingMotion nextRM = _currentNavigator.getCurrentRM();
			if (nextRM != _lastReadingMotion) {
				listener.onStartGuidedReading(nextRM);
			}
		}
	};

	/**
	 * Class to handle the ReadingMotions detection.
	 */
	public GuidedNavigationManager() {
	};

	/**
	 * Class to handle the ReadingMotions detection.
	 * 
	 * This class is front end of the reading motion library. It will hide the ReadingMotion stuff and will provide a simple API to let the users : <br>
	 * <li>Detect ReadingMotions
	 * <li>Play them
	 * <li>Navigate inside them
	 * <li>Zoom/Unzoom
	 * <li>Get specific information on the current or on all detected ReadingMotions.<br>
	 * 
	 * @param readerView The ReaderView
	 */
	public GuidedNavigationManager(ReaderView readerView, IBarManager detectorManager, IBarManager navigationManager) {
		initialize(readerView, detectorManager, navigationManager);
	}

	/**
	 * Can be called again on an existing instance to rebind it. Navigators are built once and only
	 * reset afterwards, and setReaderView does nothing when the same view is passed again.
	 */
	public GuidedNavigationManager initialize(ReaderView readerView, IBarManager detectorManager,
			IBarManager navigationManager) {
		buildNavigators();
		setBottomOffset(55);
		setReaderView(readerView);
		setDetectorBarListener(detectorManager);
		setNavigationBarListener(navigationManager);

		// Clears guided state and turns RM navigation mode back on, whatever it was before.
		_isInGuidedNavigationMode = false;
		_lastRMDetectEvent = null;
		setRMNavigationMode(true);

		return this;
	}

	/**
	 * The first call creates the navigators and links each one to this manager. Later calls only
	 * reset them, so their instances and links survive re-initialization. The keys are matched
	 * against ReadingMotion.getType(). "711" has no entry, so looking it up gives a null
	 * navigator.
	 */
	private void buildNavigators() {
		if (_navigators != null) {
			for (INavigator navigator : _navigators.values()) {
				navigator.reset();
			}
		} else {
			_navigators = new HashMap<String, INavigator>();
			_navigators.put("730", new SmartZoomingNavigator());
			_navigators.put("712", new SmartComicsNavigator());

			for (INavigator navigator : _navigators.values()) {
				navigator.setNavigationManager(this);
			}
		}
	}

	/**
	 * Does nothing when no detect event is stored. Otherwise _currentNavigator must already be set
	 * by onRMDetected. The navigation bar is shown for every type except "730", and only in RM
	 * navigation mode.
	 */
	public void initializeNavigation(boolean keepCurrentScale) {
		ReadingMotionDetectEvent event = getLastRMDetectEvent();
		if (event != null) {
			if (isRMNavigationMode()
					&& !event.getReadingMotion().getType().equals("730")) {
				setNavigationBarVisibility(true);
			}
			if (keepCurrentScale) {
				// With keepCurrentScale, the zoom level the container has now becomes the
				// navigator's reference scale.
				_currentNavigator.initializeScaleReference(_readerView.getCurrentLayoutContainer().getScale());
			}
			_currentNavigator.initializeNavigation(getLastRMDetectEvent().getLayoutContainer(),
					getLastRMDetectEvent().getPTarget(), getLastRMDetectEvent().getIndexRM());
		}
	}

	/**
	 * @return height of bottom bar, to offset center
	 */
	@Override
	public int getBottomOffset() {
		return _bottomOffset;
	}

	/**
	 * Sets the height of bottom bar, to offset center
	 * 
	 * @param bottomOffset the bottom offset to set
	 */
	@Override
	public void setBottomOffset(int bottomOffset) {
		this._bottomOffset = bottomOffset;
	}

	/**
	 * @return the current navigator
	 */
	@Override
	public INavigator getNavigator() {
		return _currentNavigator;
	}

	@Override
	public boolean isRunning() {
		// Returns false when no navigator is selected, instead of failing.
		return null != _currentNavigator ? _currentNavigator.isRunning() : false;
	}

	@Override
	public boolean isAnimationRunning() {
		return null != _currentNavigator ? _currentNavigator.isAnimationRunning() : false;
	}

	/**
	 * Sets detector bar manager.
	 * 
	 * @param listener The detector bar manager listener.
	 */
	protected void setDetectorBarListener(IBarManager listener) {
		// Unbind previous navigation bar
		if (null != _detectorBarManager) {
			// Unbinds the old manager first so it stops calling back into this one. Passing the
			// same manager again unbinds it and then rebinds it.
			_detectorBarManager.setBarListener(null);
		}

		_detectorBarManager = listener;

		// Bind with the navigation bar
		if (null != _detectorBarManager) {
			_detectorBarManager.setBarListener(this);
		}
	}

	/**
	 * Sets navigation bar manager.
	 * 
	 * @param listener The navigation bar manager listener.
	 */
	protected void setNavigationBarListener(IBarManager listener) {
		// Unbind previous navigation bar
		if (null != _navigationBarManager) {
			_navigationBarManager.setBarListener(null);
		}

		_navigationBarManager = listener;

		// Bind with the navigation bar
		if (null != _navigationBarManager) {
			_navigationBarManager.setBarListener(this);
		}
	}

	@Override
	public ReadingMotionDetectEvent getLastRMDetectEvent() {
		return _lastRMDetectEvent;
	}

	/**
	 * Storing an event also picks the navigator. A null event, or an event with no reading motion,
	 * goes to onRMNotDetected, which clears the stored event again.
	 */
	public void setLastRMDetectEvent(ReadingMotionDetectEvent newEvent) {
		this._lastRMDetectEvent = newEvent;
		if (newEvent != null && newEvent.getReadingMotion() != null) {
			onRMDetected();
		} else {
			onRMNotDetected();
		}
	}

	@Override
	public ReadingMotion getDetectedReadingMotion() {
		ReadingMotion res = null;
		ReadingMotionDetectEvent event = getLastRMDetectEvent();
		if (event != null) {
			res = event.getReadingMotion();
		}
		return res;
	}

	protected void setReaderView(ReaderView readerView) {
		// Acts only when the view actually changes. The old view's link back to this manager is
		// cleared before the new view is attached.
		if (_readerView != readerView) {
			if (_readerView != null) {
				_readerView.setNavigationManager(null);
			}
			this._readerView = readerView;
			if (_readerView != null) {
				_readerView.setNavigationManager(this);
				// The navigators are built here if needed so that each one receives the new view.
				if (_navigators == null)
					buildNavigators();
				for (INavigator navigator : _navigators.values()) {
					if (navigator != null) {
						navigator.setReaderView(_readerView);
					}
				}
			}
		}
	}

	public ReaderView getReaderView() {
		return _readerView;
	}

	/**
	 * Pauses playing of readingmotion.
	 */
	@Override
	public void pause() {
		if (null != _currentNavigator) {
			_currentNavigator.pause();
		}

	}

	/**
	 * Resumes playing of readingmotion if the readingmotion was currently playing before.
	 * 
	 * @return True in case the readingmotion has successfully resumed playing, false otherwise.
	 */
	@Override
	public boolean resume() {
		return null != _currentNavigator ? _currentNavigator.resume() : false;
	}

	/**
	 * Stops the current navigaton.
	 */
	@Override
	public void stop() {
		// Stops the navigator, then resets the bars and offset, then clears the guided flag and
		// the detect event. _currentNavigator is kept, so pause and resume still reach it.
		if (null != _currentNavigator) {
			_currentNavigator.stop();
		}
		// Force UI reset
		if (_readerView != null) {
			_readerView.removeBottomOffset();
		}

		if (_navigationBarManager != null) {
			setNavigationBarVisibility(false);
			_navigationBarManager.reset();

		}

		if (_detectorBarManager != null) {
			setDetectorBarVisibility(false);
			_detectorBarManager.reset();
		}

		_isInGuidedNavigationMode = false;
		_lastRMDetectEvent = null;
	}

	/**
	 * <p>
	 * Starts reading motion playing.
	 * </p>
	 * <p>
	 * Params : <br>
	 * 711, 712 : NavigationDirection direction, Boolean keepCurrentScale <br>
	 * 730 : LayoutContainer container, Point pTouch<br>
	 * 
	 * @param sceneData params to start the playing
	 */
	@Override
	public void start(String sceneType, Object... sceneData) {
		// Requires exactly two data items. An empty type or any other item count is silently
		// ignored. The type is compared case-insensitively, and items of the wrong class throw
		// ClassCastException.
		if (!sceneType.equalsIgnoreCase("") && sceneData.length == 2) {
			if (sceneType.equalsIgnoreCase("730")) {
				startSmartZooming((LayoutContainer) sceneData[0], (Constants.Point) sceneData[1]);
			} else if (sceneType.equalsIgnoreCase("711")) {
				// "711" and "712" take the same path. The navigator used is the one chosen at
				// detection time.
				startGuidedNavigation((SmartNavigator.NavigationDirection) sceneData[0], (Boolean) sceneData[1]);
			} else if (sceneType.equalsIgnoreCase("712")) {
				startGuidedNavigation((SmartNavigator.NavigationDirection) sceneData[0], (Boolean) sceneData[1]);
			}
		}
	}

	/**
	 * Starts navigation in the last detected navigator.
	 * 
	 * @param readingMotionDirection the readingDirection
	 * @param keepCurrentScale use the current scale as scale reference
	 */
	public void startGuidedNavigation(SmartNavigator.NavigationDirection readingMotionDirection, boolean keepCurrentScale) {
		ReadingMotionDetectEvent rmDetectEvent = getLastRMDetectEvent();
		// Does nothing without a detect event or without a navigator selected by onRMDetected. The
		// guided flag is set only after the start call returns.
		if (rmDetectEvent != null && _currentNavigator != null) {
			if (keepCurrentScale) {
				_currentNavigator.initializeScaleReference(_readerView.getCurrentLayoutContainer().getScale());
			}
			_currentNavigator.start(rmDetectEvent.getLayoutContainer(), rmDetectEvent, readingMotionDirection, rmDetectEvent.getReadingMotion()
					.getType());
			_isInGuidedNavigationMode = true;
		}
	}

	/**
	 * Start to zoom the current plan at the point localized by "pTouch"
	 * 
	 * 730_SmartZooming
	 * 
	 * @param pTouch The position of the touch
	 */
	public void startSmartZooming(LayoutContainer container, Constants.Point pTouch) {

		// Replaces any navigator chosen by detection. The reference scale is the current
		// container's maximum zoom.
		_currentNavigator = _navigators.get("730");
		if (_currentNavigator != null) {
			_currentNavigator.initializeScaleReference(_readerView.getCurrentLayoutContainer().getZoomMax());
			_currentNavigator.start(container, pTouch);
		}
	}

	/**
	 * Forces navigation in a specific scene.
	 * 
	 * @param sceneId scene id to match
	 * @param readingMotions available readingMotions
	 */
	@Override
	public void goToScene(String sceneId, final List<ReadingMotion> readingMotions) {
		if (null != _currentNavigator) {
			_currentNavigator.animateGoToScene(sceneId, readingMotions);
		}
	}

	/**
	 * Forces navigation in a specific scene.
	 * 
	 * @param sceneRect scene bounds
	 */
	@Override
	public void goToScene(Constants.Rect sceneRect) {
		if (null != _currentNavigator) {
			_currentNavigator.animateGoToScene(sceneRect);
		}
	}

	@Override
	public void toPrevious(Object sender) {
		// Ignored while either the navigator or the container is animating. A press from the
		// detector bar starts guided navigation. A press from the navigation bar counts only once
		// guided mode is on.
		if (!this.isAnimationRunning() && !_readerView.getCurrentLayoutContainer().getAnimationsManager().isRunning()) {
			if (_detectorBarManager != null && sender == _detectorBarManager.getBar()) {
				startGuidedNavigation(SmartNavigator.NavigationDirection.BACKWARD, true);
			} else if (_navigationBarManager != null && _isInGuidedNavigationMode) {
				if (_currentNavigator != null && _currentNavigator.isRunning()
						&& !_currentNavigator.isAnimationRunning()) {
					// In right-to-left documents the on-screen previous button moves to the next
					// reading motion.
					if (!_readerView.getAVEDocument().isRightToLeftMode()) {
						_currentNavigator.previous();
					} else {
						_currentNavigator.next();
					}
				}
			}
		}
	}

	@Override
	public void toNext(Object sender) {
		if (!this.isAnimationRunning() && !_readerView.getCurrentLayoutContainer().getAnimationsManager().isRunning()) {
			if (_detectorBarManager != null && sender == _detectorBarManager.getBar()) {
				startGuidedNavigation(SmartNavigator.NavigationDirection.FORWARD, true);
			} else if (_navigationBarManager != null && _isInGuidedNavigationMode) {
				if (_currentNavigator != null && _currentNavigator.isRunning()
						&& !_currentNavigator.isAnimationRunning()) {
					if (!_readerView.getAVEDocument().isRightToLeftMode()) {
						_currentNavigator.next();
					} else {
						_currentNavigator.previous();
					}
				}
			}
		}
	}

	@Override
	public void toFirst(Object sender) {
		// The sender is matched by identity against each bar view. This path assumes both bar
		// managers and the navigator are set. A detector-bar press restarts navigation from the
		// stored event's index with no target point.
		if (!_readerView.getCurrentLayoutContainer().getAnimationsManager().isRunning()) {
			if (sender == _navigationBarManager.getBar()) {
				if (_currentNavigator.isRunning()) {
					_currentNavigator.goToFirst();
				}
			} else if (sender == _detectorBarManager.getBar()) {
				setNavigationBarVisibility(true);
				_currentNavigator.initializeNavigation(_readerView.getCurrentLayoutContainer(), null,
						_lastRMDetectEvent.getIndexRM());
				_currentNavigator.goToFirst();
			}
		}
	}

	@Override
	public void toLast(Object sender) {
		if (!_readerView.getCurrentLayoutContainer().getAnimationsManager().isRunning()) {
			if (sender == _navigationBarManager.getBar()) {
				if (_currentNavigator.isRunning()) {
					_currentNavigator.goToLast();
				}
			} else if (sender == _detectorBarManager.getBar()) {
				setNavigationBarVisibility(true);
				_currentNavigator.initializeNavigation(_readerView.getCurrentLayoutContainer(), null,
						_lastRMDetectEvent.getIndexRM());
				_currentNavigator.goToLast();
			}
		}
	}

	@Override
	public void decreaseZoom() {
		if (null != _currentNavigator && _currentNavigator.isRunning()) {
			_currentNavigator.decreaseZoom();
		}
	}

	@Override
	public void increaseZoom() {
		if (null != _currentNavigator && _currentNavigator.isRunning()) {
			_currentNavigator.increaseZoom();
		}
	}

	@Override
	public void quit(Object sender) {
		// Stop readingmotions
		stop();

		_isInGuidedNavigationMode = false;
	}

	/**
	 * Check if the button "Previous" and "Next" are available
	 */
	public void checkGuidedNavBar() {
		// Check the availability of the readingmotion
		if (null != _currentNavigator && null != _navigationBarManager) {
			// RTL swaps the button codes. In left-to-right, code 3 follows isAvailablePrevious and
			// code 4 follows isAvailableNext; in right-to-left, code 4 follows previous and code 3
			// follows next.
			boolean inModeRTL = _readerView.getAVEDocument().isRightToLeftMode();
			_navigationBarManager
					.setButtonEnabled(inModeRTL ? 4 : 3, _currentNavigator.isAvailablePrevious());
			_navigationBarManager
					.setButtonEnabled(inModeRTL ? 3 : 4, _currentNavigator.isAvailableNext());
			_navigationBarManager.setButtonEnabled(10,
					_currentNavigator.isAvailableDecreaseZoom());
			_navigationBarManager.setButtonEnabled(11,
					_currentNavigator.isAvailableIncreaseZoom());
		} else {
			disableNavigationButtons();
		}
	}

	@Override
	public void setDetectorBarVisibility(boolean visibility) {
		if (null != _detectorBarManager) {
			_detectorBarManager.setBarVisibility(visibility);
		}
	}

	@Override
	public void setNavigationBarVisibility(boolean visibility) {
		if (null != _navigationBarManager) {
			_navigationBarManager.setBarVisibility(visibility);
		}
	}

	/**
	 * Uses the same four codes as checkGuidedNavBar.
	 */
	private void disableNavigationButtons() {
		if (null != _navigationBarManager) {
			_navigationBarManager.setButtonEnabled(3, false);
			_navigationBarManager.setButtonEnabled(4, false);
			_navigationBarManager.setButtonEnabled(10, false);
			_navigationBarManager.setButtonEnabled(11, false);
		}
	}

	/**
	 * Must be called to notify that a readingMotion has been detected.
	 */
	public void onRMDetected() {
		// When the detector is turned off in settings, _currentNavigator keeps its previous value.
		// A type with no navigator leaves it null.
		if (_readerView.getAVEDocument().getReaderSettings().isRMDetectorActivated()) {
			_currentNavigator = _navigators.get(getLastRMDetectEvent().getReadingMotion().getType());
			if (_currentNavigator != null)
				_currentNavigator.setCurrentLayoutContainer(getLastRMDetectEvent().getLayoutContainer());
		}
	}

	/**
	 * Must be called to notify that no readingMotion has been detected.
	 */
	public void onRMNotDetected() {
		// Hides the detector bar and drops the navigator, so the isRunning-style queries return
		// false afterwards.
		_lastRMDetectEvent = null;
		setDetectorBarVisibility(false);
		_currentNavigator = null;
	}

	@Override
	public void onMoveToReadingMotion() {
		// Listeners are notified before the bar is updated. Requires a selected navigator. The bar
		// is shown only for "711" and "712" motions in RM navigation mode.
		DispatchListenersManager.getInstance().perform(_dispatchGuidedReadingEvent);
		ReadingMotion rm = _currentNavigator.getCurrentRM();
		_lastReadingMotion = rm;
		if (rm != null && (rm.getType().equals("711") || rm.getType().equals("712"))) {
			if (isRMNavigationMode()) {
				setNavigationBarVisibility(true);
			}
		}
	}

	/**
	 * Indicates wether a readingMotion is available in the specified position.
	 * 
	 * @param layoutContainer The LayoutContainer to browse.
	 * @param page The page rect to force.
	 * @param atPoint The touch position located on the layoutContainer.
	 * @return True if a detect event is available, false otherwise.
	 */
	@Override
	public boolean isAvailableReadingMotion(LayoutContainer layoutContainer, Constants.Rect page, Constants.Point atPoint, Constants.Size padding) {
		// Every query overwrites the stored event. A miss therefore clears the previous detection
		// and the navigator and hides the detector bar.
		ReadingMotionDetectEvent event = ReadingMotionDetector.detectReadingMotion(layoutContainer, page, atPoint, padding);
		setLastRMDetectEvent(event);
		return (null != getLastRMDetectEvent());
	}

	/**
	 * Detects readingMotions in the specified area.
	 * 
	 * @param layoutContainer The LayoutContainer to browse.
	 * @param rPage The page rect to force.
	 * @param rTouch The touch rect on the layoutContainer.
	 * @return The detect event.
	 */
	@Override
	public ReadingMotionDetectEvent detectReadingMotion(LayoutContainer layoutContainer, Constants.Rect rPage, Constants.Rect rTouch, Constants.Size padding) {
		// Same side effect as isAvailableReadingMotion. The event returned is the stored one,
		// which is null when no reading motion was found.
		setLastRMDetectEvent(ReadingMotionDetector.detectReadingMotion(layoutContainer, rPage, rTouch, padding));
		return getLastRMDetectEvent();
	}

	@Override
	public void onPause() {
		if (_currentNavigator != null) {
			_currentNavigator.onPause();
		}
	}

	@Override
	public void onResume() {
		if (_currentNavigator != null) {
			_currentNavigator.onResume();
		}
	}

}
