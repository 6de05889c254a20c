/*
 * Shows a sliding side panel that holds exactly one layout element, taken from the document's side
 * toolbar description. The outer bar creates the panel lazily in initView, reapplies the
 * glasspane's minimum sliding size on every call, passes feature-state and fade-out changes to the
 * panel, and drops it in cleanUp so the next initView builds a new one. The panel wraps the
 * element in an event well. A global layout listener copies the element's laid-out position and
 * size into its bounds and, on the first layout with a nonzero size, posts loadManually exactly
 * once. Errors while building the panel are logged and leave it without an element.
 */
package com.ralvavan.dp.reader.glasspane;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralvavan.dp.reader.engine.EventWellLayout;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.layoutelements.AveActionListener;
import com.ralvavan.dp.reader.layoutelements.LayoutElement;
import com.ralvavan.dp.reader.layoutelements.LayoutElementFactory;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.gui.SideToolbarDescription;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.framework.utils.widgets.sliding.DecoratedSlidingView;

public class SideToolbarBar extends Glasspane.GlasspaneBar {

    public static final String LOG_TAG = "FooBar";

    /**
     * Null before initView builds it and again after cleanUp.
     */
    protected SideToolbarView _view;

    public SideToolbarBar(@NonNull Glasspane glasspane, int id, int group) {
        super(glasspane, id, group);
    }
    
    public SideToolbarBar(@NonNull Glasspane glasspane)
    {
        // Default id and group are both 20.
        this(glasspane, 20, 20);
    }

    @Override
    @NonNull
    public View initView(@NonNull Context context, @Nullable String cacheName, @NonNull AVEDocument document, @NonNull ReaderView readerView) {
        // Builds the panel only when the document has a side toolbar description and no panel
        // exists yet. Otherwise the existing panel is reused.
        if (_view == null && document.getSideToolbarDescription() != null)
        {
            _view = new SideToolbarView(context, document.getSideToolbarDescription(), readerView.getAveActionController())
            {
                {
                    // This instance initializer makes the panel fill the glasspane content area in
                    // both directions.
                    setLayoutParams(new GlasspaneLayout.LayoutParams(
                            GlasspaneLayout.LayoutParams.MATCH_PARENT,
                            GlasspaneLayout.LayoutParams.MATCH_PARENT,
                            GlasspaneLayout.LayoutParams.Position.CONTENT)
                    );
                }
            };
        }
        
        // Runs on every call, even for a reused panel. It overrides the dp-based minimum width
        // that the constructor set from the description.
        _view.setContentViewMinimumWidth(getGlasspane().getMinSlidingPanelSize());
        return _view;
    }

    @Override
    @NonNull
    public View getView() {
        return _view;
    }

    @Override
    public void onFadeOut(boolean fadeStarted) {
        // Collapses the panel whether or not the fade has started.
        _view.setState(false);
    }
    
    @Override
    public void setFeatureState(boolean state, boolean animate, Object object) {
        // Updates the base class state first, then slides the panel to match, with or without
        // animation.
        super.setFeatureState(state, animate, object);
        _view.setState(state, animate);
    }
    
    @Override
    public boolean getBarState() {
        // isShown is true only when the panel and all of its ancestors are visible.
        return _view.isShown();
    }
    
    @Override
    public void cleanUp() {
       _view.cleanUp();
       // Clearing the field makes the next initView build a fresh panel.
       _view = null;
    }
    
    public static class SideToolbarView extends DecoratedSlidingView {

        protected SideToolbarDescription _desc;
        /**
         * The panel's content view. It forwards events to the layout element's event-well
         * listener.
         */
        protected EventWellLayout _eventWell;
        protected LayoutElement _layoutElement;
        
