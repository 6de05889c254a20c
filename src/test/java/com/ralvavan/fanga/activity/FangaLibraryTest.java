/*
 * Opens the library from the home screen after arranging which titles the user owns. Two free
 * chapters are recorded as acquired in the stub kiosk API, and a third is bought through the issue
 * manager as the buy button would do it; favourites are preset in shared preferences.
 * openLibrary() stores the opened activity in _library, which page() and sortBy() then read, so it
 * must be called first. rows() reduces a tab to one string of section keys and title names, or to
 * its no-content text; tests poll that string because the lists fill asynchronously. The detail
 * tests open a title's library page and go through start reading, download, read, item detail,
 * delete with undo, and multi-select delete.
 */
package com.ralvavan.fanga.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskwidgets.KioskTestSupport;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.fanga.library.view.CellView.LibraryIssueView;
import com.ralvavan.storekit.StoreKitApplication;


import stubserver.KioskApi;

import java.lang.reflect.Field;
import java.time.Duration;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.DetailTestSupport;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.ScreenSupport;
import com.ralvavan.fanga.library.adapter.BaseLibraryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import static com.ralvavan.fanga.ScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library from the home screen: tabs, sorts with their sections, grid/list, no-content text. */
@RunWith(RobolectricTestRunner.class)
public class FangaLibraryTest {

    /**
     * Set by openLibrary(); null until then.
     */
    private FangaLibraryMainActivity _library;

    /**
     * The library lists the titles with acquired issues: Iron Garden's free chapter is acquired here as the buy
     * button does (through the kiosk), the other two titles' free chapters are recorded in the stub.
     */
    private void openLibrary() throws Exception {
        // commit() writes synchronously, so these favourite flags are stored before the library
        // reads them; with t3 on and t1 off, the favourites tab is expected to list only Salt
        // Road.
        RuntimeEnvironment.getApplication().getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", Context.MODE_PRIVATE)
                .edit().putBoolean("t3", true).putBoolean("t1", false).commit();
        // Acquisitions are recorded only after home has started, before anything asks the stub
        // which issues are owned.
        Activity home = ScreenSupport.startHome();
        KioskApi.recordAcquisition("t1-1");
        KioskApi.recordAcquisition("t3-1");
        IssueManagerInterface manager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        KioskTestSupport.Recorder recorder = new KioskTestSupport.Recorder();
        // Fetches the issue through the kiosk manager, the same way the buy button reaches it, and
        // waits for the recorder's answer; the first issue of the last answer is then bought.
        manager.retrieveIssueById("t2-1", recorder);
        await(() -> !recorder.answers.isEmpty() && recorder.last().error != null);
        // A one-slot array lets the anonymous listener set a flag that the lambda in await reads.
        final boolean[] bought = {false};
        manager.buy(home, recorder.last().issues.get(0), SourceInfo.SourceType.CONTENT, "zave", new KioskKitPurchaseListener() {
            @Override
            public void onPurchaseFailed(String requestId, ConnectionError error, boolean errorMessageAlreadyShown) {
            }

            @Override
            public void onPurchaseCompleted(String requestId, String productId) {
                bought[0] = true;
            }
        });
        // The failure callback does nothing, so a failed purchase shows up only as await timing
        // out.
        await(() -> bought[0]);

        home.findViewById(R.id.fanga_home_library).performClick();
        _library = ScreenSupport.openNext(home, FangaLibraryMainActivity.class);
    }

