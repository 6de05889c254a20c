/*
 * Shows a featured-item store element as a full-size slider of image, video or web cells, and
 * turns taps on the cells into navigation. The constructor builds a tinted page indicator, reads
 * the animation flag and interval from string resources, creates the FeaturedItemPagerView and
 * asks the controller to load the items, passing itself as the listener. featuredItemsLoaded maps
 * each FeaturedItem to a CellViewItem by media type and hands the list to the pager. Each cell
 * reports taps back to onCellViewClick, which opens a detail screen, a URL, a deep link or a
 * video. The view also serves as the dialog listener of the deep-link handler, and it unloads the
 * pager when recycled.
 */
package com.ralvavan.storekit.view.featureditem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.cellview.ImageCellViewModel;
import com.ralvavan.dp.kioskwidgets.model.cellview.VideoCellViewModel;
import com.ralvavan.dp.kioskwidgets.model.cellview.WebCellViewModel;
import com.ralvavan.dp.kioskwidgets.view.cellview.listener.OnCellViewClick;
import com.ralvavan.dp.kioskwidgets.view.featureditem.pager.FeaturedItemPagerView;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.framework.utils.deeplink.OnDeepLinkHandledListener;
import com.ralvavan.framework.utils.graphics.AQColorUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitDeepLinkHandlerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreElementFeaturedItemControllerInterface;
import com.ralvavan.storekit.controller.interfaces.parallax.StoreKitItemParallaxed;
import com.ralvavan.storekit.entity.StoreElementFeaturedItem;
import com.ralvavan.storekit.listener.StoreKitFeaturedItemControllerListener;
import com.ralvavan.storekit.listener.StoreKitItemRecycled;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewVertical;
import com.ralvavan.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * View representing the FeaturedItem StoreElement (Slider). The behavior depends of the
 * configuration and what initialized in the constructor.
 */
