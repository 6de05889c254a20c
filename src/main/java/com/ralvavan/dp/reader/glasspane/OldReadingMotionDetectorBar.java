/*
 * Builds one detector bar view and docks it at the bottom of the glasspane. The view is created
 * lazily on the first initView call, and every later call returns that same instance. When the
 * activity's guided navigation manager implements the bar's listener interface, it is registered
 * as the listener. The bar's height is the document's menu bar height, or 44 dips when there is no
 * menu bar. The bar is shown by asking the glasspane for group 10, the id and group passed to the
 * base constructor.
 */
package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvavan.dp.reader.GuidedNavigationController;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.gui.guidednavbar.RMDetectorBar;
import com.ralvavan.dp.reader.guidednavigation.GuidedNavigationManager;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.readingmotion.INavigationBarListener;
import com.ralvavan.dp.reader.readingmotion.INavigationManager;
import com.ralvavan.framework.utils.view.Pixels;

/**
 * {@link com.ralvavan.dp.reader.glasspane.Glasspane.GlasspaneBar Glasspane Bar} holding the Reading Motion controls to navigate in the issue.
 * 
 */
@Deprecated
public class OldReadingMotionDetectorBar extends Glasspane.GlasspaneBar implements GuidedNavigationController.DetectorBarListener, GuidedNavigationManager.IBarManager {
	/**
	 * Null until the first initView call. After that, initView, getView and getRMDetectorBar all
	 * return this same view.
	 */
	protected RMDetectorBar _detectorBar;
	/**
	 * Obtained by casting initView's context to ReaderActivity, so that context must be a
	 * ReaderActivity or the cast throws ClassCastException.
	 */
	protected INavigationManager _controller;
	
	protected AVEDocument _document;
	protected boolean _RTL;
	
	public OldReadingMotionDetectorBar(@NonNull final Glasspane parent) {
		// Id 10 and group 10. showDetectorGuidedNavBar requests group 10 to bring this bar
		// forward.
		super(parent, 10, 10);
		_RTL = false;
	}

	@Override
	@NonNull
	public View initView(@NonNull Context context, @Nullable String cacheName, @NonNull AVEDocument document, @NonNull ReaderView readerView) {
		// Builds the view only on the first call. Later calls ignore their document and context
		// and return the existing view.
		if (_detectorBar == null) {
			_RTL = document.isRightToLeftMode();
			_document = document;
	        _controller = ((ReaderActivity)context).getGuidedNavigationManager();
			
			_detectorBar = new RMDetectorBar(context, document.isRightToLeftMode()) {

				{
					// This instance initializer runs after the RMDetectorBar constructor, and
					// _controller is already set by then. A manager that does not implement the
					// listener interface leaves the bar without a listener.
					if (_controller instanceof RMDetectorBar.OnRMDetectorBarListener) {
						setOnRMDetectorBarListener((RMDetectorBar.OnRMDetectorBarListener) _controller);
					}
				}
				@Override
				protected void onAttachedToWindow() {
					// Calls superclassOnAttachedToWindow, so RMDetectorBar's own
					// onAttachedToWindow body is not run when the view attaches.
					super.superclassOnAttachedToWindow();
				}
				
			};

			int sizeDips;
			if (document.getMenuBar() == null) {
				sizeDips = 44;
			} else {
				sizeDips = document.getMenuBar().getHeight();
			}

			// The pixel height goes into an EXACTLY measure spec, which pins the height. The width
			// matches the parent.
			int sizePixels = Pixels.convertDipsToPixels(sizeDips);

			// size of the Menu Bar is fixed, using the configuration
			_detectorBar.setLayoutParams(new GlasspaneLayout.LayoutParams(GlasspaneLayout.LayoutParams.MATCH_PARENT, View.MeasureSpec
					.makeMeasureSpec(sizePixels, View.MeasureSpec.EXACTLY), GlasspaneLayout.LayoutParams.Position.BOTTOM));
		}

		return _detectorBar;
	}

	@NonNull
	public View getView() {
		return _detectorBar;
	}
	
	@Override
	public void onNewDocumentPosition(int newEdition, int newOrientation) {
	}

	/**
	 * initView must run first, because _detectorBar is null before then.
	 */
	public void setDetectorBarListener(RMDetectorBar.OnRMDetectorBarListener listener) {
		_detectorBar.setOnRMDetectorBarListener(listener);
	}

	public View getRMDetectorBar() {
		return _detectorBar;
	}

	public void showDetectorGuidedNavBar(boolean visible) {
	    // Group 10 matches this bar's constructor. Otherwise -1 is passed, which is not this bar's
	    // group.
	    getGlasspane().setDesiredGroup(visible ? 10 : -1);
	}

	public void setBarListener(INavigationBarListener barListener) {

	}

	public View getBar() {
		return null;
	}

	public void setBarVisibility(boolean isVisible) {

	}

	public void setButtonEnabled(int buttonId, boolean enabled) {

	}

	public void reset() {
		
	}

}
