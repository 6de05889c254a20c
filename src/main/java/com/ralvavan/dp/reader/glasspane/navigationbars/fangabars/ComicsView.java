/*
 * Turns taps on a left and a right zone of the inflated overlay into previous and next calls on an
 * INavigationBarListener, and shows or hides the whole overlay through its alpha, either at once
 * or with a 250 ms accelerating fade. initialize must run before fadeIn or fadeOut, because it
 * builds the two AlphaAnimation objects they reuse. onFinishInflate wires the zones once the
 * layout's children exist. Each fade ends in onAnimationEnd, which pins the view's own alpha to
 * the value the animation finished at.
 */
package com.ralvavan.dp.reader.glasspane.navigationbars.fangabars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvavan.dp.reader.R;
import com.ralvavan.dp.reader.readingmotion.INavigationBarListener;

/**
 * Navigation bar used in Comics mode
 */
public class ComicsView extends RelativeLayout implements Animation.AnimationListener {

    private static final String LOG_TAG = "FangaView";

    public static final int FADE_TIME_MS = 250;

    protected ImageView _nextButton;
    protected ImageView _previousButton;

    private boolean _enabledNext = true;
    private boolean _enabledPrevious = true;

    private Animation _fadeIn;
    private Animation _fadeOut;

    private INavigationBarListener _listener;

    private boolean _isRTL;

    public ComicsView(Context context) {
        super(context);
    }

    public ComicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ComicsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Call once after inflation and before any fade; displayButtons picks the starting alpha, 1
     * when true and 0 when false, while isRightToLeft is only stored and context is not read.
     */
    public void initialize(Context context, boolean isRightToLeft, boolean displayButtons) {
        _isRTL = isRightToLeft;

        // Initialize animations
        _fadeIn = new AlphaAnimation(0, 1);
        _fadeIn.setDuration(FADE_TIME_MS);
        _fadeIn.setInterpolator(new AccelerateInterpolator());
        _fadeIn.setAnimationListener(this);

        _fadeOut = new AlphaAnimation(1, 0);
        _fadeOut.setDuration(FADE_TIME_MS);
        _fadeOut.setInterpolator(new AccelerateInterpolator());
        _fadeOut.setAnimationListener(this);

        if (displayButtons) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.0f);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated content must hold both R.id.left_layout and R.id.right_layout, since each
        // lookup result gets a click listener with no null check.
        FrameLayout leftZone = this.findViewById(R.id.left_layout);
        leftZone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previous();
            }
        });

        FrameLayout rightZone = this.findViewById(R.id.right_layout);
        rightZone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    public void setNavigationListener(INavigationBarListener listener) {
        _listener = listener;
    }

    /**
     * Allows us to set the Enabled parameter of the next button
     *
     * @param enabled
     */
    public void setEnabledNext(boolean enabled) {
        _enabledNext = enabled;
    }

    /**
     * Allows us to set the Enabled parameter of the previous button
     *
     * @param enabled
     */
    public void setEnabledPrevious(boolean enabled) {
        _enabledPrevious = enabled;
    }

    public void fadeIn() {
        // The check reads the view's own alpha, so the fade-in is skipped when that is already 1;
        // clearAnimation cancels any fade still running.
        if (getAlpha() != 1.0) {
            clearAnimation();
            // The alpha is raised to 1 before starting because an AlphaAnimation scales the view's
            // own alpha, so at 0 the 0-to-1 fade would show nothing.
            setAlpha(1.0f);
            startAnimation(_fadeIn);
        }
    }

    public void fadeOut() {
        // Here alpha stays at 1 while the 1-to-0 fade plays, for the same reason, and only drops
        // to 0 in onAnimationEnd.
        if (getAlpha() != 0.0) {
            clearAnimation();
            startAnimation(_fadeOut);
        }
    }

    public void displayButtons(boolean display) {
        if (display)
            setAlpha(1.0f);
        else
            setAlpha(0.0f);
    }

    private void next() {
        if (_listener != null) {
            _listener.toNext(this);
        }
    }

    private void previous() {
        if (_listener != null) {
            _listener.toPrevious(this);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to do
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Manage animations
        if (animation == _fadeIn) {
            // Without fillAfter the animation's effect is removed when it ends, so the view's own
            // alpha must hold the final value: 1 after a fade-in, 0 after a fade-out.
            setAlpha(1.0f);
        } else if (animation == _fadeOut) {
            setAlpha(0.0f);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do
    }
}
