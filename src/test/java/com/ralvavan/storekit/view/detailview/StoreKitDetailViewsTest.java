/*
 * Shows each detail fragment made by the base fragment factory in a fresh detail activity and
 * waits for its rows against the stub data. A known category, title or issue lists a header row
 * and its cells. Unknown ids show the no-content view and no issue cells. Each test starts the app
 * first.
 */
package com.ralvavan.storekit.view.detailview;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralvavan.fanga.DetailTestSupport;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.detailview.generic.DetailHighlightBanner;
import com.ralvavan.storekit.view.detailview.issue.StoreKitHighlightIssueView;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralvavan.fanga.DetailTestSupport.await;
import static com.ralvavan.fanga.DetailTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The base fragment factory's category / title / issue details, with items and with none. */
@RunWith(RobolectricTestRunner.class)
public class StoreKitDetailViewsTest {

    private final StoreKitFragmentFactoryImpl _factory = new StoreKitFragmentFactoryImpl();

    @Before
    public void start() throws Exception {
        DetailTestSupport.startApp();
    }

    /**
     * Opens a new detail activity on each call and commits the fragment synchronously, so its
     * views exist once this returns; the checks search the returned decor view.
     */
    private static View show(Fragment fragment) {
        FangaDetailActivity activity = DetailTestSupport.detail("none", null);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.storekit_activity_content_view, fragment).commitNow();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void categoryTitleAndIssueDetailsShowTheirHeaderAndCells() throws Exception {
        View category = show(_factory.createDetailCategoryFragment("c-free"));
        // A header row of type 0 followed by five cells of type 52 for the category's items.
        DetailTestSupport.awaitRows(category, Arrays.asList(0, 52, 52, 52, 52, 52)::equals);
        // Exactly one highlight banner draws the category header.
        assertEquals(1, views(category, DetailHighlightBanner.class).size());
        assertTrue(DetailTestSupport.shows(category, "Chapters you can read for free."));

        View title = show(_factory.createDetailTitleFragment("t2"));
        // The issues come after the title's answer, whose banner row they keep.
        await(() -> Arrays.asList(0, 52, 52, 52).equals(DetailTestSupport.rowTypes(title)));
        assertTrue(DetailTestSupport.shows(title, "Iron Garden"));

        View issue = show(_factory.createDetailIssueFragment("t1-1"));
        // The issue detail lists a header row and two cells.
        DetailTestSupport.awaitRows(issue, Arrays.asList(0, 52, 52)::equals);
        // Its header is drawn by one issue highlight view.
        assertEquals(1, views(issue, StoreKitHighlightIssueView.class).size());
    }

    @Test
    public void unknownItemsShowTheNoContentView() throws Exception {
        for (Fragment fragment : new Fragment[]{_factory.createDetailCategoryFragment("fail-c"),
                _factory.createDetailTitleFragment("fail-t"), _factory.createDetailIssueFragment("fail-i")}) {
            View root = show(fragment);
            // Waits for the no-content view, then checks that no issue cell came with it.
            await(() -> !views(root, BaseListNoContentItemView.class).isEmpty());
            assertTrue(views(root, IssueCellView.class).isEmpty());
        }
    }
}
