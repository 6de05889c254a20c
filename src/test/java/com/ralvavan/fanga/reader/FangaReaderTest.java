/*
 * Exercises the reader as the Fanga side launches it, under Robolectric. Each test asks the reader
 * presentation to start a chapter from a bare host activity, or taps Read on a detail screen, then
 * waits for the resulting intent and builds the ReaderActivity from it through an
 * ActivityController. The helpers reach into the reader's view tree by child index (0 the
 * ReaderView, 1 the Glasspane, 2 the end-of-chapter view) and pump the main looper while
 * background work runs. Presentation callbacks are logged as strings in _events, and chapter
 * purchase and download state is cleared before and after each test.
 */
package com.ralvavan.fanga.reader;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.fanga.DetailTestSupport;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.fanga.reader.view.FangaToolbarBar;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationListener;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.KioskApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Fanga side of the reader from where a user starts it, against the in-process stub. */
@RunWith(RobolectricTestRunner.class)
public class FangaReaderTest
{
    /**
     * Plain activity that start() launches the reader from; its next started intent is what follow
     * picks up.
     */
    private AppCompatActivity _host;
    /**
     * Names of presentation callbacks in arrival order, filled by Recorder; the list accumulates
     * across start calls within one test.
     */
    private final List<String> _events = new ArrayList<>();
    /**
     * Settings of the latest start call, kept so endOfChapter can ask isReaderRunning after
     * closing the reader.
     */
    private FangaReaderSettings _settings;
    /**
     * Controller of the reader most recently built by follow. Each follow replaces it, so a test
     * that opens two readers must keep the first controller itself.
     */
    private ActivityController<ReaderActivity> _controller;

    /** The splash screen's wiring (services, factories, the issue manager's reader call to KioskUtils.startReader). */
    @Before
    public void setUp() throws Exception
    {
        DetailTestSupport.startApp();
        _host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Clearing before as well as after each test means a chapter left bought or downloaded by
        // another test class still starts unbought and not downloaded.
        forgetChapters();
    }

    /** The stub and the kiosk's download states are shared by all test classes: the chapters read here start and end unbought and not downloaded. */
    @After
    public void forgetChapters() throws Exception
    {
        DetailTestSupport.forget("t2-1", "t2-3", "t3-1", "t3-2");
    }

