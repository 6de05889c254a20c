/*
 * Displays one highlighted issue as an Android view: its cover, a blurred background, a title and
 * subtitle label, and a set of buttons whose visibility follows the issue's acquisition and
 * download state. updateView binds an IssueKiosk, registers this view as its observer and with the
 * subscription controller, then fills the static values once (setUIValues) and the button state
 * (setUIState); later model changes come back through updateModel, which refreshes only the state.
 * Clicks go to onClick, which resolves the best content and preview sources on each click and
 * forwards the action to the issue detail controller (read, download, buy, cancel, delete).
 * Listener registrations are dropped in onDetachedFromWindow and made again in onAttachedToWindow.
 * Button colors come from resources or, when the palette is enabled and the context implements the
 * palette interface, from a palette computed from the background's source bitmap.
 */
package com.ralvavan.storekit.view.detailview.issue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.PostProcessorCacheDraweeView;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.implement.StoreKitSubscriptionViewController;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;
import com.ralvavan.storekit.controller.listener.SubscriptionViewListener;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.util.palette.StoreKitPalette;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.subscription.StoreKitSubscriptionActivity;
import com.ralvavan.storekit.view.detailview.subscription.SubscriptionPopupView;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;
import com.ralvavan.utils.BitmapUtils;
import com.ralvavan.utils.CollectionsUtils;
import com.ralvavan.utils.DialogUtils;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.observer.AFIObserver;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class StoreKitHighlightIssueView extends StoreKitGenericItemView<IssueKiosk> implements AFIObserver<IssueKiosk>,
        View.OnClickListener, StoreKitIssueDetailControllerListener, SubscriptionViewListener, KioskDialogListener {

    /**
     * Selectors passed to getColor; LIGHT_COLOR picks the light text color and any other value,
     * such as DARK_COLOR, picks the dark control color.
     */
    protected static final int LIGHT_COLOR = 0;
    protected static final int DARK_COLOR = 1;

    /**
     * Extra key under which displaySubscriptionView hands the title bundle id to the subscription
     * activity on phones.
     */
    public static final String SUBSCRIPTION_TITLE_ID_KEY = "subscription.titleid.key";

    /**
     * Formatter for the device's default locale, applied to the publication date in setUIValues.
     */
    protected static final DateFormat DATE_FORMAT_INSTANCE = DateFormat.getDateInstance();
    /**
     * Built on the first getDateFormat call from the cell_date_format string and then shared by
     * every instance and every later call, whatever context is passed.
     */
    protected static SimpleDateFormat sDateFormat = null;

    /**
     * Obtained from the application's controller factory; this view registers as its listener in
     * initializeController and again on every attach.
     */
    protected StoreKitIssueDetailControllerInterface _controller;
    protected PostProcessorCacheDraweeView _backgroundImage;
    protected CacheSimpleDraweeView _issueCoverImage;
    protected TextView _issueTitleText;
    protected TextView _issueDateText;
    protected Button _readControl;
    protected Button _buyControl;
    protected Button _downloadControl;
    protected Button _deleteControl;
    protected Button _cancelControl;
    protected ProgressBar _downloadIndicator;
    protected TextView _issueProgressText;
    protected Button _readPreviewControl;
    protected Button _getPreviewControl;
    protected LinearLayout _previewContainer;
    protected ImageButton _deletePreviewControl;
    protected Button _subscriptionControl;
    /**
     * Issue bound by the latest updateView call, null before it. onClick, setPriceText, onBuyIssue
     * and displaySubscriptionView dereference it, so they expect updateView to have run first.
     */
    protected IssueKiosk _issueKiosk;

    /**
     * Overwritten from the app_is_palette_enable resource in initializeAndBuildUI, so the initial
     * true only holds until construction finishes.
     */
    protected boolean _isPaletteEnable = true;
    protected StoreKitSubscriptionViewController _subscriptionViewController;

    /**
     * Set to true by showSubscriptionButton when it hides a subscription button that was visible.
     */
    boolean _askForRemove = false;


    public StoreKitHighlightIssueView(Context context) {
        this(context, null);
    }

    public StoreKitHighlightIssueView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor.
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so initialize runs once per instance, right after the
     * superclass has set up the view.
     */
    public StoreKitHighlightIssueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * The controller comes first, and the layout must be inflated before initializeAndBuildUI
     * because buildUI looks up the children by id.
     */
    protected void initialize() {
        initializeController();
        inflateCustomView();
        initializeAndBuildUI();
    }

    protected void initializeController() {
        // The controller is shared through the application factory; the subscription controller is
        // created per view and later finished on detach.
        _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitIssueDetailController();
        _subscriptionViewController = new StoreKitSubscriptionViewController(getContext());
        _controller.addIssueDetailListener(this);
    }

    /**
     * Initialize UI components (download progress indicator, listener of each UI item)
     */
    protected void initializeAndBuildUI() {
        // Views must be found before listeners and colors are applied, since both steps
        // dereference the button fields.
        buildUI();
        setUIListeners();
        initializePreviewBackground();
        // The palette flag is read just before setButtonTextColor so that getColor uses palette
        // colors only when the resource enables them.
        _isPaletteEnable = getResources().getBoolean(R.bool.app_is_palette_enable);
        setButtonTextColor();
    }

    /**
     * Inflate the custom view
     */
    protected void inflateCustomView(){
        // Inflates with attachToRoot true, making the layout's views children of this view so
        // findViewById in buildUI can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.issue_detail_highlight_view, this, true);
    }

    private void buildUI(){
        _backgroundImage = findViewById(R.id.background_image);

        _issueCoverImage = findViewById(R.id.issue_cover_image);
        // The application's placeholder is shown center-cropped until the cover request delivers
        // an image.
        _issueCoverImage.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getItemPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));

        _issueTitleText = findViewById(R.id.issue_title_text);
        _issueDateText = findViewById(R.id.issue_date_text);

        // The title text is hidden unless the multi-title flag is set; setUIValues only requests
        // or writes the title under the same flag.
        if(!getResources().getBoolean(R.bool.afsmt_multi_title)){
            _issueTitleText.setVisibility(View.GONE);
        }

        _readControl = findViewById(R.id.read_control);
        _downloadControl = findViewById(R.id.download_control);
        _buyControl = findViewById(R.id.buy_control);
        _deleteControl = findViewById(R.id.delete_control);
        _cancelControl = findViewById(R.id.cancel_control);

        _previewContainer = findViewById(R.id.preview_container);
        _downloadIndicator = findViewById(R.id.highlighted_issue_progress);
        _issueProgressText = findViewById(R.id.highlighted_issue_progress_text);

        _getPreviewControl = findViewById(R.id.get_preview_control);
        _readPreviewControl = findViewById(R.id.read_preview_control);
        _deletePreviewControl = findViewById(R.id.delete_preview_control);
        _subscriptionControl = findViewById(R.id.subscription_control);
    }

    private void setUIListeners() {
        // Every button routes to this view's onClick, which dispatches on the clicked view's id.
        _readControl.setOnClickListener(this);
        _downloadControl.setOnClickListener(this);
        _buyControl.setOnClickListener(this);
        _deleteControl.setOnClickListener(this);
        _cancelControl.setOnClickListener(this);
        _getPreviewControl.setOnClickListener(this);
        _readPreviewControl.setOnClickListener(this);
        _deletePreviewControl.setOnClickListener(this);
        _subscriptionControl.setOnClickListener(this);
    }

    /**
     * Update the view with the passed IssueKiosk
     *
     * @param issueKiosk
     */
    @Override
    public void updateView(final IssueKiosk issueKiosk) {
        // Stops observing the previous issue when a different one is passed, so its changes no
        // longer reach updateModel.
        if (_issueKiosk != null && _issueKiosk != issueKiosk) {
            _issueKiosk.removeObserver(this);
        }
        // The field is assigned before the calls below, because they read _issueKiosk.
        _issueKiosk = issueKiosk;
        // Notify the controller of the IssueKiosk change
        _controller.setCurrentIssueKiosk(issueKiosk);

        // update subscription needed
        _subscriptionViewController.listenToSubscriptions(_issueKiosk.getTitleBundleId(), this);

        // Add this view as an observer of the IssueKiosk
        _issueKiosk.addObserver(this);

        // Send UI update of the IssueKiosk
        setUIValues();
        // Runs after setUIValues; it computes the best content and preview sources and sets button
        // visibility, colors and progress.
        setUIState();
    }

    /**
     * Update the view when the observed IssueKiosk changes
     *
     * @param model IssueKiosk updated
     */
    @Override
    public void updateModel(IssueKiosk model) {
        // A model change refreshes only buttons and progress; cover, title and label are set only
        // by updateView.
        if (model != null) {
            setUIState();
        }
    }

    @Override
    public void onTitleGot(Title title, @Nullable ConnectionError error) {
        // A null title, as after a failed request, leaves the text unchanged; otherwise the title
        // is stored on the issue so a later setUIValues call finds its name and skips the
        // controller request.
        if (title != null) {
            _issueKiosk.setTitle(title);
            _issueTitleText.setText(title.getName());
        }
    }

    @Override
    public void onIssueBoughtSucceed(@NonNull String productId) {
        // A successful purchase starts the download of the best content source right away; with no
        // content source nothing is downloaded.
        SourceKiosk best = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.CONTENT);
        if(best != null)
            _controller.download(best.getId());
    }

    /*----------------------------------------------------------*/
    /********************** [Private method] *********************/
    /*----------------------------------------------------------*/
    /**
     * Set UI values of the item
     */
    private void setUIValues() {
        // With no bound issue nothing is written and the views keep their previous values.
        if (_issueKiosk != null) {

            // The label type comes from an integer resource; DescriptionType.fromId throws
            // IllegalArgumentException for any id outside -1 to 4.
            DescriptionType labelConfig =
                    DescriptionType.fromId(getResources().getInteger(R.integer.afsmt_issue_cellview_subtitle_type));
            DescriptionType _descriptionType = labelConfig == null ? DescriptionType.date : labelConfig;

            _issueDateText.setText(DATE_FORMAT_INSTANCE.format(_issueKiosk.getPublicationDate()));

            // The label shows the text for the chosen type, for example resource value 2 formats
            // the publication date with getDateFormat and 3 shows the price.
            _issueDateText.setText(_descriptionType.getDescriptionText(getContext(), _issueKiosk));

            // The title is requested from the controller when it is missing or has no name; the
            // answer arrives through onTitleGot, which writes the text.
            if(getResources().getBoolean(R.bool.afsmt_multi_title)){
                Title title = _issueKiosk.getTitle();

                if(title == null){
                    _controller.getTitle();
                } else if(title.getName() != null){
                    _issueTitleText.setText(title.getName());
                } else {
                    _controller.getTitle();
                }
            }

            setCovers();
        }
    }

    /**
     * Set the covers UI
     */
    private void setCovers() {
        int coverWidth;
        // Width comes from StoreKitViewUtil.getPercentScreen, with 30 as its third argument on
        // tablets and 50 otherwise; the height is the fixed banner height dimension.
        if (getResources().getBoolean(R.bool.app_is_tablet)) {
            coverWidth = StoreKitViewUtil.getPercentScreen(getContext(), 10, 30, 0);
        } else {
            coverWidth = StoreKitViewUtil.getPercentScreen(getContext(), 10, 50, 0);
        }
        Point coverSize = new Point(coverWidth, getContext().getResources().getDimensionPixelSize(R.dimen.storekit_detailview_issue_banner_height));

        String coverId = _issueKiosk.getCoverId();
        // Both the cached and the requested cover URL are taken from the best source for that
        // size.
        CoverURL coverURL = IssueKioskUtils.getCoverURLFromBestSource(getContext(), _issueKiosk, coverSize);

        // Fresco shows the cached URL as the low-resolution image while the requested URL loads;
        // the old controller is passed so it can be reused on repeated updates.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(coverURL.getCachedURL()))
                .setImageRequest(ImageRequest.fromUri(coverURL.getRequestedURL()))
                .setOldController(_issueCoverImage.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        // Once the final image is set, the cover view is resized to the decoded
                        // image's pixel size, and requestLayout applies the new size.
                        _issueCoverImage.getLayoutParams().height = imageInfo.getHeight();
                        _issueCoverImage.getLayoutParams().width = imageInfo.getWidth();
                        _issueCoverImage.requestLayout();
                    }
                })
                .build();

        _issueCoverImage.setController(controller);

        // Looks up a 40 by 40 cached version of the cover, used as the small image for the
        // background.
        String smallestCover = CoverManager.getInstance(getContext()).getImageURLFromCache(new Point(40, 40), coverId, null);
        // Without a small cached cover, the comparison below uses the requested cover URL.
        String previewURL = smallestCover != null ? smallestCover : coverURL.getRequestedURL();

        // The background is reset only when its URL is null or differs from previewURL, so
        // repeated updates for the same cover skip setImageUrl and its blur post-processing.
        if (_backgroundImage.getUrl() == null || !_backgroundImage.getUrl().equals(previewURL)) {
            _backgroundImage.setImageUrl(coverURL.getRequestedURL(), smallestCover);
        }
    }

    /**
     * Set the view state according to the state of the IssueKiosk and its sources
     */
    private void setUIState() {
        if (_issueKiosk != null) {
            // Both sources are resolved on every state refresh, so visibility always follows the
            // issue's current sources.
            SourceKiosk bestSource = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.CONTENT);
            SourceKiosk bestPreview = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.PREVIEW);

            // Reset depending on whether the issue has been acquired
            if (!_issueKiosk.isAcquired()) {
                // Reset the state with the existing Preview
                if (bestPreview != null) {
                    // Preview controls are drawn first; when the preview is downloading,
                    // setNotAcquiredState(true) keeps the progress text and dimming set here.
                    displayPreviewControlState(bestPreview);
                    if (bestPreview.isDownloading()) {
                        setNotAcquiredState(true);
                    } else {
                        setNotAcquiredState(false);
                    }
                }

                // The flag tells setNotAcquiredState whether to clear the progress UI; a running
                // preview download keeps its indicator, while any other case resets it.
                if (bestPreview != null && bestPreview.isDownloading()) {
                    setNotAcquiredState(true);
                } else {
                    setNotAcquiredState(false);
                }
            } else {
                // An acquired issue hides buy and preview controls before the content controls are
                // decided.
                setAcquiredState();
                if (bestSource != null) {
                    displayContentControlState(bestSource, bestPreview);
                } else {
                    // With no content source, only the cancel button and progress indicator are
                    // hidden; the other content buttons keep their previous visibility.
                    _cancelControl.setVisibility(View.GONE);
                    _downloadIndicator.setVisibility(View.GONE);
                }
            }
        } else {
            // Default reset to not acquired
            setNotAcquiredState(false);
        }
    }

    /**
     * Display the content control state
     *
     * @param bestSource  Best content source
     * @param bestPreview Best preview source if exists
     */
    private void displayContentControlState(SourceKiosk bestSource, SourceKiosk bestPreview) {
        // Analyze the feasibility to download and read the Content, and change the View accordingly
        _downloadControl.setVisibility(((bestSource.isDownloading() || bestSource.isReadable())
                && !(!bestSource.isDownloading() && bestSource.isReadable()
                && bestSource.getGlobalDownloadProgress() < 100))
                ? View.GONE : View.VISIBLE);
        // The download button set just above is visible only when not downloading and the content
        // is either unreadable or readable below 100 percent, for example readable at 60 shows it
        // and readable at 100 hides it. Cancel follows the downloading flag alone.
        _cancelControl.setVisibility(bestSource.isDownloading() ? View.VISIBLE : View.GONE);
        // Read is visible while a readable source is still downloading, or when it is idle,
        // readable, at 100 percent and not being cancelled.
        _readControl.setVisibility((bestSource.isReadable() && bestSource.isDownloading()) ||
                (!bestSource.isDownloading() && bestSource
                        .isReadable() &&
                        bestSource.getGlobalDownloadProgress() == 100 && !bestSource.isDownloadCancelling()) ?
                View.VISIBLE : View.GONE);
        // Delete requires an idle, readable, complete content download.
        _deleteControl.setVisibility(!bestSource.isDownloading() && bestSource.isReadable()
                && bestSource.getGlobalDownloadProgress() == 100 ? View.VISIBLE : View.GONE);
        // When content cannot be deleted, a complete and readable preview can still make the
        // delete button visible.
        if (_deleteControl.getVisibility() == View.GONE && bestPreview != null) {
            _deleteControl.setVisibility(!bestPreview.isDownloading() && bestPreview.isReadable()
                    && bestPreview.getGlobalDownloadProgress() == 100 ? View.VISIBLE : View.GONE);
        }

        // Reset to avoid any uninitialized state
        if (bestSource.isDownloading()) {
            // While content downloads, the cover is dimmed with the translucent black color and
            // the indicator is shown.
            _issueCoverImage.setColorFilter(getResources().getColor(R.color.black_translucent), PorterDuff.Mode.DST_ATOP);
            _downloadIndicator.setVisibility(View.VISIBLE);
        } else if (bestPreview == null || !bestPreview.isDownloading()) {
            _issueCoverImage.setColorFilter(null);
            _issueProgressText.setText("");
            _downloadIndicator.setVisibility(View.GONE);
        }

        // Displaying the download progression
        if (bestSource.isDownloading() && (bestSource.getGlobalDownloadProgress() > 0 || bestSource
                .getFirstPartDownloadProgress() > 0)) {
            setDownloadIndicatorProgress(bestSource.getFirstPartDownloadProgress(), bestSource.getGlobalDownloadProgress());
            String label = getResources().getString(R.string.issue_detail_progress_text, bestSource.getGlobalDownloadProgress()) + " %";
            _issueProgressText.setText(label);
        }
    }

    /**
     * Display the Preview control state
     *
     * @param bestPreview Best preview source
     */
    private void displayPreviewControlState(SourceKiosk bestPreview) {
        // A readable preview shows the read and delete container and colors the read button with
        // the light text color; otherwise the get button and, while downloading, its progress are
        // shown.
        if (bestPreview.isReadable()) {
            _getPreviewControl.setVisibility(View.GONE);
            _previewContainer.setVisibility(View.VISIBLE);

            _readPreviewControl.setEnabled(true);

            int color = getResources().getColor(R.color.app_solid_text_light_color);

            _readPreviewControl.setTextColor(color);
            //noinspection deprecation
            _readPreviewControl.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        } else {
            _getPreviewControl.setVisibility(View.VISIBLE);
            _previewContainer.setVisibility(View.GONE);

            if (bestPreview.isDownloading()) {
                // At 0 percent a wait message replaces the indicator; above 0 the indicator and a
                // percentage label are shown, as for content.
                if (bestPreview.getGlobalDownloadProgress() == 0) {
                    // Displaying a 'Progress setting up...'
                    _downloadIndicator.setVisibility(View.GONE);
                    _issueProgressText.setText(getResources().getString(R.string.issue_detail_progress_wait));
                } else {
                    // Displaying a percentage
                    _downloadIndicator.setVisibility(View.VISIBLE);
                    setDownloadIndicatorProgress(bestPreview
                            .getFirstPartDownloadProgress(), bestPreview.getGlobalDownloadProgress());
                    String label = getResources().getString(R.string.issue_detail_progress_text, bestPreview
                            .getGlobalDownloadProgress()) + " %";
                    _issueProgressText.setText(label);
                }
                // Overriding some other UI elements
                _issueCoverImage.setColorFilter(getResources().getColor(R.color.black_translucent), PorterDuff.Mode.DST_ATOP);
            } else {
                // An idle, unreadable preview leaves the cover undimmed.
                _issueCoverImage.setColorFilter(null);
            }
        }
    }

    /**
     * Reset the UI when the Issue has not been acquired
     *
     * @param isPreviewDownloading : If the preview is currently downloading or not
     */
    private void setNotAcquiredState(boolean isPreviewDownloading) {
        // Displaying 'Buy' button only
        _buyControl.setVisibility(View.VISIBLE);

        // The Preview controls are only shown if a preview source exists
        SourceKiosk bestPreview = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.PREVIEW);
        // The get and read containers are mutually exclusive: get for an unreadable preview, the
        // container for a readable one, and neither without a preview source.
        if (bestPreview != null) {
            if (!bestPreview.isReadable()) {
                _getPreviewControl.setVisibility(View.VISIBLE);
                _previewContainer.setVisibility(View.GONE);
            } else {
                _getPreviewControl.setVisibility(View.GONE);
                _previewContainer.setVisibility(View.VISIBLE);
            }
        } else {
            _getPreviewControl.setVisibility(View.GONE);
            _previewContainer.setVisibility(View.GONE);
        }

        // Buy is enabled only when a content source exists, the same condition onClick checks
        // before buying.
        SourceKiosk content = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.CONTENT);

        _buyControl.setEnabled(content != null);

        // Content buttons never show for an unacquired issue.
        _readControl.setVisibility(View.GONE);
        _deleteControl.setVisibility(View.GONE);
        _cancelControl.setVisibility(View.GONE);
        _downloadControl.setVisibility(View.GONE);

        // Reset to avoid any uninitialized state
        if (!isPreviewDownloading) {
            // The reset runs only when no preview download is running, so progress drawn by
            // displayPreviewControlState survives.
            _issueCoverImage.setColorFilter(null);

            // Re-enables the read preview button that a get preview click disabled, and restores
            // its default light color.
            _readPreviewControl.setEnabled(true);
            int color = getResources().getColor(R.color.app_solid_text_light_color);

            _readPreviewControl.setTextColor(color);
            //noinspection deprecation
            _readPreviewControl.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            _downloadIndicator.setVisibility(View.GONE);
            _issueProgressText.setText("");
        }

        // Set the 'buy.control' text up to date with the price of the issue
        setPriceText();
    }

    /**
     * Set the UI of the View when the IssueKiosk is acquired
     */
    private void setAcquiredState() {
        _buyControl.setVisibility(View.GONE);
        _previewContainer.setVisibility(View.GONE);
        _getPreviewControl.setVisibility(View.GONE);
    }

    /**
     * Change the text of the "buy" button according to the issue price/status
     */
    protected void setPriceText() {
        // The requireAuthentication metadata flag, false when absent, turns the button into a
        // login action; otherwise it shows the formatted price, or the free text when the price is
        // null.
        if (CollectionsUtils.optBooleanFromMap(_issueKiosk.getMetaDatas(), "requireAuthentication", false)) {
            _buyControl.setText(getResources().getString(R.string.login_popup_validate_text));
        } else {
            if(_issueKiosk.getPrice() != null)
                _buyControl.setText(String.format(getResources().getString(R.string.issue_detail_buy_text), _issueKiosk.getPrice()));
            else
                _buyControl.setText(getResources().getString(R.string.issue_detail_free_text));
        }
    }

    /**
     * Configure the progress bar with the first part & global progress values
     *
     * @param firstPartDownloadProgress : secondary progress; only applied when greater than -1
     * @param globalDownloadProgress    : primary progress
     */
    private void setDownloadIndicatorProgress(int firstPartDownloadProgress, int globalDownloadProgress) {
        // The global value is the primary progress; the first-part value is applied as secondary
        // progress only when above -1, so -1 leaves the secondary value unchanged.
        _downloadIndicator.setProgress(globalDownloadProgress);
        if (firstPartDownloadProgress > -1) {
            _downloadIndicator.setSecondaryProgress(firstPartDownloadProgress);
        }
    }

    /**
     * Shows a long toast when offline; callers use the returned value to skip network actions.
     */
    private boolean checkNetworkAvailability() {
        boolean isNetworkAvailable = Internet.checkInternetConnection(getContext());
        if (!isNetworkAvailable) {
            Toast.makeText(getContext(), R.string.issue_detail_no_internet_toast, Toast.LENGTH_LONG).show();
        }
        return isNetworkAvailable;
    }
    /*----------------------------------------------------------*/
    /************* [Implementation of OnClickListener] ***********/
    /*----------------------------------------------------------*/
    @Override
    public void onClick(View view) {
        // Best sources are resolved again on each click, so actions use the current sources rather
        // than those of the last render.
        int controlId = view.getId();
        SourceKiosk bestSource = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.CONTENT);
        SourceKiosk bestPreview = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.PREVIEW);

        if (controlId == R.id.read_control) {
            if (bestSource != null) {
                // The view registers as the issue manager's read dialog listener before reading,
                // so showInfoDialog can present dialogs. The context is cast to AppCompatActivity,
                // so the view must be hosted in one.
                StoreKitApplication
                        .getInstance()
                        .getKioskKitManagerFactory()
                        .getIssueManager()
                        .setReadDialogListener(this);
                _controller.read((AppCompatActivity) getContext(), bestSource.getId(), null, _issueKiosk.getId(), this);
            }
        } else if (controlId == R.id.download_control) {
            // Download needs a content source and a connection; nothing happens otherwise.
            if (bestSource != null && checkNetworkAvailability()) {
                _controller.download(bestSource.getId());
            }
        } else if (controlId == R.id.buy_control) {
            if (bestSource != null) {
                // Buy only proceeds with a content source, matching the enabled state set in
                // setNotAcquiredState.
                onBuyIssue(bestSource, bestPreview);

            }
        } else if (controlId == R.id.cancel_control) {
            if (bestSource != null) {
                // Progress text and both progress values are reset at once instead of waiting for
                // the next model update.
                _controller.cancelDownload(bestSource.getId());
                _issueProgressText.setText("");
                _downloadIndicator.setProgress(0);
                _downloadIndicator.setSecondaryProgress(0);
            }
        } else if (controlId == R.id.delete_control) {
            // Deleting content asks for confirmation first, while the preview delete button below
            // calls the same controller delete directly.
            displayConfirmationPopup();
        } else if (controlId == R.id.subscription_control) {
            if (checkNetworkAvailability()) {
                displaySubscriptionView();
            }
        } else if (controlId == R.id.get_preview_control) {
            // A preview download starts only when online and the preview is not yet readable; the
            // read preview button is disabled and tinted until a later state refresh re-enables
            // it.
            if (checkNetworkAvailability() && bestPreview != null && !bestPreview.isReadable()) {
                _controller.download(bestPreview.getId());
                _readPreviewControl.setEnabled(false);

                // getColor returns the palette's light color when the palette is enabled and
                // available, otherwise the light text resource.
                int iColor = getColor(LIGHT_COLOR);
                _readPreviewControl.setTextColor(iColor);
                _readPreviewControl.getBackground().setColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);
            }
        } else if (controlId == R.id.read_preview_control) {
            if (bestPreview != null) {
                // The preview is read with its own issue's id rather than the bound issue's id.
                _controller.read((AppCompatActivity) getContext(), bestPreview.getId(), null, bestPreview.getIssue().getId(), this);
            }
        } else if (controlId == R.id.delete_preview_control) {
            _controller.delete();
        }
    }

    /**
     * Launched when the user clicks on the buy control: shows the account popup if authentication
     * is required, otherwise buys the content and cancels a running preview download
     *
     * @param bestSourcePriced   the best content source
     * @param bestSourceUnpriced the best preview source, may be null
     */
    protected void onBuyIssue(SourceKiosk bestSourcePriced, SourceKiosk bestSourceUnpriced) {
        // The authentication branch skips the network check; otherwise the content is bought in
        // the best source's format and a running preview download is cancelled.
        if (CollectionsUtils.optBooleanFromMap(_issueKiosk.getMetaDatas(), "requireAuthentication", false)) {
            showAccountPopup();
        } else if (checkNetworkAvailability()) {
            _controller.buy((AppCompatActivity) getContext(), SourceInfo.SourceType.CONTENT, bestSourcePriced.getFormatType());
            if (bestSourceUnpriced != null) {
                if (bestSourceUnpriced.isDownloading()) {
                    // Cancellation of the preview download, due to the action of the user
                    _controller.cancelDownload(bestSourceUnpriced.getId());
                    _downloadIndicator.setVisibility(View.GONE);
                    _issueProgressText.setText("");
                    _downloadIndicator.setProgress(0);
                    _downloadIndicator.setSecondaryProgress(0);
                }
            }
        }
    }

    protected void showAccountPopup() {
        // Hook for subclasses to show the login popup.
    }

    /**
     * Displays the deletion confirmation popup
     */
    private void displayConfirmationPopup() {
        // Only a positive answer deletes; a negative answer or cancelling the dialog does nothing.
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog,
                0, getResources().getString(R.string.issue_detail_confirm_delete_title),
                getResources().getString(R.string.issue_detail_confirm_delete_label),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                new DialogUtils.SimpleQuestionListener() {
                    @Override
                    public void dialogResponse(boolean response, Object tag) {
                        if (response) {
                            _controller.delete();
                        }
                    }

                    @Override
                    public void dialogCancelled(Object tag) {
                    }
                }, null);
    }

    /**
     * Retrieve a color of the palette
     *
     * @param colorTheme : the color code
     * @return int color
     */
    private int getColor(int colorTheme) {
        // Starts from the resource color; when the palette is enabled and the context implements
        // the palette interface, the palette's color replaces it, with the resource color passed
        // to getLightColor or getDarkColor.
        int color = colorTheme == LIGHT_COLOR ? getResources().getColor(R.color.app_solid_text_light_color) : getResources().getColor
                (R.color.app_solid_control_background_color);
        if (_isPaletteEnable && getContext() instanceof StoreKitPalette.StoreKitPaletteInterface) {
            StoreKitPalette.StoreKitPaletteInterface paletteManagerInterface = (StoreKitPalette.StoreKitPaletteInterface) getContext();
            color = colorTheme == LIGHT_COLOR ? paletteManagerInterface.getStoreKitPalette().getLightColor(getResources().getColor(R.color
                    .app_solid_text_light_color)) : paletteManagerInterface.getStoreKitPalette().getDarkColor(getResources().getColor(R.color
                    .app_solid_control_background_color));
        }

        return color;
    }

    /**
     * Define the button text color
     */
    private void setButtonTextColor() {
        // Buy, read and download text use the dark color; the other buttons' backgrounds are
        // tinted with the default light resource color whatever the palette holds.
        int darkColor = getColor(DARK_COLOR);
        int lightColor = getColor(LIGHT_COLOR);
        int defaultLightColor = getResources().getColor(R.color.app_solid_text_light_color);

        _buyControl.setTextColor(darkColor);
        _readControl.setTextColor(darkColor);
        _downloadControl.setTextColor(darkColor);

        //noinspection deprecation
        _deleteControl.getBackground().setColorFilter(defaultLightColor, PorterDuff.Mode.SRC_ATOP);
        //noinspection deprecation
        _cancelControl.getBackground().setColorFilter(defaultLightColor, PorterDuff.Mode.SRC_ATOP);
        //noinspection deprecation
        _readPreviewControl.getBackground().setColorFilter(defaultLightColor, PorterDuff.Mode.SRC_ATOP);
        //noinspection deprecation
        _getPreviewControl.getBackground().setColorFilter(defaultLightColor, PorterDuff.Mode.SRC_ATOP);
        //noinspection deprecation
        _subscriptionControl.getBackground().setColorFilter(defaultLightColor, PorterDuff.Mode.SRC_ATOP);

        // The cast and indexes require the progress drawable to be a LayerDrawable with
        // background, secondary and primary layers at 0, 1 and 2; any other drawable throws here.
        LayerDrawable d = (LayerDrawable) _downloadIndicator.getProgressDrawable();
        Drawable background = d.getDrawable(0);
        Drawable secondaryProgress = d.getDrawable(1);
        Drawable primaryProgress = d.getDrawable(2);
        //noinspection deprecation
        background.setColorFilter(Color.rgb(250, 250, 250), PorterDuff.Mode.SRC_ATOP);
        //noinspection deprecation
        secondaryProgress.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
        //noinspection deprecation
        primaryProgress.setColorFilter(lightColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Init PostProcessorCacheDraweeView
     */
    protected void initializePreviewBackground() {

        _backgroundImage.init("_issueDetailViewBlurPostprocessor", new PostProcessorCacheDraweeView.PostProcessorAction() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap src, PlatformBitmapFactory bitmapFactory) {
                CloseableReference<Bitmap> bitmapRef = null;

                try {
                    // A new bitmap of the source's size receives the blurred copy made by
                    // BitmapUtils.fastblur with the value 7.
                    bitmapRef = bitmapFactory.createBitmap(src.getWidth(), src.getHeight());
                    BitmapUtils.fastblur(getContext(), src, bitmapRef.get(), 7);

                    // Clone the reference as the original one is closed in the finally block
                    return CloseableReference.cloneOrNull(bitmapRef);
                } catch (Exception e) {
                    // On failure the error is logged and null is returned; in both paths the
                    // finally block closes this method's own reference.
                    Log.d("HightlightIssue", "Exception while blurring bitmap");
                    e.printStackTrace();
                } finally {
                    CloseableReference.closeSafely(bitmapRef);
                }

                return null;
            }

            @Override
            public Bitmap postProcessBeforeDisplay(Bitmap bitmap) {
                return null;
            }

            @Override
            public void postProcess(final Bitmap sourceBitmap, Bitmap processedBitmap) {
                // The palette is built asynchronously from the unblurred source bitmap; any
                // exception while starting it is ignored and colors stay unchanged.
                if(sourceBitmap != null && _isPaletteEnable){
                    try {
                        Palette.from(sourceBitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                if (getContext() instanceof StoreKitPalette.StoreKitPaletteInterface) {
                                        StoreKitPalette.StoreKitPaletteInterface paletteManagerInterface = (StoreKitPalette.StoreKitPaletteInterface) getContext();
                                        // Dark color falls back from dark muted to dark vibrant to
                                        // the primary dark resource; light color from light muted
                                        // to light vibrant to the primary resource. Both are
                                        // stored in the shared palette, its listeners are
                                        // notified, and the buttons are recolored.
                                        int darkColor = palette.getDarkMutedColor(palette.getDarkVibrantColor(getResources().getColor(R.color.app_solid_primary_dark_color)));
                                        paletteManagerInterface.getStoreKitPalette().setDarkColor(darkColor);
                                        int lightColor = palette.getLightMutedColor(palette.getLightVibrantColor(getResources().getColor(R.color.app_solid_primary_color)));
                                        paletteManagerInterface.getStoreKitPalette().setLightColor(lightColor);
                                        paletteManagerInterface.getStoreKitPalette().notifyPaletteListener(palette);
                                        setButtonTextColor();
                                    }
                                }
                        });
                    } catch (Exception e){}
                }
            }
        });
        // The blurred background is center-cropped to fill the view.
        _backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onIssueBoughtFailed(@Nullable ConnectionError error) {
    }

    /**
     * Remove the view from the list of observers
     */
    @Override
    public void removeAllViews() {
        // Removing the children also stops observing the bound issue, so a cleared view no longer
        // receives model changes.
        if (_issueKiosk != null) {
            _issueKiosk.removeObserver(this);
        }
        super.removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops the issue observer, the controller listener and the subscription
        // listening, so a detached view receives no updates.
        super.onDetachedFromWindow();

        if (_issueKiosk != null) {
            _issueKiosk.removeObserver(this);
        }

        if (_controller != null) {
            _controller.removeIssueDetailListener(this);
        }

        if (_subscriptionViewController != null) {
            _subscriptionViewController.finish();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach the IssueKiosk observer, the controller listener and the subscription
        // listening are registered again.
        if (_controller != null) {
            _controller.addIssueDetailListener(this);
        }
        if (_issueKiosk != null) {
            _issueKiosk.addObserver(this);
            if (_subscriptionViewController != null) {
                _subscriptionViewController.listenToSubscriptions(_issueKiosk.getTitleBundleId(), this);
            }
        }
    }

    ////////////////////////////////////////////
    //* Subscription view needed            *//
    ////////////////////////////////////////////

    @Override
    public void titleSubscriptionsOnGot(String issueID, Title title, List<Product> products,
                                        ConnectionError kioskError) {

    }

    @Override
    public void isAlreadySubscribedToTitle(String titleId, Product subscription, boolean containInLibrary) {
        // A confirmed subscription hides the subscription button.
        _subscriptionControl.setVisibility(View.GONE);
    }

    @Override
    public void displaySubscriptionView(boolean displaySubscriptionView, String titleID) {
        // Visibility requests from the subscription controller go through showSubscriptionButton.
        showSubscriptionButton(displaySubscriptionView);
    }

    @Override
    public void onPurchaseFailed(String cookieId, String messageType, ConnectionError error) {

    }

    @Override
    public void onPurchaseCompleted(String cookieId, String productId, List<String> galleryIds) {
        // A completed subscription purchase hides the button and tells the controller the issue
        // was acquired through the subscription.
        _subscriptionControl.setVisibility(GONE);
        _controller.acquiredFromSubscription(_issueKiosk);
    }

    /**
     * If false remove the subscription button view if it is displayed
     *
     * @param mustBeDisplayed
     */
    private void showSubscriptionButton(boolean mustBeDisplayed) {
        // Hiding a visible button also asks the controller whether the title is already
        // subscribed, with the answer arriving in isAlreadySubscribedToTitle; an already hidden
        // button triggers no request.
        if (mustBeDisplayed) {
            _subscriptionControl.setVisibility(View.VISIBLE);
        } else if (_subscriptionControl.getVisibility() != View.GONE) {
            _askForRemove = true;
            _subscriptionControl.setVisibility(View.GONE);
            _subscriptionViewController.isAlreadySubscribedToTitle();
        }
    }

    public void displaySubscriptionView() {
        // Tablets show a popup inside the current screen, phones open the subscription activity
        // with the title id in its extras.
        if (getResources().getBoolean(R.bool.app_is_tablet)) {
            SubscriptionPopupView subscriptionPopup = new SubscriptionPopupView(getContext());
            subscriptionPopup.setTitleId(_issueKiosk.getTitleBundleId());
            subscriptionPopup.showPopup();
        } else {
            // We are on phone.. start activity
            Intent intent = new Intent(getContext(), StoreKitSubscriptionActivity.class);
            Bundle b = new Bundle();
            b.putString(SUBSCRIPTION_TITLE_ID_KEY, _issueKiosk.getTitleBundleId());
            intent.putExtras(b);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void showInfoDialog(int closeButtonDrawableId, String title, String content,
                               DialogUtils.SimpleQuestionListener simpleQuestionListener) {
        // Presents the read flow's dialog with the caller's listener, using the shared yes and no
        // strings.
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog,
                0, title,
                content,
                getContext().getString(R.string.afdpkw_dialog_yes),
                getContext().getString(R.string.afdpkw_dialog_no),
                simpleQuestionListener, null);
    }

    /**
     * Get date format from R string cell_date_format
     */
    public static SimpleDateFormat getDateFormat(Context context) {
        // An empty format string or a pattern SimpleDateFormat rejects falls back to the default
        // pattern; the context is used only on the first call.
        if (sDateFormat == null) {
            String format = context.getResources().getString(R.string.cell_date_format);
            try {
                sDateFormat = TextUtils.isEmpty(format) ? new SimpleDateFormat() : new SimpleDateFormat(format);
            } catch (Exception e) {
                e.printStackTrace();
                sDateFormat = new SimpleDateFormat();
            }
        }
        return sDateFormat;
    }

    /**
     * Each constant's id matches a value of the afsmt_issue_cellview_subtitle_type integer
     * resource; fromId scans the constants and throws for an unknown id such as 5.
     */
    public enum DescriptionType {
        none(-1),
        name(0),
        subtitle(1),
        date(2),
        price(3),
        state(4);

        int id;

        DescriptionType(int id) {
            this.id = id;
        }

        public static DescriptionType fromId(int id) {
            for (DescriptionType f : values()) {
                if (f.id == id) return f;
            }
            throw new IllegalArgumentException();
        }

        public String getDescriptionText(Context context, Issue issue) {
            String textToDisplay;

            // Each type maps to one piece of issue data; state wraps the issue in an IssueKiosk to
            // find its best content source, subtitle casts the metadata entry to String, and none
            // yields an empty string.
            switch (this) {
                case date:
                    textToDisplay = getDateFormat(context).format(issue.getPublicationDate());
                    break;
                case price:
                    textToDisplay = issue.getPrice();
                    break;
                case name:
                    textToDisplay = issue.getName();
                    break;
                case state:
                    IssueKiosk issueKiosk = new IssueKiosk(issue);
                    SourceKiosk bestSource = IssueKioskUtils.getBestSource(context, issueKiosk, SourceInfo.SourceType.CONTENT);
                    textToDisplay = IssueKioskUtils.getIssueState(context, issue, bestSource);
                    break;
                case subtitle:
                    textToDisplay = (String) issue.getMetaDatas().get("subtitle");
                    break;
                case none:
                    textToDisplay = "";
                    break;
                default:
                    textToDisplay = "";
            }
            return textToDisplay;
        }
    }
}
