/*
 * A horizontal row of six equal-width buttons that turns each tap into one call on a single
 * listener. The buttons are previous and next zone, zoom out, zoom in, reflow and quit; the zone
 * and quit calls pass the bar itself as sender. One helper builds every button and binds it to a
 * fixed action code, which the click handler dispatches on at tap time. Callers set the listener
 * and switch five of the buttons on or off; the quit button has no field, so it cannot be
 * switched.
 */
package com.ralvavan.dp.reader.gui.guidednavbar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvavan.dp.reader.readingmotion.INavigationBarListener;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): the deprecated guided navigation bar,
 * buttons for the previous / next zone, zoom out / in, reflow and quit (the sender is the bar).
 */
public class RMNavigationBar extends LinearLayout
{
    /** Hears the navigation bar's buttons. */
    public interface OnRMNavigationBarListener extends INavigationBarListener
    {
        void goToInitialRM();

        void goToReflow();

        void decreaseZoom();

        /**
         * Called by the "+" button with no sender, as is decreaseZoom by "-".
         */
        void increaseZoom();

        /**
         * Called by the "x" button with the bar as sender.
         */
        void quit(Object sender);
    }

    private OnRMNavigationBarListener _listener;
    private final Button _previous;
    private final Button _next;
    private final Button _decreaseZoom;
    private final Button _increaseZoom;
    private final Button _reflow;

    /**
     * rightToLeft only swaps the arrow labels. Previous is always added first and next last, so in
     * right-to-left mode the first button reads ">" and the last "<".
     */
    public RMNavigationBar(Context context, boolean rightToLeft)
    {
        super(context);
        _previous = addButton(rightToLeft ? ">" : "<", 0);
        _decreaseZoom = addButton("-", 2);
        _increaseZoom = addButton("+", 3);
        _reflow = addButton("T", 4);
        addButton("x", 5);
        _next = addButton(rightToLeft ? "<" : ">", 1);
    }

    /**
     * The action code picks the listener call in the switch below, and any code outside 0 to 4
     * falls to quit, which is how code 5 is handled. Zero width with weight 1 gives every button
     * an equal share of the row.
     */
    private Button addButton(String label, final int action)
    {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps made before a listener is set are ignored.
                if (_listener == null)
                    return;
                switch (action)
                {
                    case 0: _listener.toPrevious(RMNavigationBar.this); break;
                    case 1: _listener.toNext(RMNavigationBar.this); break;
                    case 2: _listener.decreaseZoom(); break;
                    case 3: _listener.increaseZoom(); break;
                    case 4: _listener.goToReflow(); break;
                    default: _listener.quit(RMNavigationBar.this); break;
                }
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void setOnRMNavigationBarListener(OnRMNavigationBarListener listener)
    {
        _listener = listener;
    }

    public void enableGoToPreviousRMButton(boolean enabled)
    {
        _previous.setEnabled(enabled);
    }

    public void enableGoToNextRMButton(boolean enabled)
    {
        _next.setEnabled(enabled);
    }

    public void enableDecreaseZoomRMButton(boolean enabled)
    {
        _decreaseZoom.setEnabled(enabled);
    }

    public void enableIncreaseZoomRMButton(boolean enabled)
    {
        _increaseZoom.setEnabled(enabled);
    }

    public void enableGoToReflowButton(boolean enabled)
    {
        _reflow.setEnabled(enabled);
    }

    protected void superclassOnAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
}
