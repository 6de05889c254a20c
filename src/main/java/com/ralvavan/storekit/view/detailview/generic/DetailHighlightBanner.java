/*
 * Shows one highlight as a fixed-height banner with a title, a scrollable description, a thumbnail
 * and a background image, all filled from a HighlightViewDTO. The constructor inflates the layout,
 * finds the child views, sets the background placeholder, the overlay and a blur or plain
 * post-processor, and then tries updateUI. updateView stores the DTO and fills the text. Image
 * loading waits until a width is known, from getMeasuredWidth in updateUI or from onMeasure while
 * _needToUpdate is still true. Once the background bitmap is processed, a Palette may be generated
 * and passed to changeTheme, which restyles a host Context that implements
 * StoreKitPaletteInterface.
 */
package com.ralvavan.storekit.view.detailview.generic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.effect.EdgeUtil;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.PostProcessorCacheDraweeView;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.data.highlightDTO.HighlightViewDTO;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.util.palette.StoreKitPalette;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import java.util.List;

/**
 * Detail banner of the Highlight Page.
 * Retrieve the informations of the highlight with an {@link HighlightViewDTO}.
 */
public class DetailHighlightBanner extends StoreKitGenericItemView<HighlightViewDTO> {

    // ------------------------------------------------
    //
    // PROPERTIES
    //
    // ------------------------------------------------

    protected HighlightViewDTO _dto;
    /**
     * URL of the full thumbnail request, set in updateThumbnailView with the same size that is
     * used for the cache lookup.
     */
    protected String _thumbnailURL;

    // View
    protected CacheSimpleDraweeView _thumbnailDraweeView;
    /**
     * Post-processing is set up once in initializeBackgroundBlur, before any URL is given to this
     * view.
     */
    protected PostProcessorCacheDraweeView _backgroundDraweeView;
    protected TextView _highlightDescTextView;
    protected TextView _highlightTitleTextView;
    protected ScrollView _descScrollView;

    /**
     * These bars are hidden in updateView when the matching text is null or empty.
     */
    protected View _descBottomBar;
    protected View _titleBottomBar;

    // Parent view
    protected ViewGroup _rootView;

    // Update
    protected boolean _needToUpdate = true;
    /**
     * Width in pixels that image URLs are sized to; 0 until the view has been measured.
     */
    protected int _width;

    // ------------------------------------------------
    //
    // CONSTRUCTOR
    //
    // ------------------------------------------------

    public DetailHighlightBanner(Context context) {
        super(context);
        buildUI();
    }