    /** Read on a free chapter's detail screen acquires it through the kiosk, downloads it and opens its content on page 1 with the Fanga bars. */
    @Test
    public void readAFreeChapterFromItsDetail() throws Exception
    {
        FangaDetailActivity detail = DetailTestSupport.detail("t2-1", Issue.class);
        await(() -> {
            Button read = detail.findViewById(R.id.fanga_detailview_button_main);
            return read != null && read.isShown() && "Read".contentEquals(read.getText());
        });
        detail.findViewById(R.id.fanga_detailview_button_main).performClick();
        ReaderActivity reader = follow(detail);
        // The reader receives the chapter's content source id ("t2-1" becomes "t2-1-content") and
        // opens on page reference "0", the first page.
        assertEquals("t2-1-content", reader.getIntent().getStringExtra(ReaderActivity.EXTRA_SOURCE_ID));
        assertEquals("0", readerView(reader).getCurrentPageReference());
        assertTrue(bubbles(reader).contains("[en] Chapter 1 page 1 speech"));
        assertTrue(glasspane(reader).getBarByFeatureID(1) instanceof FangaToolbarBar);
        // Opening records the last read chapter per title, keyed by the title id plus "-issueId":
        // title t2 stores "t2-1" under "t2-issueId".
        assertEquals("t2-1", reader.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", 0).getString("t2-issueId", null));
    }

    /** A priced chapter goes to billing, which answers unpaid: nothing opens; once a payment is recorded its content opens. */
    @Test
    public void aPricedChapterStaysUnboughtUntilPaid() throws Exception
    {
        start("t2-3", "en");
        // No event marks an unpaid chapter, so the test pumps the looper for about a second of
        // real time (100 rounds of 10 ms). It then checks that no reader was started and that only
        // preparing was reported.
        for (int i = 0; i < 100; i++)
        {
            Thread.sleep(10);
            idle(10);
        }
        assertNull(shadowOf(_host).peekNextStartedActivity());
        assertEquals("[preparing]", _events.toString());

        // Once the acquisition is recorded on the server side, the same start goes through to the
        // reader.
        KioskApi.recordAcquisition("t2-3");
        ReaderActivity reader = read("t2-3", "en");
        assertEquals("t2-3-content", reader.getIntent().getStringExtra(ReaderActivity.EXTRA_SOURCE_ID));
        assertTrue(bubbles(reader).contains("[en] Chapter 3 page 1 speech"));
    }

    /** A language the chapter doesn't have stops before any purchase; no chapter (a title without chapters) ends as failed. */
    @Test
    public void anUnknownLanguageOrNoChapterIsReported() throws Exception
    {
        // t2-2 is started in German, which the chapter lacks, so the flow reports languageNotFound
        // and never reaches started.
        start("t2-2", "de");
        await(() -> _events.contains("languageNotFound"));
        assertFalse(_events.contains("started"));

        // A null issue id must end in failed. _events still holds the earlier entries, so contains
        // is used rather than equality.
        start(null, "en");
        await(() -> _events.contains("failed"));
    }

    /** A chapter opened in its original language shows no bubble; English picked from the toolbar shows its translation, French replaces it, the original removes it. */
    @Test
    public void switchTheLanguageFromTheToolbar() throws Exception
    {
        ReaderActivity reader = read("t2-1", "ko");
        showToolbar(reader);
        // Toolbar item 1000 carries the language spinner as its action view; it lists four
        // languages with the opened one, ko, selected.
        Spinner spinner = (Spinner) toolbarItem(reader, 1000).getActionView();
        assertEquals("ko", spinner.getSelectedItem());
        assertEquals(4, spinner.getCount());
        assertEquals("[]", bubbles(reader).toString());
        // Each selection is awaited because the new bubble texts only appear after background work
        // and looper runs.
        spinner.setSelection(position(spinner, "en"));
        await(() -> bubbles(reader).contains("[en] Chapter 1 page 1 speech"));
        spinner.setSelection(position(spinner, "fr"));
        await(() -> bubbles(reader).contains("[fr] Chapter 1 page 1 speech"));
        // The chosen language is also saved in the StoreKit shared preferences, so fr, the latest
        // pick at this point, is what is stored.
        assertEquals("fr", reader.getSharedPreferences("StoreKitSharedPreferences", 0).getString("FANGA_SHARED_PREF_LANGUAGE_ID_KEY", null));
        spinner.setSelection(position(spinner, "ko"));
        await(() -> bubbles(reader).isEmpty());
    }

    /** The settings and help items open and close their panels; the bookmark panel: create, go to, delete. */
    @Test
    public void panelsFromTheToolbar() throws Exception
    {
        ReaderActivity reader = read("t3-2", "en");
        showToolbar(reader);
        // Each pair is a toolbar menu item id and the glasspane feature id of the bar it toggles;
        // 13 and 6 are the bookmark item and panel used below.
        for (int[] itemAndFeature : new int[][]{{2, 101}, {3, 100}, {13, 6}})
        {
            Glasspane.GlasspaneBar bar = glasspane(reader).getBarByFeatureID(itemAndFeature[1]);
            assertTrue(reader.onOptionsItemSelected(toolbarItem(reader, itemAndFeature[0])));
            // Opening and closing animate, so 600 ms of looper time pass before the bar state is
            // read. The bar must then be open and actually on screen.
            idle(600);
            assertTrue(bar.getBarState());
            assertTrue(bar.getView().getGlobalVisibleRect(new android.graphics.Rect()));
            reader.onOptionsItemSelected(toolbarItem(reader, itemAndFeature[0]));
            idle(600);
            assertFalse(bar.getBarState());
        }

        View panel = glasspane(reader).getBarByFeatureID(6).getView();
        // Moving to the second page before adding makes the bookmark record that page; item 13
        // reopens the panel that the loop closed.
        readerView(reader).nextPage();
        reader.onOptionsItemSelected(toolbarItem(reader, 13));
        ((EditText) panel.findViewById(R.id.annotation_edit_text)).setText("Desert");
        panel.findViewById(R.id.annotation_plus).performClick();
        RecyclerView list = panel.findViewById(R.id.annotation_bookmark_list);
        idle(600);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row at position 0 shows "Page 2" for page index 1.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Page 2", ((TextView) row.findViewById(R.id.page_number)).getText().toString());
        // Going back to the first page before clicking the row proves the click navigates:
        // afterwards the current index is 1 again.
        readerView(reader).previousPage();
        row.findViewById(R.id.bookmark_texts_layout).performClick();
        assertEquals(1, readerView(reader).getCurrentPageIndex());
        // Deleting the row empties the list immediately, without idling the looper.
        row.findViewById(R.id.bookmark_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }


    /** Past the last page the end-of-chapter view shows the next chapter; favourite, smileys, info, read next, dismiss; closing the reader frees the presentation for the next start. */
    @Test
    public void endOfChapter() throws Exception
    {
        // The end-of-chapter view answers from the title cache, so the title is requested before
        // the chapter opens.
        askForTitle("t3");
        ReaderActivity reader = read("t3-1", "en");
        // Two nextPage calls from the first page pass the last page; the end-of-chapter view then
        // appears as the root's third child.
        readerView(reader).nextPage();
        readerView(reader).nextPage();
        final View end = root(reader).getChildAt(2);
        await(() -> end.findViewById(R.id.end_of_read_button).getVisibility() == View.VISIBLE);
        assertEquals("End of chapter 1", text(end, R.id.end_of_tv));
        assertEquals("Chapter 2 next", text(end, R.id.end_of_next_chapter_tv));
        assertEquals("Salt Road", text(end, R.id.end_of_next_chapter_title_tv));

        // Liking stores the title id t3 as a favourite in its own preferences file.
        end.findViewById(R.id.end_of_like_tb).performClick();
        assertTrue(reader.getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", 0).getBoolean("t3", false));
        ToggleButton happy = end.findViewById(R.id.end_of_happy_smiley);
        happy.performClick();
        ToggleButton sad = end.findViewById(R.id.end_of_sad_smiley);
        sad.performClick();
        // The smileys exclude each other: checking sad unchecks happy, and a further tap on sad
        // still leaves it checked.
        assertFalse(happy.isChecked());
        sad.performClick();
        assertTrue(sad.isChecked());

        end.findViewById(R.id.end_of_info_button).performClick();
        // Info opens the detail screen of the next chapter, t3-2, not of the chapter just read.
        Intent detail = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.ralvavan.fanga.activity.FangaDetailActivity", detail.getComponent().getClassName());
        assertEquals("t3-2", detail.getStringExtra("EXTRA_ITEM_ID"));

        end.findViewById(R.id.end_of_read_button).performClick();
        // Read next starts a reader for t3-2 asynchronously, flagged as coming from an external
        // link.
        await(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals("t3-2", next.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID));
        assertTrue(next.getBooleanExtra("FROM_EXTERNAL_LINK_EXTRA", false));

        // Tapping the end view itself removes it from the hierarchy.
        end.performClick();
        assertNull(end.getParent());

        // The settings report the reader as running until the activity has been paused, stopped
        // and destroyed.
        assertTrue(_settings.isReaderRunning());
        reader.finish();
        _controller.pause().stop().destroy();
        assertFalse(_settings.isReaderRunning());
    }

    /** Read next opens the next chapter's reader in front; a tap there toggles its glasspane only, the first reader's stays as it was. */
    @Test
    public void aTapAfterReadNextReachesOnlyTheNewReader() throws Exception
    {
        askForTitle("t3");
        ReaderActivity first = read("t3-1", "en");
        // follow replaces _controller, so the first reader's controller is saved here to stop and
        // destroy that reader later.
        ActivityController<ReaderActivity> firstController = _controller;
        readerView(first).nextPage();
        readerView(first).nextPage();
        final View end = root(first).getChildAt(2);
        await(() -> end.findViewById(R.id.end_of_read_button).getVisibility() == View.VISIBLE);
        end.findViewById(R.id.end_of_read_button).performClick();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        // The first reader is paused and stopped before the second is built, as when a new
        // activity comes to the front.
        firstController.pause().stop();
        ReaderActivity second = follow(first);
        // The first glasspane's group and visibility are captured so the test can show that the
        // tap on the second reader leaves them unchanged.
        int group = glasspane(first).getCurrentGroup();
        int visibility = glasspane(first).getVisibility();
        long now = SystemClock.uptimeMillis();
        // A down/up pair 10 ms apart at the same point makes a tap on the second reader's page.
        readerView(second).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        readerView(second).dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(800);
        // Group 0 is the toolbar group, as showToolbar asserts.
        assertEquals(0, glasspane(second).getCurrentGroup());
        assertEquals(group, glasspane(first).getCurrentGroup());
        assertEquals(visibility, glasspane(first).getVisibility());
        // Both readers are torn down: the second through _controller and the first through its
        // saved controller.
        second.finish();
        _controller.pause().stop().destroy();
        first.finish();
        firstController.destroy();
    }

    // helpers

    /** The chapter's detail screen, where Read was tapped, has asked for the title: the end-of-chapter view answers from that cache. */
    private static void askForTitle(String titleId) throws Exception
    {
        // A one-element array lets the anonymous listener report back. It turns true only when a
        // non-null title arrives, so an error answer ends in await's timeout.
        final boolean[] titleKnown = {false};
        FangaApplication.getInstance().getKioskKitServiceFactory().getTitleService().requestTitleWithId(titleId, new TitleServiceListener()
        {
            @Override public void onRequestTitleGot(Title title, ConnectionError error) { titleKnown[0] = title != null; }
            @Override public void onRequestTitlesGot(List<Title> titles, ConnectionError error) { }
        });
        await(() -> titleKnown[0]);
    }

    private void start(String issueId, String language)
    {
        // Fresh settings with auto-start on and the requested language; the Recorder feeds
        // _events.
        _settings = new FangaReaderSettings();
        _settings.setAutoStart(true);
        _settings.setLanguageCode(language);
        FangaApplication.getInstance().getFangaPresentationFactory().getFangaReaderPresentation().startReadingWithSourceDownload(_host, issueId, _settings, new Recorder());
    }

    private ReaderActivity read(String issueId, String language) throws Exception
    {
        start(issueId, language);
        return follow(_host);
    }

    /** The reader the activity has started (after the background download), created and shown. */
    private ReaderActivity follow(final android.app.Activity from) throws Exception
    {
        // Waits for the started intent, which comes after the background download, then builds a
        // ReaderActivity from it and gives it 600 ms of looper time for layout and animations.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        _controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        idle(600);
        return _controller.get();
    }

    /** A tap on the page: the glasspane switches from the detector bar to the toolbar group. */
    static void showToolbar(ReaderActivity reader)
    {
        // Toggling with animation acts as a tap on the page; after 600 ms the toolbar group (0)
        // must be current.
        glasspane(reader).toggleVisibilityWithAnimation();
        idle(600);
        assertEquals(0, glasspane(reader).getCurrentGroup());
    }

    static MenuItem toolbarItem(ReaderActivity reader, int id)
    {
        // The menu is rebuilt before each lookup so its items reflect the reader's current state;
        // findItem returns null for an id the menu lacks.
        reader.invalidateOptionsMenu();
        idle(100);
        return glasspane(reader).getSupportToolbar().getMenu().findItem(id);
    }

    static int position(Spinner spinner, String language)
    {
        // Linear search by item value; returns -1 when the language is absent.
        for (int i = 0; i < spinner.getCount(); i++)
            if (language.equals(spinner.getItemAtPosition(i)))
                return i;
        return -1;
    }

    static ViewGroup root(AppCompatActivity activity)
    {
        // The first child of the activity's content frame is taken as the reader's root layout,
        // and the other helpers index into it.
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
        // Bubble texts are the TextView children of the ReaderView's second child. Other child
        // types are skipped, and the list is empty when no bubble is shown.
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
        // Advances Robolectric's main-looper clock by ms and runs the tasks due in that time,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds (background HTTP and unzip), at most about 20 s. */
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Runs up to 2000 rounds, each a 10 ms real sleep for background threads followed by all
        // pending main-looper tasks. The condition is checked once more after the loop so a miss
        // fails as "timed out".
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Only languageNotFound, preparing, started and failed are logged; download progress and
     * ready-to-start are ignored.
     */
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
