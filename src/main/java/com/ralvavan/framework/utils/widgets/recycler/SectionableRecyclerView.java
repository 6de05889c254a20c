/*
 * Draws a rounded translucent bubble with a section name, centred at the top, while the list
 * scrolls. Each onScrolled call asks the SectionProvider for the name at the adapter position of
 * the child at index 0, and stores that name. draw paints the list first, then the bubble over it,
 * but only when the stored name is non-empty and the scroll state is not idle. When scrolling
 * stops, onScrollStateChanged repaints so the bubble goes away.
 */
package com.ralvavan.framework.utils.widgets.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.ralvavan.framework.utils.view.Pixels;

/**
 * RecyclerView that shows, while it scrolls, the name of the section of its first visible item in
 * a bubble at the top. The name comes from the section provider.
 */
public class SectionableRecyclerView extends RecyclerView {

    public interface SectionProvider {
        /**
         * @param curFirstPos adapter position of the first visible item
         * @return the section name of that position, or null to show nothing
         */
        String getSectionName(int curFirstPos);
    }

    private SectionProvider _sectionProvider;
    /**
     * Last name from the provider; it is null when there is no provider, no child or no adapter
     * position, and then no bubble is drawn.
     */
    private String _sectionName;
    private final Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset with set on every draw instead of being allocated each frame.
     */
    private final RectF _bubble = new RectF();

    public SectionableRecyclerView(Context context) {
        this(context, null);
    }

    public SectionableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _textPaint.setColor(Color.WHITE);
        _textPaint.setTextSize(Pixels.convertDipsToPixels(16));
        _textPaint.setTextAlign(Paint.Align.CENTER);
        _bubblePaint.setColor(0xB0000000);
    }

    public void setSectionProvider(SectionProvider sectionProvider) {
        _sectionProvider = sectionProvider;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The child at index 0 stands for the first visible item; an empty list or an unbound
        // child gives NO_POSITION.
        View first = getChildAt(0);
        int position = first == null ? NO_POSITION : getChildAdapterPosition(first);
        _sectionName = _sectionProvider == null || position == NO_POSITION ? null : _sectionProvider.getSectionName(position);
        invalidate();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // No onScrolled follows the stop, so this repaint is what removes the bubble through the
        // idle check in draw.
        if (state == SCROLL_STATE_IDLE) {
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (_sectionName != null && !_sectionName.isEmpty() && getScrollState() != SCROLL_STATE_IDLE) {
            float padding = Pixels.convertDipsToPixels(8);
            // With text 100 px wide and padding 16 px, halfWidth is 66, so the bubble spans 132 px
            // around the centre.
            float halfWidth = _textPaint.measureText(_sectionName) / 2 + padding;
            float top = padding;
            float bottom = top + _textPaint.getTextSize() + 2 * padding;
            _bubble.set(getWidth() / 2f - halfWidth, top, getWidth() / 2f + halfWidth, bottom);
            canvas.drawRoundRect(_bubble, padding, padding, _bubblePaint);
            // The baseline sits one padding plus the descent above the bottom; with top 16, text
            // size 32 and padding 16, bottom is 80 and the baseline is 64 minus the descent.
            canvas.drawText(_sectionName, _bubble.centerX(), bottom - padding - _textPaint.descent(), _textPaint);
        }
    }
}
