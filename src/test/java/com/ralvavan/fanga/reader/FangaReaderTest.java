package com.ralvavan.fanga.reader;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManagerImpl;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationListener;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;
import com.ralvavan.fanga.request.manager.FangaManagerFactoryImpl;
import com.ralvavan.fanga.request.presentation.FangaPresentationFactoryImpl;
import com.ralvavan.fanga.request.service.FangaServiceFactoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KioskApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Fanga side of the reader (R1, R4, R6, R7) from where a user starts each job, against the in-process stub. */
@RunWith(RobolectricTestRunner.class)
public class FangaReaderTest
{
    private AppCompatActivity _host;
    private final List<String> _events = new ArrayList<>();
    private FangaReaderSettings _settings;
    private ActivityController<ReaderActivity> _controller;

    @BeforeClass
    public static void startStub() throws Exception
    {
        StubServer.start();
    }

    /** The splash screen's wiring (SplashscreenFangaControllerImpl.initializeServices). */
    @Before
    public void setUp() throws Exception
    {
        FangaApplication app = FangaApplication.getInstance();
        app.setKioskKitServiceFactory(new KioskKitServiceFactory());
        app.setKioskKitManagerFactory(new KioskKitManagerFactory(app));
        app.getKioskKitManagerFactory().getIssueManager().initialize(app, new IssueManagerImpl.OnReaderCalledListener()
        {
            @Override
            public void onReaderCalled(android.app.Activity activity, com.ralvavan.dp.kioskwidgets.model.IssueKiosk issue, String sourceId, String uniqueId,
                                       String zavePath, java.util.Map<String, Object> readerExtras)
            {
                KioskUtils.startReader(activity, issue, sourceId, uniqueId, zavePath, readerExtras);
            }
        }, null);
        app.setFangaServiceFactory(new FangaServiceFactoryImpl());
        app.setFangaManagerFactory(new FangaManagerFactoryImpl());
        app.setFangaPresentationFactory(new FangaPresentationFactoryImpl());
        _host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        clearDownloadStates();
    }

    /** Each test has a new files folder but the kiosk keeps its download states in a static map: each test starts and ends with none. */
    @After
    public void clearDownloadStates() throws Exception
    {
        Field states = SourceKiosk.class.getDeclaredField("STATES");
        states.setAccessible(true);
        ((Map<?, ?>) states.get(null)).clear();
    }

    /** R1: Read on a free chapter acquires it through the kiosk, downloads it and opens its content on page 1 with the Fanga bars. */
    @Test
    public void readAFreeChapter() throws Exception
    {
        ReaderActivity reader = read("t2-1", "en");
        assertEquals("t2-1-content", reader.getIntent().getStringExtra(ReaderActivity.EXTRA_SOURCE_ID));
        assertTrue(_events.toString(), _events.contains("started"));
        assertEquals("0", readerView(reader).getCurrentPageReference());
        assertTrue(bubbles(reader).contains("[en] Chapter 1 page 1 speech"));
        assertEquals("t2-1", reader.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", 0).getString("t2-issueId", null));
    }

    /** R1: a priced chapter goes to billing, which answers unpaid: nothing opens; once a payment is recorded its content opens. */
    @Test
    public void aPricedChapterStaysUnboughtUntilPaid() throws Exception
    {
        start("t2-3", "en");
        for (int i = 0; i < 100; i++)
            idle(10);
        assertNull(shadowOf(_host).peekNextStartedActivity());
        assertEquals("[preparing]", _events.toString());

        KioskApi.recordAcquisition("t2-3");
        Field acquired = KioskApi.class.getDeclaredField("ACQUIRED");
        acquired.setAccessible(true);
        try
        {
            ReaderActivity reader = read("t2-3", "en");
            assertEquals("t2-3-content", reader.getIntent().getStringExtra(ReaderActivity.EXTRA_SOURCE_ID));
            assertTrue(bubbles(reader).contains("[en] Chapter 3 page 1 speech"));
        }
        finally
        {
            // the stub is shared by all test classes: the other ones expect this chapter unbought
            ((java.util.Set<?>) acquired.get(null)).remove("t2-3");
        }
    }

    /** A language the chapter doesn't have stops before any purchase. */
    @Test
    public void anUnknownLanguageIsReported() throws Exception
    {
        start("t2-2", "de");
        await(() -> _events.contains("languageNotFound"));
        assertFalse(_events.contains("started"));
    }






    // helpers

    private void start(String issueId, String language)
    {
        _settings = new FangaReaderSettings();
        _settings.setAutoStart(true);
        _settings.setLanguageCode(language);
        FangaApplication.getInstance().getFangaPresentationFactory().getFangaReaderPresentation().startReadingWithSourceDownload(_host, issueId, _settings, new Recorder());
    }

    private ReaderActivity read(String issueId, String language) throws Exception
    {
        start(issueId, language);
        await(() -> shadowOf(_host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(_host).getNextStartedActivity();
        _controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        idle(600);
        return _controller.get();
    }

    /** A tap on the page: the glasspane switches from the detector bar to the toolbar group. */
    static void showToolbar(ReaderActivity reader)
    {
        glasspane(reader).toggleVisibilityWithAnimation();
        idle(600);
        assertEquals(0, glasspane(reader).getCurrentGroup());
    }

    static MenuItem toolbarItem(ReaderActivity reader, int id)
    {
        reader.invalidateOptionsMenu();
        idle(100);
        return glasspane(reader).getSupportToolbar().getMenu().findItem(id);
    }

    static int position(Spinner spinner, String language)
    {
        for (int i = 0; i < spinner.getCount(); i++)
            if (language.equals(spinner.getItemAtPosition(i)))
                return i;
        return -1;
    }

    static ViewGroup root(AppCompatActivity activity)
    {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static ReaderView readerView(AppCompatActivity reader)
    {
        return (ReaderView) root(reader).getChildAt(0);
    }

    static Glasspane glasspane(AppCompatActivity reader)
    {
        return (Glasspane) root(reader).getChildAt(1);
    }

    static List<String> bubbles(AppCompatActivity reader)
    {
        ViewGroup group = (ViewGroup) readerView(reader).getChildAt(1);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof TextView)
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds (background HTTP and unzip), at most about 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private class Recorder implements FangaReaderPresentationListener
    {
        @Override public void onDownloadStarted(SourceKiosk source, SourceKiosk preview) { }
        @Override public void onDownloadInProgress(SourceKiosk source, SourceKiosk preview) { }
        @Override public void onDownloadFinished(SourceKiosk source, SourceKiosk preview) { }
        @Override public void onLanguageNotFound(String issueId, FangaReaderSettings settings) { _events.add("languageNotFound"); }
        @Override public void onReadingPreparing() { _events.add("preparing"); }
        @Override public void onReadingReadyToStart() { }
        @Override public void onReadingStarted() { _events.add("started"); }
        @Override public void onReadingFailed(String issueId, FangaReaderSettings settings) { _events.add("failed"); }
    }
}
