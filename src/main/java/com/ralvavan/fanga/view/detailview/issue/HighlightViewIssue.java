/*
 * Shows one issue in a highlight panel, with its cover, metadata, languages and read, download or
 * delete buttons. updateView binds an issue DTO, fills the issue's missing metadata from its
 * parent title, registers with the issue detail controller and asks it for locales. Controller
 * callbacks, kiosk model updates and changes to the language preference all lead to setUIState,
 * which rebuilds the buttons and the download indicator from the issue's best content and preview
 * sources. Attaching and detaching from the window adds and removes the kiosk observer, the
 * controller listener and the shared-preference listener as a set. The cover thumbnail is loaded
 * only once a measure pass gives it a real height.
 */
package com.ralvavan.fanga.view.detailview.issue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.FangaIssueDetailControllerListener;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.controller.metadata.FangaMetadataTitle;
import com.ralvavan.fanga.data.FangaIssueHighlightDTO;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.view.FangaChapterSimpleDraweeView;
import com.ralvavan.fanga.view.FangaSnackbar;
import com.ralvavan.fanga.view.detailview.generic.BaseHighlightView;
import com.ralvavan.storekit.activity.StoreKitFullscreenDialog;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;
import com.ralvavan.utils.DialogUtils;
import com.ralvavan.utils.observer.AFIObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View to display an {@link IssueKiosk} in high light
 */
public class HighlightViewIssue extends BaseHighlightView<FangaIssueHighlightDTO> implements AFIObserver<IssueKiosk>, StoreKitIssueDetailControllerListener, FangaIssueDetailControllerListener, SharedPreferences.OnSharedPreferenceChangeListener, KioskDialogListener {

    /**
     * Issue currently shown; it is observed only while this view is attached to a window.
     */
    private IssueKiosk _issueKiosk;
    /**
     * Fetched once from the application's controller factory on the first updateView and then
     * reused for every later issue.
     */
    private FangaIssueDetailControllerInterface _controller;
    /**
     * Title header image ids followed by the title id; when null or empty,
     * getBackgroundImageIdList falls back to the issue's own cover ids.
     */
    private List<String> _backgroundImageIdList;
    private ProgressBar _downloadProgressBar;
    private TextView _downloadProgressTextView;
    /**
     * Measured thumbnail height in pixels; it stays 0 until a measure pass gives the thumbnail a
     * nonzero height.
     */
    private int _coverHeight;

    /**
     * Metadata of the parent title, used to fill issue gaps and the country list; null when the
     * issue has no title.
     */
    private FangaMetadataTitle _metadataTitle;
    private Title _title;

    public HighlightViewIssue(Context context) {
        super(context);
    }

    public HighlightViewIssue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightViewIssue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HighlightViewIssue(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void updateView(FangaIssueHighlightDTO highlightIssue) {
        // A non-null window token means the view is attached, so observer registration must be
        // moved here; otherwise onAttachedToWindow registers the new issue later.
        boolean attached = getWindowToken() != null;
        if (attached && _issueKiosk != null) {
            _issueKiosk.removeObserver(this);
        }
        _issueKiosk = highlightIssue.getIssueKiosk();
        if (attached) {
            _issueKiosk.addObserver(this);
        }
        // _metadata, _title and the title-derived fields are prepared before super.updateView,
        // because the overridden getters below read them.
        _metadata = new FangaMetadataIssue(_issueKiosk.getMetaDatas());
        _title = _issueKiosk.getTitle();

        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getStoreKitIssueDetailController();
        }

        // Without a title, the title-derived fields are cleared so that values from a previously
        // shown issue are not reused.
        if (_title != null) {
            updateTitleInfo(_title);
        } else {
            _metadataTitle = null;
            _backgroundImageIdList = null;
        }

        super.updateView(highlightIssue);
        _description.setMinLines(3);
        // If the thumbnail already has a measured height, the new issue's cover is loaded now;
        // otherwise onMeasure loads it.
        if (_coverHeight > 0) {
            initThumbnail(_coverHeight);
        }

        // Registers this view for controller callbacks such as onReadingStarted and
        // onInformationGlobalLoaded, and points the controller at the new issue.
        _controller.addIssueDetailListener(this);
        _controller.setCurrentIssueKiosk(_issueKiosk);
        _favoriteButton.setVisibility(View.VISIBLE);

        // Locales carried by the DTO are shown at once; requestLocales may later deliver fresh
        // ones through onInformationGlobalLoaded, which redraws the same labels.
        if (highlightIssue.getLocalesLanguageIssueMap() != null) {
            updateLocalesLanguageIssue(highlightIssue.getLocalesLanguageIssueMap(), highlightIssue.getTeamName());
        }
        _controller.requestLocales(_issueKiosk.getId(), this);

    }

