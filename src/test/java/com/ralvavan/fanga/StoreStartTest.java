/*
 * Drives the app from its launcher under Robolectric, against a stub server that is started once
 * for the whole class. home() builds the splash and runs the main looper until the splash has
 * started the home activity, then builds and settles that activity. storePage() goes one step
 * further: it types a key on home, presses OK and follows the intent to the store-model page.
 * elementViews() scrolls the page's recycler through every adapter position, so each element view
 * gets bound. The tests then check the application's factories, the home texts, the key-list tap,
 * the empty key, the library and device-id buttons, the element order and types, the grid's
 * see-all header and cell taps, mostly by reading the intent an activity started.
 */
package com.ralvavan.fanga;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.fanga.activity.FangaHomeActivity;
import com.ralvavan.fanga.activity.FangaLibraryMainActivity;
import com.ralvavan.fanga.activity.FangaStoreModelActivity;
import com.ralvavan.fanga.activity.SplashscreenFangaActivity;
import com.ralvavan.fanga.controller.FangaControllerFactoryImpl;
import com.ralvavan.fanga.controller.FangaViewInitializer;
import com.ralvavan.fanga.fragment.FangaFragmentFactoryImpl;
import com.ralvavan.fanga.view.cellview.ChapterCellView;
import com.ralvavan.fanga.view.factory.FangaStoreElementFactoryImpl;
import com.ralvavan.fanga.view.nativeview.CustomIssueFangaView;
import com.ralvavan.fanga.view.nativeview.DefaultFangaNativeView;
import com.ralvavan.fanga.view.nativeview.FooterFangaView;
import com.ralvavan.fanga.view.storeelement.FangaStoreElementCategoryListView;
import com.ralvavan.storekit.view.cardview.StoreElementSpotlightView;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.featureditem.StoreElementFeaturedItemView;
import com.ralvavan.storekit.view.gridview.StoreElementCategoryGridView;
import com.ralvavan.storekit.view.gridview.StoreElementTitleGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher as a user goes: splash, home, store page, cell taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreStartTest {

    /**
     * Runs once before every test in the class; the tests share this one server and ignore the
     * value start() returns.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Each call builds a fresh splash. A single idle of the main looper runs the splash's posted
     * work, so by the time follow() reads the started intent the splash has already handed over.
     */
    private static Activity home() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashscreenFangaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the splash to finish itself once it has started home, so home() fails
        // here if the handover has not happened.
        assertTrue(splash.isFinishing());
        return StoreScreens.follow(splash, FangaHomeActivity.class);
    }

    /**
     * The key may be empty: the empty-key test relies on OK still opening a page.
     */
    private static Activity storePage(String key) throws InterruptedException {
        Activity home = home();
        ((EditText) home.findViewById(R.id.fanga_home_textview)).setText(key);
        ((Button) home.findViewById(R.id.fanga_home_storemodelokbutton)).performClick();
        return StoreScreens.follow(home, FangaStoreModelActivity.class);
    }

    /** The element views of the page, in order (each scrolled into view once). */
    private static List<View> elementViews(Activity page) throws InterruptedException {
        // The recycler's id comes from the storekit library's R, not the app's.
        RecyclerView recycler = page.findViewById(com.ralvavan.storekit.view.R.id.storekit_store_model_recycler);
        List<View> views = new ArrayList<>();
        // Positions are visited one at a time. findViewHolderForAdapterPosition returns null for a
        // row that is not laid out, so each position is scrolled to and settled before its holder
        // is read.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            StoreScreens.settle(page);
            // The holder's item view wraps the element, so child 0 is the element view itself,
            // which the tests check by type.
            views.add(((ViewGroup) recycler.findViewHolderForAdapterPosition(i).itemView).getChildAt(0));
        }
        return views;
    }

    @Test
    public void splashSetsUpTheAppThenOpensHome() throws Exception {
        Activity home = home();

        // The splash has set up this singleton by now, so the factories below can be checked
        // without touching the home activity.
        FangaApplication application = FangaApplication.getInstance();
        assertTrue(application.getStoreKitControllerFactory() instanceof FangaControllerFactoryImpl);
        // One controller-factory object serves both as the store-kit factory and as the app's own
        // factory.
        assertSame(application.getStoreKitControllerFactory(), application.getFangaControllerFactory());
        assertTrue(application.getIntentFactory() instanceof FangaViewInitializer.FangaIntentFactory);
        assertTrue(application.getFragmentFactory() instanceof FangaFragmentFactoryImpl);
        assertTrue(application.getStoreElementFactory() instanceof FangaStoreElementFactoryImpl);
        assertNotNull(application.getFangaManagerFactory());
        assertNotNull(application.getKioskKitManagerFactory().getIssueManager());
        // The app's placeholders replace the plain defaults.
        assertFalse(application.getItemPlaceHolderView() instanceof ColorDrawable);
        assertFalse(application.getBannerPlaceHolderView() instanceof ColorDrawable);

        // The home screen shows the store-model keys as texts; these five must be among them, in
        // any order.
        assertTrue(StoreScreens.texts(home.getWindow().getDecorView()).containsAll(
                Arrays.asList("DEV_DEBUG", "fangaDebug", "closedbetastore", "DEMOV3", "COMICS")));
    }

    @Test
    public void tappingAKeyOpensItsStorePage() throws Exception {
        Activity home = home();
        ListView keys = home.findViewById(R.id.fanga_home_storemodel_listview);
        // Clicks the fourth row of the key list (index 3). The test then expects the opened page
        // to carry the title DEMOV3.
        shadowOf(keys).performItemClick(3);

        Activity page = StoreScreens.follow(home, FangaStoreModelActivity.class);
        assertEquals("DEMOV3", page.getTitle().toString());
        assertTrue(StoreScreens.texts(page.getWindow().getDecorView()).contains("Moon Courier"));
    }

    @Test
    public void okWithAnEmptyKeyOpensAPageWithNoContent() throws Exception {
        // An empty key still opens a store-model page, but the page has no element rows and shows
        // the store-kit empty text instead.
        Activity page = storePage("");
        assertTrue(elementViews(page).isEmpty());
        assertTrue(StoreScreens.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.storekit_store_model_empty)));
    }

    @Test
    public void libraryAndDeviceIdButtons() throws Exception {
        Activity home = home();
        home.findViewById(R.id.fanga_home_library).performClick();
        // getNextStartedActivity removes the intent it returns, so the device-id check below sees
        // only intents started after this point.
        Intent library = shadowOf(home).getNextStartedActivity();
        assertEquals(FangaLibraryMainActivity.class.getName(), library.getComponent().getClassName());

        // Nothing on the host handles a send intent: the id shows in a toast.
        home.findViewById(R.id.fanga_home_device_id).performClick();
        // The click does not throw when no activity takes the send intent; it shows a toast with
        // this prefix and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error sending device id="));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void storePageShowsItsElementsInOrder() throws Exception {
        Activity page = storePage("DEV_DEBUG");
        // Every element row is bound once, in adapter order, so each index below names one element
        // of the page.
        List<View> views = elementViews(page);

        // The hidden grid is skipped.
        assertEquals(8, views.size());
        // Indexes 0 to 4 are the store-kit element types, with the app's own category list at
        // index 2; indexes 5 to 7 are the app's native views.
        assertTrue(views.get(0) instanceof StoreElementFeaturedItemView);
        assertTrue(views.get(1) instanceof StoreElementCategoryGridView);
        assertTrue(views.get(2) instanceof FangaStoreElementCategoryListView);
        assertTrue(views.get(3) instanceof StoreElementSpotlightView);
        assertTrue(views.get(4) instanceof StoreElementTitleGridView);
        assertTrue(views.get(5) instanceof CustomIssueFangaView);
        // A native view the factory has no case for gets the default view.
        assertTrue(views.get(6) instanceof DefaultFangaNativeView);
        assertTrue(views.get(7) instanceof FooterFangaView);

        // Featured items: the three enabled, current ones.
        assertEquals(3, StoreScreens.find(views.get(0), ViewPager.class).getAdapter().getCount());
        // A grid's first visible text is its header, which the see-all test below also taps.
        List<String> grid = StoreScreens.texts(views.get(1));
        assertEquals("New chapters", grid.get(0));
        assertNotNull(StoreScreens.find(views.get(1), IssueCellView.class));
        assertTrue(StoreScreens.texts(views.get(2)).containsAll(Arrays.asList("Free to read", "Chapter 1")));
        assertNotNull(StoreScreens.find(views.get(2), ChapterCellView.class));
        assertTrue(StoreScreens.texts(views.get(3)).containsAll(Arrays.asList("Spotlight", "Chapter 1")));
        // The title grid shows its header; the Fanga title controller leaves its issues empty.
        assertEquals("Iron Garden", StoreScreens.texts(views.get(4)).get(0));
        // The title grid is bound, yet no issue cell is found under it.
        assertEquals(null, StoreScreens.find(views.get(4), IssueCellView.class));
        // The hidden element's text appears nowhere in the window, not just outside the element
        // list.
        assertFalse(StoreScreens.texts(page.getWindow().getDecorView()).contains("Hidden"));
    }

    @Test
    public void gridSeeAllOpensSeeAll() throws Exception {
        Activity page = storePage("DEV_DEBUG");
        View grid = elementViews(page).get(1);
        // Tapping the grid's header opens the see-all screen.
        grid.findViewById(com.ralvavan.storekit.view.R.id.storekit_list_header).performClick();

        Intent seeAll = shadowOf(page).getNextStartedActivity();
        assertEquals("com.ralvavan.storekit.activity.SeeAllActivity", seeAll.getComponent().getClassName());
        // The category id travels as a string extra under this key.
        assertEquals("c-new", seeAll.getStringExtra("extraCategoryID"));
    }

    @Test
    public void cellTapOpensTheDetailOfItsIssue() throws Exception {
        Activity page = storePage("DEV_DEBUG");
        List<View> views = elementViews(page);

        // The first issue cell of the grid opens the detail activity; the item travels as a class
        // plus an id, and the id is expected to start with "t".
        StoreScreens.find(views.get(1), IssueCellView.class).performClick();
        Intent fromGrid = shadowOf(page).getNextStartedActivity();
        assertEquals(FangaDetailActivity.class.getName(), fromGrid.getComponent().getClassName());
        assertEquals(Issue.class, fromGrid.getSerializableExtra("EXTRA_ITEM_CLASS"));
        assertTrue(fromGrid.getStringExtra("EXTRA_ITEM_ID").startsWith("t"));

        // A chapter cell in the app's category list opens the same detail activity with the same
        // item class.
        StoreScreens.find(views.get(2), ChapterCellView.class).performClick();
        Intent fromList = shadowOf(page).getNextStartedActivity();
        assertEquals(FangaDetailActivity.class.getName(), fromList.getComponent().getClassName());
        assertEquals(Issue.class, fromList.getSerializableExtra("EXTRA_ITEM_CLASS"));
    }
}
