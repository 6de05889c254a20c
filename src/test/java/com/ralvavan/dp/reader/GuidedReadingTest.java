/*
 * Drives guided reading in ReaderActivity, opened by ReaderFixture: panel-by-panel steps across
 * pages, tap and double-tap smart zoom, the deprecated Old bars, and the side toolbar bar. Reading
 * progress is read through the SmartNavigator's current zone id (p1, p2, p3) and the page index.
 * Bar state is read through the glasspane group: 0 is the default, 10 the detector, 11 navigation
 * and 20 the side toolbar. Tests click bar views or send touch events, then idle the looper for
 * about 600 ms so animations finish before the group is checked.
 */
package com.ralvavan.dp.reader;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.gui.guidednavbar.RMDetectorBar;
import com.ralvavan.dp.reader.gui.guidednavbar.RMNavigationBar;
import com.ralvavan.dp.reader.layoutelements.LayoutElement;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.readingmotion.INavigationManager;
import com.ralvavan.dp.reader.readingmotion.navigator.SmartNavigator;
import com.ralvavan.fanga.DetailTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuidedReadingTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Casts the navigator to SmartNavigator, so it is only valid while that navigator is in use.
     */
    private static String zone(ReaderView readerView)
    {
        return ((SmartNavigator) readerView.getNavigationManager().getNavigator()).getCurrentRZ().getSceneID();
    }

    /** The detector bar starts panel-by-panel reading on the first panel; the navigation bar steps across pages; stop. */
    @Test
    public void panelByPanelAcrossPages() throws Exception
    {
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null).open(ReaderFixture.FANGA_BARS, null);
        ReaderView readerView = ReaderFixture.readerView(controller.get());
        // Clicking right_layout on the group 10 detector bar starts guided reading at the first
        // zone, p1.
        ReaderFixture.bar(controller.get(), 10).findViewById(R.id.right_layout).performClick();
        assertEquals("p1", zone(readerView));
        LayoutContainer container = readerView.getCurrentLayoutContainer();
        // The centre of the visible area, above the bottom offset, maps to page point (0.3, 0.25),
        // so the view has moved to frame p1.
        Constants.Point center = container.toPageRelative(readerView.getViewWidth() / 2.0, (readerView.getViewHeight() - container.getBottomOffset()) / 2.0);
        assertEquals(0.3, center.x, 1e-6);
        assertEquals(0.25, center.y, 1e-6);
        // Once the animation has played, the glasspane has switched from the detector group 10 to
        // navigation group 11.
        ReaderFixture.idle(600);
        assertEquals(11, ReaderFixture.glasspane(controller.get()).getCurrentGroup());

        View next = ReaderFixture.bar(controller.get(), 11).findViewById(R.id.right_layout);
        View previous = ReaderFixture.bar(controller.get(), 11).findViewById(R.id.left_layout);
        // next goes from p1 to p2 on page 0, then to p3 on page index 1, so reading crosses pages;
        // previous goes back to p2 and page 0.
        next.performClick();
        assertEquals("p2", zone(readerView));
        next.performClick();
        assertEquals(1, readerView.getCurrentPageIndex());
        assertEquals("p3", zone(readerView));
        previous.performClick();
        assertEquals(0, readerView.getCurrentPageIndex());
        assertEquals("p2", zone(readerView));

        // Quitting with null stops the navigator; after idling, the glasspane is back in the
        // default group 0.
        readerView.getNavigationManager().quit(null);
        assertFalse(readerView.getNavigationManager().isRunning());
        ReaderFixture.idle(600);
        assertEquals(0, ReaderFixture.glasspane(controller.get()).getCurrentGroup());
        controller.pause().stop().destroy();
    }

    /**
     * Sends a down and an up at the same point 10 ms apart, which the reader takes as one tap.
     */
    private static void tap(View view, long time, float x, float y)
    {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps in the middle reach the reader: a tap toggles the glasspane; a double tap zooms at the point to the zoom max,
     * zoom in / out step it, a double tap again shows the whole page. */
    @Test
    public void tapAndSmartZoom() throws Exception
    {
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null).open(ReaderFixture.FANGA_BARS, null);
        ReaderView readerView = ReaderFixture.readerView(controller.get());
        View screen = ReaderFixture.root(controller.get());
        long now = SystemClock.uptimeMillis();
        // A single tap at (160, 100) toggles the glasspane; after idling, group 0 is shown with
        // bar 1 visible.
        tap(screen, now, 160, 100);
        ReaderFixture.idle(800);
        assertEquals(0, ReaderFixture.glasspane(controller.get()).getCurrentGroup());
        assertEquals(View.VISIBLE, ReaderFixture.bar(controller.get(), 1).getVisibility());

        INavigationManager manager = readerView.getNavigationManager();
        LayoutContainer container = readerView.getCurrentLayoutContainer();
        // The fit scale is saved so the later double tap can be checked against it.
        double fit = container.getScale();
        // The page point under (160, 100) before zooming; after the double tap it must sit at the
        // view centre.
        Constants.Point touched = container.toPageRelative(160, 100);
        // Two taps 100 ms apart make a double tap, which zooms to getZoomMax around the touched
        // point.
        tap(screen, now + 1000, 160, 100);
        tap(screen, now + 1100, 160, 100);
        assertEquals(container.getZoomMax(), container.getScale(), 1e-6);
        Constants.Point center = container.toPageRelative(readerView.getViewWidth() / 2.0, readerView.getViewHeight() / 2.0);
        assertEquals(touched.x, center.x, 1e-6);
        assertEquals(touched.y, center.y, 1e-6);

        // Each zoom step is 0.4: one increase gives max + 0.4, and two decreases from there give
        // max - 0.4.
        manager.increaseZoom();
        assertEquals(container.getZoomMax() + 0.4, container.getScale(), 1e-6);
        manager.decreaseZoom();
        manager.decreaseZoom();
        assertEquals(container.getZoomMax() - 0.4, container.getScale(), 1e-6);

        // A double tap 900 ms after the last zoom step shows the whole page at the fit scale again
        // and leaves guided reading stopped.
        tap(screen, now + 2000, 160, 100);
        tap(screen, now + 2100, 160, 100);
        assertEquals(fit, readerView.getCurrentLayoutContainer().getScale(), 1e-6);
        assertFalse(manager.isRunning());
        controller.pause().stop().destroy();
    }

    /** The deprecated controller with the Old bars reads the chapter's "712" comics motions panel by panel across pages,
     * then "711" motions; the side toolbar bar opens on request. */
    @Test
    public void deprecatedBarsAndSideToolbar() throws Exception
    {
        // The fixture is given a side-toolbar description (side LEFT, one element "side-le"), and
        // the bars are listed by class name.
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), "{\"_side\":\"LEFT\",\"_layoutElements\":[{\"id\":\"side-le\"}]}")
                .open(new String[]{"com.ralvavan.dp.reader.glasspane.OldReadingMotionDetectorBar", "com.ralvavan.dp.reader.glasspane.OldReadingMotionNavBar",
                        "com.ralvavan.dp.reader.glasspane.SideToolbarBar"}, null);
        ReaderView readerView = ReaderFixture.readerView(controller.get());
        // With the Old bars the reader uses GuidedNavigationController as its navigation manager.
        assertTrue(readerView.getNavigationManager() instanceof GuidedNavigationController);
        RMDetectorBar detector = (RMDetectorBar) ReaderFixture.bar(controller.get(), 10);
        // Child 1 of the detector starts reading at p1.
        detector.getChildAt(1).performClick();
        assertEquals("p1", zone(readerView));
        RMNavigationBar navigation = (RMNavigationBar) ReaderFixture.bar(controller.get(), 11);
        // In the navigation bar the last child steps forward, child 0 steps back, and the
        // second-to-last child stops reading.
        View next = navigation.getChildAt(navigation.getChildCount() - 1);
        next.performClick();
        next.performClick();
        assertEquals("p3", zone(readerView));
        assertEquals(1, readerView.getCurrentPageIndex());
        navigation.getChildAt(0).performClick();
        assertEquals("p2", zone(readerView));
        assertEquals(0, readerView.getCurrentPageIndex());
        navigation.getChildAt(navigation.getChildCount() - 2).performClick();
        assertFalse(readerView.getNavigationManager().isRunning());
        readerView.forceRefresh();
        ReaderFixture.idle(600);
        // After stopping at p2 and refreshing, detector child 0 starts reading at p2.
        detector.getChildAt(0).performClick();
        assertEquals("p2", zone(readerView));
        readerView.getNavigationManager().quit(null);

        // Sets every reading motion on the first layout's pages to type "711"; after the refresh
        // the detector group 10 is shown again.
        for (Page page : readerView.getAVEDocument().getArticles().get(0).getLayouts().get(0).getPages())
            for (ReadingMotion rm : page.getReadingMotions())
                rm.setType("711");
        readerView.forceRefresh();
        ReaderFixture.idle(600);
        assertEquals(10, ReaderFixture.glasspane(controller.get()).getCurrentGroup());

        // With "711" motions, child 1 still starts at p1, but one next click goes straight to p3
        // on page index 1.
        detector.getChildAt(1).performClick();
        assertTrue(readerView.getNavigationManager().isRunning());
        assertEquals("p1", zone(readerView));
        next.performClick();
        assertEquals("p3", zone(readerView));
        assertEquals(1, readerView.getCurrentPageIndex());

        // The side toolbar bar, group 20, stays hidden until its feature is toggled.
        ViewGroup side = (ViewGroup) ReaderFixture.bar(controller.get(), 20);
        assertFalse(side.isShown());
        ReaderFixture.glasspane(controller.get()).requestToggleFeatureWithAnimation(20, null);
        assertTrue(side.isShown());
        controller.pause().stop().destroy();
    }

    /** A document with a side toolbar description, its bar listed: the opened panel shows its element beside the shadow. */
    @Test
    public void sideToolbarShowsItsElement() throws Exception
    {
        // Only the side toolbar bar is listed; once the panel is open and idled, its first
        // LayoutElement has a width and "side-le" is shown.
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), "{\"_side\":\"LEFT\",\"_layoutElements\":[{\"id\":\"side-le\"}]}")
                .open(new String[]{"com.ralvavan.dp.reader.glasspane.SideToolbarBar"}, null);
        View side = ReaderFixture.bar(controller.get(), 20);
        ReaderFixture.glasspane(controller.get()).requestToggleFeatureWithAnimation(20, null);
        ReaderFixture.idle(600);
        assertTrue(DetailTestSupport.views(side, LayoutElement.class).get(0).getWidth() > 0);
        assertTrue(DetailTestSupport.shows(side, "side-le"));
        controller.pause().stop().destroy();
    }
}
