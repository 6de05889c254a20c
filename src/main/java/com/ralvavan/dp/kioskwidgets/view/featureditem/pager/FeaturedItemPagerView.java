/*
 * Builds a full-size ViewPager with a row of indicator dots pinned bottom-centre over it.
 * loadBannerItems copies the items into _items, rebuilds one dot per item and installs a fresh
 * SlideAdapter, which reads _items for its page count and pages. The page-change listener marks
 * only the dot at the selected position as selected. _advance reposts itself to step the pager,
 * wrapping past the last page. Each load cancels any pending advance first, so reloading never
 * leaves two advance chains running. Slide images are sized to the view, so the first real size
 * rebuilds the adapter.
 */
package com.ralvavan.dp.kioskwidgets.view.featureditem.pager;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.model.cellview.CellViewModel;
import com.ralvavan.dp.kioskwidgets.model.cellview.ImageCellViewModel;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A slider of featured items: one image a page, a dot a page below, an optional automatic advance.
 * A tap on a clickable slide tells the item's OnCellViewClick.
 */
public class FeaturedItemPagerView extends FrameLayout {

    private final boolean _animated;
    private final int _intervalSeconds;
    private final Drawable _indicator;
    private final Drawable _placeholder;
    private final ViewPager _pager;
    private final LinearLayout _dots;
    private final List<CellViewItem> _items = new ArrayList<>();
    private final Runnable _advance = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the chain here, which also keeps the modulo below from dividing
            // by zero.
            if (!_items.isEmpty()) {
                // The modulo wraps around: with 3 items, page 2 advances to (2 + 1) % 3 = 0,
                // animating back to the first slide.
                _pager.setCurrentItem((_pager.getCurrentItem() + 1) % _items.size(), true);
                // Reposting keeps the cycle going until removeCallbacks or an empty list stops it;
                // the seconds are widened to a long before the multiply.
                postDelayed(this, _intervalSeconds * 1000L);
            }
        }
    };

    /** intervalSeconds: the time between two automatic advances when animated. */
    public FeaturedItemPagerView(Context context, boolean animated, int intervalSeconds, StateListDrawable pageIndicator, Drawable placeholder) {
        super(context);
        _animated = animated;
        _intervalSeconds = intervalSeconds;
        _indicator = pageIndicator;
        _placeholder = placeholder;
        _pager = new ViewPager(context);
        // Views without an id keep no saved state, and a generated id gives this pager one that
        // differs from its siblings.
        _pager.setId(View.generateViewId());
        addView(_pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _dots = new LinearLayout(context);
        // Added after the pager, so the dots are drawn over the slides.
        addView(_dots, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        _pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < _dots.getChildCount(); i++) {
                    _dots.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    /** Keeps the pager's state apart from the other pagers of the screen. */
    public void setUniqueId(String uniqueId) {
        _pager.setTag(uniqueId);
    }

    /**
     * Copies the references from the caller's list, so later changes to that list do not reach the
     * pager.
     */
    public void loadBannerItems(List<CellViewItem> items) {
        removeCallbacks(_advance);
        _items.clear();
        _items.addAll(items);
        _dots.removeAllViews();
        // Checking _indicator in the loop condition means that with no indicator drawable no dots
        // are made at all.
        for (int i = 0; i < items.size() && _indicator != null; i++) {
            ImageView dot = new ImageView(getContext());
            // Each dot gets its own mutable copy, so the selected states do not conflict; a
            // drawable without constant state can't be copied and is shared.
            dot.setImageDrawable(_indicator.getConstantState() == null ? _indicator : _indicator.getConstantState().newDrawable().mutate());
            dot.setPadding(4, 4, 4, 4);
            // The first dot starts selected to match the first page the new adapter shows.
            dot.setSelected(i == 0);
            _dots.addView(dot);
        }
        // A new adapter, rather than a data change notice, makes the pager rebuild every page from
        // the new _items.
        _pager.setAdapter(new SlideAdapter());
        // Auto-advance needs the animated flag, a positive interval and at least two slides; for
        // example, an interval of 5 posts the first advance 5000 ms later.
        if (_animated && _intervalSeconds > 0 && items.size() > 1) {
            postDelayed(_advance, _intervalSeconds * 1000L);
        }
    }

    public void unload() {
        removeCallbacks(_advance);
        // Loading an empty list clears the dots and sets a zero-page adapter, which removes every
        // slide view.
        loadBannerItems(Collections.<CellViewItem>emptyList());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs only when the view goes from a zero width or height to a real size. Slides
        // built before that asked for 1x1 images, so the adapter is rebuilt to request view-sized
        // images, and the current page is kept without animation.
        if ((oldw == 0 || oldh == 0) && w > 0 && h > 0 && !_items.isEmpty()) {
            int current = _pager.getCurrentItem();
            _pager.setAdapter(new SlideAdapter());
            _pager.setCurrentItem(current, false);
        }
    }

    /**
     * Prefers the image model's sources when it has any, otherwise the model's image ids. A first
     * entry that starts with "http" is used as it is; otherwise CoverManager builds a URL from the
     * whole list at the given size. An empty list returns null, so the view gets no request.
     */
    private String imageOf(CellViewModel model, Point size) {
        List<String> images = model instanceof ImageCellViewModel && !((ImageCellViewModel) model).getImageSources().isEmpty()
                ? ((ImageCellViewModel) model).getImageSources() : model.getImageIds();
        if (images.isEmpty()) {
            return null;
        }
        String image = images.get(0);
        return image.startsWith("http") ? image : CoverManager.getInstance(getContext()).getImageURL(size, images, null);
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read live from _items, which loadBannerItems changes only just before it sets a new
            // adapter.
            return _items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final CellViewItem item = _items.get(position);
            CacheSimpleDraweeView image = new CacheSimpleDraweeView(getContext());
            if (_placeholder != null) {
                image.getHierarchy().setPlaceholderImage(_placeholder);
            }
            // Before layout, the width and height are 0; Math.max keeps the requested size at
            // least 1x1 until onSizeChanged rebuilds the slides.
            image.setImageUrl(imageOf(item.getData(), new Point(Math.max(1, getWidth()), Math.max(1, getHeight()))));
            // A slide takes taps only when its data is clickable and a listener is set.
            if (item.getData().isClickable() && item.getOnCellViewClick() != null) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.getOnCellViewClick().onCellViewClick(item);
                    }
                });
            }
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The reverse of instantiateItem: the key object is the slide view that was added.
            container.removeView((View) object);
        }
    }
}
