/*
 * Shows search results the way the system would launch them. An ACTION_SEARCH intent limited to
 * the app's package is resolved through the package manager, checked to land on
 * SearchableActivity, then made explicit and used to build the activity. The app's home screen is
 * started first. Results arrive asynchronously, so awaitResults polls for the visible results
 * layout and the exact count text. The count text has a trailing space and the searched text a
 * leading space, which is why the expected strings include them.
 */
package com.ralvavan.dp.kiosksearch;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.fanga.ScreenSupport;
import com.ralvavan.storekit.StoreKitApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.ralvavan.fanga.ScreenSupport.await;
import static org.junit.Assert.assertEquals;

/** A search intent (the manifest's SEARCH filter) → "N results for q" and the issues, or the no-result message. */
@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {

    /**
     * Kept so a test can recreate the running activity.
     */
    private ActivityController<SearchableActivity> _controller;

    @Before
    public void startApp() throws Exception {
        ScreenSupport.startHome();
    }

    private SearchableActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(StoreKitApplication.getInstance().getPackageName())
                .putExtra(SearchManager.QUERY, query);
        // Resolving through the package manager checks the manifest's SEARCH filter. Building the
        // activity class directly would skip that check.
        ResolveInfo resolved = StoreKitApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SearchableActivity.class.getName(), resolved.activityInfo.name);
        // The explicit class makes the intent address the resolved activity.
        intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        _controller = Robolectric.buildActivity(SearchableActivity.class, intent).setup();
        return _controller.get();
    }

    private static String text(SearchableActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for both conditions, so a visible layout that still shows another count keeps it
     * waiting.
     */
    private static void awaitResults(SearchableActivity activity, String count) throws InterruptedException {
        await(() -> activity.findViewById(R.id.layout_search_results).getVisibility() == View.VISIBLE
                && text(activity, R.id.number_of_results).equals(count));
    }

    @Test
    public void termWithResults_showsCountAndIssues_andKeepsTheQueryOnRecreate() throws Exception {
        SearchableActivity activity = search("Moon");
        awaitResults(activity, "3 ");
        // The three texts are joined with "|" so one assertion shows them all.
        assertEquals("3 |results for| Moon", text(activity, R.id.number_of_results) + "|" + text(activity, R.id.result_for_search) + "|" + text(activity, R.id.searched_text));
        RecyclerView list = activity.findViewById(R.id.search_issue_list_view).findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());

        // The new instance must show the same query and count again without a new intent.
        SearchableActivity recreated = _controller.recreate().get();
        awaitResults(recreated, "3 ");
        assertEquals(" Moon", text(recreated, R.id.searched_text));
    }

    @Test
    public void oneIssueFoundFirstThenMoreFromTheServer_showsThePluralLabel() throws Exception {
        // A first search leaves Salt Road's chapters known to the app; "Chapter 1" then finds one of them at once.
        awaitResults(search("Salt Road"), "3 ");
        // Starts from the one issue already known and then grows to three from the server; the
        // label must end up plural.
        SearchableActivity activity = search("Chapter 1");
        awaitResults(activity, "3 ");
        assertEquals("results for", text(activity, R.id.result_for_search));
    }

    @Test
    public void termWithoutResults_showsTheMessage() throws Exception {
        // No count is awaited here, since the no-result case shows an empty count.
        SearchableActivity activity = search("zzz");
        await(() -> activity.findViewById(R.id.layout_search_results).getVisibility() == View.VISIBLE);
        assertEquals("No result for", text(activity, R.id.result_for_search));
        assertEquals("", text(activity, R.id.number_of_results));
    }
}
