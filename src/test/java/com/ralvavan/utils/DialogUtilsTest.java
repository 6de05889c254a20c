/*
 * Checks that DialogUtils.showSimpleQuestionDial reports the positive button, the negative button
 * and a cancellation to its SimpleQuestionListener, each with the tag it was given, over three
 * dialogs in that order.
 */
package com.ralvavan.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void buttonsAndCancelAnswerThroughTheListenerWithTheTag() {
        final List<String> answers = new ArrayList<>();
        DialogUtils.SimpleQuestionListener listener = new DialogUtils.SimpleQuestionListener() {
            public void dialogResponse(boolean response, Object tag) {
                answers.add(response + " " + tag);
            }

            public void dialogCancelled(Object tag) {
                answers.add("cancelled " + tag);
            }
        };
        // 0 is not a button: it marks the round in which the dialog is cancelled instead of
        // answered.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0}) {
            // The tag embeds the button constant, so BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2)
            // give the tags t-1 and t-2, and the cancel round gives t0.
            DialogUtils.showSimpleQuestionDial(RuntimeEnvironment.getApplication(), android.R.style.Theme_DeviceDefault_Dialog_Alert,
                    0, "Delete?", "Sure?", "Yes", "No", listener, "t" + button);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sure?", shadowOf(dialog).getMessage().toString());
            if (button == 0) {
                dialog.cancel();
            } else {
                dialog.getButton(button).performClick();
            }
            // Runs what the click or cancel posted to the main looper, so the listener has
            // answered before the next dialog is shown or the list is compared.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("true t-1", "false t-2", "cancelled t0"), answers);
    }
}
