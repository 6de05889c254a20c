/*
 * Drives the See-All screen end to end against the stub data. openFromStorePage reaches it from
 * the home screen through a store page's grid header, and rows() renders every adapter row to
 * text. choose() picks a sort menu entry and waits for the rows to change, and checked() reads the
 * toolbar menu's check marks. Other tests open See-All straight from an intent to check how errors
 * are shown, also after a sort choice.
 */
package com.ralvavan.storekit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.ralvavan.fanga.ScreenSupport;
import com.ralvavan.fanga.activity.FangaStoreModelActivity;
import com.ralvavan.framework.utils.adapters.CollapsableSortingAdapter;
import com.ralvavan.storekit.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ralvavan.fanga.ScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * See-All as a store page's grid header opens it: the issues in sections by week, month, year or letter, the
 * sort menu and collapsible sections. Issue dates come from the stub: chapter n of the k-th title is published on
 * 2025-01-01 + 7n + k days, except t1-3 (31 December 2025).
 */
@RunWith(RobolectricTestRunner.class)
public class SeeAllActivityTest {

    /**
     * Set by openFromStorePage or by a direct build; the tests read its _adapter, _recycler,
     * _progressBar and _error fields directly.
     */
    private SeeAllActivity _activity;

    /** Home → store page for the key → the grid header with this label → See-All. */
    private void openFromStorePage(String storeModelKey, String gridLabel) throws Exception {
        Activity home = ScreenSupport.startHome();
        ((EditText) home.findViewById(com.ralvavan.fanga.R.id.fanga_home_textview)).setText(storeModelKey);
        home.findViewById(com.ralvavan.fanga.R.id.fanga_home_storemodelokbutton).performClick();
        Activity store = ScreenSupport.openNext(home, FangaStoreModelActivity.class);
        // Each pass either scrolls the page or clicks the header; the wait ends once the store
        // page has started another activity.
        await(() -> {
            View label = ScreenSupport.findByText(store.getWindow().getDecorView(), gridLabel);
            if (label == null) {
                // the grid may lie below the screen: the page's list shows its last element
                RecyclerView page = ScreenSupport.first(store.getWindow().getDecorView(), RecyclerView.class);
                page.scrollToPosition(page.getAdapter().getItemCount() - 1);
            } else {
                // the header answers once the grid's title or category has loaded
                ((View) label.getParent()).performClick();
            }
            return shadowOf(store).peekNextStartedActivity() != null;
        });
        _activity = ScreenSupport.openNext(store, SeeAllActivity.class);
        // rows() needs the adapter, and a visible list marks the load as finished.
        await(() -> _activity._adapter != null && _activity._recycler.getVisibility() == View.VISIBLE);
    }

