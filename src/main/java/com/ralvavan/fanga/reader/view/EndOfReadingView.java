/*
 * Shows an end-of-reading popup with the next issue's cover, chapter titles, a favorite toggle, a
 * mood picker and a language spinner, and lets the reader open or inspect that next issue. The
 * zave-id constructor turns the id into an issue id and asks the end-of-reading controller for the
 * next issue, passing this view as the listener. nextIssueLoaded stores the resulting DTO and
 * binds it through updateUI, which waits until the preview has a measured height; until then
 * _needToUpdate stays set and onMeasure retries. Taps outside the popup ask the registered
 * listeners to quit, gated by toggleQuitAction and by the in-progress flag that animationEnded
 * clears. The read action goes through the controller, whose onReading callbacks update the read
 * button label and show snackbars.
 */
package com.ralvavan.fanga.reader.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.engine.endofreading.EndOfReadingViewInterface;
import com.ralvavan.dp.reader.engine.endofreading.EndOfReadingViewListener;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.library.adapter.FangaLanguageSpinnerAdapter;
import com.ralvavan.fanga.reader.R;
import com.ralvavan.fanga.reader.controller.FangaEndOfReadingControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaEndOfReadingControllerListener;
import com.ralvavan.fanga.reader.dto.EndOfReadingDTO;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.view.FangaChapterSimpleDraweeView;
import com.ralvavan.fanga.view.FangaSnackbar;
import com.ralvavan.fanga.view.component.LanguageSpinner;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements {@link com.ralvavan.dp.reader.engine.endofreading.EndOfReadingViewInterface}
 * Default view used when reaching end of reading containing information about next issue
 */
public class EndOfReadingView extends FrameLayout implements EndOfReadingViewInterface, FangaEndOfReadingControllerListener{

    /** Store the issue id from which load the next one */
    private String _issueId;

    /** The end of reading controller */
    private FangaEndOfReadingControllerInterface _fangaEndOfReadingController;

    /** The end of reading DTO */
    private EndOfReadingDTO _endOfReadingDTO;

    /** To know if UI need to be update */
    private boolean _needToUpdate = true;

    /** List of graphic listeners */
    private List<EndOfReadingViewListener> _listeners;

    /** Are we currently in quit animation */
    private boolean _animationInProgress = false;

    /** Current issue title */
    private TextView _currentIssueTitle;
    /** Next issue title */
    private TextView _nextIssueTitle;
    /** Title name shown under the next chapter */
    private TextView _nextChapterTitleTextView;
    /** Current title, is favorite or not */
    private ToggleButton _titleFavorited;

    /** Next issue preview */
    private FangaChapterSimpleDraweeView _nextPreview;

    /** Button to read the next issue */
    private Button _readNextIssueButton;
    /** Button to get info about next issue */
    private Button _infoNextIssueButton;

    /** The language spinner */
    private LanguageSpinner _languageSpinner;

    /** The popup content layout */
    private RelativeLayout _popUpLayout;

    /** Adapter used for language of spinner */
    private FangaLanguageSpinnerAdapter _sortSpinnerAdapter;

    /** Boolean to know if quit is available */
    private boolean _quitAvailable = false;

    /**
     * The four standard constructors only call the superclass, so no layout is inflated and the
     * controller and listener list stay null; only the zave-id constructor builds a working view.
     */
    public EndOfReadingView(Context context) {
        super(context);
    }

    public EndOfReadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndOfReadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EndOfReadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The issue id must be set before initialize, because getNextIssue looks up the issue that
     * follows _issueId.
     */
    public EndOfReadingView(Context context, String zaveId){
        super(context);
        _issueId = IssueKioskUtils.getIssueIdFromZaveId(zaveId);
        initialize();
        buildUI();
    }

    private void initialize() {
        // Retrieve endofreading controller in order to retrieve next issue id
        _fangaEndOfReadingController = FangaApplication.getInstance().getFangaControllerFactory().getFangaEndOfReadingController();
        _fangaEndOfReadingController.getNextIssue(_issueId, this);

        // addListener and notifyQuitEndOfReadingView use this list, so it has to exist before any
        // listener is registered.
        _listeners = new ArrayList<>();
    }

    /**
     * Build the view.
     */
    private void buildUI(){
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.end_of_reading_view, this, true);