    @Override
    protected void buildUI() {
        // Looks up the thumbnail and progress views. The indicator and both buttons start hidden,
        // and only setUIState makes the buttons visible.
        super.buildUI();
        _backgroundImageIdList = new ArrayList<>();

        _thumbnailDraweeView = (FangaChapterSimpleDraweeView) findViewById(R.id.fanga_detailview_chapter_thumbnail);
        _downloadProgressBar = findViewById(R.id.fanga_detailview_chapter_thumbnail_progressbar);
        _downloadProgressTextView = findViewById(R.id.fanga_detailview_chapter_thumbnail_progressbar_text);

        _downloadProgressBar.setVisibility(View.INVISIBLE);
        _downloadProgressBar.setProgress(0);
        _downloadProgressBar.setSecondaryProgress(0);
        _downloadProgressTextView.setVisibility(View.INVISIBLE);
        _mainButton.setVisibility(View.INVISIBLE);
        _secondaryButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void inflateLayout() {
        // Fills the parent's width and wraps its height; inflating with attachToRoot true adds the
        // layout's children directly to this view.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.highlightview_chapter, this, true);
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        String maturity = ((FangaMetadataIssue) _metadata).getMaturity();
        // A missing maturity becomes an empty label rather than a null text.
        _legalAge.setText(maturity == null ? "" : maturity);

        // A chapter number of 0 or more shows the chapter resource with its first letter
        // capitalised plus the number, e.g. a resource "chapter" with number 12 gives "Chapter
        // 12". Otherwise the issue name is shown, but only when a title exists.
        if (((FangaMetadataIssue) _metadata).getChapterNumber() >= 0) {
            StringBuilder chapterBuilder = new StringBuilder();
            chapterBuilder.append(getResources().getString(R.string.chapter));
            chapterBuilder.setCharAt(0, Character.toUpperCase(chapterBuilder.charAt(0)));
            chapterBuilder
                    .append(" ")
                    .append(((FangaMetadataIssue) _metadata).getChapterNumber());
            _titleTv.setText(chapterBuilder.toString());
        } else {
            if (_title != null) {
                _titleTv.setText(_issueKiosk.getName());
            }

        }
    }

    protected void initThumbnail(int thumbnailRequestedHeight) {
        // The width is Integer.MAX_VALUE so that only the requested height limits which cover size
        // is chosen.
        Point coverSize = new Point(Integer.MAX_VALUE, thumbnailRequestedHeight);
        final CoverURL url = IssueKioskUtils.getCoverURLFromBestSource(getContext(), _issueKiosk, coverSize);
        // Both the cached and the requested URL of the chosen cover are handed to the drawee view.
        _thumbnailDraweeView.setImageUrl(url.getCachedURL(), url.getRequestedURL());

        // Onclick open the cover in fullscreen
        _thumbnailDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen view asks for a square cover sized by the fullscreen dimension,
                // so it can pick a different cover than the thumbnail did.
                int coverHeight = getResources().getDimensionPixelSize(R.dimen.fanga_avatar_fullscreen_width);

                Point coverSize = new Point(coverHeight, coverHeight);
                CoverURL url = IssueKioskUtils.getCoverURLFromBestSource(getContext(), _issueKiosk, coverSize);
                // The dialog receives the cover URLs and the current title text as intent extras
                // under fixed string keys.
                Intent fullscreenCoverIntent = new Intent(v.getContext(), StoreKitFullscreenDialog.class);
                fullscreenCoverIntent.putExtra("IMAGE_CACHED_URL", url.getCachedURL());
                fullscreenCoverIntent.putExtra("IMAGE_REQUESTED_URL", url.getRequestedURL());
                fullscreenCoverIntent.putExtra("IMAGE_TEXT", _titleTv.getText());
                v.getContext().startActivity(fullscreenCoverIntent);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, so the thumbnail child has already been measured.
        final int height = _thumbnailDraweeView.getMeasuredHeight();
        // The thumbnail is loaded on the first measure pass that gives it a nonzero height;
        // _coverHeight stays 0 until then, and later updates reload it in updateView.
        if (_coverHeight == 0 && height > 0) {
            _coverHeight = height;
            initThumbnail(_coverHeight);
        }
    }

    @Override
    protected CharSequence getSubtitleText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (_title != null) {
            builder
                    .append(FangaUtils.getBoldSpannableString(_title.getName(), _title.getName()))
                    .append(" ");
        }

        return builder.append(super.getSubtitleText());
    }

