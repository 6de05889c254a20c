package com.ralvavan.fanga.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ExclusiveToggleButton extends ToggleButton {

    public ExclusiveToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExclusiveToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExclusiveToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExclusiveToggleButton(Context context) {
        super(context);
    }

    /**
     * A checked button stays checked when tapped, as a radio button does; the surrounding group
     * unchecks the others.
     */
    @Override
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
        }
    }
}