public class StoreElementFeaturedItemView extends FrameLayout implements StoreKitFeaturedItemControllerListener, StoreKitItemParallaxed,
        StoreKitItemRecycled, OnCellViewClick, RecyclerViewVertical.HorizontalScrollableElementInterface, KioskDialogListener {

    /**
     * The only child view; it is created in the constructor and unloaded in storeElementRecycled.
     */
    private FeaturedItemPagerView _featuredItemsPagerView;
    /**
     * Its id is used as the pager's unique id and as the argument to the controller.
     */
    private StoreElementFeaturedItem _storeElementFeaturedItem;
    /**
     * Taken from the application's controller factory when the view is built.
     */
    private StoreElementFeaturedItemControllerInterface _controller;

    /**
     * The constructor which takes a {@link Context}, and a
     * {@link StoreElementFeaturedItem}.
     * The constructor will initialize the {@link FeaturedItemPagerView} and the controller.
     * The call to the controller is made in the constructor.
     *
     * @param context               the Context
     * @param storeElementFeaturedItem the StoreItem required data
     */
    public StoreElementFeaturedItemView(Context context, StoreElementFeaturedItem storeElementFeaturedItem) {
        super(context);

        _storeElementFeaturedItem = storeElementFeaturedItem;
        _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreElementFeaturedItemController();

        FrameLayout.LayoutParams frameLayoutLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(frameLayoutLp);

        // Build slider indicator
        int selectedColor = getResources().getColor(R.color.storekit_pageindicator_secondary);
        // The same drawable resource is tinted with two colors, one for the selected page and one
        // for the rest.
        int defaultColor = getResources().getColor(R.color.storekit_pageindicator_main);

        Drawable selectedDrawable = AQColorUtils.forceColorFilter(getContext(), selectedColor, R.drawable.issue_pager_indicator_default);
        Drawable defaultDrawable = AQColorUtils.forceColorFilter(getContext(), defaultColor, R.drawable.issue_pager_indicator_default);
        StateListDrawable pageIndicatorDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the selected state must come
        // before the empty catch-all, or every dot would use the default color.
        pageIndicatorDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        pageIndicatorDrawable.addState(new int[]{}, defaultDrawable);

        String isAnimatedString = getResources().getString(R.string.storekit_featured_items_animated_enable);

        // Only the exact string "true" turns animation on; "True" or "1" leave it off, because
        // contentEquals is case-sensitive.
        boolean isAnimated = isAnimatedString != null && (isAnimatedString.contentEquals("true") ? true : false);

        // Stays 0 when the resource string is not a whole number.
        int interval = 0;

        try {
            // Integer.valueOf throws NumberFormatException on text such as "5s" or "", and the
            // catch leaves the interval at 0.
            interval = Integer.valueOf(getResources().getString(R.string.storekit_featured_items_interval));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The pager gets the animation settings, the indicator and the app's banner placeholder
        // view.
        _featuredItemsPagerView = new FeaturedItemPagerView(context, isAnimated, interval,pageIndicatorDrawable, StoreKitApplication.getInstance().getBannerPlaceHolderView());
        _featuredItemsPagerView.setUniqueId(_storeElementFeaturedItem.getId());
        addView(_featuredItemsPagerView);

        // Loading starts as soon as the view is built; the result arrives through
        // featuredItemsLoaded on this view.
        _controller.loadFeaturedItems(_storeElementFeaturedItem, this);
    }

    /**
     * No parallax is applied to this element.
     */
    @Override
    public void parallaxStoreElementInRecyclerView(View parentView, int recyclerViewHeight, int dx, int dy) {

    }

    /**
     * Callback called when the request made to the controller
     * return some model, the controller has finished its work.
     *
     * @param error        the potential occurred error, may be null if no error occured
     */
    @Override
    public void featuredItemsLoaded(List<FeaturedItem> featuredItems, ConnectionError error) {
        // Items are shown only when there is no error, or the error type is NoError, and the list
        // is not empty; otherwise the pager is left unchanged.
        if ((error == null || ConnectionError.ConnectionErrorType.NoError == error.getType()) && featuredItems != null && !featuredItems.isEmpty()) {

            List<CellViewItem> cellViewItems = new ArrayList<>();
            for(FeaturedItem featuredItem : featuredItems){
                // Each cell is built with this view as the click listener, and it is marked
                // clickable only when its link type is not none.
                switch(featuredItem.getMediaType()){
                    case video:
                        // A video cell gets the media source and the image ids along with the link
                        // data.
                        cellViewItems.add(new CellViewItem(featuredItem.getId(),
                                new VideoCellViewModel(featuredItem.getLinkType(), featuredItem.getLinkSource(),
                                        featuredItem.getMediaSrc(), !featuredItem.getLinkType().equals(FeaturedItemInfo.FeaturedItemLinkType.none), featuredItem.getImageIdsList()),
                                featuredItem.getMediaType(), this));
                        break;
                    case web:
                        cellViewItems.add(new CellViewItem(featuredItem.getId(),
                                new WebCellViewModel(featuredItem.getLinkType(), featuredItem.getLinkSource(),
                                        featuredItem.getMediaSrc(), !featuredItem.getLinkType().equals(FeaturedItemInfo.FeaturedItemLinkType.none), featuredItem.getImageIdsList()),
                                featuredItem.getMediaType(), this));
                        break;
                    // Image items and any other media type take this branch: the image source is
                    // wrapped in a one-element list, and the parallax element ids and HTML are
                    // added.
                    default:
                        List<String> imageIds = new ArrayList<>();
                        imageIds.add(featuredItem.getImageSource());
                        cellViewItems.add(new CellViewItem(featuredItem.getId(),
                                new ImageCellViewModel(featuredItem.getLinkType(), featuredItem.getLinkSource(),
                                        featuredItem.getParallaxedElementIdsList(), !featuredItem.getLinkType().equals(FeaturedItemInfo.FeaturedItemLinkType.none), featuredItem.getParallaxedElementHtml(), imageIds, featuredItem.getImageIdsList()),
                                featuredItem.getMediaType(), this));
                        break;
                }
            }
            // The pager receives the cells in the same order as the loaded items.
            _featuredItemsPagerView.loadBannerItems(cellViewItems);

        }
    }

    /**
     * When the view is recycled, the pager is unloaded.
     */
    @Override
    public void storeElementRecycled() {
        // Lets the pager release its content when the store element is recycled.
        if (_featuredItemsPagerView != null) {
            _featuredItemsPagerView.unload();
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        // Returns true, which tells the vertical list that this element scrolls horizontally.
        return true;
    }

    @Override
    public void onCellViewClick(CellViewItem cellViewItem) {
        // A tap does nothing unless the cell, its link type and its link source are all present.
        if (cellViewItem != null && cellViewItem.getData().getMediaLinkType() != null && cellViewItem.getData().getMediaLinkSrc() != null) {

            Intent detailIntent = null;

            // Category, title and issue links all open the same detail activity; only the class
            // extra differs, and the link source is passed as the item id.
            if (FeaturedItemInfo.FeaturedItemLinkType.category.equals(cellViewItem.getData().getMediaLinkType())) {
                detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Category.class);
                detailIntent.putExtra("EXTRA_ITEM_ID", cellViewItem.getData().getMediaLinkSrc());

            } else if (FeaturedItemInfo.FeaturedItemLinkType.title.equals(cellViewItem.getData().getMediaLinkType())) {
                detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Title.class);
                detailIntent.putExtra("EXTRA_ITEM_ID", cellViewItem.getData().getMediaLinkSrc());

            } else if (FeaturedItemInfo.FeaturedItemLinkType.issue.equals(cellViewItem.getData().getMediaLinkType())) {
                detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Issue.class);
                detailIntent.putExtra("EXTRA_ITEM_ID", cellViewItem.getData().getMediaLinkSrc());

            } else if (FeaturedItemInfo.FeaturedItemLinkType.url.equals(cellViewItem.getData().getMediaLinkType())) {

                // A URL link goes through the deep-link handler when the app has one and it
                // recognizes the URL; otherwise the URL is opened with ACTION_VIEW.
                Uri url = Uri.parse(cellViewItem.getData().getMediaLinkSrc());
                StoreKitDeepLinkHandlerInterface deepLinkHandler = StoreKitApplication.getInstance().getDeepLinkHandler();

                if (deepLinkHandler != null) {
                    if (deepLinkHandler.isUrlDeepLink(url)){
                        // This view is set as the handler's dialog listener, so any question the
                        // handler asks is shown by showInfoDialog.
                        deepLinkHandler.setDialogListener(this);
                        // The handler gives back the intent asynchronously; detailIntent stays
                        // null on this path, so the code below starts nothing.
                        deepLinkHandler.handleDeepLink(getContext(), Uri.parse(cellViewItem.getData().getMediaLinkSrc()), new OnDeepLinkHandledListener() {
                            @Override
                            public void onDeepLinkHandled(Intent intentToStart) {
                                // A null intent from the handler means nothing is started.
                                if (intentToStart != null) {
                                    getContext().startActivity(intentToStart);
                                }
                            }
                        }, DeepLinkHandlerInterface.DeepLinkOrigin.deepLinkFromBanner);

                    } else {
                        detailIntent = new Intent(Intent.ACTION_VIEW);
                        detailIntent.setData(url);
                    }
                } else {
                    detailIntent = new Intent(Intent.ACTION_VIEW);
                    detailIntent.setData(url);
                }
            } else if (FeaturedItemInfo.FeaturedItemLinkType.video.equals(cellViewItem.getData().getMediaLinkType())) {
                detailIntent = new Intent(Intent.ACTION_VIEW);
                detailIntent.setDataAndType(Uri.parse(cellViewItem.getData().getMediaLinkSrc()), "video/*");
            }

            // Link types not handled above, and handled deep links, leave the intent null, so no
            // activity starts.
            if (detailIntent != null) {
                getContext().startActivity(detailIntent);
            }
        }
    }

    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        // Shows a yes/no dialog in the light alert theme with the given title and content; the
        // icon passed in is not used, 0 is passed instead, and the answer goes to dialogListener.
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, 0, title, content,
                getContext().getString(R.string.afdpkw_dialog_yes), getContext().getString(R.string.afdpkw_dialog_no), dialogListener, null);
    }
}
