/*
 * Opens ReaderActivity through ReaderFixture, or with a bare intent, and checks how it behaves. It
 * checks page 1 content and motions, and that the activity closes when the folder has no
 * description. It checks the end-of-reading view and the OnReaderFinish dispatch, the glasspane
 * fade-out and return, and toolbar items toggling bars. ItemsToolbar, SettingsBar and EndView are
 * test doubles that the reader builds from the class names passed to the fixture.
 */
package com.ralvavan.dp.reader;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavan.dp.reader.engine.OnReaderFinish;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.endofreading.EndOfReadingViewInterface;
import com.ralvavan.dp.reader.engine.endofreading.EndOfReadingViewListener;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.glasspane.ToolbarBar;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.model.gui.MenuBarItemDescription;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.events.DispatchListenersManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opening a chapter through KioskUtils.startReader: page 1 with its image and English bubble, its panels as a comics motion, the detector bar shown. */
    @Test
    public void opensTheZaveOnPageOne() throws Exception
    {
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null).open(ReaderFixture.FANGA_BARS, null);
        final ReaderView readerView = ReaderFixture.readerView(controller.get());
        // The fixture's intent carries ISSUE as the issue id extra.
        assertEquals(ReaderFixture.ISSUE, controller.get().getIntent().getStringExtra(ReaderActivity.EXTRA_ISSUE_ID));
        assertEquals("0", readerView.getCurrentPageReference());
        // Child 0 of the reader view is the page image; its drawable arrives later, so the test
        // waits for it.
        ReaderFixture.waitFor(() -> ((ImageView) readerView.getChildAt(0)).getDrawable() != null);
        // Child 1 holds the bubble TextViews, here the single English bubble.
        assertEquals("[Hello there]", texts((ViewGroup) readerView.getChildAt(1)).toString());

        Page page = readerView.getAVEDocument().getArticles().get(0).getLayouts().get(0).getPages().get(0);
        // The first reading motion has type "712" and two zones, and the reader opens with
        // detector group 10 visible.
        assertEquals("712", page.getReadingMotions().get(0).getType());
        assertEquals(2, page.getReadingMotions().get(0).getReadingZones().size());
        assertEquals(10, ReaderFixture.glasspane(controller.get()).getCurrentGroup());
        assertEquals(View.VISIBLE, ReaderFixture.bar(controller.get(), 10).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aZaveWithoutDescriptionClosesTheReader() throws Exception
    {
        // The intent points at an empty folder, so there is no description and the activity is
        // already finishing after create.
        Intent intent = new Intent().setClassName("com.ralvavan.fanga", ReaderActivity.class.getName())
                .putExtra(ReaderActivity.EXTRA_ZAVE_PATH, tmp.newFolder("empty").getAbsolutePath());
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
    }

    /** Reading on past the last panel of the last page shows the end-of-reading view; quitting removes it; closing the reader dispatches OnReaderFinish. */
    @Test
    public void endOfReadingThenFinish() throws Exception
    {
        // EndView's class name is passed as the end-of-reading view the reader should create.
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null).open(ReaderFixture.FANGA_BARS, EndView.class.getName());
        ReaderView readerView = ReaderFixture.readerView(controller.get());
        ReaderFixture.bar(controller.get(), 10).findViewById(R.id.right_layout).performClick();
        View next = ReaderFixture.bar(controller.get(), 11).findViewById(R.id.right_layout);
        // Starting at p1, four next clicks reach the last zone of page index 2, and the root still
        // has only its 2 children.
        for (int panel = 0; panel < 4; panel++)
            next.performClick();
        assertEquals(2, readerView.getCurrentPageIndex());
        assertEquals(2, ReaderFixture.root(controller.get()).getChildCount());
        // One more next past the last zone adds the end view as the root's third child.
        next.performClick();
        ReaderFixture.idle(100);
        EndView end = (EndView) ReaderFixture.root(controller.get()).getChildAt(2);
        // The end view is created with the issue id followed by "~content".
        assertEquals(ReaderFixture.ISSUE + "~content", end.zaveId);
        assertTrue(end.quitAvailable);
        // quit asks each listener to close the view; the reader removes it and calls
        // animationEnded, so the parent is null and the flag is cleared.
        end.quit();
        assertNull(end.getParent());
        assertFalse(end.animationInProgress);

        // A one-element array lets the anonymous listener set the flag; the listener removes
        // itself so it does not stay registered after this test.
        final boolean[] finished = {false};
        DispatchListenersManager.getInstance().addListener(OnReaderFinish.class, new OnReaderFinish()
        {
            @Override
            public void onReaderFinish()
            {
                finished[0] = true;
                DispatchListenersManager.getInstance().removeListener(OnReaderFinish.class, this);
            }
        });
        controller.get().finish();
        controller.pause().stop().destroy();
        // OnReaderFinish has been dispatched by the time destroy returns.
        assertTrue(finished[0]);
    }

    /** A plain fade-out, then the UI shown again, brings back the default group's bars (slip mended). */
    @Test
    public void defaultBarsComeBackAfterAFadeOut() throws Exception
    {
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null)
                .open(new String[]{"com.ralvavan.dp.reader.glasspane.ToolbarBar"}, null);
        Glasspane glasspane = ReaderFixture.glasspane(controller.get());
        // A fade-out ends with the glasspane GONE; setReaderUIVisibility(true) then brings back
        // the glasspane and bar 1.
        glasspane.toggleVisibilityWithAnimation();
        ReaderFixture.idle(600);
        assertEquals(View.GONE, glasspane.getVisibility());
        glasspane.setReaderUIVisibility(true);
        ReaderFixture.idle(600);
        assertEquals(View.VISIBLE, glasspane.getVisibility());
        assertEquals(View.VISIBLE, ReaderFixture.bar(controller.get(), 1).getVisibility());
        assertNotNull(controller.get().getSupportActionBar());
        controller.pause().stop().destroy();
    }

    /** The toolbar shows the wanted items; an item toggles the glasspane feature of its type (2 settings = 101). */
    @Test
    public void toolbarItemTogglesItsFeature() throws Exception
    {
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null)
                .open(new String[]{ItemsToolbar.class.getName(), SettingsBar.class.getName()}, null);
        Toolbar toolbar = ReaderFixture.glasspane(controller.get()).getSupportToolbar();
        // Rebuilding the options menu and idling fills the toolbar from getMenuBarWanted; item ids
        // match the types 13 and 2.
        controller.get().invalidateOptionsMenu();
        ReaderFixture.idle(100);
        MenuItem settings = toolbar.getMenu().findItem(2);
        assertNotNull(toolbar.getMenu().findItem(13));
        // Item type 2 toggles feature 101: the first selection opens the bar, and the second
        // closes it.
        SettingsBar bar = (SettingsBar) ReaderFixture.glasspane(controller.get()).getBarByFeatureID(101);
        assertTrue(controller.get().onOptionsItemSelected(settings));
        assertTrue(bar.getBarState());
        controller.get().onOptionsItemSelected(settings);
        assertFalse(bar.getBarState());
        controller.pause().stop().destroy();
    }

    /**
     * Asks the toolbar for two items, of types 13 and 2, in that order.
     */
    public static class ItemsToolbar extends ToolbarBar
    {
        public ItemsToolbar(Glasspane parent)
        {
            super(parent);
        }

        @Override
        protected MenuBarDescription getMenuBarWanted()
        {
            MenuBarDescription menu = new MenuBarDescription();
            for (int type : new int[]{13, 2})
            {
                MenuBarItemDescription item = new MenuBarItemDescription();
                item.setType(type);
                menu.addItem(item);
            }
            return menu;
        }
    }

    /**
     * A minimal bar with feature id 101; its state is only the visible flag from the last
     * setFeatureState call.
     */
    public static class SettingsBar extends Glasspane.GlasspaneBar
    {
        private View _view;
        private boolean _open;

        public SettingsBar(Glasspane parent)
        {
            super(parent, 101, 0);
        }

        @Override public View initView(Context context, String issueID, AVEDocument doc, ReaderView readerView) { return _view = new View(context); }
        @Override public View getView() { return _view; }
        @Override public void setFeatureState(boolean visible, boolean withAnimation, Object data) { _open = visible; }
        @Override public boolean getBarState() { return _open; }
    }

    /**
     * Collects only direct TextView children, in child order.
     */
    private static List<String> texts(ViewGroup group)
    {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof TextView)
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    /** An end-of-reading view as the reader creates it from ExtraEndOfReadingView. */
    public static class EndView extends FrameLayout implements EndOfReadingViewInterface
    {
        /**
         * Package-private so the test can read what the reader passed in and how the listeners
         * were driven.
         */
        final String zaveId;
        final List<EndOfReadingViewListener> listeners = new ArrayList<>();
        boolean quitAvailable;
        boolean animationInProgress;

        /**
         * The reader builds this view with a Context and the zave id, which the test then checks.
         */
        public EndView(Context context, String zaveId)
        {
            super(context);
            this.zaveId = zaveId;
        }

        /**
         * Copies the listeners first because a listener may remove itself inside quitView;
         * animationInProgress stays true until the reader calls animationEnded.
         */
        void quit()
        {
            animationInProgress = true;
            for (EndOfReadingViewListener listener : new ArrayList<>(listeners))
                listener.quitView();
        }

        @Override public void addListener(EndOfReadingViewListener listener) { listeners.add(listener); }
        @Override public void removeListener(EndOfReadingViewListener listener) { listeners.remove(listener); }
        @Override public void removeAllListeners() { listeners.clear(); }
        @Override public void animationEnded() { animationInProgress = false; }
        @Override public int getBackgroundColor() { return 0; }
        @Override public int getPopupWidth() { return 0; }
        /**
         * Stores whether quitting is offered; the test expects the reader to turn it on.
         */
        @Override public void toggleQuitAction(boolean available) { quitAvailable = available; }
    }
}
