/*
 * Displays one issue as a banner: a blurred copy of the issue's cover fills the background, with
 * the sharp cover, name and description on top. initialize reads the issue id, name and
 * description from the element's extra fields, wires up the child views and asks the controller to
 * load the issue. onIssueLoaded then requests images sized to the view's width. If the view has no
 * width yet, onMeasure repeats that call once a width is known. When the background image arrives,
 * its displayed height is computed and kept for parallaxStoreElementInRecyclerView, which moves
 * the background's focus point as the container scrolls.
 */
package com.ralvavan.fanga.view.nativeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.FrescoParallax;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.CustomIssueFangaControllerInterface;
import com.ralvavan.fanga.controller.listener.CustomIssueFangaControllerListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.nativeview.NativeViewInterface;
import com.ralvavan.storekit.entity.StoreElementNativeView;
import com.ralvavan.utils.BitmapUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashMap;

/**
 * Fanga implementation of the {@link NativeViewInterface}.
 */

public class CustomIssueFangaView extends RelativeLayout implements NativeViewInterface, CustomIssueFangaControllerListener {

    /**
     * The background is requested this many times taller than the element. For example, an element
     * height of 300 gives Math.round(480.0) = 480.
     */
    private static final float HEIGHT_COEFF_FOR_PARALLAX = 1.6f;

    // Interfaces
    private CustomIssueFangaControllerInterface _customIssueFangaController;

    // Views
    private SimpleDraweeView _backDraweeView;
    private SimpleDraweeView _coverDraweeView;
    private TextView _coverTextView;
    private TextView _descriptionTextView;

    // Data
    private StoreElementNativeView _storeElementNativeView;
    private ControllerListener<ImageInfo> _controllerListener;
    private Issue _issue;

    /**
     * Displayed background height, set in onFinalImageSet. It stays 0 until a final image arrives,
     * and parallax uses it as the image height.
     */
    private float _realImageHeight;
    private int _nativeViewWidth;
    /**
     * Stays true until images have been requested with a non-zero width. This lets onMeasure retry
     * onIssueLoaded when the issue arrived before layout.
     */
    private boolean _needToUpdate = true;

    // Constructor

