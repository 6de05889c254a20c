package com.ralvavan.framework.utils.widgets.sliding;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that slides in from one side of this view (open) and out of it again (closed). The
 * panel holds the content view; its width is the larger of the content width ratio of this view's
 * width and the minimum width, its height the height ratio of this view's height. The view starts
 * closed. isShown() tells whether it is open.
 */
public class SlidingView extends FrameLayout {

    public interface Listener {
        void onSlidingViewStateChanged(boolean isVisible);
    }

    private static final int ANIMATION_DURATION = 250;

    private final LinearLayout _panel;
    private final List<Listener> _listeners = new ArrayList<>();
    private View _contentView;
    private int _side = Gravity.RIGHT;
    private float _widthRatio = 0f;
    private float _heightRatio = 1f;
    private int _minimumWidth;
    private boolean _open;

    public SlidingView(Context context) {
        super(context);
        _panel = new LinearLayout(context);
        _panel.setVisibility(INVISIBLE);
        addView(_panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buildPanel();
    }

    /**
     * @param gravity the side the panel slides from: Gravity.LEFT, RIGHT, TOP or BOTTOM
     */
    public void setSlidingSide(int gravity) {
        _side = gravity;
        buildPanel();
    }

    public void setContentSizeRatio(float widthRatio, float heightRatio) {
        _widthRatio = widthRatio;
        _heightRatio = heightRatio;
        requestLayout();
    }

    public void setContentViewMinimumWidth(int minimumWidthPx) {
        _minimumWidth = minimumWidthPx;
        requestLayout();
    }

    public void addStateChangedListener(Listener listener) {
        _listeners.add(listener);
    }

    /**
     * The content fills the panel (less the decoration, if any).
     */
    public void setContentView(View contentView) {
        _contentView = contentView;
        buildPanel();
    }

    /**
     * Opens or closes the panel with the animation.
     */
    public void setState(boolean open) {
        setState(open, true);
    }

    /**
     * Opens or closes the panel; the listeners are told at once. Nothing happens when the panel is
     * already in that state.
     */
    public void setState(boolean open, boolean animate) {
        if (open == _open) {
            return;
        }
        _open = open;
        _panel.animate().cancel();
        if (open) {
            _panel.setVisibility(VISIBLE);
        }
        if (animate) {
            if (open) {
                setPanelOffset(getHiddenOffset());
            }
            ViewPropertyAnimator animator = _panel.animate().setDuration(ANIMATION_DURATION);
            float target = open ? 0 : getHiddenOffset();
            (isHorizontal() ? animator.translationX(target) : animator.translationY(target)).withEndAction(new Runnable() {
                @Override
                public void run() {
                    hideClosedPanel();
                }
            });
        } else {
            setPanelOffset(open ? 0 : getHiddenOffset());
            hideClosedPanel();
        }
        for (Listener listener : new ArrayList<>(_listeners)) {
            listener.onSlidingViewStateChanged(open);
        }
    }

    /**
     * @return true while the panel is open
     */
    @Override
    public boolean isShown() {
        return _open;
    }

    /**
     * A subclass may give a view drawn along the inner edge of the panel, beside the content, at its minimum size.
     *
     * @param outward the direction from the content towards the rest of this view
     */
    protected View createDecoration(GradientDrawable.Orientation outward) {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams params = (LayoutParams) _panel.getLayoutParams();
        params.width = Math.max(_minimumWidth, (int) (width * _widthRatio));
        if (width > 0) {
            params.width = Math.min(params.width, width);
        }
        params.height = (int) (MeasureSpec.getSize(heightMeasureSpec) * _heightRatio);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void hideClosedPanel() {
        if (!_open) {
            _panel.setVisibility(INVISIBLE);
        }
    }

    private boolean isHorizontal() {
        return (_side & Gravity.VERTICAL_GRAVITY_MASK) == 0;
    }

    /**
     * True when the panel lies at the right or bottom side.
     */
    private boolean isFarSide() {
        return isHorizontal() ? (_side & Gravity.RIGHT) == Gravity.RIGHT : (_side & Gravity.BOTTOM) == Gravity.BOTTOM;
    }

    private float getHiddenOffset() {
        float size = isHorizontal() ? _panel.getWidth() : _panel.getHeight();
        return isFarSide() ? size : -size;
    }

    private void setPanelOffset(float offset) {
        if (isHorizontal()) {
            _panel.setTranslationX(offset);
        } else {
            _panel.setTranslationY(offset);
        }
    }

    private void buildPanel() {
        boolean horizontal = isHorizontal();
        boolean far = isFarSide();
        _panel.removeAllViews();
        _panel.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LayoutParams params = (LayoutParams) _panel.getLayoutParams();
        params.gravity = _side | (horizontal ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        _panel.setLayoutParams(params);

        GradientDrawable.Orientation outward = horizontal
                ? (far ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT)
                : (far ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.TOP_BOTTOM);
        View decoration = _contentView == null ? null : createDecoration(outward);
        if (decoration != null && far) {
            _panel.addView(decoration, horizontal ? new LinearLayout.LayoutParams(decoration.getMinimumWidth(), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, decoration.getMinimumHeight()));
        }
        if (_contentView != null) {
            _panel.addView(_contentView, horizontal ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (decoration != null && !far) {
            _panel.addView(decoration, horizontal ? new LinearLayout.LayoutParams(decoration.getMinimumWidth(), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, decoration.getMinimumHeight()));
        }
    }
}
