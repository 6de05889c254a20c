/*
 * Builds the detail header for one title and fills it in as controller replies arrive. updateView
 * stores the DTO and wraps its metadata, then lets the base class build the UI. It then asks the
 * controller for three things: the issue list, the continue-reading issue and the locales. The
 * listener callbacks below receive the answers and fill in the chapter count, the main button, the
 * translator line and the language spinner. A click on the main button starts reading through the
 * controller. The reading callbacks then switch the button label between "launching" and
 * start/continue, depending on whether a last-read issue id is stored for the title.
 */
package com.ralvavan.fanga.view.detailview.title;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageTitle;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.FangaDetailTitleControllerInterface;
import com.ralvavan.fanga.controller.listener.FangaDetailTitleListener;
import com.ralvavan.fanga.controller.metadata.FangaMetadataTitle;
import com.ralvavan.fanga.data.FangaTitleHighlightDTO;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.FangaViewUtils;
import com.ralvavan.fanga.util.LastReadUtils;
import com.ralvavan.fanga.view.FangaSnackbar;
import com.ralvavan.fanga.view.detailview.generic.BaseHighlightView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HighlightViewTitle extends BaseHighlightView<FangaTitleHighlightDTO> implements FangaDetailTitleListener {

    private FangaDetailTitleControllerInterface _controller;
    private FangaTitleHighlightDTO _titleDTO;

    public HighlightViewTitle(Context context) {
        super(context);
    }

    public HighlightViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightViewTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HighlightViewTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        // INVISIBLE rather than GONE keeps the chapter line's space in the layout, so the header
        // does not shift when onIssueListTitleLoaded later fades the count in.
        _chapterNumber.setVisibility(INVISIBLE);
    }

    @Override
    protected void inflateLayout() {
        // Full parent width and content height, set as FrameLayout params before the layout is
        // inflated.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the layout's views become children of this view and the base
        // class can find them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.highlightview_title, this, true);

    }

    @Override
    public void updateView(FangaTitleHighlightDTO titleDTO) {
        // The DTO and the title metadata are assigned before the base updateView runs. The
        // overridden getters and initTopView below read both, so they have data if the base calls
        // them from there.
        _titleDTO = titleDTO;
        _metadata = new FangaMetadataTitle(_titleDTO.getMetadata());
        super.updateView(titleDTO);

        // The controller is looked up again on each updateView. The main button listener reads
        // _controller when clicked, not when created, so it sees this value even if initButtons
        // ran first.
        _controller = FangaApplication.getInstance().getFangaControllerFactory().getFangaDetailTitleControllerInterface();
        _controller.loadIssueListForTitle(_titleDTO.getId(), this);
        // Both requests report back through this view's listener methods: onIssueListTitleLoaded,
        // and onContinueReadingIssueLoaded or onStartReadingIssueLoaded. If the DTO already
        // carries locales, no request is made and the callback is invoked directly.
        _controller.getContinueReadingIssue(_titleDTO.getId(), this);

        // Release notes and languages
        if (_titleDTO.getLocalesModelTitle() == null)
            _controller.requestTitleLocales(_titleDTO.getId(), this);
        else
            onInformationGlobalLoaded(_titleDTO.getLocalesModelTitle());
    }

    /**
     * Left empty, so the base class's CTA update does nothing for titles; the main button is
     * driven by initContinueReadingButtons instead.
     */
    @Override
    protected void updateButtonCTA() {
    }

    @Override
    protected String getDescriptionText() {
        return _titleDTO.getDescription();
    }

    @Override
    protected String getTitleId() {
        return _titleDTO.getId();
    }

    @Override
    protected List<String> getCountryListText() {
        // The cast holds once updateView has run, because it always assigns a FangaMetadataTitle
        // to _metadata.
        return ((FangaMetadataTitle)_metadata).getCountryListArrayList();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        _titleTv.setText(_titleDTO.getTitle());
        // Only the first maturity entry is shown. With an empty list, _legalAge keeps whatever
        // text the layout or base class gave it.
        if (((FangaMetadataTitle)_metadata).getMaturityList().size() > 0) {
            _legalAge.setText((CharSequence) ((FangaMetadataTitle) _metadata).getMaturityList().get(0));
        }
    }

    @Override
    protected void initButtons() {
        super.initButtons();
        // Initial state before any controller reply: "start reading" label and a null issue id,
        // which the click handler still passes to the controller.
        initContinueReadingButtons(false, null, null);
    }

    /**
     * Sets the label from continueReading and installs a click listener that captures issueId.
     * issueKiosk is accepted but not used. Each call replaces the previous listener, so the most
     * recent callback decides which issue a click opens.
     */
    private void initContinueReadingButtons(boolean continueReading, @Nullable final String issueId, final @Nullable IssueKiosk issueKiosk) {
        if (continueReading) {
            _mainButton.setText(getResources().getString(R.string.fanga_library_continueReading));
        }
        else {
            _mainButton.setText(getResources().getString(R.string.fanga_library_startReading));
        }
        _mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language code is read at click time, so a spinner change made after the
                // button was set up is honoured.
                _controller.startReadingWithSourceDownload((AppCompatActivity) getContext(), true, issueId, getLanguageCodeSelected(), HighlightViewTitle.this);
            }
        });
    }

    @Override
    protected List<String> getBackgroundImageIdList() {
        // The image ids are copied into a new list, so adding the fallback never touches the DTO's
        // own list. For example, no back images gives [titleId]; two ids gives those two,
        // unchanged.
        List<String> backgroundImageIdList = new ArrayList<>();
        backgroundImageIdList.addAll(_titleDTO.getBackImageIdsList());
        if (backgroundImageIdList.isEmpty()) {
            backgroundImageIdList.add(_titleDTO.getId());
        }
        return backgroundImageIdList;
    }

    @Override
    protected String getTitleName() {
        return _titleDTO.getTitle();
    }

    @Override
    public void onIssueListTitleLoaded(List<IssueKiosk> issues, ConnectionError error) {
        // When the list is null, the error is not read and the chapter line stays invisible. For
        // 12 issues, the plural resource is chosen and formatted with 12, and then the "12" inside
        // it is made bold.
        if (issues != null) {
            // Cover Subtitle text
            final StringBuilder subtitle = new StringBuilder(getResources().getQuantityString(R.plurals.chapter_quantity, issues.size(), issues.size()));
            _chapterNumber.setText(FangaUtils.getBoldSpannableString(subtitle.toString(), String.valueOf(issues.size())));
            FangaViewUtils.fadeInView(getContext(), _chapterNumber);
        }
    }

    @Override
    public void onContinueReadingIssueLoaded(@NonNull String issueId, @Nullable IssueKiosk issueKiosk) {
        // A continue-reading issue exists, so the button becomes "continue" and opens that issue.
        initContinueReadingButtons(true, issueId, issueKiosk);
    }

    @Override
    public void onStartReadingIssueLoaded(@NonNull String issueId, @Nullable IssueKiosk issueKiosk) {
        // Same as above, but the label stays "start reading" while the click still opens the given
        // issue.
        initContinueReadingButtons(false, issueId, issueKiosk);
    }

    @Override
    public void onInformationGlobalLoaded(LocalesModelTitle localesModelTitle) {
        // A null languages map leaves the translator line, the language label and the spinner
        // untouched.
        final Map<String, LocalesLanguageTitle> localesMap = localesModelTitle.getLanguages();
        if (localesMap != null) {
            final Resources res = getResources();
            // Release note
            _translatedBy.setText(FangaUtils.getKeyValueBoldString(":", res.getString(R.string.fanga_translatedBy), localesModelTitle.getTeamName() != null ? localesModelTitle.getTeamName() : getResources().getString(R.string.fanga_coming_soon)));

            // Languages
            _languageTextView.setText(res.getString(R.string.fanga_detailview_info_language) + " -");

            // Create otherLanguageList
            List<Pair<String, Double>> otherLanguageList = new ArrayList<>();
            for (String langId : localesMap.keySet()) {
                // One (language name, percent) pair per map entry, in the map's key order. The
                // first list handed to populateLanguageSpinner is always empty, so every language
                // goes in the second list.
                otherLanguageList.add(new Pair<>(localesMap.get(langId).getLanguage(), localesMap.get(langId).getPercent()));
            }

            // Set languages UI
            populateLanguageSpinner(new ArrayList<Pair<String, Double>>(), otherLanguageList);
        }
    }

    @Override
    public void onLanguageNotFound(@NonNull String issueId, @NonNull String languageCode) {
        // Opens the language spinner so the user can pick another language right after the
        // message.
        _languageSpinner.performClick();
        String language = FangaUtils.getLanguageName(languageCode);
        if (this != null) {
            // Shows the missing language by its display name, e.g. a code mapped through
            // getLanguageName, for a long duration with centred text.
            Snackbar snackbar = FangaSnackbar.make(this, getResources().getString(R.string.fanga_reader_language_notfound, language), Snackbar.LENGTH_LONG);
            FangaSnackbar.centerText(snackbar);
            snackbar.show();
        }
        // Restores the label that was replaced by "launching": "continue" if a last-read issue id
        // is stored for this title, otherwise "start".
        _mainButton.setText(LastReadUtils.getLastReadIssueId(_titleDTO.getId()) != null ? getResources().getString(R.string.fanga_library_continueReading) :
                            getResources().getString(R.string.fanga_library_startReading));
    }

    @Override
    public void onReadingPreparing() {
        // Shown while the controller prepares the download, until one of the reading callbacks
        // resets it.
        _mainButton.setText(getContext().getResources().getString(R.string.fanga_cta_launching));
    }

    @Override
    public void onReadingStarted() {
        // Recomputed from the stored last-read id rather than from the earlier callback, so a read
        // just started can turn the label into "continue".
        _mainButton.setText(LastReadUtils.getLastReadIssueId(_titleDTO.getId()) != null ? getResources().getString(R.string.fanga_library_continueReading) :
                            getResources().getString(R.string.fanga_library_startReading));
    }

    @Override
    public void onReadingFailed(@NonNull String issueId, @NonNull String languageCode) {
        // Same label rule as onReadingStarted, followed by a centred long snackbar reporting the
        // failure.
        _mainButton.setText(LastReadUtils.getLastReadIssueId(_titleDTO.getId()) != null ? getResources().getString(R.string.fanga_library_continueReading) :
                            getResources().getString(R.string.fanga_library_startReading));
        Snackbar snackbar = FangaSnackbar.make(this, getResources().getString(R.string.fanga_reader_failed), Snackbar.LENGTH_LONG);
        FangaSnackbar.centerText(snackbar);
        snackbar.show();
    }
}
