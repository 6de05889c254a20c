/*
 * Shrinks the no-avatar text inside a CoordinatorLayout child as the parent behavior reports
 * collapse. layoutDependsOn finds and caches the TextView the first time the base class accepts a
 * dependency, and starts it at the largest size. onDependentViewChanged then scales its text
 * between the two sp bounds using the base class's expansion factor.
 */
package com.ralvavan.fanga.util.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.fanga.R;
import com.ralvavan.storekit.util.behavior.AvatarImageBehavior;

public class FangaAvatarImageBehavior extends AvatarImageBehavior<ViewGroup> {

    public static final float AVATAR_MIN_SP = 20f;
    public static final float AVATAR_MAX_SP = 50f;

    private TextView _noAvatarTextView;

    public FangaAvatarImageBehavior(Context context) {
        super(context);
    }

    public FangaAvatarImageBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ViewGroup child, View dependency) {
        boolean dependencyFound = super.layoutDependsOn(parent, child, dependency);
        // The null check limits the view lookup to the first accepted dependency.
        if (dependencyFound && _noAvatarTextView == null) {
            _noAvatarTextView = child.findViewById(R.id.fanga_userprofile_noAvatarTextView);
            _noAvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AVATAR_MAX_SP);
        }
        return dependencyFound;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ViewGroup child, View dependency) {
        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        // Linear interpolation: a factor of 1 gives 50 sp, 0.5 subtracts 15 for 35 sp, and 0 gives
        // 20 sp. This relies on layoutDependsOn having already cached the TextView, since it is
        // used here without a null check.
        float sizeToSubstract = (AVATAR_MAX_SP - AVATAR_MIN_SP) * (1 - _expandedPercentageFactor);
        _noAvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AVATAR_MAX_SP - sizeToSubstract);
        return changed;
    }
}
