package com.ralvavan.utils.widgets;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base LinearLayout of the reader's browse bars.
 */
public class RemoveableLinearLayout extends LinearLayout {

    public RemoveableLinearLayout(Context context) {
        super(context);
    }
}
