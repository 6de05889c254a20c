/*
 * Opens the full-screen image screen and a subclass of it, each with a caption, and checks that
 * the caption is shown and that a tap on the image finishes the activity.
 */
package com.ralvavan.storekit.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.activity.FangaFullScreenAvatarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The full-screen image shows its caption and a tap closes it (also under the avatar name). */
@RunWith(RobolectricTestRunner.class)
public class StoreKitFullscreenDialogTest {

    @Test
    public void showsTextAndClosesOnTap() {
        // The subclass must keep the base layout's view ids, since the same lookups run for both
        // classes.
        for (Class<? extends StoreKitFullscreenDialog> screen : new Class[]{StoreKitFullscreenDialog.class, FangaFullScreenAvatarActivity.class}) {
            // The cast on the caption selects putExtra's CharSequence overload instead of the
            // String one.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("IMAGE_CACHED_URL", "http://127.0.0.1:1/c.png")
                    .putExtra("IMAGE_REQUESTED_URL", "http://127.0.0.1:1/r.png")
                    .putExtra("IMAGE_TEXT", (CharSequence) "Chapter 3");
            // setup() carries the activity through create, start and resume, so its views exist.
            ActivityController<? extends StoreKitFullscreenDialog> controller = Robolectric.buildActivity(screen, intent).setup();
            StoreKitFullscreenDialog dialog = controller.get();

            assertEquals("Chapter 3", ((TextView) dialog.findViewById(R.id.storekit_fullscreen_text)).getText().toString());
            assertFalse(dialog.isFinishing());
            dialog.findViewById(R.id.storekit_fullscreen_image).performClick();
            // After the tap, isFinishing() already reports true without the lifecycle running
            // further.
            assertTrue(dialog.isFinishing());
        }
    }
}