    public DetailHighlightBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUI();
    }

    public DetailHighlightBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    public DetailHighlightBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    /**
     * The order matters: the layout must be inflated before findViewById can find the children,
     * and the post-processor must be installed before updateUI may set an image URL.
     */
    protected void buildUI() {
        inflateLayout();

        _backgroundDraweeView = findViewById(R.id.storekit_detail_highlight_back);
        _thumbnailDraweeView = findViewById(R.id.storekit_detail_highlight_thumbnail);
        _highlightDescTextView = findViewById(R.id.storekit_detail_highlight_description);
        _highlightTitleTextView = findViewById(R.id.storekit_detail_highlight_title);
        _descScrollView = findViewById(R.id.storekit_detail_highlight_description_scroll);

        _descBottomBar = findViewById(R.id.storekit_detail_highlight_description_bottom_bar);
        _titleBottomBar = findViewById(R.id.storekit_detail_highlight_title_bottom_bar);


        // The width matches the parent and the height comes from a dimension resource, so the
        // banner height does not depend on its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.storekit_detailview_title_banner_height));
        setLayoutParams(params);

        if (getResources().getBoolean(R.bool.placeholder_background_enable)) {
            _backgroundDraweeView.setPlaceholderBackgroundEnabled(true);
        }

        // The placeholder is center-cropped so it fills the banner without distortion while the
        // real image loads.
        _backgroundDraweeView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));

        if (isBackgroundBlackOverlay()) {
            // SRC_ATOP draws the translucent black only over the drawn pixels of the image, which
            // darkens it behind the text.
            _backgroundDraweeView.setColorFilter(getResources().getColor(R.color.black_translucent), PorterDuff.Mode.SRC_ATOP);
        }

        // isBackgroundBlured is read here, at construction, so a subclass override decides which
        // post-processor is installed.
        initializeBackgroundBlur();


        // Keep the parent from intercepting touches while the description is scrolled
        _descScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // _rootView is null until setRootView is called, and until then the parent may
                // still take the gesture.
                if (_rootView != null) {
                    _rootView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event with the ScrollView, so the description still
                // scrolls.
                return false;
            }
        });

        // Before the first measure pass getMeasuredWidth is 0, so this call returns early and
        // onMeasure retries later.
        updateUI();
    }

    @Override
    public void updateView(HighlightViewDTO data) {
        // A null DTO is ignored, and the previous DTO and texts stay as they were.
        if (data != null) {
            // Only the texts are set here; the images load on the next onMeasure while
            // _needToUpdate is true.
            _dto = data;

            // Nothing in this class sets the bars back to VISIBLE, so a bar hidden by an empty
            // value stays hidden if the view is updated again.
            if (!TextUtils.isEmpty(_dto.getTitle())) {
                _highlightTitleTextView.setText(_dto.getTitle());
            } else {
                _titleBottomBar.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(_dto.getDescription())) {
                _highlightDescTextView.setText(_dto.getDescription());
            } else {
                _descBottomBar.setVisibility(GONE);
            }

            // The DTO id becomes the thumbnail's transition name so a shared-element transition
            // can match it; this API exists only from level 21.
            if (Build.VERSION.SDK_INT >= 21)
                _thumbnailDraweeView.setTransitionName(_dto.getId());
        }
    }

    private void inflateLayout() {
        // attachToRoot is true, so the inflated views become children of this banner and
        // findViewById on it can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.storekit_detailview_highlight, this, true);
    }

    protected void initializeBackgroundBlur() {
        if (isBackgroundBlured()) {
            // Blur variant: process returns a blurred bitmap built by StoreKitViewUtil, and
            // postProcess builds the palette from the unblurred source bitmap.
            _backgroundDraweeView.init("_detailHighlightBannerViewBlurPostprocessor", new PostProcessorCacheDraweeView.PostProcessorAction() {
                @Override
                public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                    return StoreKitViewUtil.postProcessorActionBlur(getContext(), sourceBitmap, bitmapFactory);
                }

                @Override
                public void postProcess(Bitmap sourceBitmap, @Nullable Bitmap postProcessedBitmap) {
                    generatePaletteAndChangeTheme(sourceBitmap);
                }

                @Override
                public Bitmap postProcessBeforeDisplay(Bitmap bitmap) {
                    return null;
                }
            });
        } else {
            // Plain variant: process returns null instead of a bitmap, and the postProcess
            // callback is kept only to theme the screen from the image.
            _backgroundDraweeView.init("_detailHighlightBannerViewBasePostprocessor", new PostProcessorCacheDraweeView.PostProcessorAction() {
                @Override
                public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                    return null;
                }

                @Override
                public void postProcess(Bitmap sourceBitmap, @Nullable Bitmap postProcessedBitmap) {
                    generatePaletteAndChangeTheme(sourceBitmap);
                }

                @Override
                public Bitmap postProcessBeforeDisplay(Bitmap bitmap) {
                    return null;
                }
            });
        }
    }

    protected void updateUI() {
        _width = getMeasuredWidth();
        // A width of 0 means the view is not measured yet, so _needToUpdate stays true and
        // onMeasure will call this method again.
        if (_width > 0) {

            _needToUpdate = false;
            if (_dto != null) {

                // Both loads read _width and _dto, so they run only after both are set.
                updateBackgroundView();
                updateThumbnailView();

            }
        }
    }

    protected void updateBackgroundView() {
        if (_backgroundDraweeView != null) {

            // Back images are preferred; front images are used when the back list is empty.
            List<String> backgroundImageIdList = getBackgroundImageIdList();

            // With no image ids at all, changeTheme(null) still runs so the theme and the scroll
            // edge get their default colors.
            if (backgroundImageIdList != null && !backgroundImageIdList.isEmpty()) {
                // The cache is searched at size (0, 0), and the URL of the first listed id found
                // there wins.
                String backgroundCacheURL = searchInURLCache(backgroundImageIdList);

                if (isBackgroundBlured()) {
                    // Blurred: one URL is loaded, the cached one if found, otherwise one sized to
                    // _width by the DTO height.
                    if (backgroundCacheURL == null) {
                        backgroundCacheURL = getBackgroundImageURL(_width, _dto.getHeight(), backgroundImageIdList);
                    }
                    _backgroundDraweeView.setImageUrl(backgroundCacheURL);

                } else {
                    // Not blurred: the sized URL is always built and passed together with the
                    // cached URL, which may be null.
                    String backgroundURL = getBackgroundImageURL(_width, _dto.getHeight(), backgroundImageIdList);
                    _backgroundDraweeView.setImageUrl(backgroundURL, backgroundCacheURL);
                }
            } else {
                changeTheme(null);
            }
        }
    }

    protected void updateThumbnailView() {
        if (_thumbnailDraweeView != null) {
            if (_dto.getFrontImageIdsList() != null) {
                CoverManager instanceOfCoverManager = CoverManager.getInstance(getContext());
                // Integer.MAX_VALUE is used as the width here and in the request URL below, so the
                // cache lookup and the request use the same size.
                String cacheFrontPreviewURL = instanceOfCoverManager.getImageURLFromCache(new Point(Integer.MAX_VALUE, _dto.getHeight()), _dto.getFrontImageIdsList(), null);

                _thumbnailURL = getImageURL(Integer.MAX_VALUE, _dto.getHeight(), _dto.getFrontImageIdsList());

                _thumbnailDraweeView.setImageUrl(cacheFrontPreviewURL, _thumbnailURL);
            } else {
                // Without front image ids the thumbnail is hidden and not requested.
                _thumbnailDraweeView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shortcut that searches the cache at size 0 by 0.
     */
    protected String searchInURLCache(List<String> idList) {
        return searchInURLCache(idList, 0, 0);
    }

    protected String searchInURLCache(List<String> idList, int w, int h) {
        String imageURLFromCache;
        // Ids are tried in list order, so for [a, b] with only b cached the URL for b is returned;
        // an empty list or no hit gives null.
        for (String id : idList) {
            imageURLFromCache = CoverManager.getInstance(getContext()).getImageURLFromCache(new Point(w, h), id, null);
            if (imageURLFromCache != null) {
                return imageURLFromCache;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec's size is tested, so an EXACTLY or AT_MOST spec with a width passes, and
        // UNSPECIFIED with size 0 fails.
        if (_needToUpdate && _dto != null && MeasureSpec.getSize(widthMeasureSpec) > 0) {
            // updateUI then replaces this with getMeasuredWidth, which super.onMeasure has just
            // set.
            _width = MeasureSpec.getSize(widthMeasureSpec);

            updateUI();
        }
    }

    /**
     * Whether the background image is blurred. Blurred Bitmap may be heavy on memory usage,
     * override to disable the blur process.
     */
    public boolean isBackgroundBlured() {
        // Returns true; a subclass can override it to load the background without blur.
        return true;
    }

    /**
     * Whether a black semi-transparent overlay is applied to the background to draw text easier.
     */
    public boolean isBackgroundBlackOverlay() {
        // Returns true, which makes the constructor add the black_translucent color filter.
        return true;
    }

    protected void generatePaletteAndChangeTheme(final Bitmap bitmap) {
        if (isPaletteEnabled()) {
            // The palette is generated off the calling thread, and changeTheme runs only when the
            // listener fires; if palettes are disabled, no theme change happens here.
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    changeTheme(palette);
                }
            });
        }
    }

    protected void changeTheme(@Nullable Palette palette) {

        // Nothing happens unless the host Context implements the palette interface.
        if (getContext() instanceof StoreKitPalette.StoreKitPaletteInterface) {

            StoreKitPalette.StoreKitPaletteInterface paletteManagerInterface = (StoreKitPalette.StoreKitPaletteInterface) getContext();

            // The palette may be null, for example when there are no background images.
            StoreKitViewUtil.changeTheme(getContext(), palette);

            if(_descScrollView != null)
                EdgeUtil.changeEdgeEffect(getContext(), _descScrollView, paletteManagerInterface.getStoreKitPalette().getDarkColor(getResources().getColor(R.color.app_solid_primary_dark_color)));
        }
    }

    public boolean isPaletteEnabled() {
        // Read from a boolean resource each time, so it can differ per resource configuration.
        return getContext().getResources().getBoolean(R.bool.app_is_palette_enable);
    }

    protected String getImageURL(int w, int h, List<String> imageIds) {
        return CoverManager.getInstance(getContext()).getImageURL(new Point(w, h), imageIds, null, ConnectionHelper.KyashuOperation.FILL);
    }

    protected String getBackgroundImageURL(int w, int h, List<String> imageIds) {
        // Same request as getImageURL, but the background path calls only this method, so an
        // override changes the background alone.
        return CoverManager.getInstance(getContext()).getImageURL(new Point(w, h), imageIds, null, ConnectionHelper.KyashuOperation.FILL);
    }

    protected List<String> getBackgroundImageIdList() {
        // The back list must not be null; when it is empty the front list is returned, and that
        // may be null, which updateBackgroundView checks.
        return _dto.getBackImageIdsList().isEmpty() ? _dto.getFrontImageIdsList() : _dto.getBackImageIdsList();
    }

    protected void removeImageURL(int w, int h, List<String> imageIds) {
        CoverManager.getInstance(getContext()).removeImageURL(new Point(w, h), imageIds, null);
    }

    public void setRootView(ViewGroup rootView) {
        // The root view is the parent that the description's touch listener asks not to intercept
        // touches.
        _rootView = rootView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
