package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The glasspane's fades: fading in makes it visible, fading out hides it once the animation ends. Subclasses hear
 * the start of each fade (dispatchFadeIn / dispatchFadeOut) and the end of the bars' set-up (onBarsReady).
 */
public class GlasspaneEffects extends GlasspaneLayout implements Animation.AnimationListener
{
    public static final int FADE_DURATION_MS = 250;

    protected Animation _fadeIn;
    protected Animation _fadeOut;

    public GlasspaneEffects(Context context)
    {
        super(context);
        _fadeIn = new AlphaAnimation(0, 1);
        _fadeIn.setDuration(FADE_DURATION_MS);
        _fadeIn.setAnimationListener(this);
        _fadeOut = new AlphaAnimation(1, 0);
        _fadeOut.setDuration(FADE_DURATION_MS);
        _fadeOut.setAnimationListener(this);
    }

    public void setVisibilityWithAnimation(boolean visible)
    {
        clearAnimation();
        if (visible)
        {
            setVisibility(View.VISIBLE);
            dispatchFadeIn(false);
            startAnimation(_fadeIn);
        }
        else
        {
            dispatchFadeOut(false);
            startAnimation(_fadeOut);
        }
    }

    public void toggleVisibilityWithAnimation()
    {
        setVisibilityWithAnimation(getVisibility() != View.VISIBLE);
    }

    public void dispatchFadeIn(boolean isEnteringFeature)
    {
    }

    public void dispatchFadeOut(boolean isEnteringFeature)
    {
    }

    /** Adds a bar's view with the layout params it carries. */
    public void addConfiguredView(View view)
    {
        addView(view);
    }

    public void onBarsReady()
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (animation == _fadeOut)
            setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