        // Filling the parent makes the whole area outside the popup a tap target, and a tap there
        // triggers the dismiss listener below.
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lps);

        _currentIssueTitle = findViewById(R.id.end_of_tv);
        _nextIssueTitle = findViewById(R.id.end_of_next_chapter_tv);
        _nextChapterTitleTextView = findViewById(R.id.end_of_next_chapter_title_tv);
        _titleFavorited = findViewById(R.id.end_of_like_tb);
        _nextPreview = findViewById(R.id.end_of_preview_next);

        _readNextIssueButton = findViewById(R.id.end_of_read_button);
        _infoNextIssueButton = findViewById(R.id.end_of_info_button);

        _languageSpinner = findViewById(R.id.end_of_next_chapter_languages_spinner);

        //Create adapter for Language Spinner
        _sortSpinnerAdapter = new FangaLanguageSpinnerAdapter(getContext());
        _sortSpinnerAdapter.setLayoutPickerId(R.layout.spinner_sort_detailview_picker);
        _languageSpinner.setAdapter(_sortSpinnerAdapter);

        // On click on the view dismiss it
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyQuitEndOfReadingView();
            }
        });
        // Take click on the pop up content to avoid dismiss the view
        _popUpLayout = findViewById(R.id.end_of_content_layout);
        // Setting a listener makes the popup clickable, so it consumes taps inside its bounds and
        // they never reach the outer dismiss listener.
        _popUpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        // Setup scaling animations
        final Animation smileyToggledAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fanga_endofreading_scale_smiley_toggle);
        // Fill-after keeps the button scaled once an animation ends. The single toggled animation
        // is shared by the three smileys, but each smiley gets its own untoggle animation so that
        // its end listener can clear the right button.
        smileyToggledAnimation.setFillAfter(true);
        final Animation smileyHappyUntoggledAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fanga_endofreading_scale_smiley_untoggle);
        smileyHappyUntoggledAnimation.setFillAfter(true);
        final Animation smileyNeutralUntoggledAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fanga_endofreading_scale_smiley_untoggle);
        smileyNeutralUntoggledAnimation.setFillAfter(true);
        final Animation smileySadUntoggledAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fanga_endofreading_scale_smiley_untoggle);
        smileySadUntoggledAnimation.setFillAfter(true);

        // Retrieve group
        final RadioGroup smileyRadioGroup = findViewById(R.id.toggleGroup);
        smileyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unchecks every other checked child; the cast assumes every child of the group is
                // a ToggleButton.
                for (int i = 0; i < smileyRadioGroup.getChildCount(); i++) {
                    ToggleButton view = (ToggleButton) smileyRadioGroup.getChildAt(i);
                    if (view.getId() != checkedId && view.isChecked()) {
                        view.setChecked(false);
                    }
                }
            }


        });

        final ToggleButton happySmiley = findViewById(R.id.end_of_happy_smiley);
        final ToggleButton neutralSmiley = findViewById(R.id.end_of_neutral_smiley);
        final ToggleButton sadSmiley = findViewById(R.id.end_of_sad_smiley);

        // Clear animation after untoggling
        smileyHappyUntoggledAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                happySmiley.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        smileyNeutralUntoggledAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                neutralSmiley.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        smileySadUntoggledAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                sadSmiley.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Just listen on these toggling animation to check or uncheck the smiley into the radioGroup (to have
        // only one selected at a time)
        happySmiley.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: happy is checked and the user taps sad. Sad's listener clears all three
                // animations, and group.check(sad) makes the group listener uncheck happy. Happy's
                // listener then plays its untoggle animation, and sad plays the shared toggled
                // animation.
                if (isChecked) {
                    happySmiley.clearAnimation();
                    neutralSmiley.clearAnimation();
                    sadSmiley.clearAnimation();
                    smileyRadioGroup.check(buttonView.getId());
                    buttonView.startAnimation(smileyToggledAnimation);
                } else {
                    buttonView.startAnimation(smileyHappyUntoggledAnimation);
                }
            }
        });
        neutralSmiley.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    happySmiley.clearAnimation();
                    neutralSmiley.clearAnimation();
                    sadSmiley.clearAnimation();
                    smileyRadioGroup.check(buttonView.getId());
                    buttonView.startAnimation(smileyToggledAnimation);
                } else {
                    buttonView.startAnimation(smileyNeutralUntoggledAnimation);
                }
            }
        });
        sadSmiley.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    happySmiley.clearAnimation();
                    neutralSmiley.clearAnimation();
                    sadSmiley.clearAnimation();
                    smileyRadioGroup.check(buttonView.getId());
                    buttonView.startAnimation(smileyToggledAnimation);
                } else {
                    buttonView.startAnimation(smileySadUntoggledAnimation);
                }
            }
        });
    }

    private void notifyQuitEndOfReadingView(){
        // Quit is only sent when it has been enabled, at least one listener exists and no quit is
        // already running.
        if (!_animationInProgress && _listeners != null && !_listeners.isEmpty() && _quitAvailable) {
            // The flag stays set until animationEnded is called, so repeated taps during the quit
            // animation notify the listeners only once.
            _animationInProgress = true;
            for (EndOfReadingViewListener listener : _listeners) {
                listener.quitView();
            }
        }
    }

    /**
     * Update UI with data from {@link EndOfReadingDTO}
     */
    private void updateUI(){
        // The cover request is sized from the preview's measured height, which is zero before
        // layout. In that case the method defers by setting _needToUpdate, and onMeasure calls it
        // again.
        if (_nextPreview.getMeasuredHeight() > 0){
            // Cleared before the DTO check, so once a measured pass has run, onMeasure stops
            // calling updateUI.
            _needToUpdate = false;
            if (_endOfReadingDTO != null){

                // Load cover in FangaChapterSimpleDraweeView
                Point coverSize = new Point(Integer.MAX_VALUE, _nextPreview.getMeasuredHeight());
                final CoverURL url = IssueKioskUtils.getCoverURLFromBestSource(getContext(), _endOfReadingDTO.getNextIssue(), coverSize);
                 _nextPreview.initializeMask(_endOfReadingDTO.getNextIssue().getId());
                _nextPreview.setImageUrl(url.getCachedURL(), url.getRequestedURL());

                // These metadata wrappers are built from each issue's metadata and supply the
                // chapter numbers and the next issue's language block list.
                FangaMetadataIssue fangaMetadataCurrentIssue = new FangaMetadataIssue(_endOfReadingDTO.getCurrentIssue().getMetaDatas());
                FangaMetadataIssue fangaMetadataNextIssue = new FangaMetadataIssue(_endOfReadingDTO.getNextIssue().getMetaDatas());

                // Set title
                // Current issue
                _currentIssueTitle.setText(Html.fromHtml(getContext().getString(R.string.fanga_endofreading_endof, fangaMetadataCurrentIssue.getChapterNumber())));
                // Next issue
                _nextIssueTitle.setText(Html.fromHtml(getContext().getString(R.string.fanga_endofreading_chapter_next, fangaMetadataNextIssue.getChapterNumber())));
                // Title name under the next chapter
                _nextChapterTitleTextView.setText(getContext().getString(R.string.fanga_endofreading_chapter_next_title, _endOfReadingDTO.getTitleName()));

                // Init like button state
                // get a preference linked with the (titleId/is favorited) association
                final SharedPreferences titleFavoritedPref = getContext().getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", Context.MODE_PRIVATE);
                // The favorite state is stored per title id in a private preferences file and
                // defaults to false when absent.
                boolean isFavorited = titleFavoritedPref.getBoolean(_endOfReadingDTO.getTitleId(), false);
                // The state is applied before the listener below is attached, so on the first
                // binding this initial setChecked does not write back to preferences.
                _titleFavorited.setChecked(isFavorited);
                _titleFavorited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // apply() writes in the background, so the new state is not guaranteed to
                        // be on disk when this returns.
                        titleFavoritedPref.edit().putBoolean(_endOfReadingDTO.getTitleId(), isChecked).apply();
                    }
                });

                // Assign on click action to the preview
                View.OnClickListener nextIssueReadClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The context is cast to AppCompatActivity, so the view must be created
                        // with an activity context. The spinner's selected language is read at
                        // click time, and passing this view as the listener routes the onReading
                        // callbacks back here.
                        _fangaEndOfReadingController.startReadingWithSourceDownload((AppCompatActivity) getContext(), true,
                                _endOfReadingDTO.getNextIssue().getId(), _languageSpinner.getLanguageCodeSelected(), EndOfReadingView.this);
                    }
                };
                // The preview and the read button share one listener, so tapping either starts the
                // same read of the next issue.
                _nextPreview.setOnClickListener(nextIssueReadClickListener);
                _readNextIssueButton.setOnClickListener(nextIssueReadClickListener);
                _infoNextIssueButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen is told which item to show through the next issue's id
                        // and the Issue class extra.
                        Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                        detailIntent.putExtra("EXTRA_ITEM_ID", _endOfReadingDTO.getNextIssue().getId());
                        detailIntent.putExtra("EXTRA_ITEM_CLASS", Issue.class);

                        getContext().startActivity(detailIntent);
                        // Override transition with a fade
                        ((AppCompatActivity)getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                // The buttons are made visible only here, after the DTO has been bound.
                _readNextIssueButton.setVisibility(VISIBLE);
                _infoNextIssueButton.setVisibility(VISIBLE);

                // Populate languages dropdown
                Map<String, LocalesLanguageIssue> languages = _endOfReadingDTO.getLanguages();

                // Each language becomes a pair of language and percent complete, sorted into
                // original and other lists. For example, an origin entry (en, 100.0) and an entry
                // (fr, 80.0) give original [(en, 100.0)] and other [(fr, 80.0)]. Null entries are
                // skipped, and a null map leaves the spinner unpopulated.
                if (_endOfReadingDTO.getLanguages() != null) {
                    List<Pair<String, Double>> otherLanguageList = new ArrayList<>();
                    List<Pair<String, Double>> originalLanguageList = new ArrayList<>();
                    for (String key : languages.keySet()) {
                        LocalesLanguageIssue localesLanguageIssue = languages.get(key);
                        // store values we need in an array
                        // -> Pair<string,double> (lang,percentage completion)
                        if (localesLanguageIssue != null) {
                            // original language
                            if (localesLanguageIssue.isOriginLanguage()){
                                originalLanguageList.add(new Pair<String, Double>(languages.get(key).getLanguage(),
                                        languages.get(key).getPercentComplete()));
                            }else{
                                otherLanguageList.add(new Pair<String, Double>(languages.get(key).getLanguage(),
                                        languages.get(key).getPercentComplete()));
                            }

                        }
                    }
                    // Populate languages adapter
                    _languageSpinner.populateLanguageSpinner(originalLanguageList, otherLanguageList, fangaMetadataNextIssue.getLanguageBlockList());
                }
            }
        } else {
            // Marks the binding as pending so the next onMeasure retries it.
            _needToUpdate = true;
        }
    }

    @Override
    public void nextIssueLoaded(EndOfReadingDTO endOfReadingDTO) {
        // The DTO is kept even when updateUI has to defer, because onMeasure binds it later.
        _endOfReadingDTO = endOfReadingDTO;
        updateUI();
    }

    @Override
    public void onLanguageNotFound(@NonNull String issueId, @NonNull String languageCode) {
        // Opens the spinner so the user can pick another language, names the missing language in a
        // centered snackbar, and restores the read label that onReadingPreparing replaced.
        _languageSpinner.performClick();
        String language = FangaUtils.getLanguageName(languageCode);
        Snackbar snackbar = FangaSnackbar.make(this, getResources().getString(R.string.fanga_reader_language_notfound, language), Snackbar.LENGTH_LONG);
        FangaSnackbar.centerText(snackbar);
        snackbar.show();
        _readNextIssueButton.setText(getResources().getString(R.string.fanga_endofreading_chapter_next_read));
    }

    @Override
    public void onReadingPreparing() {
        // Shown while the controller prepares the read, and replaced by onReadingStarted,
        // onReadingFailed or onLanguageNotFound.
        _readNextIssueButton.setText(getContext().getResources().getString(R.string.fanga_cta_launching));
    }

    @Override
    public void onReadingReadyToStart() {

    }

    @Override
    public void onReadingStarted() {
        _readNextIssueButton.setText(getResources().getString(R.string.fanga_endofreading_chapter_next_read));
    }

    @Override
    public void onReadingFailed(@NonNull String issueId, @NonNull String languageCode) {
        // Restores the read label that onReadingPreparing replaced, then reports the failure in a
        // centered snackbar.
        _readNextIssueButton.setText(getResources().getString(R.string.fanga_endofreading_chapter_next_read));
        Snackbar snackbar = FangaSnackbar.make(this, getResources().getString(R.string.fanga_reader_failed), Snackbar.LENGTH_LONG);
        FangaSnackbar.centerText(snackbar);
        snackbar.show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec's size is tested; updateUI still checks the preview's measured height itself.
        if (_needToUpdate && _endOfReadingDTO != null && MeasureSpec.getSize(heightMeasureSpec) > 0){
            updateUI();
        }
    }

    @Override
    public void addListener(EndOfReadingViewListener endOfReadingViewListener) {
        // Null listeners and duplicates are ignored, so each listener receives quitView at most
        // once per quit.
        if (endOfReadingViewListener != null && !_listeners.contains(endOfReadingViewListener))
            _listeners.add(endOfReadingViewListener);
    }

    @Override
    public void removeListener(EndOfReadingViewListener endOfReadingViewListener) {
        // A null or unregistered listener is ignored.
        if (endOfReadingViewListener != null && _listeners.contains(endOfReadingViewListener))
            _listeners.remove(endOfReadingViewListener);
    }

    @Override
    public void removeAllListeners() {
        if (_listeners != null)
            _listeners.clear();
    }

    @Override
    public void animationEnded() {
        // Re-enables notifyQuitEndOfReadingView after a quit animation finishes.
        _animationInProgress = false;
    }

    @Override
    public int getBackgroundColor() {
        // Context.getColor(int) exists only from API 23 (M), so older versions use
        // Resources.getColor(int).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M 
            ?getContext().getColor(R.color.reader_transparent_black_background)
            :getContext().getResources().getColor(R.color.reader_transparent_black_background);
    }

    @Override
    public int getPopupWidth() {
        // Measured width of the popup content, which is zero until a layout pass has measured it.
        return _popUpLayout.getMeasuredWidth();
    }

    @Override
    public void toggleQuitAction(boolean available) {
        // Quit taps are ignored until this is called with true, because the field starts false.
        _quitAvailable = available;
    }
}
