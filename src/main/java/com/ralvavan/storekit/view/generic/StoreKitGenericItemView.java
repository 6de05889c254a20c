package com.ralvavan.storekit.view.generic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view showing one piece of data; lists reuse it for each of their items.
 */
public abstract class StoreKitGenericItemView<T> extends FrameLayout {

    public StoreKitGenericItemView(Context context) {
        super(context);
    }

    public StoreKitGenericItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A defStyleAttr below 0 means none. */
    public StoreKitGenericItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, Math.max(0, defStyleAttr));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreKitGenericItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, Math.max(0, defStyleAttr), defStyleRes);
    }

    public abstract void updateView(T data);
}
