/*
 * Shows one user's profile in a collapsing header screen. onCreate reads the user id, the fallback
 * name and the scroll fraction, taking them from saved state after recreation and from the
 * launching intent otherwise. It then builds the views and asks the controller to load the
 * profile, and the controller answers through onUserProfileLoaded, which fills the texts, the
 * avatar, the blurred background and the social buttons. While the activity is resumed it follows
 * the app bar offset, and each change stores the scroll fraction, switches the avatar tap on or
 * off and fades the title, toolbar and header. That stored fraction is the state shared across
 * methods: it survives recreation and gates menu handling.
 */
package com.ralvavan.fanga.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.PostProcessorCacheDraweeView;
import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.UserProfileControllerInterface;
import com.ralvavan.fanga.controller.listener.UserProfileControllerListener;
import com.ralvavan.fanga.util.FangaCoverManager;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.behavior.FangaAvatarImageBehavior;
import com.ralvavan.fanga.view.userprofile.FangaUserProfileToolbar;
import com.ralvavan.fanga.view.userprofile.UserProfileDetailView;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.util.social.Social;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the controller's listener for profile results and as the app bar's offset listener.
 */
public class FangaUserProfileActivity extends StoreKitDetailActivity implements UserProfileControllerListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Each key is used both as an intent extra name and as a saved-state key, so reading from
     * either source uses the same name.
     */
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME_IF_NO_AVATAR = "USER_NAME_IF_NO_AVATAR";
    private static final String SCROLL_PERCENT = "SCROLL_PERCENT";

    private UserProfileControllerInterface _controller;
    /**
     * Falls back to 0 when neither the intent nor the saved state carries an id.
     */
    private int _userId;
    /**
     * When non-empty, a coloured placeholder showing its first letter is drawn before the avatar
     * image loads.
     */
    private String _userNameIfNoAvatar;
    /**
     * Fraction of the app bar collapse, from 0 when fully expanded to 1 when fully collapsed,
     * computed as abs(offset) / total scroll range.
     */
    private float _scrollPercent;

    private TextView _titleTV, _userNameTV, _languagesTV, _panelTV, _bubbleTV, _translationTV, _noAvatarTextView;
    private UserProfileDetailView _userProfileDetailView;
    private CacheSimpleDraweeView _avatarDrawee;
    private PostProcessorCacheDraweeView _backgroundDrawee;
    private FangaUserProfileToolbar _toolbar;
    private AppBarLayout _appBarLayout;

    private ImageButton _facebookButton, _twitterButton, _googleplusButton, _weiboButton;
    private View _highlightContainer, _leftPanel, _rightPanel, _spaceView;
    private View.OnClickListener _avatarListener;

    /**
     * Keeps the panel entry animations to one run per activity instance, even if the profile
     * callback fires more than once.
     */
    private boolean _alreadyAnimated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this happens ahead of
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition changeTransform = TransitionInflater.from(this).inflateTransition(R.transition.transition_changeboudn);
            getWindow().setSharedElementReturnTransition(changeTransform);
        }

        super.onCreate(savedInstanceState);

        // A fresh launch reads the intent, and a recreation reads the bundle. A missing fraction
        // defaults to 0, which means the header starts fully expanded.
        if (savedInstanceState == null) {
            _userId = this.getIntent().getIntExtra(USER_ID, 0);
            _userNameIfNoAvatar = this.getIntent().getStringExtra(USER_NAME_IF_NO_AVATAR);
            _scrollPercent = this.getIntent().getFloatExtra(SCROLL_PERCENT, 0F);
        } else {
            _userId = savedInstanceState.getInt(USER_ID, 0);
            _userNameIfNoAvatar = savedInstanceState.getString(USER_NAME_IF_NO_AVATAR);
            _scrollPercent = savedInstanceState.getFloat(SCROLL_PERCENT, 0F);
        }

        // Must run before the placeholder setup below, because that setup writes into views that
        // buildUI looks up.
        buildUI();

        // The rounding is applied after the colour because setDraweeColorWithUserName installs new
        // hierarchies that carry no rounding parameters.
        if (!TextUtils.isEmpty(_userNameIfNoAvatar)) {
            setDraweeColorWithUserName(_userNameIfNoAvatar);
            setDraweeRounded(getResources().getDimensionPixelSize(R.dimen.fanga_avatar_border_size));
        }

        // The controller is fetched only once, and this activity is passed as the listener that
        // receives the profile.
        if (_controller == null)
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getUserProfileControllerInterface();

        _controller.loadUserProfile(_userId, this);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_fanga_userprofile);
    }

    @Override
    protected void initToolbar() {
        _toolbar = findViewById(R.id.fanga_userprofile_toolbar);
        setSupportActionBar(_toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the header is less than half collapsed, any menu item, including up, is swallowed:
        // for example, at 0.3 this returns true and nothing happens.
        if (_scrollPercent < 0.5f)
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These values are read back in onCreate, so rotation keeps the same user and scroll
        // fraction.
        outState.putInt(USER_ID, _userId);
        outState.putString(USER_NAME_IF_NO_AVATAR, _userNameIfNoAvatar);

        outState.putFloat(SCROLL_PERCENT, _scrollPercent);

        super.onSaveInstanceState(outState);
    }

    private void buildUI() {
        ((CollapsingToolbarLayout) findViewById(R.id.fanga_userprofile_collapsingtoolbarlayout)).setTitle("Title");

        _appBarLayout = findViewById(R.id.fanga_userprofile_appBarLayout);

        //initialize views
        _avatarDrawee = findViewById(R.id.fanga_userprofile_avatar_drawee);
        _noAvatarTextView = findViewById(R.id.fanga_userprofile_noAvatarTextView);
        _backgroundDrawee = findViewById(R.id.fanga_userprofile_background);
        _highlightContainer = findViewById(R.id.fanga_userprofile_highlightcontainer);

        _leftPanel = findViewById(R.id.fanga_left_layout);
        _rightPanel = findViewById(R.id.fanga_right_layout);

        // The panels stay invisible until their entry animations start in onUserProfileLoaded.
        _leftPanel.setVisibility(View.INVISIBLE);
        _rightPanel.setVisibility(View.INVISIBLE);

        _userProfileDetailView = findViewById(R.id.fanga_userprofile_content_view);
        _facebookButton = findViewById(R.id.fanga_userprofile_facebook);
        _twitterButton = findViewById(R.id.fanga_userprofile_twitter);
        _googleplusButton = findViewById(R.id.fanga_userprofile_googleplus);
        _weiboButton = findViewById(R.id.fanga_userprofile_weibo);
        _spaceView = findViewById(R.id.fanga_userprofile_space);

        _titleTV = findViewById(R.id.fanga_userprofile_title);
        _userNameTV = findViewById(R.id.fanga_userprofile_username);
        _languagesTV = findViewById(R.id.fanga_userprofile_languages);
        _panelTV = findViewById(R.id.fanga_userprofile_panel);
        _bubbleTV = findViewById(R.id.fanga_userprofile_bubble);
        _translationTV = findViewById(R.id.fanga_userprofile_translation);

        // The header is expanded without animation, matching a fraction of 0 on a fresh launch.
        _appBarLayout.setExpanded(true, false);
        _avatarDrawee.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getRoundItemPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));
        _backgroundDrawee.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));
        // The background loads the same image as the avatar and blurs it, passing 5 to the blur
        // helper. The blurred result then feeds a palette that recolours the theme.
        _backgroundDrawee.init("_userProfileBlurPostprocessor", new PostProcessorCacheDraweeView.PostProcessorAction() {

            //blur the bitmap
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                return StoreKitViewUtil.postProcessorActionBlur(FangaUserProfileActivity.this, sourceBitmap, bitmapFactory, 5);
            }

            //apply the color palette to the theme, the space view and the toolbar
            @Override
            public void postProcess(Bitmap sourceBitmap, @Nullable Bitmap postProcessedBitmap) {
                if (postProcessedBitmap != null) {

                    // The palette is generated asynchronously from the blurred bitmap, not the
                    // source.
                    Palette.from(postProcessedBitmap).generate(new Palette.PaletteAsyncListener() {

                        @Override
                        public void onGenerated(Palette palette) {
                            StoreKitViewUtil.changeTheme(FangaUserProfileActivity.this, palette);

                            // The resource colour is the fallback if the palette gives no dark
                            // colour. The result tints both the space view and the toolbar.
                            int darkColor = getStoreKitPalette().getDarkColor(getResources().getColor(R.color.app_solid_primary_dark_color));
                            _spaceView.setBackgroundColor(darkColor);
                            _toolbar.setBackgroundColor(darkColor);
                        }
                    });
                }
            }

            @Override
            public Bitmap postProcessBeforeDisplay(Bitmap bitmap) {
                return null;
            }
        });

        //Avatar Layout
        FrameLayout avatarLayout = findViewById(R.id.fanga_userprofile_avatar_layout);
        CoordinatorLayout.LayoutParams avatarLayoutParams = (CoordinatorLayout.LayoutParams) avatarLayout.getLayoutParams();
        // The behaviour is cleared before the anchor and margins are changed, and a fresh one is
        // attached afterwards.
        avatarLayoutParams.setBehavior(null);

        //centered avatar case --> anchor to the toolbar
        if (getResources().getBoolean(R.bool.fanga_userprofile_isAvatarCentered)) {
            // Centred layouts size the space view to half the gap between header and toolbar
            // heights: for example, 300 and 56 give 122.
            _spaceView.getLayoutParams().height = (_highlightContainer.getLayoutParams().height - _toolbar.getLayoutParams().height) / 2;
            avatarLayoutParams.setAnchorId(R.id.fanga_userprofile_toolbar);
            avatarLayoutParams.anchorGravity = Gravity.CENTER_HORIZONTAL;
            avatarLayoutParams.leftMargin = 0;
            avatarLayoutParams.bottomMargin = 0;
            avatarLayoutParams.topMargin = 0;
        }

        //set behavior
        FangaAvatarImageBehavior behavior = new FangaAvatarImageBehavior(this);
        // The avatar's scroll distance is the header height minus the space height minus half the
        // toolbar height: 300 − 122 − 28 gives 150. This arithmetic relies on the layout giving
        // these views fixed heights.
        int maxScroll = _highlightContainer.getLayoutParams().height - _spaceView.getLayoutParams().height - _toolbar.getLayoutParams().height / 2;
        behavior.setMaxScroll(maxScroll);

        avatarLayoutParams.setBehavior(behavior);
        avatarLayout.setLayoutParams(avatarLayoutParams);

        // Applies the fades for a restored fraction before any offset callback arrives.
        updateAlpha(_scrollPercent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing here and adding in onResume keep exactly one registration while the screen is
        // in the foreground.
        if (_appBarLayout != null)
            _appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_appBarLayout != null)
            _appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onUserActivityListLoaded(List<UserActivity> userActivityList) {
    }

    @Override
    public void onUserActivityListFailed(@Nullable String msg) {
    }

    @Override
    public void onUserProfileLoaded(final UserProfile userProfile) {
        // A null profile leaves the placeholder state untouched.
        if (userProfile != null) {

            // The avatar URL is requested at the avatar's start width for both views. Clearing the
            // text removes the placeholder initial once a real image is set.
            if (!TextUtils.isEmpty(userProfile.getAvatar_url()) && _avatarDrawee != null) {
                CoverURL avatarURL = FangaCoverManager.getAvatarUrl(this, userProfile.getAvatar_url(), new Point(getResources().getDimensionPixelOffset(R.dimen.fanga_avatar_start_width), getResources().getDimensionPixelOffset(R.dimen.fanga_avatar_start_width)));
                _avatarDrawee.setImageUrl(avatarURL.getCachedURL(), avatarURL.getRequestedURL());
                _backgroundDrawee.setImageUrl(avatarURL.getCachedURL(), avatarURL.getRequestedURL());
                _noAvatarTextView.setText("");
            }

            _titleTV.setText(userProfile.getUsername());

            _userNameTV.setText(userProfile.getUsername());

            // A language list, joined with ", ", takes precedence over the single language field.
            // An empty result leaves the current text in place.
            String language;
            if (userProfile.getLanguageList() != null)
                language = TextUtils.join(", ", FangaUtils.getLanguageNameList(userProfile.getLanguageList()));
            else
                language = FangaUtils.getLanguageName(userProfile.getLanguage());

            if (!TextUtils.isEmpty(language))
                _languagesTV.setText(language);

            // The separator is passed as the second format argument, so a layout flag can put the
            // count and its label on separate lines.
            String newBreakLine = "";
            if (getResources().getBoolean(R.bool.fanga_userprofile_stats_hasBreakLine))
                newBreakLine = System.getProperty("line.separator");

            // The count is passed twice: once to pick the plural form and once as the first format
            // argument.
            _panelTV.setText(
                    String.valueOf(getResources().getQuantityString(R.plurals.fanga_panel,
                            userProfile.getPanel_count(),
                            userProfile.getPanel_count(),
                            newBreakLine)));

            _bubbleTV.setText(
                    String.valueOf(getResources().getQuantityString(R.plurals.fanga_bubble,
                            userProfile.getBubble_count(),
                            userProfile.getBubble_count(),
                            newBreakLine)));

            _translationTV.setText(
                    String.valueOf(getResources().getQuantityString(R.plurals.fanga_translation,
                            userProfile.getTranslation_count(),
                            userProfile.getTranslation_count(),
                            newBreakLine)));

            // One listener serves all four buttons and dispatches on the clicked view's id. Empty
            // URLs are ignored, and those buttons are also disabled below.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.fanga_userprofile_facebook:
                            if (!TextUtils.isEmpty(userProfile.getFacebook_url())) {
                                Intent intent = Social.newFacebookIntent(getPackageManager(), userProfile.getFacebook_url());
                                FangaUserProfileActivity.this.startActivity(intent);
                            }
                            break;
                        case R.id.fanga_userprofile_twitter:
                            if (!TextUtils.isEmpty(userProfile.getTwitter_url())) {
                                Intent intent = Social.newTwitterIntent(getPackageManager(), userProfile.getTwitter_url());
                                FangaUserProfileActivity.this.startActivity(intent);
                            }
                            break;
                        case R.id.fanga_userprofile_googleplus:
                            if (!TextUtils.isEmpty(userProfile.getGoogle_url())) {
                                Intent intent = Social.newGooglePlusIntent(userProfile.getGoogle_url());
                                FangaUserProfileActivity.this.startActivity(intent);
                            }
                            break;
                        case R.id.fanga_userprofile_weibo:
                            if (!TextUtils.isEmpty(userProfile.getWeibo_url())) {
                                // Weibo opens in a browser through openIntentURL, while the other
                                // networks use helper-built intents.
                                openIntentURL(userProfile.getWeibo_url());
                            }
                            break;
                        default:
                            break;
                    }

                }
            };

            _facebookButton.setOnClickListener(listener);
            _googleplusButton.setOnClickListener(listener);
            _twitterButton.setOnClickListener(listener);
            _weiboButton.setOnClickListener(listener);

            // Each button is enabled and drawn normally only when its profile URL is non-empty.
            updateButtonState(!TextUtils.isEmpty(userProfile.getFacebook_url()), _facebookButton);
            updateButtonState(!TextUtils.isEmpty(userProfile.getGoogle_url()), _googleplusButton);
            updateButtonState(!TextUtils.isEmpty(userProfile.getTwitter_url()), _twitterButton);
            updateButtonState(!TextUtils.isEmpty(userProfile.getWeibo_url()), _weiboButton);

            if (!_alreadyAnimated) {
                _alreadyAnimated = true;
                Animation animLeftPanel = AnimationUtils.loadAnimation(this, R.anim.userprofile_in_leftpanel);
                Animation animRightPanel = AnimationUtils.loadAnimation(this, R.anim.userprofile_in_rightpanel);

                animLeftPanel.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Visibility is switched on when the animation starts, since buildUI made
                        // the panel invisible.
                        _leftPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                animRightPanel.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        _rightPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                _leftPanel.startAnimation(animLeftPanel);
                _rightPanel.startAnimation(animRightPanel);

            }

            _userProfileDetailView.updateView(_userId);

            // The listener is kept in a field so onOffsetChanged can reattach it after detaching
            // it in the collapsed state.
            _avatarListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fullscreen screen gets a URL sized to the fullscreen width, plus the
                    // username as its text, and opens with a fade.
                    int size = getResources().getDimensionPixelOffset(R.dimen.fanga_avatar_fullscreen_width);
                    CoverURL avatarURL = FangaCoverManager.getAvatarUrl(v.getContext(), userProfile.getAvatar_url(), new Point(size, size));

                    Intent intent = new Intent(v.getContext(), FangaFullScreenAvatarActivity.class);
                    intent.putExtra("IMAGE_TEXT", userProfile.getUsername());
                    intent.putExtra("IMAGE_CACHED_URL", avatarURL.getCachedURL());
                    intent.putExtra("IMAGE_REQUESTED_URL", avatarURL.getRequestedURL());

                    FangaUserProfileActivity.this.startActivity(intent);
                    FangaUserProfileActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            };

            _avatarDrawee.setOnClickListener(_avatarListener);

        }
    }


    /**
     * The initial is uppercased in the default locale, and the background colour is chosen from
     * the name's hash code. An empty name gets no initial and the primary colour.
     */
    private void setDraweeColorWithUserName(String userName) {

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.setFadeDuration(300);

        ColorDrawable colorDrawable;
        if (!TextUtils.isEmpty(userName)) {
            //set text
            _noAvatarTextView.setText(userName.substring(0, 1).toUpperCase(Locale.getDefault()));

            //set background color
            colorDrawable = new ColorDrawable(FangaUtils.randomFangaColor(userName.hashCode()));
            builder.setBackground(colorDrawable);
        } else {
            _noAvatarTextView.setText("");

            colorDrawable = new ColorDrawable(getResources().getColor(R.color.app_solid_primary_color));
            builder.setBackground(colorDrawable);
        }

        // One builder yields two separate hierarchies, and these replace the ones set up in
        // buildUI, including their placeholders and rounding. The same colour is then applied to
        // the action bar.
        _backgroundDrawee.setHierarchy(builder.build());
        _avatarDrawee.setHierarchy(builder.build());

        setActionbarBackgroundColor(colorDrawable.getColor());
    }

    /**
     * Reuses the avatar's current rounding parameters when present, otherwise starts from a
     * circle. Either way it forces a circle and sets the border width.
     */
    private void setDraweeRounded(int borderSize) {
        RoundingParams roundingParams = _avatarDrawee.getHierarchy().getRoundingParams();
        if (roundingParams == null)
            roundingParams = RoundingParams.asCircle();

        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorder(getResources().getColor(R.color.white_transparent_99), borderSize);
        _avatarDrawee.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Update button (enable, disable state and color)
     */
    private void updateButtonState(boolean active, View view) {
        // Disabled buttons get a light grey SRC_ATOP filter and an alpha of 100 out of 255.
        // Enabled ones have the filter cleared and full alpha restored.
        view.setEnabled(active);

        ((ImageButton) view).getDrawable().setColorFilter(active ? null : new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP));
        ((ImageButton) view).getDrawable().setAlpha(active ? 255 : 100);
    }

    private void openIntentURL(String url) {

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @Override
    public void onUserProfileFailed(@Nullable String msg) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The offset runs from 0 when expanded to minus the range when collapsed: for example,
        // −150 over a range of 300 gives 0.5.
        final int maxScroll = appBarLayout.getTotalScrollRange();
        final float percent = (float) Math.abs(verticalOffset) / (float) maxScroll;

        _scrollPercent = percent;

        // Below half collapse, the border scales with the avatar's current width relative to its
        // start width: a border of 4 with start width 120 and measured width 60 gives 2. From half
        // collapse on, the avatar cannot be tapped.
        if (_scrollPercent < 0.5f) {
            //change rounding on drawee for the transition
            int startRoundSize = getResources().getDimensionPixelSize(R.dimen.fanga_avatar_border_size);
            int startHeight = getResources().getDimensionPixelSize(R.dimen.fanga_avatar_start_width);

            setDraweeRounded(startRoundSize * _avatarDrawee.getMeasuredWidth() / startHeight);
            _avatarDrawee.setOnClickListener(_avatarListener);
            _avatarDrawee.setClickable(true);
            _avatarDrawee.setFocusable(true);
            _avatarDrawee.setEnabled(true);
        } else {
            _avatarDrawee.setOnClickListener(null);
            _avatarDrawee.setClickable(false);
            _avatarDrawee.setFocusable(false);
            _avatarDrawee.setEnabled(false);
        }

        // The toolbar receives the same fraction that drives the fades below.
        _toolbar.setScrollPercent(_scrollPercent);

        updateAlpha(_scrollPercent);
    }

    /**
     * Raising the fraction to powers shapes the fades. At 0.5 the title gets 0.0625, the toolbar
     * 0.25 and the header 0.0625. At 0 the header is opaque and the title hidden, and at 1 the
     * reverse holds.
     */
    private void updateAlpha(float percent) {
        //Change alpha for title's actionBar
        _titleTV.setAlpha((float) Math.pow(percent, 4));
        _toolbar.setAlpha((float) Math.pow(percent, 2));

        //Change alpha for highlightContainer
        _highlightContainer.setAlpha((float) Math.pow(percent - 1, 4));
    }
}
