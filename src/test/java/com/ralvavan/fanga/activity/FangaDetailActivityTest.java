/*
 * Tests that FangaDetailActivity turns its extras into the fragment it shows, whether it is built
 * from an item object or from an id plus a class; DetailTestSupport.detail builds the activity
 * both ways. The app is started before each test. content() reads whatever fragment sits in the
 * content container, and assertShows checks the fragment's type at once but polls for the title,
 * because the title is only expected to arrive after the item has loaded. The last test taps a
 * category cell inside a detail page, which replaces the fragment and adds one back-stack entry;
 * back restores the first fragment instance.
 */
package com.ralvavan.fanga.activity;

import android.support.v4.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.view.detailview.category.FangaCategoryDetailFragment;
import com.ralvavan.fanga.view.detailview.issue.FangaIssueDetailFragment;
import com.ralvavan.fanga.view.detailview.title.FangaTitleDetailFragment;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.fragment.StoreKitStoreModelFragment;
import com.ralvavan.storekit.view.cellview.CategoryCellView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralvavan.fanga.DetailTestSupport.await;
import static com.ralvavan.fanga.DetailTestSupport.detail;
import static com.ralvavan.fanga.DetailTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The detail activity turns its extras into the item's fragment; a cell tap inside replaces it with a back stack. */
@RunWith(RobolectricTestRunner.class)
public class FangaDetailActivityTest {

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test works on an app that has already been started.
        com.ralvavan.fanga.DetailTestSupport.startApp();
    }

    private static Fragment content(FangaDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.storekit_activity_content_view);
    }

    private static void assertShows(FangaDetailActivity activity, Class<?> fragment, String title) throws Exception {
        assertTrue(fragment.isInstance(content(activity)));
        // await polls until the title matches; the title can still be empty right after the
        // activity is built.
        await(() -> title.contentEquals(activity.getTitle()));
    }

    @Test
    public void itemObjectsOpenTheirFragments() throws Exception {
        Title title = new Title();
        title.setId("t1");
        assertShows(detail(title), FangaTitleDetailFragment.class, "Moon Courier");
        // An Issue parsed from only an id and a name still shows the issue fragment, with that
        // name as the title.
        assertShows(detail(Issue.fromJSON(new JSONObject("{\"id\":\"t3-2\",\"name\":\"Chapter 2\"}"))), FangaIssueDetailFragment.class, "Chapter 2");
        assertShows(detail(Category.fromJSON(new JSONObject("{\"id\":\"c-free\"}"))), FangaCategoryDetailFragment.class, "Free to read");
    }

    @Test
    public void idAndClassOpenTheirFragments() throws Exception {
        assertShows(detail("t2", Title.class), FangaTitleDetailFragment.class, "Iron Garden");
        assertShows(detail("t1-2", Issue.class), FangaIssueDetailFragment.class, "Chapter 2");
        assertShows(detail("c-series", Category.class), FangaCategoryDetailFragment.class, "All series");
        // A store-model class gets the store-kit page fragment rather than an app detail fragment.
        assertTrue(content(detail("COMICS", StoreModel.class)) instanceof StoreKitStoreModelFragment);
        // With no item class there is nothing to map the id to, so the container stays empty.
        assertNull(content(detail("t1", null)));
    }

    @Test
    public void aCategoryCellTapReplacesTheFragmentWithABackStack() throws Exception {
        FangaDetailActivity activity = detail("c-browse", Category.class);
        // The browse category fills in asynchronously; the test waits for its two cells before
        // tapping the first one.
        await(() -> views(activity.getWindow().getDecorView(), CategoryCellView.class).size() == 2);
        Fragment browse = content(activity);

        views(activity.getWindow().getDecorView(), CategoryCellView.class).get(0).performClick();
        // Commits the replace at once, so the back-stack count and the new fragment can be checked
        // without idling.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertShows(activity, FangaCategoryDetailFragment.class, "New chapters");

        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Support Fragment equality is identity, so this proves back brought back the very same
        // fragment instance, not a new one.
        assertEquals(browse, content(activity));
    }
}
