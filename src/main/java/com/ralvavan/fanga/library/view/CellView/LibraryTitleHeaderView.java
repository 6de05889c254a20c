/*
 * A library title page header that shows a title's cover, name, description and first author, and
 * opens the detail screen when the cover, name or go-to-title button is tapped. Each updateView
 * call ends by asking the controller for the title's last-read issue, and the controller answers
 * through the listener methods below. A found issue fills the sub-header with a "continue reading"
 * button. With no last-read issue, the chapter given to setFirstChapterIssue fills it with a
 * "start reading" button, and without either it stays hidden. Tapping the button hands reading to
 * the controller, whose progress callbacks change the button label and may show a snackbar.
 */
package com.ralvavan.fanga.library.view.CellView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.LibraryTitleHeaderViewControllerInterface;
import com.ralvavan.fanga.controller.listener.LibraryTitleHeaderViewControllerListener;
import com.ralvavan.fanga.controller.metadata.FangaMetadataTitle;
import com.ralvavan.fanga.library.adapter.BaseLibraryAdapter;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.LastReadUtils;
import com.ralvavan.fanga.view.FangaSnackbar;
import com.ralvavan.storekit.StoreKitApplication;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Header for the title page
 */

public class LibraryTitleHeaderView extends RelativeLayout implements
        BaseLibraryAdapter.BaseListAdapterListener<Title>,
        LibraryTitleHeaderViewControllerListener {

    /**
     * Title from the latest updateView call; the reading callbacks read its id to pick the button
     * label, so they rely on updateView having run first.
     */
    protected Title _title;

    protected CacheSimpleDraweeView _coverAsyncImageView;

    protected TextView _titleTextView;

    protected TextView _subtitleTextView;

    protected TextView _authorTextView;

    /**
     * Issue view shared by the last-read and first-chapter cases; it stays hidden until the
     * controller reports.
     */
    private LibraryIssueView _subHeaderContainer;

    private View _subHeaderDelimiter;

    /**
     * Set only in buildSubHeaderUI, so the reading callbacks assume a sub-header has been built.
     */
    private Button _readButton;

    private Button _goToTitleButton;

    /**
     * Fallback for onNoLastReadIssue; when null, no sub-header is shown.
     */
    private IssueKiosk _firstChapterIssue;

    private FangaMetadataTitle _metadataTitle;

    /**
     * Supplies last-read lookup and reading start; obtained once from the application's controller
     * factory.
     */
    private LibraryTitleHeaderViewControllerInterface _controller;

    public LibraryTitleHeaderView(Context context) {
        super(context);
        initialize();
    }

    public LibraryTitleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LibraryTitleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * All three constructors call this, so the controller is fetched at construction and only when
     * not already set.
     */
    private void initialize() {
        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getLibraryTitleHeaderViewController();
        }
    }

    /**
     * Binds the child views and hides the sub-header and its delimiter until the last-read lookup
     * answers; the read button is not looked up here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _coverAsyncImageView = findViewById(R.id.library_cellview_header_simpledrawee);
        _titleTextView = findViewById(R.id.library_cellview_header_title);
        _subtitleTextView = findViewById(R.id.library_cellview_header_subtitle);
        _authorTextView = findViewById(R.id.library_cellview_header_author);
        _subHeaderContainer = findViewById(R.id.library_cellview_issue_base);
        _subHeaderDelimiter = findViewById(R.id.library_subheader_delimiter);
        _goToTitleButton = findViewById(R.id.library_cellview_header_button_gototitle);

        // Must follow the lookup of _subHeaderContainer, which it searches.
        setInitializeViewState();
        _subHeaderContainer.setVisibility(GONE);
        _subHeaderDelimiter.setVisibility(GONE);
    }

    private void setInitializeViewState(){
        // By default buttons are not visible
        _subHeaderContainer.findViewById(R.id.library_cellview_icon_download).setVisibility(View.GONE);
        _subHeaderContainer.findViewById(R.id.library_cellview_icon_read).setVisibility(View.GONE);
    }

    /**
     * Loads the cover from the cached URL with the remote cover URL as the second source, fills
     * the texts from the title and its metadata, wires clicks, then starts the last-read lookup.
     */
    @Override
    public void updateView(final Title title, Point imageSizePoint) {
        _title = title;

        String cacheURL = CoverManager.getInstance(getContext()).getImageURLFromCache(
                imageSizePoint, title.getId(), null);
        String coverURL = CoverManager.getInstance(getContext()).getCoverURL(title,
                imageSizePoint, title.getId());
        _coverAsyncImageView.getHierarchy().setPlaceholderImage(
                new ScaleTypeDrawable(StoreKitApplication.getInstance()
                        .getSquareItemPlaceHolderView(),
                        ScalingUtils.ScaleType.FIT_CENTER));
        _coverAsyncImageView.setImageUrl(cacheURL,
                coverURL);

        // Rebuilt on every bind so the author line follows the current title.
        _metadataTitle = new FangaMetadataTitle(title.getMetaDatas());

        _titleTextView.setText(title.getName());
        _titleTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailActivity(title);
            }
        });
        _subtitleTextView.setText(title.getDescription());
        // With authors [first "Ana", last "Lee"], [...] the view shows "Ana Lee"; with an empty
        // list it is hidden and cleared.
        _authorTextView.setVisibility(_metadataTitle.getAuthorList().size() > 0 ? View.VISIBLE : View.GONE);
        _authorTextView.setText(_metadataTitle.getAuthorList().size() > 0 ? (_metadataTitle.getAuthorList().get(0).getFirstName() + " " + _metadataTitle.getAuthorList().get(0).getLastName()) : "");

        // One listener serves both the cover and the go-to-title button; the name text gets its
        // own equivalent listener above.
        OnClickListener openTitleListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailActivity(title);
            }
        };
        _coverAsyncImageView.setOnClickListener(openTitleListener);
        _goToTitleButton.setOnClickListener(openTitleListener);

        // Last step, so every field is set before the controller calls back into this view.
        _controller.getLastReadIssue(title.getId(), this);
    }

    /**
     * Forwards recycling to the sub-header; the null check covers a view that was never inflated.
     */
    @Override
    public void onViewRecycled() {
        if (_subHeaderContainer != null) {
            _subHeaderContainer.onViewRecycled();
        }
    }

    /**
     * Should be called before the last-read lookup reports none, or no start-reading header
     * appears for that bind.
     */
    public void setFirstChapterIssue(IssueKiosk firstChapterIssue) {
        _firstChapterIssue = firstChapterIssue;
    }

    /**
     * Both Title and Issue go under the same "EXTRA_ITEM" key; any other type starts the detail
     * activity with no item extra.
     */
    private void openDetailActivity(Object item){
        Intent detailIntent = FangaApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
        if (item instanceof Title) { // case of titles list cellviews
            detailIntent.putExtra("EXTRA_ITEM", (Title) item);
        } else if (item instanceof Issue) { // case of single title issues list cellviews
            detailIntent.putExtra("EXTRA_ITEM", (Issue) item);
        }
        getContext().startActivity(detailIntent);
    }

    // LibraryTitleHeaderViewControllerListener ------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onLastReadIssueLoaded(IssueKiosk issueKiosk, ConnectionError error) {
        // On a null issue, for example after a connection error, the sub-header is hidden.
        if (issueKiosk != null) {
            // true selects the "continue reading" label.
            buildSubHeaderUI(issueKiosk, true);
        } else {
            _subHeaderContainer
                    .setVisibility(GONE);
            _subHeaderDelimiter
                    .setVisibility(GONE);
        }
    }

    @Override
    public void onNoLastReadIssue() {
        // No reading history, so the sub-header offers the first chapter instead.
        if (_firstChapterIssue != null)
            buildStartReadingHeader();
        else {
            _subHeaderContainer
                    .setVisibility(GONE);
            _subHeaderDelimiter
                    .setVisibility(GONE);
        }
    }

    private void buildStartReadingHeader() {
        buildSubHeaderUI(_firstChapterIssue, false);
    }

    /**
     * Fills and shows the sub-header, hides its download and read icons, and wires the
     * start-reading button to the given issue.
     */
    private void buildSubHeaderUI(final IssueKiosk issueKiosk, boolean continueReading) {


        // Provide to the sub-header container Issue view, the unlimited width so the issue view can use all the width available for
        // its text container.
        Point imageSizePoint = new Point(Integer.MAX_VALUE, _subHeaderContainer.getHeight());

        // Update the UI
        _subHeaderContainer
                .updateView(issueKiosk, imageSizePoint);
        _subHeaderContainer
                .setVisibility(VISIBLE);
        _subHeaderDelimiter
                .setVisibility(VISIBLE);

        // By default buttons are not visible
        _subHeaderContainer.findViewById(R.id.library_cellview_icon_download).setVisibility(View.GONE);
        _subHeaderContainer.findViewById(R.id.library_cellview_icon_read).setVisibility(View.GONE);

        // Looked up again on each build, so it always refers to the button of the current
        // sub-header.
        _readButton = _subHeaderContainer.findViewById(R.id.library_cellview_icon_startreading);
        // continueReading true gives the continue label, false the start label.
        _readButton.setText(continueReading ? getResources().getString(R.string.fanga_library_continueReading): getResources().getString(R.string.fanga_library_startReading));
        _readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context must be an AppCompatActivity for the cast below; this view is
                // passed as the listener for the reading callbacks.
                String languageCode = FangaUtils.getUserLanguage(getContext());
                _controller.startReadingWithSourceDownload((AppCompatActivity) getContext(), true, issueKiosk.getId(), languageCode, LibraryTitleHeaderView.this);
            }
        });
    }

    /**
     * Shows a long snackbar naming the missing language (via getLanguageName of the code), then
     * restores the button label as onReadingStarted does.
     */
    @Override
    public void onLanguageNotFound(@NonNull String issueId, @NonNull String languageCode) {
        String language = FangaUtils.getLanguageName(languageCode);
        if (this != null) {
            final Snackbar snackbar = FangaSnackbar.make(
                    this,
                    getResources().getString(R.string.fanga_reader_language_notfound, language),
                    Snackbar.LENGTH_LONG);
            FangaSnackbar.centerText(snackbar);
            snackbar.show();
        }
        // Set the correct label back
        _readButton.setText(LastReadUtils.getLastReadIssueId(_title.getId()) != null ?
                getResources().getString(R.string.fanga_library_continueReading) :
                getResources().getString(R.string.fanga_library_startReading));
    }

    /**
     * The launching label stays until onReadingStarted, onReadingFailed or onLanguageNotFound
     * replaces it.
     */
    @Override
    public void onReadingPreparing() {
        _readButton.setText(getContext().getResources().getString(R.string.fanga_cta_launching));
    }

    /**
     * Label is "continue" when LastReadUtils has a last-read issue id for the current title,
     * otherwise "start".
     */
    @Override
    public void onReadingStarted() {
        // Set the correct label back
        _readButton.setText(LastReadUtils.getLastReadIssueId(_title.getId()) != null ?
                getResources().getString(R.string.fanga_library_continueReading) :
                getResources().getString(R.string.fanga_library_startReading));
    }

    /**
     * Called when the reading requested from the read button could not be started.
     *
     * @param issueId      the issue id for which the reading has been requested
     * @param languageCode the language code for which the reading has been requested
     */
    @Override
    public void onReadingFailed(@NonNull String issueId, @NonNull String languageCode) {
        // Set the correct label back
        _readButton.setText(LastReadUtils.getLastReadIssueId(_title.getId()) != null ?
                getResources().getString(R.string.fanga_library_continueReading) :
                getResources().getString(R.string.fanga_library_startReading));

        // Shown after the label is restored, as a long snackbar centred on this view.
        Snackbar snackbar = FangaSnackbar.make(
                this,
                getResources().getString(R.string.fanga_reader_failed),
                Snackbar.LENGTH_LONG);
        FangaSnackbar.centerText(snackbar);
        snackbar.show();
    }
}
