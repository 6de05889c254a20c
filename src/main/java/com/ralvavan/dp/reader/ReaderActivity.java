/*
 * onCreate sets things up in a fixed order. The document must load, or the activity finishes. The
 * JSON model builder is attached before the ReaderView and glasspane are created from the
 * document. Only after the glasspane is built are its detector and navigation bars looked up and
 * handed to a navigation object. _navigationManager may already hold a controller that
 * getGuidedNavigationManager created while the glasspane was being built; otherwise a
 * GuidedNavigationManager is made. The glasspane hears OnGlasspaneChangeRequest only between
 * onResume and onPause, and the toolbar menu is handed to its ToolbarController.
 */
package com.ralvavan.dp.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.dp.reader.engine.OnGlasspaneChangeRequest;
import com.ralvavan.dp.reader.engine.OnReaderFinish;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.ZaveLoader;
import com.ralvavan.dp.reader.engine.endofreading.EndOfReadingViewInterface;
import com.ralvavan.dp.reader.engine.endofreading.EndOfReadingViewListener;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.guidednavigation.GuidedNavigationManager;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.fanga.ComicsSettings;
import com.ralvavan.dp.reader.model.json.JSONModelBuilder;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.dp.reader.readingmotion.INavigationManager;
import com.ralvavan.events.DispatchEvent;
import com.ralvavan.events.DispatchListenersManager;

/**
 * The reader screen. It opens the zave as an AVEDocument, loads the chapter's locales, paneling and translation
 * (ExtraComicsSettings) into it, shows it in a ReaderView under a Glasspane made of the ExtraGlasspaneBars, then
 * binds guided navigation to the glasspane's detector (10) and navigation (11) bars. After the last page it shows
 * the ExtraEndOfReadingView; when it closes it dispatches OnReaderFinish.
 */
public class ReaderActivity extends AppCompatActivity implements ReaderView.ReaderViewListener
{
    private static final String LOG_TAG = "ReaderActivity";

    /**
     * The zave path and unique id choose the document. The bars list replaces
     * Glasspane.defaultBars. The end-of-reading view is a class name loaded by reflection. The
     * comics settings is a Serializable ComicsSettings.
     */
    public static final String EXTRA_ZAVE_PATH = "ExtraZavePath";
    public static final String EXTRA_ISSUE_ID = "ExtraIssueId";
    public static final String EXTRA_SOURCE_ID = "ExtraSourceId";
    public static final String EXTRA_UNIQUE_ID = "ExtraUniqueId";
    public static final String EXTRA_GLASSPANE_BARS = "ExtraGlasspaneBars";
    public static final String EXTRA_END_OF_READING_VIEW = "ExtraEndOfReadingView";
    public static final String EXTRA_COMICS_SETTINGS = "ExtraComicsSettings";

    /**
     * The unique-id extra, passed to the glasspane and to the end-of-reading view's constructor.
     */
    private String _zaveId;
    private FrameLayout _root;
    private ReaderView _readerView;
    private Glasspane _glasspane;
    /**
     * Null until getGuidedNavigationManager or onCreate sets it.
     */
    private INavigationManager _navigationManager;
    /**
     * Non-null while an end-of-reading view is shown, which stops a second one from being added.
     */
    private View _endOfReadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _zaveId = getIntent().getStringExtra(EXTRA_UNIQUE_ID);
        AVEDocument document = ZaveLoader.load(getIntent().getStringExtra(EXTRA_ZAVE_PATH), _zaveId);
        // With no document nothing else is set up; the lifecycle methods below check for null
        // fields so they can skip their work in that case.
        if (document == null)
        {
            finish();
            return;
        }

        ComicsSettings settings = (ComicsSettings) getIntent().getSerializableExtra(EXTRA_COMICS_SETTINGS);
        // Without settings the document keeps its own model. With them, the builder is attached
        // first, then initialized with the language, then the locales, paneling and translation
        // files, in that order.
        if (settings != null)
        {
            JSONModelBuilder builder = new JSONModelBuilder(document);
            document.setJSONModelBuilder(builder);
            builder.initialize(settings.getLanguageCode());
            builder.initializeLocales(settings.getLocaleFilePath());
            builder.initializePaneling(settings.getPanelingFilePath());
            builder.initializeTranslation(settings.getTranslationFilePath());
        }