        /**
         * Guards the listener so loadManually is posted only once across many layout passes.
         */
        protected boolean _leStarted = false;
        protected ViewTreeObserver.OnGlobalLayoutListener _resizer = new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                // Skips layout passes where the element has no size yet, for example the first
                // pass, where width is still 0.
                if(_layoutElement.getWidth() != 0 && _layoutElement.getHeight() != 0) {
                    // Copies left, top, width and height from the real layout into the Rect
                    // returned by getBounds.
                    Constants.Rect bounds = _layoutElement.getBounds();
                    bounds.origin.x = _layoutElement.getLeft();
                    bounds.origin.y = _layoutElement.getTop();
                    bounds.size.width = _layoutElement.getWidth();
                    bounds.size.height = _layoutElement.getHeight();
                    if(!_leStarted) {
                        
                        // Posting runs the load on the UI thread after the current layout
                        // traversal, not inside the listener.
                        _layoutElement.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                _layoutElement.loadManually();
                            }
                        });
                        _leStarted = true;
                    }

                }
            }
        };
        
        @TargetApi(19)
        public SideToolbarView(Context context, @NonNull SideToolbarDescription desc, AveActionListener aveController) {
            super(context);
            
            _desc = desc;
            
            setSlidingSide(desc._side.getGravityEquivalent());
            setContentViewMinimumWidth(Pixels.convertDipsToPixels(desc._dpSize));

            // Every exception below is caught, including the count checks. The constructor still
            // returns, and _layoutElement may stay null. onConfigurationChanged and cleanUp both
            // check for that null.
            try {
                if (_desc == null) {
                    throw new RuntimeException("SideToolbarDescription was null!");
                }

                // Exactly one layout element is accepted. Zero, or two or more, goes to the catch
                // block.
                if (_desc._layoutElements.size() == 0) {
                    throw new RuntimeException("No LE in side toolbar contents");
                } else if (_desc._layoutElements.size() > 1) {
                    throw new RuntimeException("More than one LE in side toolbar contents");
                }

                setSlidingSide(desc._side.getGravityEquivalent());
                setContentViewMinimumWidth(Pixels.convertDipsToPixels(desc._dpSize));

                // Assigns _eventWell and installs it as the sliding content in the same step.
                setContentView(_eventWell = new EventWellLayout(getContext()));
                
                _eventWell.setBackgroundColor(desc._backgroundColor);
                
                LinearLayout.LayoutParams ewLParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                // Weight 1 gives the event well all spare space when its parent distributes
                // children by weight.
                ewLParams.weight = 1;
                _eventWell.setLayoutParams(ewLParams);

                // 0 is the only index possible here.
                _layoutElement = LayoutElementFactory.getLayoutElement(_desc._layoutElements.get(0), getContext());

                // A null from the factory is turned into an exception so it ends up in the same
                // catch block.
                if (_layoutElement == null) {
                    throw new RuntimeException("LayoutElementFactory.getLayoutElement for SideToolbarBar returned false");
                }
                _layoutElement.setInFullscreen(true);
                _layoutElement.setOnActionListener(aveController);
                _layoutElement.setLayoutParams(new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT , 
                        LayoutParams.MATCH_PARENT));
                // Registered here and removed in cleanUp. Until layout gives the element a size,
                // the listener only returns.
                _layoutElement.getViewTreeObserver().addOnGlobalLayoutListener(_resizer);
                // Lets the event well route touch events to the element.
                _eventWell.addViewToReceiveEvents(_layoutElement.getEventWellListener());
                
                _eventWell.addView(_layoutElement);

            } catch (Exception e) {
                Log.d(LOG_TAG, "Couldn't launch the specified LE in fullscreen, aborting fullscreen. Caused by:");
                e.printStackTrace();
            }
        }
        
        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Nothing to relayout when construction failed before the element was created.
            if (_layoutElement == null) {
                return;
            }
            _layoutElement.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT , 
                    LayoutParams.MATCH_PARENT));
            // Marks the element for re-layout so the new params apply on the next pass.
            _layoutElement.forceLayout();
        }
        
        public void cleanUp() {
            // Even without an element, the children are still removed.
            if (_layoutElement == null) {
                this.removeAllViews();
                return;
            }
            _eventWell.removeViewToReceiveEvents(_layoutElement.getEventWellListener());
            // removeOnGlobalLayoutListener exists only from API 16. On older versions this step is
            // skipped and the listener stays registered.
            if(Build.VERSION.SDK_INT >= 16) {
                _layoutElement.getViewTreeObserver().removeOnGlobalLayoutListener(_resizer);           
            }
            // Destroyed only after it has been detached from the event well and the layout
            // listener.
            _layoutElement.destroy();
            this.removeAllViews();
        }
    }

}
