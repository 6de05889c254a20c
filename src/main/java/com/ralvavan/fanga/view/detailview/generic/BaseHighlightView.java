/*
 * Builds the header of a title's detail page: a blurred background image that also sets the app
 * theme colors, an author subtitle, a favorite toggle, a language picker and a description panel
 * that expands and collapses. Each constructor calls buildUI, which runs the subclass's
 * inflateLayout and then finds the child views by id. updateView then runs initTopView,
 * initSharedPreference, initSpinner, initExpandedView and initButtons in that order, taking
 * content from the abstract getters and from _metadata. The favorite flag is kept in a private
 * SharedPreferences file keyed by title id and copied into _isFavorited. The first measure pass
 * fixes the collapsed and expanded panel heights, and expandView and collapseView animate between
 * them while turning the more button from 0 to 180 degrees.
 */
package com.ralvavan.fanga.view.detailview.generic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.PostProcessorCacheDraweeView;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.metadata.BaseFangaMetadata;
import com.ralvavan.fanga.library.adapter.FangaLanguageSpinnerAdapter;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.FangaViewUtils;
import com.ralvavan.fanga.view.FangaSnackbar;
import com.ralvavan.fanga.view.component.LanguageSpinner;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item type handed to updateView. The base class does not read that argument; it takes
 * content from the abstract getters and from _metadata.
 */
public abstract class BaseHighlightView<T> extends StoreKitGenericItemView<T> {

    protected TextView _titleTv;
    protected TextView _subtitle;
    protected TextView _chapterNumber;
    protected TextView _languageNumber;
    protected TextView _languageTextView;
    protected TextView _legalAge;
    protected TextView _copyright;

    protected TextView _description;
    protected TextView _genreTextView;
    protected TextView _country;
    protected TextView _publisher;
    protected TextView _universe;
    protected TextView _translatedBy;
    protected ToggleButton _favoriteButton;
    protected ImageButton _shareButton;
    protected ImageButton _moreButton;
    protected PostProcessorCacheDraweeView _backgroundDraweeView;
    protected View _containerView;
    protected View _expandedView;
    protected View _languageContainer;
    protected LanguageSpinner _languageSpinner;

    protected Button _mainButton;
    protected Button _secondaryButton;

    protected RatingBar _ratingBar;
    protected CacheSimpleDraweeView _thumbnailDraweeView;
    /**
     * Read by getSubtitleText, initExpandedView and populateLanguageSpinner but never assigned
     * here, so a subclass has to set it before updateView runs or those calls dereference null.
     */
    protected BaseFangaMetadata _metadata;

    /**
     * One-shot guard for onMeasure, so the panel heights are worked out only on the first measure
     * pass and not again each time the view lays out.
     */
    protected boolean _isDescriptionMeasured               = false;
    /**
     * Last known favorite state. updateFavoriteState compares the new checked value against it and
     * shows the snackbar only when the two differ.
     */
    protected boolean _isFavorited                         = false;
    /**
     * When true, onMeasure leaves the expanded panel at its measured height instead of shrinking
     * it to the collapsed height.
     */
    protected boolean _isCreateViewExpanded                = false;
    /**
     * Bottom of the last visible description line plus 5 px, set in onMeasure. The click handler
     * also compares against it to decide whether the panel is currently collapsed.
     */
    protected int _expandedCollapsedHeight = 0;
    protected int _expandedExpandedHeight = 0;

    /**
     * Optional; checked for null before each call in the more-button handler.
     */
    protected FangaDetailViewHightlightListener _fangaDetailViewHightlightListener;

    protected FangaLanguageSpinnerAdapter _sortSpinnerAdapter;

    /**
     * Each constructor calls buildUI only after the super constructor returns. Field initializers
     * of a subclass have not run yet at that point, so inflateLayout cannot rely on them.
     */
    public BaseHighlightView(Context context) {
        super(context);
        buildUI();
    }