        _root = new FrameLayout(this);
        _readerView = new ReaderView(this, document);
        _root.addView(_readerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String[] bars = getIntent().getStringArrayExtra(EXTRA_GLASSPANE_BARS);
        // A missing bars extra falls back to Glasspane.defaultBars.
        _glasspane = new Glasspane(this, _zaveId, document, _readerView, bars != null ? bars : Glasspane.defaultBars);
        _root.addView(_glasspane, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(_root);

        // The deprecated bars asked for the manager while the glasspane was built: it is the controller.
        Glasspane.GlasspaneBar detector = _glasspane.getBarByFeatureID(10);
        Glasspane.GlasspaneBar navigation = _glasspane.getBarByFeatureID(11);
        // A controller created during glasspane construction is kept and initialized here, so the
        // bars holding it share one instance. A bar that doesn't implement the listener or manager
        // interface expected is passed as null.
        if (_navigationManager instanceof GuidedNavigationController)
            ((GuidedNavigationController) _navigationManager).initialize(_readerView,
                    detector instanceof GuidedNavigationController.DetectorBarListener ? (GuidedNavigationController.DetectorBarListener) detector : null,
                    navigation instanceof GuidedNavigationController.NavigationBarListener ? (GuidedNavigationController.NavigationBarListener) navigation : null);
        else
            _navigationManager = new GuidedNavigationManager(_readerView,
                    detector instanceof GuidedNavigationManager.IBarManager ? (GuidedNavigationManager.IBarManager) detector : null,
                    navigation instanceof GuidedNavigationManager.IBarManager ? (GuidedNavigationManager.IBarManager) navigation : null);

        // The glasspane's toolbar becomes the action bar, so the menu callbacks below reach its
        // ToolbarController.
        setSupportActionBar(_glasspane.getSupportToolbar());
        // The listener is set before the first goToLocation, so onPageShown reaches the glasspane
        // for page 0.
        _readerView.setReaderViewListener(this);
        // Opens at page 0; the first argument is 0, as in every ReaderLocation the reader builds.
        _readerView.goToLocation(new ReaderLocation(0, 0), false);
    }

    /** The guided navigation; asked for while the glasspane is built only by the deprecated bars, which get the controller. */
    public INavigationManager getGuidedNavigationManager()
    {
        // Lazy creation means every caller, including onCreate afterwards, gets the same instance.
        if (_navigationManager == null)
            _navigationManager = new GuidedNavigationController();
        return _navigationManager;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true lets the menu be shown; what it holds is decided in onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Glasspane.ToolbarController toolbar = _glasspane.getToolbarController();
        // Falls back to the default behaviour when the glasspane has no toolbar controller.
        return toolbar != null ? toolbar.onActivityPrepareOptionsMenu(menu) : super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Glasspane.ToolbarController toolbar = _glasspane.getToolbarController();
        // super runs only when no controller exists or the controller does not handle the item.
        return (toolbar != null && toolbar.onActivityOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageShown(int pageIndex)
    {
        // Passes 0 and the page index, the same pair that ReaderLocation is built from throughout
        // the reader.
        _glasspane.dispatchNewDocumentPosition(0, pageIndex);
    }

    /** Shows the end-of-reading view over the reader; quitting it removes it. */
    @Override
    public void onEndOfDocument()
    {
        String viewClass = getIntent().getStringExtra(EXTRA_END_OF_READING_VIEW);
        // Does nothing when a view is already shown or no class name was given.
        if (_endOfReadingView != null || viewClass == null)
            return;
        try
        {
            // The named class must be a View that implements EndOfReadingViewInterface and has a
            // (Context, String) constructor, which receives the zave id. Any failure, such as an
            // unknown class, no such constructor or the wrong type, is caught below and logged,
            // and nothing is shown.
            final View view = (View) Class.forName(viewClass).getConstructor(Context.class, String.class).newInstance(this, _zaveId);
            final EndOfReadingViewInterface endOfReading = (EndOfReadingViewInterface) view;
            endOfReading.addListener(new EndOfReadingViewListener()
            {
                @Override
                public void quitView()
                {
                    // Clearing the field after removal lets a later end of document show a new
                    // view.
                    _root.removeView(view);
                    _endOfReadingView = null;
                    endOfReading.animationEnded();
                }
            });
            _endOfReadingView = view;
            _root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Posted so that toggleQuitAction runs on a later pass of the main loop, after the
            // view has been added.
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    endOfReading.toggleQuitAction(true);
                }
            });
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "onEndOfDocument::" + viewClass, e);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pause and resume are passed on to guided navigation.
        if (_navigationManager != null)
            _navigationManager.onPause();
        if (_glasspane != null)
            DispatchListenersManager.getInstance().removeListener(OnGlasspaneChangeRequest.class, _glasspane);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (_navigationManager != null)
            _navigationManager.onResume();
        if (_glasspane != null)
            DispatchListenersManager.getInstance().addListener(OnGlasspaneChangeRequest.class, _glasspane);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (_glasspane != null)
        {
            // The glasspane is asked to clean up before it is taken off the listeners.
            _glasspane.dispatchCleanUp();
            DispatchListenersManager.getInstance().removeListener(OnGlasspaneChangeRequest.class, _glasspane);
        }
        // isFinishing is false when the activity is destroyed for a configuration change, so
        // OnReaderFinish goes out only when the reader really closes.
        if (isFinishing())
            DispatchListenersManager.getInstance().perform(new DispatchEvent<OnReaderFinish>(OnReaderFinish.class)
            {
                @Override
                public void dispatch(OnReaderFinish listener)
                {
                    listener.onReaderFinish();
                }
            });
    }
}
