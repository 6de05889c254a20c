/*
 * Robolectric tests that start two test activities directly from an explicit intent and then drive
 * their views. One test checks that a list row's button hides and shows that row's text. The other
 * checks that tapping a cover with a transition name starts the second screen, and that the first
 * row there carries the same name. Each test idles the main looper after setup so that posted work
 * has run before any view is read.
 */
package com.ralvavan.fanga.test_transition;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.ScreenSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The test screens, started by an intent naming them (they have no other starter). */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    /**
     * Builds an explicit intent that names the activity class in the test application, so the
     * activity is created as if that intent had started it; the intent carries no extras.
     */
    private static Intent intentFor(Class<?> activity) {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
    }

    @Test
    public void animateLayoutChange_rowButtonTogglesItsText() {
        TestAnimateLayoutChangeActivity activity = Robolectric.buildActivity(TestAnimateLayoutChangeActivity.class,
                intentFor(TestAnimateLayoutChangeActivity.class)).setup().get();
        // Runs the work that setup posted to the main looper, so the list has laid out its rows
        // before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.test_recyclerview);
        // Takes the child at index 3; the assertion expects its text to read "TextView 3", so the
        // child index and the item number coincide here.
        View row = list.getChildAt(3);
        TextView text = row.findViewById(R.id.test_textview);
        assertEquals("TextView 3", text.getText().toString());

        // The first click makes the text GONE and the second makes it VISIBLE again; the same
        // TextView reference is checked both times.
        row.findViewById(R.id.test_button).performClick();
        assertEquals(View.GONE, text.getVisibility());
        row.findViewById(R.id.test_button).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void transition_coverTapOpensB_withTheSharedCover() throws Exception {
        ScreenSupport.startHome();
        TestTransitionActivity a = Robolectric.buildActivity(TestTransitionActivity.class, intentFor(TestTransitionActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View cover = a.findViewById(R.id.fragment_a_simpledrawee);
        // The cover's transition name must equal the one checked on the second screen's first row;
        // both use the same string.
        assertEquals("com.fanga.bbproject", cover.getTransitionName());
        cover.performClick();
        // getNextStartedActivity pops the intent that the click recorded, so it is read only once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TestTransitionActivity.TestTransitionBActivity.class.getName(), next.getComponent().getClassName());

        // ScreenSupport.open builds the B screen from the captured intent.
        TestTransitionActivity.TestTransitionBActivity b = ScreenSupport.open(next);
        RecyclerView list = b.findViewById(R.id.test_transition_recyclerview);
        // The B list holds two items, and its first laid-out row carries the same transition name
        // as the cover tapped on A.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("com.fanga.bbproject", list.getChildAt(0).findViewById(R.id.fragment_b_simpledrawee).getTransitionName());
    }
}