    /** Headers as "[text]", cells as their first text, in adapter order. */
    private List<String> rows() {
        RecyclerView.Adapter adapter = _activity._adapter;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // createViewHolder and bindViewHolder run the adapter's own onCreate and onBind, so
            // each row renders as it would on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(_activity._recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Only the first |-separated text of the row is kept, such as a header's label or a
            // cell's chapter name.
            String text = ScreenSupport.texts(holder.itemView).split("\\|")[0];
            rows.add(adapter.getItemViewType(i) == CollapsableSortingAdapter.HEADER_VIEW_TYPE ? "[" + text + "]" : text);
        }
        return rows;
    }

    private void choose(int menuId) throws Exception {
        // Keeping the adapter and rows from before the click lets the wait detect either a rebuilt
        // adapter or new content in the same one.
        CollapsableSortingAdapter before = _activity._adapter;
        final String[] old = {rows().toString()};
        shadowOf(_activity).clickMenuItem(menuId);
        // && binds before ||, so a replaced adapter ends the wait on its own, while the same
        // adapter needs both a hidden progress bar and changed rows.
        await(() -> _activity._progressBar.getVisibility() == View.GONE && !rows().toString().equals(old[0]) || before != _activity._adapter);
        ScreenSupport.idle();
    }

    private boolean checked(int menuId) {
        Menu menu = ((Toolbar) _activity.findViewById(R.id.storekit_collapsable_toolbar)).getMenu();
        return menu.findItem(menuId).isChecked();
    }

    @Test
    public void titleGridSeeAll_sectionsAndSortMenu() throws Exception {
        openFromStorePage("DEMOV3", "Moon Courier");
        assertEquals("Moon Courier", _activity.getTitle().toString());
        // Sorted alphabetically, every chapter falls under C, as all the names start with that
        // letter.
        assertEquals("[[C], Chapter 1, Chapter 2, Chapter 3]", rows().toString());
        assertTrue(checked(R.id.filter_alpha) && checked(R.id.order_asc));

        // the 31 December date lies in the first week of 2026
        choose(R.id.filter_week);
        // Weeks run Sunday to Saturday: chapter 1 lands 7 days plus the title's offset after 1
        // January 2025, inside 5-11 January, and chapter 2 lands a week later, in 12-18 January.
        assertEquals("[[5-11 January 2025], Chapter 1, [12-18 January 2025], Chapter 2, [28 December 2025-3 January 2026], Chapter 3]", rows().toString());
        assertTrue(checked(R.id.filter_week) && checked(R.id.order_asc));
        // Descending reverses both the section order and the items, and the week filter stays
        // checked.
        choose(R.id.order_desc);
        assertEquals("[[28 December 2025-3 January 2026], Chapter 3, [12-18 January 2025], Chapter 2, [5-11 January 2025], Chapter 1]", rows().toString());
        assertTrue(checked(R.id.order_desc) && checked(R.id.filter_week));

        choose(R.id.filter_month);
        // By month, chapters 1 and 2 share January 2025 and are listed in descending order.
        assertEquals("[[December 2025], Chapter 3, [January 2025], Chapter 2, Chapter 1]", rows().toString());
        choose(R.id.filter_year);
        // 31 December 2025 is still in 2025, so one section holds all three chapters.
        assertEquals("[[2025], Chapter 3, Chapter 2, Chapter 1]", rows().toString());
        choose(R.id.filter_alpha);
        // The descending order chosen earlier carries over to the new filter.
        assertEquals("[[C], Chapter 3, Chapter 2, Chapter 1]", rows().toString());
    }

    @Test
    public void unknownTitleOrCategoryShowsTheError() throws Exception {
        Activity home = ScreenSupport.startHome();
        for (String extra : new String[]{SeeAllActivity.EXTRA_TITLE_ID, SeeAllActivity.EXTRA_CATEGORY_ID}) {
            // Started straight from an intent with an id the stub does not know, once as a title
            // and once as a category.
            SeeAllActivity seeAll = ScreenSupport.open(new Intent(home, SeeAllActivity.class).putExtra(extra, "no-such-id")
                    .putExtra(SeeAllActivity.EXTRA_SORTER_TYPE, SeeAllActivity.SorterType.ALPHABETICALLY));
            await(() -> seeAll._error.getVisibility() == View.VISIBLE);
            // The failure message is the shown text, so a mismatch reports what was displayed.
            assertTrue(seeAll._error.getText().toString(), seeAll._error.getText().toString().contains("no-such-id"));
        }
    }

    @Test
    public void categoryGridSeeAll_sectionsCollapseAndExpand_andNameWhileScrolling() throws Exception {
        openFromStorePage("DEV_DEBUG", "New chapters");
        assertEquals("New chapters", _activity.getTitle().toString());
        choose(R.id.filter_week);
        // The chapter 2 of three titles share one week; chapter 3 of two titles falls in the next
        // week, while t1-3 on 31 December has its own week.
        assertEquals("[[12-18 January 2025], Chapter 2, Chapter 2, Chapter 2, [19-25 January 2025], Chapter 3, Chapter 3, "
                + "[28 December 2025-3 January 2026], Chapter 3]", rows().toString());
        // Row 2 is a Chapter 2 cell, so its section is the first week.
        assertEquals("12-18 January 2025", _activity._adapter.getHeaderForWrapperPosition(2));

        RecyclerView.ViewHolder header = _activity._adapter.createViewHolder(_activity._recycler, CollapsableSortingAdapter.HEADER_VIEW_TYPE);
        _activity._adapter.bindViewHolder(header, 0);
        // Collapsing the first section hides its three cells: 9 - 3 = 6 rows.
        header.itemView.performClick();
        assertEquals("[[12-18 January 2025], [19-25 January 2025], Chapter 3, Chapter 3, [28 December 2025-3 January 2026], Chapter 3]", rows().toString());
        header.itemView.performClick();
        assertEquals(9, _activity._adapter.getItemCount());
    }

    @Test
    public void failedLoad_sortChoiceKeepsTheError() throws Exception {
        ScreenSupport.startHome();
        Intent intent = new Intent().putExtra(SeeAllActivity.EXTRA_TITLE_ID, "fail-x")
                .putExtra(SeeAllActivity.EXTRA_SORTER_TYPE, SeeAllActivity.SorterType.ALPHABETICALLY);
        _activity = Robolectric.buildActivity(SeeAllActivity.class, intent).setup().get();
        await(() -> _activity._error.getVisibility() == View.VISIBLE);
        // The sort choice arrives after the load failed; the error stays, and the menu still marks
        // the choice.
        shadowOf(_activity).clickMenuItem(R.id.filter_month);
        ScreenSupport.idle();
        assertEquals(View.VISIBLE, _activity._error.getVisibility());
        assertTrue(checked(R.id.filter_month));
    }
}
