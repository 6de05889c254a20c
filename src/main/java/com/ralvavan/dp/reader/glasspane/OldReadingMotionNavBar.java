/*
 * Builds one navigation bar view for guided reading and docks it at the bottom of the glasspane.
 * The view is created lazily on the first initView call, and later calls return the same instance.
 * When the activity's guided navigation manager implements the bar's listener interface, it is
 * registered as the listener. The height is taken from the document's menu bar, or 44 dips when
 * there is none. The enable methods for previous, next, zoom and reflow forward to the view, so
 * they must be called after initView. Group 11 shows this bar.
 */
package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvavan.dp.reader.GuidedNavigationController;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.gui.guidednavbar.RMNavigationBar;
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
public class OldReadingMotionNavBar extends Glasspane.GlasspaneBar implements GuidedNavigationController.NavigationBarListener, GuidedNavigationManager.IBarManager {
	/**
	 * Null until initView. After that it is returned by getView, getRMNavigationBar and getBar.
	 */
	protected RMNavigationBar _navBar;
	/**
	 * Comes from casting initView's context to ReaderActivity, which throws ClassCastException for
	 * any other context.
	 */
	protected INavigationManager _controller;
	
	protected AVEDocument _document;
	protected boolean _RTL;
	
	public OldReadingMotionNavBar(@NonNull final Glasspane parent) {
		// Id 11 and group 11, the group value that showGuidedNavBar requests.
		super(parent, 11, 11);
		_RTL = false;
	}

	@Override
	@NonNull
	public View initView(@NonNull Context context, @Nullable String cacheName, @NonNull AVEDocument document, @NonNull ReaderView readerView) {
		// Only the first call builds the bar. A document passed later does not change its
		// direction or height.
		if (_navBar == null) {
			_RTL = document.isRightToLeftMode();
			_document = document;
	        _controller = ((ReaderActivity)context).getGuidedNavigationManager();
			
			_navBar = new RMNavigationBar(context, document.isRightToLeftMode()) {

				{
					// Runs after the RMNavigationBar constructor, when _controller is already
					// assigned. A manager without this interface registers no listener.
					if (_controller instanceof RMNavigationBar.OnRMNavigationBarListener) {
						setOnRMNavigationBarListener((RMNavigationBar.OnRMNavigationBarListener) _controller);
					}
				}
				@Override
				protected void onAttachedToWindow() {
					// Only superclassOnAttachedToWindow runs on attach; RMNavigationBar's own
					// onAttachedToWindow body is skipped.
					super.superclassOnAttachedToWindow();
				}
				
			};

			int sizeDips;
			if (document.getMenuBar() == null) {
				sizeDips = 44;
			} else {
				sizeDips = document.getMenuBar().getHeight();
			}

			// Used as an EXACTLY measure spec for the height, so the bar keeps this pixel height
			// while its width matches the parent.
			int sizePixels = Pixels.convertDipsToPixels(sizeDips);

			// size of the Menu Bar is fixed, using the configuration
			_navBar.setLayoutParams(new GlasspaneLayout.LayoutParams(GlasspaneLayout.LayoutParams.MATCH_PARENT, View.MeasureSpec
					.makeMeasureSpec(sizePixels, View.MeasureSpec.EXACTLY), GlasspaneLayout.LayoutParams.Position.BOTTOM));
		}

		return _navBar;
	}

	@NonNull
	public View getView() {
		return _navBar;
	}
	
	@Override
	public void onNewDocumentPosition(int newEdition, int newOrientation) {
	}

	/**
	 * Replaces whatever listener was set from _controller in initView. _navBar must already exist.
	 */
	public void setNavigationBarListener(RMNavigationBar.OnRMNavigationBarListener listener) {
		_navBar.setOnRMNavigationBarListener(listener);
	}

	public View getRMNavigationBar() {
		return _navBar;
	}

	public void showGuidedNavBar(boolean visible) {
	    // Requests group 11 when visible. Otherwise it passes -1, which is not this bar's group.
	    getGlasspane().setDesiredGroup(visible ? 11 : -1);
	}

	public void setPreviousRMButtonEnabled(boolean availablePrevious) {
		// Each setter below passes its flag straight to the matching enable method on _navBar.
		_navBar.enableGoToPreviousRMButton(availablePrevious);
	}

	public void setNextRMButtonEnabled(boolean availableNext) {
		_navBar.enableGoToNextRMButton(availableNext);
	}

	public void setDecreaseZoomRMButtonEnabled(boolean availableDecreaseZoom) {
		_navBar.enableDecreaseZoomRMButton(availableDecreaseZoom);
	}

	public void setIncreaseZoomRMButtonEnabled(boolean availableIncreaseZoom) {
		_navBar.enableIncreaseZoomRMButton(availableIncreaseZoom);
	}

	public void setReflowButtonEnabled(boolean availableReflow) {
		_navBar.enableGoToReflowButton(availableReflow);
	}

	public void setBarListener(INavigationBarListener barListener) {

	}

	public View getBar() {
		// Returns the same view as getView, so it is null before initView.
		return _navBar;
	}

	public void setBarVisibility(boolean isVisible) {

	}

	public void setButtonEnabled(int buttonId, boolean enabled) {

	}

	public void reset() {
		
	}

}
