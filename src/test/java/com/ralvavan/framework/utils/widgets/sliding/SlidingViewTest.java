/*
 * Drives a sliding panel through open and close inside a real activity. It checks that isShown()
 * reports the open state and that a registered listener hears each change once. After each state
 * change the main looper is idled so the posted work has run before the checks.
 */
package com.ralvavan.framework.utils.widgets.sliding;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's panels toggle on isShown(): it must follow the open state, not the view's visibility.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingViewTest {

    @Test
    public void isShownFollowsTheOpenStateAndListenersAreTold() {
        // Each state passed to the listener, in order.
        final List<Boolean> states = new ArrayList<>();
        Activity activity = Robolectric.setupActivity(Activity.class);
        DecoratedSlidingView view = new DecoratedSlidingView(activity);
        activity.setContentView(view);
        view.setSlidingSide(5);
        TextView content = new TextView(activity);
        view.setContentView(content);
        // The content's container is checked below to take half the view's width.
        view.setContentSizeRatio(0.5f, 1f);
        view.addStateChangedListener(new SlidingView.Listener() {
            public void onSlidingViewStateChanged(boolean isVisible) {
                states.add(isVisible);
            }
        });
        // Closed but attached and visible, the view still reports that it is not shown.
        assertFalse(view.isShown());
        assertFalse(content.isShown());

        view.setState(true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShown());
        assertEquals(View.VISIBLE, ((View) content.getParent()).getVisibility());
        assertEquals(view.getWidth() / 2, ((View) content.getParent()).getWidth());
        // Without this, the half-width check would also pass with a zero width.
        assertTrue(view.getWidth() > 0);

        // Asking again for the open state adds no listener entry; only the close after it does,
        // which gives true then false.
        view.setState(true, false);
        view.setState(false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(view.isShown());
        // Closed, the container is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, ((View) content.getParent()).getVisibility());
        assertEquals(Arrays.asList(true, false), states);
    }
}