    @Override
    protected List<String> getBackgroundImageIdList() {
        return (_backgroundImageIdList != null && !_backgroundImageIdList.isEmpty()) ? _backgroundImageIdList : _issueKiosk.getCoverIds();
    }

    @Override
    protected String getDescriptionText() {
        String desc = _issueKiosk.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            desc = _issueKiosk.getDescription();
        } else if (_title != null) {
            desc = _title.getDescription();
        } else {
            desc = getResources().getString(R.string.fanga_coming_soon);
        }
        return desc;
    }

    @Override
    protected String getTitleId() {
        // Null when no issue has been bound yet.
        return _issueKiosk != null ? _issueKiosk.getTitleBundleId() : null;
    }

    @Override
    protected List<String> getCountryListText() {
        List<String> issueCountryList = new ArrayList<>();

        String issueCountry = ((FangaMetadataIssue) _metadata).getOriginalCountry();

        if (issueCountry != null) {
            issueCountryList.add(issueCountry);
        } else if (_metadataTitle != null) {
            issueCountryList.addAll(_metadataTitle.getCountryListArrayList());
        }

        return issueCountryList;
    }

    private void updateTitleInfo(@NonNull Title title) {
        _title = title;
        _metadataTitle = new FangaMetadataTitle(_title.getMetaDatas());
        if (TextUtils.isEmpty(_metadata.getCopyright())) {
            _metadata.setCopyright(_metadataTitle.getCopyright());
        }

        if (TextUtils.isEmpty(((FangaMetadataIssue) _metadata).getOriginalCountry())) {
            ((FangaMetadataIssue) _metadata).setOriginalCountry(_metadataTitle.getCountryListString());
        }

        if (TextUtils.isEmpty(_metadata.getPublisher())) {
            _metadata.setPublisher(_metadataTitle.getPublisher());
        }

        if (_metadata.getAuthorList() == null || _metadata.getAuthorList().size() == 0) {
            _metadata.setAuthorList(_metadataTitle.getAuthorList());
        }

        if (_metadata.getGenreListAsList().size() == 0) {
            _metadata.setGenreListAsString(_metadataTitle.getGenreListAsString());
        }

        if (TextUtils.isEmpty(_metadata.getUniverse())) {
            _metadata.setUniverse(_metadataTitle.getUniverse());
        }

        if (TextUtils.isEmpty(((FangaMetadataIssue) _metadata).getMaturity())) {
            ((FangaMetadataIssue) _metadata).setMaturity(_metadataTitle.getMaturityList().size() > 0 ? _metadataTitle.getMaturityList().get(0) : "?");
        }

        List<String> backgroundImgList = new ArrayList<>();

        backgroundImgList.addAll(title.getHeaderImages());
        // The title id is appended after the header images, so it comes last in the background
        // list.
        backgroundImgList.add(title.getId());
        _backgroundImageIdList = backgroundImgList;
    }

    @Override
    public void onTitleGot(@NonNull Title title, @Nullable ConnectionError ce) {

    }

    @Override
    public String getTitleName() {
        return _title.getName();
    }

    @Override
    public void onIssueBoughtSucceed(@NonNull String productId) {

    }

    @Override
    public void onIssueBoughtFailed(@Nullable ConnectionError ce) {

    }

    @Override
    public void onInformationGlobalLoaded(LocalesModelIssue localesModelIssue) {

        if (localesModelIssue != null) {
            updateLocalesLanguageIssue(localesModelIssue.getLanguages(), localesModelIssue.getTeamName());
        }
    }

    /**
     * Sets the translated-by label, showing "coming soon" when teamName is null. It then splits
     * the language map into original and other languages as (language, percent complete) pairs for
     * the spinner. A null map leaves the language views unchanged. In every case it ends by
     * refreshing the buttons.
     */
    private void updateLocalesLanguageIssue(Map<String, LocalesLanguageIssue> stringLocalesLanguageIssueMap, String teamName) {
        Resources res = getResources();

        teamName = (teamName != null ? teamName : getResources().getString(R.string.fanga_coming_soon));
        _translatedBy.setText(
                FangaUtils.getKeyValueBoldString(
                        ":",
                        res.getString(R.string.fanga_translatedBy),
                        teamName
                )
        );

        if (stringLocalesLanguageIssueMap != null) {
            _languageTextView.setText(res.getString(R.string.fanga_detailview_info_language) + " -");
            List<Pair<String, Double>> otherLanguageList = new ArrayList<>();
            List<Pair<String, Double>> originalLanguageList = new ArrayList<>();
            for (String key : stringLocalesLanguageIssueMap.keySet()) {
                LocalesLanguageIssue localesLanguageIssue = stringLocalesLanguageIssueMap.get(key);
                // Map entries with a null value are skipped.
                if (localesLanguageIssue != null) {
                    if (localesLanguageIssue.isOriginLanguage()) {
                        originalLanguageList.add(new Pair<String, Double>(stringLocalesLanguageIssueMap.get(key).getLanguage(), stringLocalesLanguageIssueMap.get(key).getPercentComplete()));
                    } else {

                        otherLanguageList.add(new Pair(stringLocalesLanguageIssueMap.get(key).getLanguage(), stringLocalesLanguageIssueMap.get(key).getPercentComplete()));
                    }
                }
            }
            populateLanguageSpinner(originalLanguageList, otherLanguageList);
        }
        updateButtonCTA();
    }

    @Override
    public void onInformationGlobalFailed(String errorMsg) {

    }

    @Override
    public void onReadingStarted() {
        setUIState();
    }

    @Override
    public void onReadingFailed() {
        setUIState();
    }

    @Override
    public void onLanguageNotFound(String titleId, String languageCode) {
        setUIState();

        _languageSpinner.performClick();

        String language = FangaUtils.getLanguageName(languageCode);

        Snackbar fangaSnackbar = FangaSnackbar.make(this, getResources().getString(R.string.fanga_reader_language_notfound, language), Snackbar.LENGTH_LONG);
        FangaSnackbar.centerText(fangaSnackbar);
        fangaSnackbar.show();
    }

    @Override
    public void removeAllViews() {
        // Unregisters from the controller before the base class removes the children, so no
        // controller callback reaches this view afterwards.
        if (_controller != null) {
            _controller.removeIssueDetailListener(this);
        }
        super.removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes everything onAttachedToWindow registers.
        super.onDetachedFromWindow();
        if (_issueKiosk != null)
            _issueKiosk.removeObserver(this);
        if (_controller != null) {
            _controller.removeIssueDetailListener(this);
        }
        StoreKitSharedPreferences.getSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-registers what detaching removed; the kiosk observer and controller listener are
        // added only if updateView has already supplied them.
        super.onAttachedToWindow();
        if (_issueKiosk != null)
            _issueKiosk.addObserver(this);
        if (_controller != null) {
            _controller.addIssueDetailListener(this);
        }
        StoreKitSharedPreferences.getSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the language id key, and only after updateView has created the
        // controller.
        if ("FANGA_SHARED_PREF_LANGUAGE_ID_KEY".equals(key) && _controller != null) {
            updateButtonCTA();
        }
    }

    @Override
    protected void updateButtonCTA() {
        setUIState();
    }

    @Override
    public void updateModel(IssueKiosk model) {
        if (model != null) {
            setUIState();
        }
    }

    /**
     * Picks the best content and preview sources, either of which may be null, then updates the
     * indicator, the secondary button and the main button before making both buttons visible. Does
     * nothing before an issue is bound.
     */
    private void setUIState() {
        if (_issueKiosk != null) {
            SourceKiosk sourceKiosk = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.CONTENT);
            SourceKiosk previewSourceKiosk = IssueKioskUtils.getBestSource(getContext(), _issueKiosk, SourceInfo.SourceType.PREVIEW);
            setDownloadIndicatorState(sourceKiosk, previewSourceKiosk);
            setSecondaryButton(sourceKiosk, previewSourceKiosk);
            setMainButton();
            _mainButton.setVisibility(View.VISIBLE);
            _secondaryButton.setVisibility(View.VISIBLE);
        }
    }

    private void setDownloadIndicatorState(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk) {
        // The overlay and progress views are shown while either the content or the preview source
        // is downloading.
        if ((sourceKiosk != null && sourceKiosk.isDownloading()) || (previewSourceKiosk != null && previewSourceKiosk.isDownloading())) {
            _downloadProgressTextView.setVisibility(View.VISIBLE);
            _downloadProgressBar.setVisibility(View.VISIBLE);
            // Darkens the thumbnail with a translucent black filter while a download runs.
            _thumbnailDraweeView.setColorFilter(getResources().getColor(R.color.black_translucent), PorterDuff.Mode.DST_ATOP);
        } else {
            _downloadProgressTextView.setText("");
            _downloadProgressTextView.setVisibility(View.GONE);
            _downloadProgressBar.setVisibility(View.GONE);
            _thumbnailDraweeView.setColorFilter(null);
        }

        // Because && binds tighter than ||, a source qualifies if it is downloading with global
        // progress above 0, or if its first-part progress is above 0 even when not downloading.
        // The content source wins over the preview. E.g. content not downloading with first-part
        // progress 30 shows the content's numbers.
        if ((sourceKiosk != null && (sourceKiosk.isDownloading() && sourceKiosk.getGlobalDownloadProgress() > 0 || sourceKiosk.getFirstPartDownloadProgress() > 0))) {
            setDownloadIndicatorProgress(sourceKiosk);
        } else if (previewSourceKiosk != null && (previewSourceKiosk.isDownloading() && previewSourceKiosk.getGlobalDownloadProgress() > 0
                || previewSourceKiosk.getFirstPartDownloadProgress() > 0)) {
            setDownloadIndicatorProgress(previewSourceKiosk);
        }
    }

    private void setDownloadIndicatorProgress(SourceKiosk sourceKiosk) {
        // Global progress drives the primary bar and first-part progress the secondary bar. A
        // secondary value of -1 or less leaves the secondary bar unchanged. The label shows the
        // formatted global value followed by " %", e.g. 42 becomes the resource text for 42 plus "
        // %".
        int primaryProgress = sourceKiosk.getGlobalDownloadProgress();
        int secondaryProgress = sourceKiosk.getFirstPartDownloadProgress();

        _downloadProgressBar.setProgress(primaryProgress);

        if (secondaryProgress > -1) {
            _downloadProgressBar.setSecondaryProgress(secondaryProgress);
        }

        _downloadProgressTextView.setText(getResources().getString(R.string.issue_detail_progress_text, sourceKiosk.getGlobalDownloadProgress()) + " %");
    }

    private void setSecondaryButton(final SourceKiosk sourceKiosk, final SourceKiosk previewSourceKiosk) {
        // Chooses among three cases in order: readable and not downloading gives Delete;
        // downloadable and not downloading gives Download; downloading content or preview gives
        // Stop. If none applies, the button keeps the text and listener set by an earlier call.
        final boolean isAcquired = _issueKiosk.isAcquired();
        final Resources res = getContext().getResources();
        if (isReadable(sourceKiosk) && !isDownloading(sourceKiosk)) {
            _secondaryButton.setText(getResources().getString(R.string.fanga_cta_delete));
            _secondaryButton.setOnClickListener(new OnClickListener() {
                // Per-listener flag, reset on each click, recording whether Cancel was pressed on
                // the confirmation snackbar.
                private boolean _canceled;

                @Override
                public void onClick(View v) {
                    _canceled = false;
                    Snackbar snackbar = FangaSnackbar.make(HighlightViewIssue.this,
                            res.getString(R.string.fanga_library_delete_source_confirm),
                            Snackbar.LENGTH_LONG);
                    snackbar.setAction(res.getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _canceled = true;
                        }
                    });
                    // Deletion happens when the snackbar is dismissed for any reason, including
                    // timeout or swipe, unless its Cancel action set the flag first.
                    snackbar.setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            if (!_canceled)
                                _controller.delete();
                        }
                    });
                    snackbar.show();
                }
            });
        } else if (isDownloadable(sourceKiosk) && !isDownloading(sourceKiosk)) {
            _secondaryButton.setText(getResources().getString(R.string.fanga_cta_download));
            _secondaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens without a network connection. An issue not yet acquired is
                    // bought first, then the progress bars are reset and downloadWithBuy starts.
                    // The casts require the hosting context to be an AppCompatActivity.
                    if (FangaUtils.checkNetworkAvailability(getContext())) {
                        if (!isAcquired) {
                            _controller.buy((AppCompatActivity) getContext(), SourceInfo.SourceType.CONTENT, sourceKiosk.getFormatType());
                        }

                        _downloadProgressBar.setProgress(0);
                        _downloadProgressBar.setSecondaryProgress(0);

                        _controller.downloadWithBuy((AppCompatActivity) getContext(), _issueKiosk);
                    }
                }
            });
        } else if (isDownloading(sourceKiosk) || isDownloading(previewSourceKiosk)) {
            _secondaryButton.setText(getResources().getString(R.string.fanga_cta_stop_download));
            _secondaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels each source that exists and clears the indicator right away, without
                    // waiting for a callback.
                    if (sourceKiosk != null) {
                        _controller.cancelDownload(sourceKiosk.getId());
                    }
                    if (previewSourceKiosk != null) {
                        _controller.cancelDownload(previewSourceKiosk.getId());
                    }

                    _downloadProgressTextView.setText("");
                    _downloadProgressBar.setProgress(0);
                    _downloadProgressBar.setSecondaryProgress(0);
                }
            });
        }
    }

    private void setMainButton() {
        // Shows the launching label while the controller is preparing a reading session, otherwise
        // the read label.
        if (_controller.isReadingPreparing()) {
            _mainButton.setText(getResources().getString(R.string.fanga_cta_launching));
        } else {
            _mainButton.setText(getResources().getString(R.string.fanga_cta_read));
        }

        _mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always starts reading with a source download in the selected language, passing
                // this view as the listener for onReadingStarted, onReadingFailed and
                // onLanguageNotFound.
                _controller.startReadingWithSourceDownload((AppCompatActivity) getContext(), true, _issueKiosk.getId(), getLanguageCodeSelected(), HighlightViewIssue.this);
            }
        });
    }

    /**
     * Whether the source can be read
     *
     * @param sourceKiosk Source to check
     * @return true, if the source is fully downloaded, or readable while downloading.
     * False, otherwise.
     */
    private boolean isReadable(SourceKiosk sourceKiosk) {
        // E.g. a source that is not downloading with progress 100 counts as readable even if its
        // isReadable flag is false. A downloading source counts only if isReadable is true. A null
        // source always gives false.
        boolean freeToRead = false;
        if (sourceKiosk != null && !sourceKiosk.isDownloading() && sourceKiosk.getGlobalDownloadProgress() == 100) {
            freeToRead = true;
        }

        boolean regularReading = (sourceKiosk != null
                && (sourceKiosk.isReadable() && sourceKiosk.isDownloading()
                || !sourceKiosk.isDownloading() && sourceKiosk.isReadable() && sourceKiosk.getGlobalDownloadProgress() == 100 && !sourceKiosk.isDownloadCancelling()));

        return sourceKiosk != null && (freeToRead || regularReading);
    }

    private boolean isDownloadable(SourceKiosk sourceKiosk) {
        // True when the source is not downloading and is either unreadable, or readable with
        // progress below 100. E.g. readable, not downloading, progress 60 gives true, while
        // progress 100 gives false and the Delete case applies instead.
        return sourceKiosk != null && (!sourceKiosk.isDownloading() && !sourceKiosk.isReadable() || !sourceKiosk.isDownloading() && sourceKiosk.isReadable() && sourceKiosk.getGlobalDownloadProgress() < 100);
    }

    private boolean isDownloading(SourceKiosk sourceKiosk) {
        return sourceKiosk != null && sourceKiosk.isDownloading();
    }

    @Override
    public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener) {
        // Shows a yes/no question dialog in the light alert theme, with the given title and
        // content, and reports the answer to dialogListener.
        DialogUtils.showSimpleQuestionDial(getContext(), R.style.ThemeLightAlertDialog, 0, title, content, getContext().getString(R.string.afdpkw_dialog_yes), getContext().getString(R.string.afdpkw_dialog_no), dialogListener, null);
    }
}
