/*
 * Shows a fixed help layout inside a sliding, scrollable panel on the reader's glasspane. initView
 * builds the panel once and caches it in _view. getView, setFeatureState and getBarState use that
 * cached view, so initView must be called before them. When the panel becomes visible, the
 * glasspane is painted with its own copy of the content-panel background, and when it hides, that
 * background is cleared.
 */
package com.ralvavan.fanga.reader.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.glasspane.GlasspaneLayout;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.fanga.reader.R;
import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.framework.utils.widgets.sliding.SlidingView;

public class FangaHelpBar extends Glasspane.GlasspaneBar {

    /**
     * Built once by initView and left null until then.
     */
    private SlidingView _view;

    public FangaHelpBar(@NonNull Glasspane parent) {
        super(parent, 100, 0);
    }

    @NonNull
    @Override
    public View initView(@NonNull Context context, @Nullable String id, @NonNull AVEDocument doc, @NonNull ReaderView readerView) {
        // Later calls skip construction and return the same panel.
        if (_view == null) {
            _view = new SlidingView(context) {
                {
                    setLayoutParams(new GlasspaneLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, GlasspaneLayout.LayoutParams.Position.CONTENT));
                    setSlidingSide(5);
                    // Each percentage resource is divided by 100.0f to get a fraction, so 75
                    // becomes 0.75f.
                    setContentSizeRatio(getContext().getResources().getInteger(R.integer.panel_width_ratio_percent) / 100.0f,
                            getContext().getResources().getInteger(R.integer.panel_height_ratio_percent) / 100.0f);
                    addStateChangedListener(new SlidingView.Listener() {
                        @Override
                        public void onSlidingViewStateChanged(boolean isVisible) {
                            if (isVisible) {
                                // A Drawable is made from the constant state so the glasspane does
                                // not share the instance set on the ScrollView.
                                AQViewUtils.setBackgroundDrawable(getGlasspane(), getGlasspane().getContentPanelBackground().getConstantState().newDrawable());
                            } else {
                                getGlasspane().setBackground(null);
                            }
                        }
                    });
                    // The help content is wrapped in a ScrollView so a layout taller than the
                    // panel can still be scrolled.
                    setContentView(new ScrollView(getContext()) {
                        {
                            // Resolves to the enclosing SlidingView, because ScrollView has no
                            // such method; the minimum width comes from the glasspane.
                            setContentViewMinimumWidth(getGlasspane().getMinSlidingPanelSize());
                            // Stretches a short help layout to fill the viewport height.
                            setFillViewport(true);
                            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            AQViewUtils.setBackgroundDrawable(this, getGlasspane().getContentPanelBackground());
                            addView(createHelpView(getContext(), this));
                        }
                    });
                }
            };

        }
        return _view;
    }

    private View createHelpView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false; the addView call in the ScrollView initializer
        // attaches it.
        return LayoutInflater.from(context).inflate(R.layout.fanga_help_bar, parent, false);
    }

    @NonNull
    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void setFeatureState(boolean visible, boolean animate, Object source) {
        super.setFeatureState(visible, animate, source);
        // Keeps the sliding panel in step with the feature state the base class has just recorded.
        _view.setState(visible, animate);
    }

    @Override
    public boolean getBarState() {
        return _view.isShown();
    }
}
