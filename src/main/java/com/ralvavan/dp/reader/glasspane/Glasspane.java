package com.ralvavan.dp.reader.glasspane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Animation;

import com.ralvavan.dp.reader.R;
import com.ralvavan.dp.reader.engine.OnGlasspaneChangeRequest;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.gui.BrowseBarDescription;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.reflow.ReflowButtonMenuBar;
import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.framework.utils.graphics.AQColorUtils;
import com.ralvavan.framework.utils.view.Pixels;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is a big view group, which is on top of the normal reader layout. This class creates and sets up all bars.
 * It dispatches fade and feature events to the bars and switches between groups of bars. It also fades out and fades in
 * the glasspane when necessary.
 */
@SuppressLint("ViewConstructor")
public class Glasspane extends GlasspaneEffects implements OnGlasspaneChangeRequest, ReflowButtonMenuBar.BarManager
{
	public final static String LOG_TAG = "Glasspane";

	/** Simplest implementation of the glasspane. */
	public static String[] defaultBars = new String[]{
		"com.ralvavan.dp.reader.glasspane.ToolbarBar",
		"com.ralvavan.dp.reader.glasspane.AnnotationBar",
		"com.ralvavan.dp.reader.glasspane.DocumentThumbnailsBrowserBar",
		"com.ralvavan.dp.reader.glasspane.navigationbars.DetectorBar",
		"com.ralvavan.dp.reader.glasspane.navigationbars.NavigationBar",
		"com.ralvavan.dp.reader.glasspane.SettingsBar",
		"com.ralvavan.dp.reader.glasspane.HelpBar"};

	/** List of <GlasspaneBar> */
	protected List<GlasspaneBar> _currentBars = new ArrayList<>();
	/** The state id of the glasspane. */
	protected int _currentGroupID = -1;
	/** The group requested for the glasspane, applied once the fade out animation is finished. */
	protected int _desiredGroupID = -1;
	protected int _tempGroupID = -1;
	public BrowseBarDescription _browseBarDescription;
	public MenuBarDescription _menuBarDescription;

	private Drawable _contentBackground;
	private int _contentVibrant;
	private int _contentAccent;
	private int _minSlidingPanelSizePx;

    SparseArray<GlasspaneBar> getBarByFeatureID_cache = new SparseArray<>();

	/**
	 * Constructor of the glasspane. It just create the view and all the bars.
	 *
	 * @param context The context.
	 */
	public Glasspane(@NonNull Context context, @NonNull String issueID, @NonNull AVEDocument doc, @NonNull ReaderView readerView, @NonNull String[] barClassesName)
	{
		super(context);

		_browseBarDescription = doc.getBestLayout(context).getBrowseBar();
		_menuBarDescription = doc.getMenuBar();
		ArgbEvaluator blender = new ArgbEvaluator();
		// The accent is the 50/50 mix of the menu and browse background colors.
		_contentAccent = (int)blender.evaluate(.5f, _menuBarDescription.getBackgroundColor(), _browseBarDescription.getBackgroundColor());
		_contentVibrant = AQColorUtils.getVibrantColorFromBackground(_contentAccent);
		_minSlidingPanelSizePx = Pixels.convertDipsToPixels(getResources().getDimensionPixelSize(R.dimen.min_sliding_panel_size_px));

		int strongestBlendWithStatusBar = _contentAccent & 0x00ffffff;

		//translucent bars use their color with a fixed alpha, opaque bars use their background color
		int menuBlendColor;
		if (_menuBarDescription.isTranslucent())
			menuBlendColor = 0x6c000000 | (_menuBarDescription.getColor() & 0x00ffffff);
		else
			menuBlendColor = _menuBarDescription.getBackgroundColor();
		int browseBlendColor;
		if (_browseBarDescription.isTranslucent())
			browseBlendColor = 0x6c000000 | (_browseBarDescription.getColor() & 0x00ffffff);
		else
			browseBlendColor = _browseBarDescription.getBackgroundColor();
		// The gradient runs top to bottom. The menu color comes first only when the menu position
		// is 1 and the browse position is 0.
		boolean toolbarTopBrowsebarBottom = (_menuBarDescription.getPosition() == 1 && _browseBarDescription.getPosition() == 0);

		int startColor = toolbarTopBrowsebarBottom ? menuBlendColor : browseBlendColor;
		int middleColor;
		if (_menuBarDescription.isTranslucent() && _browseBarDescription.isTranslucent())
		{
			// When both bars are translucent, the middle uses the accent RGB with alpha 0x9c,
			// which is 156/255, about 61%.
			middleColor = strongestBlendWithStatusBar & 0x00ffffff | 0x9c000000;
		}
		else
			middleColor = _contentAccent;
		int endColor = toolbarTopBrowsebarBottom ? browseBlendColor : menuBlendColor;
		_contentBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{
					startColor,
					middleColor,
					endColor});


