package com.ralvavan.dp.reader.gui.guidednavbar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvavan.dp.reader.readingmotion.INavigationBarListener;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): the deprecated reading-motion detector
 * bar, two buttons that start guided reading backward or forward (the sender is the bar).
 */
public class RMDetectorBar extends LinearLayout
{
    /** Hears the detector bar's buttons. */
    public interface OnRMDetectorBarListener extends INavigationBarListener
    {
    }

    private OnRMDetectorBarListener _listener;

    public RMDetectorBar(Context context, boolean rightToLeft)
    {
        super(context);
        addButton("<", rightToLeft);
        addButton(">", !rightToLeft);
    }

    private void addButton(String label, final boolean forward)
    {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (_listener == null)
                    return;
                if (forward)
                    _listener.toNext(RMDetectorBar.this);
                else
                    _listener.toPrevious(RMDetectorBar.this);
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnRMDetectorBarListener(OnRMDetectorBarListener listener)
    {
        _listener = listener;
    }

    protected void superclassOnAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
}
