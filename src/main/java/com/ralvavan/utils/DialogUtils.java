package com.ralvavan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Answer of a yes/no dialog; the tag given to the dialog comes back with it.
     */
    public interface SimpleQuestionListener {

        void dialogResponse(boolean response, Object tag);

        void dialogCancelled(Object tag);
    }

    /**
     * Shows a question with a yes and a no button. Yes answers true, no answers false, and a back
     * press or a tap outside cancels. An icon of 0 or a null button text leaves that part out.
     */
    public static void showSimpleQuestionDial(Context context, int style, int icon, String title, String message,
                                              String yes, String no, final SimpleQuestionListener listener, final Object tag) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.dialogResponse(which == DialogInterface.BUTTON_POSITIVE, tag);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.dialogCancelled(tag);
                        }
                    }
                });
        if (icon != 0) {
            builder.setIcon(icon);
        }
        if (yes != null) {
            builder.setPositiveButton(yes, onClick);
        }
        if (no != null) {
            builder.setNegativeButton(no, onClick);
        }
        builder.show();
    }
}