    public CustomIssueFangaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        _customIssueFangaController = FangaApplication.getInstance().getFangaControllerFactory().getCustomIssueFangaController();
    }


    // Initialization

    @Override
    public void initialize(StoreElementNativeView storeElementNativeView) {

        _storeElementNativeView = storeElementNativeView;

        HashMap<String, Object> extraFields = storeElementNativeView.getExtraFields();

        // A missing key gives null. A value that is not a String throws ClassCastException here.
        final String issueId = (String) extraFields.get("issue-id");
        final String issueName = (String) extraFields.get("issue-name");
        final String issueDesc = (String) extraFields.get("issue-description");

        // Setting views
        _backDraweeView = findViewById(R.id.custom_issue_view_back);
        _backDraweeView.getHierarchy().setPlaceholderImage(
                new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));

        // This is 0 if the view has not been measured yet; onIssueLoaded reads the width again.
        _nativeViewWidth = getMeasuredWidth();

        _coverDraweeView = findViewById(R.id.custom_issue_view_cover);
        _coverDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when issue-id is missing or empty. Otherwise the detail screen
                // receives _issue, which is still null until onIssueLoaded has run.
                if (issueId != null && !issueId.isEmpty()) {
                    Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory()
                            .getDetailActivityIntent(getContext());
                    detailIntent.putExtra("EXTRA_ITEM", _issue);
                    getContext().startActivity(detailIntent);
                }
            }
        });

        _coverTextView = findViewById(R.id.custom_issue_view_title);
        _descriptionTextView = findViewById(R.id.custom_issue_view_description);

        // Listener computing the displayed image height once the final image is set
        _controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null) {
                    // Worked example: view width 1080, element height 400, image 540x600. That
                    // gives wScale 2.0 and hScale about 0.667, so realImageHeight = 2.0 * 600 =
                    // 1200 and the aspect ratio is 1080/1200 = 0.9. When hScale is the larger
                    // value, the image's own height is used unscaled.
                    float wScale = (float) _nativeViewWidth / (float) imageInfo.getWidth();
                    float hScale = (float) _storeElementNativeView.getHeight() / (float) imageInfo.getHeight();

                    if (wScale > hScale) {
                        _realImageHeight = wScale * imageInfo.getHeight();
                    } else {
                        _realImageHeight = imageInfo.getHeight();
                    }

                    _backDraweeView.setAspectRatio((float) _nativeViewWidth / _realImageHeight);

                    // Once a final background image is set, the cover, title and description are
                    // raised above it.
                    _coverDraweeView.bringToFront();
                    _coverDraweeView.setVisibility(View.VISIBLE);
                    _coverTextView.bringToFront();
                    _coverTextView.setVisibility(View.VISIBLE);
                    _descriptionTextView.bringToFront();
                    _descriptionTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };

        _coverTextView.setText(issueName);
        _descriptionTextView.setText(issueDesc);

        // The loaded issue comes back through onIssueLoaded with this view as listener.
        _customIssueFangaController.loadIssue(issueId, this);
    }

    // Overrided methods

    @Override
    public void parallaxStoreElementInRecyclerView(View storeElementContainer, int recyclerViewHeight, int yScrolled, int xScrolled) {
        if (storeElementContainer != null) {
            // The focus point is recomputed on each scroll callback from the container height,
            // list height, container top and _realImageHeight. The scroll offsets are not used,
            // and a null container leaves the focus point unchanged.
            _backDraweeView.getHierarchy().setActualImageFocusPoint(
                    FrescoParallax.calculateNewFocusPoint(storeElementContainer.getHeight(), recyclerViewHeight, storeElementContainer.getTop(),
                    _realImageHeight));
        }
    }

    @Override
    public void storeElementRecycled() {
        // Not implemented
    }

    @Override
    public void onIssueLoaded(Issue issue) {

        _issue = issue;
        _nativeViewWidth = getMeasuredWidth();

        // With a width of 0 nothing is requested and _needToUpdate stays true, so the next measure
        // pass with a positive width repeats this call.
        if (_nativeViewWidth > 0) {
            _needToUpdate = false;

            int requestedHeight = Math.round((HEIGHT_COEFF_FOR_PARALLAX * _storeElementNativeView.getHeight()));
            // One URL, sized to the view width by the 1.6x height, serves both the blurred
            // background and the sharp cover.
            String coverURL = CoverManager.getInstance(getContext()).getImageURL(new Point(_nativeViewWidth, requestedHeight), issue.getThumbnailIds(), null);

            BasePostprocessor _blurPostprocessor = new BasePostprocessor() {

                @Override
                public String getName() {
                    return "_customIssueFangaViewBlurPostprocessor";
                }

                @Override
                public void process(Bitmap bitmap) {

                    // Fresco hands the bitmap to be changed in place, so the blurred copy (radius
                    // 16) is written back into it pixel by pixel. getPixel requires bmp to be at
                    // least as large as bitmap in both dimensions.
                    Bitmap bmp = BitmapUtils.fastblur(getContext(), bitmap, 16);

                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            bitmap.setPixel(x, y, bmp.getPixel(x, y));
                        }
                    }
                }
            };

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverURL)).setPostprocessor(_blurPostprocessor).build();

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request);

            // setOldController lets Fresco reuse the drawee's existing controller. The listener
            // created in initialize must already exist, so initialize has to run before this
            // method.
            DraweeController controller = controllerBuilder.setControllerListener(_controllerListener).setOldController(_backDraweeView.getController())
                    .build();
            _backDraweeView.setController(controller);

            // The cover view loads the same URL without the blur postprocessor.
            _coverDraweeView.setImageURI(Uri.parse(coverURL));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width comes from the measure spec, checked after super.onMeasure. onIssueLoaded then
        // reads getMeasuredWidth, which has already been set by that call.
        if (_needToUpdate && _storeElementNativeView != null && _issue != null && MeasureSpec.getSize(widthMeasureSpec) > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            _nativeViewWidth = width;
            _needToUpdate = false;

            onIssueLoaded(_issue);
        }
    }
}