    /**
     * Switches to the tab without smooth scrolling and idles, so the pager has attached that tab's
     * fragment; the tab shown is the fragment whose user-visible hint is set.
     */
    private View page(int tab) {
        ((ViewPager) _library.findViewById(R.id.fanga_library_viewpager)).setCurrentItem(tab, false);
        ScreenSupport.idle();
        for (Fragment fragment : _library.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no visible tab");
    }

    /** Sections as "[key]", titles by name; "no content: <text>" when the tab shows its no-content view. */
    private static String rows(View page) {
        // When the tab has nothing to list, it puts a view into this container; texts() joins that
        // view's strings with "|", as in "Nothing here yet|You have not read anything yet".
        FrameLayout noContent = page.findViewById(R.id.fanga_library_mainscreen_nocontent);
        if (noContent.getChildCount() > 0) {
            return "no content: " + ScreenSupport.texts(noContent);
        }
        // Walks the adapter positions in order. Section rows print as "[key]", and every other row
        // takes the next title from the data list, so the data list must hold the titles in the
        // order they are shown. List.toString adds the outer brackets: "[[I], Iron Garden, ...]".
        BaseLibraryAdapter adapter = (BaseLibraryAdapter) ((RecyclerView) page.findViewById(R.id.fanga_library_mainscreen_recyclerview)).getAdapter();
        Iterator titles = adapter.getDataItemList().iterator();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItemViewType(i) == BaseLibraryAdapter.TYPE_ITEM_SECTION ? "[" + adapter.getSection(i) + "]" : ((Title) titles.next()).getName());
        }
        return rows.toString();
    }

    /**
     * Calls the listener directly instead of changing the selection. Spinner does not report a
     * selection that equals the current one, and this test picks position 3 twice in a row.
     */
    private void sortBy(int position) {
        Spinner spinner = _library.findViewById(R.id.fanga_library_spinner);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position, position);
    }

    @Test
    public void tabs_sorts_gridList_andNoContent() throws Exception {
        openLibrary();
        final View purchased = page(0);
        // The default Title sort groups titles under their first letter.
        await(() -> rows(purchased).equals("[[I], Iron Garden, [M], Moon Courier, [S], Salt Road]"));
        Spinner spinner = _library.findViewById(R.id.fanga_library_spinner);
        assertEquals("Title", spinner.getSelectedItem().toString());
        // The purchased tab offers five sort options; the free tab checked further down offers
        // four.
        assertEquals(5, spinner.getAdapter().getCount());

        sortBy(1);
        // Position 1 sorts by author, with one section per author name.
        await(() -> rows(purchased).equals("[[Marchand Louise], Salt Road, [Seo Min], Iron Garden, [Tanabe Aiko], Moon Courier]"));
        sortBy(2);
        // the last-purchased section key is empty: the list stops there and shows the no-content text
        await(() -> rows(purchased).equals("no content: Nothing here yet"));
        // The last-read sort with no read dates stored shows the no-content view, here with a
        // second line of text.
        sortBy(3);
        await(() -> rows(purchased).equals("no content: Nothing here yet|You have not read anything yet"));
        // read now, yesterday at noon and three days ago: Today / Yesterday / This week
        Calendar yesterday = Calendar.getInstance();
        // This lands on noon of the previous day, so t1 falls in Yesterday at any time of day the
        // test runs; t3 is set 3 × 86,400,000 ms (three days) back, which lands in This week.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        _library.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE).edit().putLong("t2-date", System.currentTimeMillis())
                .putLong("t1-date", yesterday.getTimeInMillis()).putLong("t3-date", System.currentTimeMillis() - 3 * 86400000L).commit();
        // Sorting again by the same option reloads the rows with the new read dates; this works
        // because sortBy fires even when the selection does not change.
        sortBy(3);
        await(() -> rows(purchased).equals("[[Today], Iron Garden, [Yesterday], Moon Courier, [This week], Salt Road]"));
        sortBy(0);
        await(() -> rows(purchased).startsWith("[[I]"));

        // grid/list: the toggle switches this tab and the others
        RecyclerView list = purchased.findViewById(R.id.fanga_library_mainscreen_recyclerview);
        // Row 0 is the "[I]" section, so row 1 is the first title.
        assertEquals(BaseLibraryAdapter.TYPE_ITEM_LIST, list.getAdapter().getItemViewType(1));
        shadowOf(_library).clickMenuItem(R.id.fanga_library_actionbar_gridlist);
        assertEquals(BaseLibraryAdapter.TYPE_ITEM_GRID, list.getAdapter().getItemViewType(1));

        // the other tabs fill on the library's first opening too
        View free = page(1);
        await(() -> rows(free).equals("[[I], Iron Garden, [M], Moon Courier, [S], Salt Road]"));
        RecyclerView freeList = free.findViewById(R.id.fanga_library_mainscreen_recyclerview);
        // The free tab, opened for the first time, already reports the grid type: the toggle
        // applied to every tab, not only the one it was pressed on.
        assertEquals(BaseLibraryAdapter.TYPE_ITEM_GRID, freeList.getAdapter().getItemViewType(1));
        assertEquals(4, ((Spinner) _library.findViewById(R.id.fanga_library_spinner)).getAdapter().getCount());

        View downloaded = page(2);
        await(() -> rows(downloaded).equals("[[I], Iron Garden, [M], Moon Courier, [S], Salt Road]"));

        View favourite = page(3);
        // Only the title whose favourite flag is true appears in the favourites tab.
        await(() -> rows(favourite).equals("[[S], Salt Road]"));
    }

    @Test
    public void libraryDetailStartReadingOffersTheFirstChapter() throws Exception {
        // An extra chapter of Moon Courier is acquired for this test only; forget() at the end
        // removes it, since the stub state is shared with other tests.
        KioskApi.recordAcquisition("t1-2");
        openLibrary();
        View purchased = page(0);
        await(() -> rows(purchased).startsWith("[[I], Iron Garden, [M], Moon Courier"));
        ((ViewGroup) bind(purchased.findViewById(R.id.fanga_library_mainscreen_recyclerview), 3)).getChildAt(0).performClick();
        FangaLibraryDetailActivity detail = ScreenSupport.openNext(_library, FangaLibraryDetailActivity.class);
        RecyclerView issues = detail.findViewById(R.id.fanga_library_mainscreen_recyclerview);
        // Three rows: the header and two chapters. Even with the second chapter acquired, the
        // start-reading offer is expected to name Chapter 1.
        await(() -> issues.getAdapter().getItemCount() == 3 && ScreenSupport.texts(bind(issues, 0)).contains("Start reading"));
        assertTrue(ScreenSupport.texts(bind(issues, 0)), ScreenSupport.texts(bind(issues, 0)).contains("|Chapter 1|"));
        DetailTestSupport.forget("t1-2");
    }

    /** Binds row `position` of a list as the list does and returns its view. */
    private static View bind(RecyclerView list, int position) {
        // The holder is created and bound outside layout, so the position does not need to be on
        // screen. The view returned is a snapshot that is not attached to the list, and it does
        // not update afterwards.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row the list shows at this position, once laid out. */
    private static LibraryIssueView shownRow(RecyclerView list, int position) throws Exception {
        // Unlike bind(), this returns the row the list actually laid out, so later state changes
        // such as the read icon show up on it and clicks reach the real adapter.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.library_cellview_issue_base);
    }

    /** Taps the row's corner and the item at this position of the popup menu that opens (0 detail, 1 delete). */
    @SuppressWarnings("unchecked")
    private static void popupItem(LibraryIssueView cell, int position) throws Exception {
        cell.findViewById(R.id.library_issue_corner).performClick();
        ScreenSupport.idle();
        // Popup menus live in their own window, not under the activity's decor view. The list of
        // window roots is read by reflection, and the popup is taken to be the most recently added
        // root.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windows);
        ListView menu = ScreenSupport.first(roots.get(roots.size() - 1), ListView.class);
        // Builds the item view from the adapter and clicks through performItemClick, so the menu's
        // item listener runs as it would on a tap.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, menu.getAdapter().getItemId(position));
        ScreenSupport.idle();
    }

    @Test
    public void titleOpensLibraryDetail_startReadingDownloadReadDetailDeleteAndMultiSelect() throws Exception {
        openLibrary();
        View purchased = page(0);
        await(() -> rows(purchased).startsWith("[[I], Iron Garden, [M], Moon Courier"));
        RecyclerView titles = purchased.findViewById(R.id.fanga_library_mainscreen_recyclerview);
        ((ViewGroup) bind(titles, 1)).getChildAt(0).performClick();
        FangaLibraryDetailActivity detail = ScreenSupport.openNext(_library, FangaLibraryDetailActivity.class);
        assertEquals("Iron Garden", detail.getTitle().toString());

        RecyclerView issues = detail.findViewById(R.id.fanga_library_mainscreen_recyclerview);
        // Two rows: the header and Iron Garden's one acquired chapter.
        await(() -> issues.getAdapter().getItemCount() == 2);
        // Kept in an array so that the header can be bound again later and still be read inside
        // the lambdas.
        final View[] header = {bind(issues, 0)};
        await(() -> ScreenSupport.texts(header[0]).contains("Start reading"));
        assertTrue(ScreenSupport.texts(header[0]), ScreenSupport.texts(header[0]).startsWith("Iron Garden|Min Seo"));

        LibraryIssueView cell = shownRow(issues, 1);
        assertEquals("Chapter 1", ((TextView) cell.findViewById(R.id.library_issue_title)).getText().toString());
        final IssueKiosk issue = (IssueKiosk) ((BaseLibraryAdapter) issues.getAdapter()).getDataItemList().get(0);
        assertEquals("t2-1", issue.getId());
        final SourceKiosk content = IssueKioskUtils.getBestSource(detail, issue, SourceInfo.SourceType.CONTENT);
        // On a chapter that is not downloaded, the first tap downloads it; the test then expects
        // the read icon on the row.
        cell.performClick();
        await(() -> IssueKioskUtils.isDownloaded(content));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.library_cellview_icon_read).getVisibility());

        // Once the chapter is downloaded, a tap opens the reader, and afterwards the header offers
        // continue reading instead.
        cell.performClick();
        final Intent[] reader = new Intent[1];
        await(() -> (reader[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals("com.ralvavan.dp.reader.ReaderActivity", reader[0].getComponent().getClassName());
        // bind() returns a snapshot, so the header is bound again to see its new text.
        header[0] = bind(issues, 0);
        await(() -> ScreenSupport.texts(header[0]).contains("Continue reading"));

        // Menu item 0 opens the item's detail, which carries the issue object itself under
        // EXTRA_ITEM.
        popupItem(cell, 0);
        Intent itemDetail = shadowOf(detail).getNextStartedActivity();
        assertEquals(FangaDetailActivity.class.getName(), itemDetail.getComponent().getClassName());
        assertEquals("t2-1", ((IssueKiosk) itemDetail.getSerializableExtra("EXTRA_ITEM")).getId());

        // delete, then undo: the download stays
        popupItem(cell, 1);
        ScreenSupport.idle();
        // Advancing the looper five seconds after Cancel lets the message time out without the
        // deletion taking place.
        ScreenSupport.findByText(detail.getWindow().getDecorView(), "Cancel").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(IssueKioskUtils.isDownloaded(content));
        // delete for good once the message goes
        popupItem(cell, 1);
        // With no cancel, moving the clock past the message's five seconds lets the deletion go
        // ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> !IssueKioskUtils.isDownloaded(content));

        // multi-select: download again, long-press the row, select all, delete
        cell = shownRow(issues, 1);
        cell.performClick();
        await(() -> IssueKioskUtils.isDownloaded(content));
        cell = shownRow(issues, 1);
        // The long press must be handled (return true), which starts multi-select on the row.
        assertTrue(cell.performLongClick());
        ScreenSupport.idle();
        ScreenSupport.findByText(detail.getWindow().getDecorView(), "Delete downloads");
        // Pressing Delete removes the selected downloads after the same five-second message as a
        // single delete.
        View delete = ScreenSupport.findByText(detail.getWindow().getDecorView(), "Delete");
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> !IssueKioskUtils.isDownloaded(content));
    }
}
