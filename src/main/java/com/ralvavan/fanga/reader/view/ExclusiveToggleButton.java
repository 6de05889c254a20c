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
     * Only delegates to ToggleButton, so toggling behaves exactly as in the parent class;
     * exclusivity comes from the surrounding group.
     */
    @Override
    public void toggle() {
        super.toggle();
    }
}
