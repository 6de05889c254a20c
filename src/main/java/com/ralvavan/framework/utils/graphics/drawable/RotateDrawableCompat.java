/*
 * Wraps another drawable and forwards bounds, intrinsic size, alpha, color filter and opacity to
 * it, while draw rotates the canvas about the centre of its own bounds before drawing the wrapped
 * one. It registers itself as the wrapped drawable's callback, so invalidations and scheduling
 * from the inner drawable are passed on to whatever hosts this one.
 */
package com.ralvavan.framework.utils.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a wrapped drawable rotated about its centre by an angle in degrees. The angle has a
 * getter and a setter so that it can be animated (property "angle").
 */
public class RotateDrawableCompat extends Drawable implements Drawable.Callback {

    private final Drawable _drawable;
    private float _angle;

    public RotateDrawableCompat(Drawable drawable, float angle) {
        _drawable = drawable;
        _angle = angle;
        // Without this callback, redraw and scheduling requests from the inner drawable would not
        // reach the host.
        _drawable.setCallback(this);
    }

    public float getAngle() {
        return _angle;
    }

    public void setAngle(float angle) {
        _angle = angle;
        // invalidateSelf asks the host to redraw, so each animated step of the angle is shown.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Restoring to the saved count keeps the rotation from reaching later drawing on the
        // canvas, even if the inner drawable leaves extra saves behind.
        int saved = canvas.save();
        canvas.rotate(_angle, bounds.exactCenterX(), bounds.exactCenterY());
        _drawable.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The inner bounds equal the outer ones, so both centres match; a non-square drawable
        // turned by angles other than multiples of 180 draws past these bounds.
        _drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return _drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return _drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        _drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        _drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return _drawable.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
