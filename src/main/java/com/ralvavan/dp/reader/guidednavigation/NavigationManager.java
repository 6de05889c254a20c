package com.ralvavan.dp.reader.guidednavigation;

import com.ralvavan.dp.reader.readingmotion.INavigationManager;

/**
 * 
 * Class to handle the ReadingMotions detection.
 * 
 * This class is front end of the reading motion library. It will hide the ReadingMotion stuff and will provide a
 * simple API to let the users : <br>
 * <li>Detect ReadingMotions</li>
 * <li>Play them</li>
 * <li>Navigate inside them</li>
 * <li>Zoom/Unzoom</li>
 * <li>Get specific information on the current or on all detected ReadingMotions.</li>
 * <br>
 * 
 */
public abstract class NavigationManager implements INavigationManager {

    // Tag for logs
    private static final String LOG_TAG = "NavigationManager";

	/**
	 * Controls whether the navigation bar may be shown automatically.
	 * GuidedNavigationManager.initialize sets it to true.
	 */
	private boolean _isRMNavigationMode;

	/**
	 * Subclasses set this when guided playback starts and clear it on stop.
	 */
	protected boolean _isInGuidedNavigationMode;

	@Override
	public void setRMNavigationMode(boolean forceRMMode) {
		_isRMNavigationMode = forceRMMode;
	}

	@Override
	public boolean isRMNavigationMode() {
		return _isRMNavigationMode;
	}

}
