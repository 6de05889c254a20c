package com.ralvavan.storekit.view.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavan.storekit.view.R;

/**
 * The "no content" row or overlay of a list: an icon and a text.
 */
public class BaseListNoContentItemView extends StoreKitGenericItemView<Object> {

    private final ImageView _iconView;
    private final TextView _textView;

    public BaseListNoContentItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.storekit_no_content_view, this, true);
        _iconView = findViewById(R.id.storekit_no_content_icon);
        _textView = findViewById(R.id.storekit_no_content_text);
    }

    @Override
    public void updateView(Object data) {
        // Nothing to show from the data.
    }

    /** -1 hides the icon. */
    public void setNoContentIcon(int resId) {
        if (resId == -1) {
            _iconView.setVisibility(View.GONE);
        }
        else {
            _iconView.setImageResource(resId);
            _iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setNoContentText(String text) {
        _textView.setText(text);
    }
}
