/*
 * A base list cell that every constructor builds the same way: buildUI inflates the subclass
 * layout, finds the cover, title and subtitle views, and lets the subclass style the texts.
 * updateView stores the DTO and resizes the cell when the DTO gives a layout dimension. It then
 * picks the size the cover is loaded for: the DTO's image dimension, else the cover's measured
 * size, else the size from the cover's next layout. Subclasses supply the layout, the text styling
 * and the image load.
 */
package com.ralvavan.storekit.view.cellview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.storekit.data.cellviewDTO.CellViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A cell: a cover and a title and subtitle. The cell takes the size its DTO gives; the cover is loaded for
 * the DTO's image size, or for the cover's own size once it is laid out.
 */
public abstract class BaseCellView<T extends CellViewDTO> extends StoreKitGenericItemView<T> {

    protected CacheSimpleDraweeView _coverAsyncImageView;
    protected TextView _titleTextView;
    protected TextView _subtitleTextView;
    /**
     * DTO of the latest bind; the deferred layout listener compares against it to drop stale
     * loads.
     */
    protected T _dto;
    /**
     * Follows the subtitle's visibility only when it is changed through setTextViewHidden.
     */
    protected boolean _subtitleHidden;

    public BaseCellView(Context context) {
        super(context);
        buildUI();
    }

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUI();
    }

    public BaseCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    /**
     * The views are looked up only after inflateLayout adds them, and styling runs after the
     * lookup. Because this runs from constructors, subclass overrides execute before the
     * subclass's own field initializers.
     */
    protected void buildUI() {
        inflateLayout();
        _coverAsyncImageView = findViewById(R.id.cell_view_cover);
        _titleTextView = findViewById(R.id.cell_view_title);
        _subtitleTextView = findViewById(R.id.cell_view_subtitle);
        initTextViewProperties();
    }

    protected abstract void inflateLayout();

    /** Loads the cover for this size. */
    protected abstract void updateImage(int width, int height);

    protected abstract void initTextViewProperties();

    @Override
    public void updateView(final T data) {
        _dto = data;

        Point layoutDimension = data.getLayoutDimension();
        if (layoutDimension != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // A cell not yet attached to a parent has no layout params, so new ones are made.
            if (params == null) {
                params = new ViewGroup.LayoutParams(layoutDimension.x, layoutDimension.y);
            }
            else {
                params.width = layoutDimension.x;
                params.height = layoutDimension.y;
            }
            setLayoutParams(params);
        }

        Point imageDimension = data.getImageDimension();
        if (imageDimension != null) {
            updateImage(imageDimension.x, imageDimension.y);
        }
        else if (_coverAsyncImageView.getWidth() > 0 && _coverAsyncImageView.getHeight() > 0) {
            updateImage(_coverAsyncImageView.getWidth(), _coverAsyncImageView.getHeight());
        }
        else {
            // The listener removes itself so it fires only once, and it takes right - left and
            // bottom - top as the laid-out size.
            _coverAsyncImageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    // The cell may show another item by now.
                    if (_dto == data) {
                        updateImage(right - left, bottom - top);
                    }
                }
            });
        }
    }

    /**
     * True only when both sides are positive; for example, 0 by 400 gives false.
     */
    protected boolean checkImageDimension(int width, int height) {
        return width > 0 && height > 0;
    }

    protected void setTextViewAlignment(TextView textView, int gravity) {
        textView.setGravity(gravity);
    }

    protected void setTextViewHidden(TextView textView, boolean hidden) {
        textView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (textView == _subtitleTextView) {
            _subtitleHidden = hidden;
        }
    }

    /** The cells' date format (resource cell_date_format). */
    public static SimpleDateFormat getDateFormat(Context context) {
        // Builds a new formatter on each call, from the resource pattern and the device's default
        // locale.
        return new SimpleDateFormat(context.getString(R.string.cell_date_format), Locale.getDefault());
    }
}