    public BaseHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUI();
    }

    public BaseHighlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    public BaseHighlightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    /**
     * Must inflate a layout that contains every id that buildUI looks up, because the spinner and
     * subtitle are used right after lookup with no null checks.
     */
    protected abstract void inflateLayout();

    protected void buildUI() {
        inflateLayout();
        _backgroundDraweeView = findViewById(R.id.fanga_detailview_title_background);
        _containerView = findViewById(R.id.fanga_detailview_toplayout);
        _titleTv = findViewById(R.id.fanga_detailview_title_textview);
        _subtitle = findViewById(R.id.fanga_detailview_subtitle_textview);
        _legalAge = findViewById(R.id.fanga_legalAge_textview);
        _chapterNumber = findViewById(R.id.fanga_detailview_title_info_chapternumber);
        _languageNumber = findViewById(R.id.fanga_languageNumber_textview);
        _languageTextView = findViewById(R.id.fanga_detailview_title_info_language_textview);
        _copyright = findViewById(R.id.fanga_detailview_title_copyright);
        _expandedView = findViewById(R.id.fanga_detailview_expanded_layout);
        _description = findViewById(R.id.fanga_detailview_expanded_description);
        _genreTextView = findViewById(R.id.fanga_detailview_expanded_genre_list);
        _country = findViewById(R.id.fanga_detailview_expanded_info_country);
        _publisher = findViewById(R.id.fanga_detailview_expanded_info_publisher);
        _universe = findViewById(R.id.fanga_detailview_expanded_info_universe);
        _translatedBy = findViewById(R.id.fanga_detailview_expanded_info_translatedBy);
        _shareButton = findViewById(R.id.fanga_detailview_share_button);
        _favoriteButton = findViewById(R.id.fanga_detailview_favorite_button);
        _moreButton = findViewById(R.id.fanga_detailview_title_moreButton);
        _mainButton = findViewById(R.id.fanga_detailview_button_main);
        _secondaryButton = findViewById(R.id.fanga_detailview_button_secondary);
        _ratingBar = findViewById(R.id.fanga_detailview_title_ratingbar);
        _languageSpinner = findViewById(R.id.fanga_detailview_title_info_language_spinner);
        // When the spinner fills, the item count is shown in bold and the language row fades in.
        // The callback reads _languageContainer when it runs, so it works even though that field
        // is assigned only after the listener is registered.
        _languageSpinner.addListener(new LanguageSpinner.LanguageSpinnerListener() {
            @Override
            public void spinnerPopulated(int itemsNumber) {
                _languageNumber.setText(FangaUtils.getBoldSpannableString(String.valueOf(itemsNumber), String.valueOf(itemsNumber)));
                FangaViewUtils.fadeInView(getContext(), _languageContainer, getResources().getInteger(android.R.integer.config_shortAnimTime));
            }

            @Override
            public void itemSelected() {
            }
        });
        _languageContainer = findViewById(R.id.fanga_detailview_title_info_linearlayout);

        // INVISIBLE keeps the subtitle's space in the layout. initTopView makes it visible only
        // when there is author text.
        _subtitle.setVisibility(INVISIBLE);
    }

    @Override
    public void updateView(final T metadata) {
        // The order matters: initTopView also calls initFavoriteButton, and initExpandedView and
        // initButtons rely on views and heights set up earlier.
        initTopView();
        initSharedPreference();
        initSpinner();
        initExpandedView();
        initButtons();
    }

    protected abstract List<String> getBackgroundImageIdList();

    protected abstract String getTitleId();

    protected abstract String getTitleName();

    protected void initTopView() {
        CharSequence sub = getSubtitleText();
        // An empty result, meaning no authors, leaves the subtitle in whatever state it already
        // had.
        if (sub.length() > 0) {
            _subtitle.setText(sub);
            _subtitle.setVisibility(View.VISIBLE);
        }

        _backgroundDraweeView.setPlaceholderBackgroundEnabled(getResources().getBoolean(R.bool.placeholder_background_enable));
        _backgroundDraweeView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));
        // Fresco calls process to blur the decoded bitmap with the default radius. postProcess
        // then builds a Palette from the blurred result in the background and recolors the theme
        // from it.
        _backgroundDraweeView.init("_detailHighlightBannerViewBlurPostprocessor", new PostProcessorCacheDraweeView.PostProcessorAction() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                return StoreKitViewUtil.postProcessorActionBlur(getContext(), sourceBitmap, bitmapFactory, StoreKitViewUtil.DEFAULT_BLUR_RADIUS);
            }

            @Override
            public void postProcess(Bitmap sourceBitmap, @Nullable Bitmap postProcessedBitmap) {
                if (postProcessedBitmap != null) {
                    Palette.from(postProcessedBitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            StoreKitViewUtil.changeTheme(getContext(), palette);
                        }
                    });
                }
            }
            @Override
            public Bitmap postProcessBeforeDisplay(Bitmap bitmap) {
                return null;
            }
        });

        if (_backgroundDraweeView != null) {
            List<String> backgroundImageIdList = getBackgroundImageIdList();
            if (backgroundImageIdList != null && !backgroundImageIdList.isEmpty()) {
                // Any cached URL for any of the ids is tried first. Only when none is cached is a
                // header URL built from the first id.
                String backgroundCacheURL = searchInURLCache(backgroundImageIdList);
                if (backgroundCacheURL == null) {
                    backgroundCacheURL = CoverManager.getInstance(getContext()).getHeaderTitleURL(new Point(-1, 100), backgroundImageIdList.get(0), ConnectionHelper.KyashuOperation.FILL);
                }
                _backgroundDraweeView.setImageUrl(backgroundCacheURL);
            } else {
                // With no background ids the theme is still reset, passing a null palette instead
                // of one taken from an image.
                StoreKitViewUtil.changeTheme(getContext(), null);
            }
        }
        initFavoriteButton();
    }

    /**
     * Looks up the cache at size 0 by 0 for each id.
     */
    protected String searchInURLCache(List<String> idList) {
        return searchInURLCache(idList, 0, 0);
    }

    /**
     * Walks the ids in list order and returns the first cached URL. For example, with ids [a, b]
     * where only b is cached, it returns b's URL. It returns null when nothing is cached or the
     * list is empty.
     */
    protected String searchInURLCache(List<String> idList, int w, int h) {
        String imageURLFromCache = null;
        for (String id : idList) {
            imageURLFromCache =  CoverManager.getInstance(getContext()).getImageURLFromCache(new Point(w, h), id, null);
            if (imageURLFromCache != null) {
                return imageURLFromCache;
            }
        }

        return imageURLFromCache;
    }

    protected void initSpinner() {
        // A fresh adapter is created on every updateView, so earlier spinner contents are dropped
        // until the spinner is populated again.
        _sortSpinnerAdapter = new FangaLanguageSpinnerAdapter(getContext());
        _sortSpinnerAdapter.setLayoutPickerId(R.layout.spinner_sort_detailview_picker);
        _languageSpinner.setAdapter(_sortSpinnerAdapter);
    }

    protected void initSharedPreference() {
        // The same preference file name is used in three methods; they must stay equal or reads
        // and writes go to different files.
        SharedPreferences pref = getContext().getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", Context.MODE_PRIVATE);
        _isFavorited = pref.getBoolean(getTitleId(), false);
    }

    protected void initFavoriteButton() {
        SharedPreferences pref = getContext().getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", Context.MODE_PRIVATE);
        if (getTitleId() != null) {
            _isFavorited = pref.getBoolean(getTitleId(), false);
        }
        // On the first call no listener is attached yet, so setting the state fires nothing. On
        // later calls the old listener may fire, but _isFavorited already matches the new value,
        // so no snackbar is shown.
        _favoriteButton.setChecked(_isFavorited);
        _favoriteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFavoriteState(isChecked);
            }
        });
    }

    /**
     * Saves the new state under the title id, when there is one, and then announces the change.
     * For example, going from false to true shows the title name, a space and the "added" string.
     * The field is synced last so the comparison uses the previous value.
     */
    protected void updateFavoriteState(boolean isChecked) {
        SharedPreferences pref = getContext().getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", Context.MODE_PRIVATE);
        if (getTitleId() != null) {
            pref.edit().putBoolean(getTitleId(), isChecked).apply();
        }
        if (_isFavorited != isChecked) {
            String favText =  getTitleName().concat(" ").concat((isChecked ? getResources().getString(R.string.fanga_cta_favorite_added) : getResources().getString(R.string.fanga_cta_favorite_removed)));
            Snackbar snackbar = FangaSnackbar.make(this, favText, Snackbar.LENGTH_SHORT, new Rect(0, 0, 0, 0));
            FangaSnackbar.centerText(snackbar);
            FangaSnackbar.setTextColor(snackbar, R.color.white);
            snackbar.show();
        }
        _isFavorited = isChecked;
    }

    /**
     * Builds the by-string resource, a space, and the author names ("first last") joined by "-",
     * with only the names in bold. An empty author list returns "".
     */
    protected CharSequence getSubtitleText() {
        CharSequence result = "";

        List<BaseFangaMetadata.Author> authorList = _metadata.getAuthorList();

        if (authorList.size() > 0) {

            List<String> authorNameList = new ArrayList<>();

            for (BaseFangaMetadata.Author author : authorList) {
                authorNameList.add(author.getFirstName() + " " + author.getLastName());
            }

            String authorString = FangaUtils.getListWithDelimiter("-", authorNameList);
            String subtitleString = getResources().getString(R.string.fanga_author_by) + " " + authorString;
            result = FangaUtils.getBoldSpannableString(subtitleString, authorString);
        }

        return result;
    }

    protected abstract String getDescriptionText();
    protected abstract List<String> getCountryListText();

    protected void initExpandedView() {
        _description.setText(getDescriptionText());

        // The metadata country entries are turned into display names before being joined with "-".
        List<String> countryNameList = FangaUtils.getCountryNameList(getCountryListText());

        final Resources res = getResources();
        _country.setText(FangaUtils.getKeyValueBoldString(":",
                res.getString(R.string.fanga_country),
                FangaUtils.getListWithDelimiter("-", countryNameList)));
        _publisher.setText(FangaUtils.getKeyValueBoldString(":",
                res.getString(R.string.fanga_publisher),
                _metadata.getPublisher()));
        _universe.setText(FangaUtils.getKeyValueBoldString(":",
                res.getString(R.string.fanga_universe),
                _metadata.getUniverse()));
        // The translator row always shows the coming-soon string and does not take any value from
        // the metadata.
        _translatedBy.setText(FangaUtils.getKeyValueBoldString(":",
                res.getString(R.string.fanga_translatedBy),
                res.getString(R.string.fanga_coming_soon)));

        String genre = FangaUtils.getListWithDelimiter("-", _metadata.getGenreListAsList());
        // The whole genre string is its own bold part, so the full line is bold.
        _genreTextView.setText(FangaUtils.getBoldSpannableString(genre, genre));

        final String copyright = _metadata.getCopyright();
        if (!TextUtils.isEmpty(copyright)) {
            _copyright.setVisibility(View.VISIBLE);
            _copyright.setText(copyright);
        } else {
            _copyright.setVisibility(View.GONE);
        }
    }

    protected abstract void updateButtonCTA();

    protected void initButtons() {
        View.OnClickListener moreOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel counts as collapsed only when its layout height equals the collapsed
                // height exactly. After a finished collapse animation that holds, because the last
                // animated value is the collapsed height.
                boolean isCollapsed = _expandedView.getLayoutParams().height == _expandedCollapsedHeight;
                if (isCollapsed) {
                    expandView(_expandedView);
                } else {
                    collapseView(_expandedView);
                }

                if (_fangaDetailViewHightlightListener != null) {
                    // Passes the state from before the toggle, so the listener receives true when
                    // expansion is starting.
                    _fangaDetailViewHightlightListener.onExpandViewChanged(isCollapsed);
                }
            }
        };

        _moreButton.setOnClickListener(moreOnClickListener);
        _expandedView.setOnClickListener(moreOnClickListener);

        // Returns false, so the long press is not consumed. It only turns on the description
        // cursor.
        _expandedView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                _description.setCursorVisible(true);
                return false;
            }
        });

        // The whole language row forwards taps to the spinner, so tapping anywhere in the row
        // opens the picker.
        _languageContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _languageSpinner.performClick();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // On first measure, compute the collapsed height from the description's visible lines
        if (!_isDescriptionMeasured) {
            _isDescriptionMeasured = true;
            final int minLineCount = getResources().getInteger(R.integer.fanga_detailview_description_collapse_min_line_visible);

            // Takes the smaller of the configured minimum and the actual line count. For example,
            // with a minimum of 3 and a 2-line description, i is 2 and the collapsed height is the
            // bottom of line index 1 plus 5 px. With zero lines it stays 0.
            int i = minLineCount > _description.getLineCount() ? _description.getLineCount(): minLineCount;

            int lowestLineBottom = 0;
            if (i > 0) {
                Rect rect = new Rect();
                _description.getLineBounds(i-1, rect);
                lowestLineBottom = rect.bottom + 5;
            }

            // Both the container and the panel are read while the panel is still at its full
            // height. This gives the background the full expanded height and gives expandView its
            // target.
            int totalExpandedHeight = _containerView.getMeasuredHeight();

            _expandedExpandedHeight = _expandedView.getMeasuredHeight();
            _expandedCollapsedHeight = lowestLineBottom;
            if (!_isCreateViewExpanded) {
                // Takes effect at the re-measure below. Without it the panel would first show
                // fully open.
                _expandedView.getLayoutParams().height = _expandedCollapsedHeight;
            }
            _backgroundDraweeView.getLayoutParams().height = totalExpandedHeight;
            _backgroundDraweeView.requestLayout();

            // The line limit is applied only after the full height was recorded. Applied earlier,
            // the expanded height would be wrong.
            _description.setMaxLines(minLineCount);
            _description.setEllipsize(TextUtils.TruncateAt.END);

            // Re-measures with the new layout params in this same pass. The guard set above stops
            // this call from running the block again.
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Animates from the current measured height down to the collapsed height with a decelerating
     * curve over the platform's long animation time.
     */
    protected void collapseView(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, _expandedCollapsedHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, starting at 300 with a collapsed height of 100, a value of 200
                // gives a rotation of 90 degrees.
                int value =(Integer) animation.getAnimatedValue();
                // The arrow rotation falls to 0 as the height reaches the collapsed height. The
                // zero check avoids dividing by zero when the measured height equals the collapsed height.
                _moreButton.setRotation(initialHeight == _expandedCollapsedHeight ? 0 : (180 * (float)(value - _expandedCollapsedHeight)/(initialHeight - _expandedCollapsedHeight)));

                v.getLayoutParams().height = value;
                v.requestLayout();

                // The line limit and ellipsis come back only once the collapsed height is reached,
                // so the full text stays visible while the panel shrinks.
                if (value == _expandedCollapsedHeight) {
                    int minLineCount = getResources().getInteger(R.integer.fanga_detailview_description_collapse_min_line_visible);
                    _description.setMaxLines(minLineCount);
                    _description.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        valueAnimator.start();
    }

    protected void expandView(final View v) {
        final int targetHeight = _expandedExpandedHeight;

        // The panel starts from the collapsed height, and the line limit is removed before
        // animating, so the full text is already laid out while the panel grows.
        v.getLayoutParams().height = _expandedCollapsedHeight;
        _description.setMaxLines(Integer.MAX_VALUE);
        _description.setEllipsize(null);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(_expandedCollapsedHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, collapsed at 100 with a target of 400, a value of 250 gives a
                // rotation of 90 degrees.
                int value = (Integer) animation.getAnimatedValue();
                // Rotation grows in step with the height, from 0 at the collapsed height to 180 at the
                // target height.
                _moreButton.setRotation(targetHeight == _expandedCollapsedHeight ? 0 : (180 * (float)(value - _expandedCollapsedHeight))/(targetHeight - _expandedCollapsedHeight));
                v.getLayoutParams().height = value;
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        valueAnimator.start();
    }

    /**
     * Adds the metadata's language block list to the two lists, so _metadata must already be set.
     */
    protected void populateLanguageSpinner(@NonNull final List<Pair<String, Double>> originalLanguageList,
                                           @NonNull final List<Pair<String, Double>> languageCodeList) {
        _languageSpinner.populateLanguageSpinner(originalLanguageList, languageCodeList, _metadata.getLanguageBlockList());
    }

    /**
     * Delegates to the spinner, so the result depends on it having been populated through
     * populateLanguageSpinner.
     */
    protected String getLanguageCodeSelected() {
        return _languageSpinner.getLanguageCodeSelected();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Called from the more-button handler. Despite the parameter name, the value it receives is
     * true when the panel was collapsed and is now starting to expand.
     */
    public interface FangaDetailViewHightlightListener {
        void onExpandViewChanged(boolean isExpanded);
    }
}