		if (Build.VERSION.SDK_INT >= 21)
		{
			// Opaque edge colors are darkened to 80% luminosity. Translucent ones keep their RGB
			// with alpha 0xd8, which is 216/255, about 85%. The context must be an Activity or the
			// cast throws.
			int statusBarColor, navigationBarColor;
			if(AQColorUtils.isOpaque(startColor))
				statusBarColor = AQColorUtils.scaleLuminosity(startColor, .8f);
			else
				statusBarColor = 0xd8000000 | (startColor & 0x00ffffff);
			if(AQColorUtils.isOpaque(endColor))
				navigationBarColor = AQColorUtils.scaleLuminosity(endColor, .8f);
			else
				navigationBarColor = 0xd8000000 | (endColor & 0x00ffffff);
			((Activity) getContext()).getWindow().setStatusBarColor(statusBarColor);
			((Activity) getContext()).getWindow().setNavigationBarColor(navigationBarColor);
		}

		for (String barClassName : barClassesName)
		{
			try
			{
				// Each bar class needs a public constructor taking a Glasspane. Any failure is
				// printed and that bar is skipped, so _currentBars follows the order of
				// barClassesName minus the failures.
				Class clazz = Class.forName(barClassName);
				Constructor constructor = clazz.getConstructor(Glasspane.class);
				GlasspaneBar bar = (GlasspaneBar) constructor.newInstance(this);
				View result = bar.initView(context, issueID, doc, readerView);
				_currentBars.add(bar);
				addConfiguredView(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		DispatchListenersManager.getInstance().addListener(OnGlasspaneChangeRequest.class, this);

		// _currentGroupID starts at -1, so this first call always applies a group.
		setCurrentGroup(doc.getSideToolbarDescription() != null ? 20 : 0);
		onBarsReady();
	}

	@Nullable
	public BrowseBarDescription getBrowseBarDescription()
	{
		return _browseBarDescription;
	}

	@NonNull
	public Drawable getContentPanelBackground()
	{
		return _contentBackground;
	}
	@ColorInt
	public int getContentVibrantColor()
	{
		return _contentVibrant;
	}

	@ColorInt
	public int getContentAccentColor()
	{
		return _contentAccent;
	}

	/////////////////////////////
	// EVENTS AND FEATURE MAPPING
	/////////////////////////////

	@Override
	public void dispatchFadeIn(boolean isEnteringFeature)
	{
		super.dispatchFadeIn(isEnteringFeature);

		for (GlasspaneBar bar: _currentBars)
			bar.onFadeIn(isEnteringFeature);

		// System UI comes back only in the default group, but every fade out hides it.
		if (_currentGroupID == 0)
			requestSystemUIVisibility(true);
	}

	@Override
	public void dispatchFadeOut(boolean isEnteringFeature)
	{
		super.dispatchFadeOut(isEnteringFeature);

		for (GlasspaneBar bar: _currentBars)
		{
			bar.onFadeOut(isEnteringFeature);
		}

		requestSystemUIVisibility(false);
	}

	public void dispatchNewDocumentPosition(int articleID, int pageID)
	{
		for (GlasspaneBar bar: _currentBars)
			bar.onNewDocumentPosition(articleID, pageID);
	}

	public void dispatchFeatureRequest(int featureCode, boolean desiredVisibility, boolean withAnimation, @Nullable Object data)
	{
		for (GlasspaneBar bar: _currentBars)
			bar.onFeatureRequest(featureCode, desiredVisibility, withAnimation, data);
	}

	public void dispatchCleanUp()
	{
		for (GlasspaneBar bar: _currentBars)
			bar.cleanUp();
	}

	public void hideAllFeatures()
	{
		// -1 reaches every bar whose feature code is not 0 (see GlasspaneBar.onFeatureRequest).
		dispatchFeatureRequest(-1, false, true, null);
	}

	@Override
	public void requestFeatureVisibility(int featureCode, boolean desiredVisibility, boolean withAnimation, Object data)
	{
		dispatchFeatureRequest(featureCode, desiredVisibility, withAnimation, data);
	}

	@Override
	public void requestToggleFeatureWithAnimation(int featureCode, Object data)
	{
		// The state is read before hideAllFeatures changes it.
		boolean state = !getFeatureBarState(featureCode);

		hideAllFeatures();
		dispatchFeatureRequest(featureCode, state, true, data);
	}

	@Override
	public void requestDesiredGroup(int group)
	{
		setDesiredGroup(group);
	}

	private boolean getFeatureBarState(int required)
	{
		for (GlasspaneBar bar : _currentBars)
			if (bar._featureCode == required)
				return bar.getBarState();
		// An unknown feature reports true, so toggling it requests hiding.
		return true;
	}

	//////////////////////////////////
	// SHOWING HIDING AND GLOBAL FLAGS
	//////////////////////////////////

	@Override
	public void toggleVisibilityWithAnimation()
	{
		// Default group bars may have been left INVISIBLE by toggleDefaultGroupWithAnimation, so
		// they are restored before a plain toggle. With a desired group, the toggle alternates
		// between that group and group 0.
		if (_desiredGroupID == -1)
		{
			for (final GlasspaneBar bar : _currentBars)
				if (bar._groupCode == 0 && bar.getView().getVisibility() != View.VISIBLE)
					bar.getView().setVisibility(View.VISIBLE);
			super.toggleVisibilityWithAnimation();
		}
		else startGroupAnimation(_currentGroupID == _desiredGroupID ? 0 : _desiredGroupID);
	}

	/**
	 * Switch between the default group and the desired group over a fading animation.
	 */
	public void toggleDefaultGroupWithAnimation()
	{
		if (_currentGroupID == 0)
		{
			// The group ID changes at once, but default bars are hidden only when the alpha
			// reaches 0. INVISIBLE keeps their layout space.
			_currentGroupID = _desiredGroupID;
			animate().alpha(0).setDuration(FADE_DURATION_MS)
					.setListener(new AnimatorListenerAdapter()
					{
						@Override public void onAnimationEnd(Animator animation)
						{
							setAlpha(0);
							for (final GlasspaneBar bar : _currentBars)
							{
								if (bar._groupCode == 0) bar.getView().setVisibility(View.INVISIBLE);
								else if (bar._groupCode == _desiredGroupID) bar.onChangeFeature(true);
							}
						}
					});
		}
		else
		{
			_currentGroupID = 0;
			for (final GlasspaneBar bar : _currentBars)
			{
				if (bar._groupCode == 0) bar.getView().setVisibility(View.VISIBLE);
				else if (bar._groupCode == _desiredGroupID) bar.onChangeFeature(false);
			}
			animate().alpha(1).setDuration(FADE_DURATION_MS)
					.setListener(new AnimatorListenerAdapter()
					{
						@Override public void onAnimationEnd(Animator animation)
						{
							setAlpha(1);
						}
					});
		}
	}

	/**
	 * Plan to change the desired state of the glasspane. This state wont be applied now, but in a few time (when the current fade out animation
	 * is terminated). This method can also start the fade out animation.
	 *
	 * @param groupID The group to switch to.
	 */
	public void setDesiredGroup(int groupID)
	{
		if (_desiredGroupID != (groupID == 0 ? -1 : groupID))
		{
			// A request for group 0 is stored as -1, meaning no desired group. Repeating the
			// current request does nothing.
			_desiredGroupID = groupID == 0 ? -1 : groupID;
			startGroupAnimation(_desiredGroupID);
			// System UI is hidden only when entering a non-default group.
			if (groupID != 0)
            {
                requestSystemUIVisibility(false);
            }
		}
	}

	private void startGroupAnimation(int groupID)
	{
		// While visible, the switch waits for the fade out to end (see onAnimationEnd). While
		// hidden, it is applied immediately and the glasspane fades in.
		if (getVisibility() == View.VISIBLE)
		{
			_tempGroupID = groupID;
			setVisibilityWithAnimation(false);
		}
		else
		{
			setCurrentGroup(groupID);
			setVisibilityWithAnimation(true);
			// Padding depends on _currentGroupID, so insets are requested again after the group
			// changes.
			refitWindows();
		}
	}

	/**
	 * Set the current group. This method will effectively change the state of all the bars immediately. So this
	 * method should not be called in the middle of the fade animation.
	 *
	 * @param groupID The group to apply.
	 */
	private void setCurrentGroup(int groupID)
	{
		if (_currentGroupID != groupID)
		{
			// -1 is stored, and bars are matched, as group 0.
			_currentGroupID = groupID = groupID == -1 ? 0 : groupID;

			for (GlasspaneBar bar : _currentBars)
			{
				// A bar is shown when its own group is applied. It is also shown when its
				// alternate group is applied while its own group is the desired one. Every other
				// bar is GONE.
				if(bar._groupCode == groupID || (bar._groupCodeSup != null && bar._groupCodeSup == groupID && bar._groupCode == _desiredGroupID))
					bar.getView().setVisibility(View.VISIBLE);
				else
					bar.getView().setVisibility(View.GONE);

				// Only bars of the desired group are told of a feature change. Being shown through
				// the alternate group passes false, and being shown through the main group passes
				// true.
				if(bar._groupCode == _desiredGroupID)
				{
					if(bar._groupCodeSup != null && bar._groupCodeSup == groupID)
						bar.onChangeFeature(false);
					else if(bar._groupCode == groupID)
						bar.onChangeFeature(true);
				}
			}
		}
	}

	public int getCurrentGroup()
	{
		return _currentGroupID;
	}

	/**
	 * Redefine the method of his parent. If this method detects that the fade out animation is ended,
	 * then we will effectively change the appearance of the glasspane, in order to reflect the pending group.
	 *
	 * @param animation The animation.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		super.onAnimationEnd(animation);

		// After the fade out, a pending group in _tempGroupID is applied and the glasspane fades
		// back in. With nothing pending, a non-default group falls back to group 0. _tempGroupID
		// is reset to -1 once it is consumed.
		if (animation == _fadeOut)
		{
			if (_tempGroupID == -1 && _currentGroupID != 0)
			{
				setCurrentGroup(0);
			}
			else
			{
				setCurrentGroup(_tempGroupID);
				if (_tempGroupID != -1 && getVisibility() != View.VISIBLE)
					setVisibilityWithAnimation(true);
				_tempGroupID = -1;
			}
		}
		refitWindows();
	}

	///////////////
	// BARS GETTERS
	///////////////

	@Nullable
	public GlasspaneBar getBarByFeatureID(int featureID)
	{
        int keyFound = getBarByFeatureID_cache.indexOfKey(featureID);
		// A cache hit returns the stored bar. Otherwise the bars are scanned and the first one
		// with a matching feature code is cached. A miss is never cached, so an unknown feature ID
		// rescans the list on every call.
		if (keyFound <= 0)
        {
            for (GlasspaneBar bar : _currentBars)
            {
                if (bar._featureCode == featureID)
                {
                    getBarByFeatureID_cache.append(featureID, bar);
                    return bar;
                }
            }
        }
        else
        {
            return getBarByFeatureID_cache.valueAt(keyFound);
        }
        return null;
	}

	public MenuBarDescription getMenuBarDescription()
	{
		return _menuBarDescription;
	}

	@Override
	public int getMenuBarHeight()
	{
		// Requires a bar with feature code 1; without one this throws NullPointerException.
		return getBarByFeatureID(1).getView().getHeight();
	}

	@Nullable
	public ToolbarController getToolbarController()
	{
		GlasspaneBar bar = getBarByFeatureID(1);
		// Returns null when the feature 1 bar is not a ToolbarController.
		bar = bar instanceof ToolbarController ? (ToolbarController) bar : null;
		return (ToolbarController) bar;
	}

	@Nullable
	public Toolbar getSupportToolbar()
	{
		ToolbarController bar = getToolbarController();
		return bar != null ? bar.getToolbar() : null;
	}

	/////
	// UI
	/////

	@Override
	public void setReaderUIVisibility(boolean visible)
	{
		if (_desiredGroupID != -1)
		{
			startGroupAnimation(_currentGroupID == _desiredGroupID ? 0 : _desiredGroupID);
		}
		else if (visible != (getVisibility() == View.VISIBLE))
		{
			setVisibilityWithAnimation(visible);
		}
	}

	public void requestSystemUIVisibility(boolean visible)
	{
		if (Build.VERSION.SDK_INT >= 19)
		{
			View decor = ((Activity) getContext()).getWindow().getDecorView();
			// Both branches keep the layout flags so content does not move when system bars
			// appear. Hiding adds immersive fullscreen with hidden navigation.
			decor.setSystemUiVisibility(visible
					? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					: View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	//pads the glasspane with the system insets only in the default group
    @Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets)
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			// Only the default group is padded by system insets; other groups draw edge to edge.
			if (_currentGroupID == 0)
				setPadding(
						insets.getSystemWindowInsetLeft(),
						insets.getSystemWindowInsetTop(),
						insets.getSystemWindowInsetRight(),
						insets.getSystemWindowInsetBottom());
			else setPadding(0, 0, 0, 0);
			insets = insets.consumeSystemWindowInsets();
		}
		return insets;
	}

    @Override
	protected boolean fitSystemWindows(Rect insets)
	{
		super.fitSystemWindows(insets);
		// On KitKat the insets arrive here instead of onApplyWindowInsets. Returning true marks
		// them as handled.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) setPadding(insets.left, insets.top, insets.right, insets.bottom);
		return true;
	}

	private void refitWindows()
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) requestApplyInsets();
		else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) requestFitSystemWindows();
	}

	public int getMinSlidingPanelSize()
	{
		return _minSlidingPanelSizePx;
	}

	/*******************************************************************************************************************************************
	 * GLASSPANE BAR
	 *******************************************************************************************************************************************/

	/** GlasspaneBar are the elements of the glasspane, they vary from buttons, sliders or menus; this class is the base class for these objects. */
	public static abstract class GlasspaneBar
	{
		/** Id of the feature. */
		protected int _featureCode;
		/** Defines the groups of the bar. */
		protected int _groupCode;
		/** Defines an alternary group state for the bar, bringing visibility and not changing feature state. */
		protected Integer _groupCodeSup;
		/** To make reference to the associated glasspane. */
		protected Glasspane _associatedGlasspane;

		/**
		 * Constructor. Sets the different flags.
		 */
		public GlasspaneBar(@NonNull Glasspane associatedGlasspane, int featureCode, int groupCode)
		{
			_associatedGlasspane = associatedGlasspane;
			_featureCode = featureCode;
			_groupCode = groupCode;
			_groupCodeSup = null;
		}

		public GlasspaneBar(@NonNull Glasspane associatedGlasspane, int featureCode, int groupCode, int groupCodeSup)
		{
			_associatedGlasspane = associatedGlasspane;
			_featureCode = featureCode;
			_groupCode = groupCode;
			_groupCodeSup = groupCodeSup;
		}

		/**
		 * Feature 0 and group 0: always part of the default group and never targeted by feature
		 * requests.
		 */
		public GlasspaneBar(@NonNull Glasspane associatedGlasspane)
		{
			this(associatedGlasspane, 0, 0);
		}

		@NonNull
		public Glasspane getGlasspane()
		{
			return _associatedGlasspane;
		}

		public void onFadeIn(boolean isEnteringFeature)
		{
		}

		public void onFadeOut(boolean isEnteringFeature)
		{
		}

		public void onChangeFeature(boolean enteringSupFeature)
		{
		}

		public void onNewDocumentPosition(int articleID, int pageID)
		{
		}

		public void onFeatureRequest(int featureCode, boolean desiredVisibility, boolean withAnimation, @Nullable Object data)
		{
			// A bar with feature code 0 ignores all feature requests, including the -1 broadcast.
			if (_featureCode != 0 && (_featureCode == featureCode || featureCode == -1))
			{
				setFeatureState(desiredVisibility, withAnimation, data);
			}
		}

		public void setFeatureState(boolean visible, boolean withAnimation, @Nullable Object data)
		{
		}

		public boolean getBarState()
		{
			return true;
		}

		/**
		 * Get the bar's view.
		 *
		 * @return The bar's view, can't be null.
		 */
		@NonNull
		public abstract View getView();

		@NonNull
        public abstract View initView(@NonNull Context context, @Nullable String issueID, @NonNull AVEDocument doc, @NonNull ReaderView readerView);

		public void cleanUp()
		{
		}
	}

	public static abstract class ToolbarController extends GlasspaneBar
	{
		public ToolbarController(@NonNull Glasspane parent)
		{
			// Toolbar controllers are feature 1 in group 0, the bar that getBarByFeatureID(1)
			// looks up.
			super(parent, 1, 0);
		}
		@Nullable
		public Toolbar getToolbar()
		{
			return null;
		}
		public boolean onActivityPrepareOptionsMenu(@NonNull Menu menu)
		{
			return false;
		}
		public boolean onActivityOptionsItemSelected(@NonNull MenuItem item)
		{
			return false;
		}
	}
}
