/*
 * Runs the search screen: a search intent's query is displayed, a progress panel slides in, and
 * the issue manager is asked for matching issues, whose answers arrive in the inner listener. That
 * listener looks at whether an answer came with an error object and whether this search has
 * already stored a first answer, and from that updates the result count, the wording and the list
 * view. It also starts a fade-out whose end swaps the progress panel for the results. Query text
 * and search-box focus survive recreation through the saved-instance bundle and are put back once
 * the options menu builds the search view. A shared-preferences flag raised on every creation lets
 * the static clearing helper empty a search view once afterwards.
 */
package com.ralvavan.dp.kiosksearch;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kiosksearch.view.SearchIssuesListView;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.services.search.IndexationManager;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchableActivity extends StoreKitCollapsableActivity {

    /**
     * Bundle key for whether the search view had focus when state was saved.
     */
    private static final String SEARCHED_VIEW_IS_FOCUSED = "ralvavan.isFocused";

    /**
     * Bundle key for the last submitted query; onCreate restores it into _lastQuery.
     */
    private static final String LAST_QUERY = "ralvavan.lastQuery";

    /**
     * Bundle key for the search box text, written only when the box had focus and null otherwise.
     */
    private static final String LAST_QUERY_WITH_FOCUS = "ralvavan.lastQueryWithFocus";

    private static StoreKitApplication _application;

    /**
     * Query of the current search; saved under LAST_QUERY and used as the box text when nothing
     * else was restored.
     */
    private String _query;

    /**
     * Query restored after recreation; handleIntent lets it override the intent's query once and
     * then blanks it, so later searches use their own intent.
     */
    private String _lastQuery;

    /**
     * Non-null only if the search box had focus at save time; its text then wins over both other
     * queries when the menu is rebuilt.
     */
    private String _lastQueryFocus;

    private boolean _isFocused;

    private SearchIssuesListView _searchIssuesListView;

    private SearchView _searchView;

    private LinearLayout _searchResultLayout;

    private LinearLayout _inProgressLayout;

    private ProgressBar _progressBar;

    private Animation _progressAnimation;

    private TextView _numberOfResults;

    private TextView _resultsForSearch;

    private TextView _searchedText;

    /**
     * Count last shown; handleIntent resets it to -1 so the first counting animation starts at 0.
     */
    private int _currentResultsNumber;

    public static final String ISSUE_SECTION = "Issues";

    public static final String CATEGORY_SECTION = "Categories";

    public static final String TITLE_SECTION = "Titles";

    public static final String ALL_SECTION = "All";

    public static final String NOTES_SECTION = "Notes";

    public static final String TITLE_FOR_ISSUE_SECTION = "TitlesForIssues";

    IssueManagerRequestListener _metadatalistener;

    /**
     * Reset to false on every creation and set to true once the indexation copy is requested.
     */
    private static boolean _copyLaunched;

    /**
     * False until the first answer of a search that is not a failure; while false, each answer
     * replaces the stored first answer.
     */
    boolean _hasLaunchedLocalSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Raises the shared-preferences flag first, so hasToClearSearchModule can tell this screen
        // was opened.
        hasToClearKioskSearch();

        _isFocused = false;
        // Only a recreation brings a bundle; a fresh start keeps every restored query null and
        // focus false.
        if (savedInstanceState != null) {
            _lastQuery = savedInstanceState.getString(LAST_QUERY);
            _lastQueryFocus = savedInstanceState.getString(LAST_QUERY_WITH_FOCUS);
            _isFocused = savedInstanceState.getBoolean(SEARCHED_VIEW_IS_FOCUSED);
        }


        // The views looked up below live in this layout, so it must be inflated into the inherited
        // container first.
        LayoutInflater.from(this).inflate(R.layout.search_activity_downgrade, getContainer(), true);
        _copyLaunched = false;
        _searchResultLayout = findViewById(R.id.layout_search_results);
        _inProgressLayout = findViewById(R.id.in_progress_container);

        _searchIssuesListView = findViewById(R.id.search_issue_list_view);
        _numberOfResults = findViewById(R.id.number_of_results);
        _resultsForSearch = findViewById(R.id.result_for_search);
        _searchedText = findViewById(R.id.searched_text);
        _progressBar = findViewById(R.id.search_in_progress);

        // The listener must exist before handleIntent, which hands it to the issue manager.
        _metadatalistener = new SearchIssueImpl();

        // The fade-out must be loaded before any search answer can start it.
        createAnimationListener();

        // Runs before the options menu exists, so _searchView is still null during this first
        // call.
        handleIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);


        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search_item);

        _searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        _searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Not iconified, so the box shows expanded from the start rather than as an icon.
        _searchView.setIconifiedByDefault(false);
        _searchView.setIconified(false);

        // Text priority: the focused box text, then a non-empty restored query, then the current
        // query; passing false keeps setQuery from submitting the search again.
        if (_lastQueryFocus != null) {
            _searchView.setQuery(_lastQueryFocus, false/** submit **/
            );
        }
        else {
            if (!TextUtils.isEmpty(_lastQuery)) {
                _searchView.setQuery(_lastQuery, false/** submit **/
                );
            }
            else {
                _searchView.setQuery(_query, false/** submit **/
                );
            }
        }
        // Focus is given back only if the box had it when state was saved.
        if (_isFocused) {
           _searchView.requestFocus();
        }
        else {
            _searchView.clearFocus();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Forces the keyboard hidden for this window while the screen is not in the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // When the parent is not in this task, a new back stack including the parent is
                // built; otherwise the screen returns to the existing parent.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                }
                else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // A new search intent delivered to the running activity is handled here
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The submitted query and the focused box text are kept apart, so a typed but unsubmitted
        // query comes back in the box after recreation.
        outState.putString(LAST_QUERY, _query);
        if (_searchView.hasFocus()) {
            outState.putString(LAST_QUERY_WITH_FOCUS, _searchView.getQuery().toString());
            outState.putBoolean(SEARCHED_VIEW_IS_FOCUSED, true);
        }
        else {
            // Null here makes onCreateOptionsMenu fall back to the submitted query.
            outState.putString(LAST_QUERY_WITH_FOCUS, null);
            outState.putBoolean(SEARCHED_VIEW_IS_FOCUSED, false);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Handle the query sent by the SearchView and request IssueKiosks to the
     * IssueManager
     *
     * @param intent
     *        The intent sent by the SearchView
     */
    private void handleIntent(Intent intent)
    {
        // Any intent without the search action leaves the screen as inflated and sends no request.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // needed for research
            _currentResultsNumber = -1;
            // Each new search starts over: its next answer is again stored as the first answer.
            _hasLaunchedLocalSearch = false;
            _query = intent.getStringExtra(SearchManager.QUERY);
            // Null on the first intent, which arrives from onCreate before the menu is built.
            if (_searchView != null) {
                _searchView.clearFocus();
            }

            // After a recreation the restored query replaces the intent's one and is blanked, so
            // the next search uses its own text.
            if (!TextUtils.isEmpty(_lastQuery)) {
                _query = _lastQuery;
                _lastQuery = "";

            }
            _searchedText.setText(" " + _query);
            // Results stay hidden until the progress panel's fade-out ends; meanwhile the panel
            // and its spinner are shown and slid in.
            _searchResultLayout.setVisibility(View.GONE);
            _progressBar.setVisibility(View.VISIBLE);
            _inProgressLayout.setVisibility(View.VISIBLE);

            _inProgressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_top));
            // Request the issues matching the query
            StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager().retrieveIssuesWithTerm(_query, _metadatalistener);
        }
    }

    /**
     * Clears the given search view at most once per creation of the search screen: it reads the
     * flag raised by hasToClearKioskSearch and lowers it at once. Only if the flag was raised does
     * it empty the query, drop focus, collapse the view and hide the keyboard. A null view returns
     * without touching the flag.
     */
    public static void hasToClearSearchModule(Context context, SearchView searchedView, Window window)
    {
        if (searchedView != null) {
            SharedPreferences sharedPref =
                    context.getSharedPreferences(context.getString(R.string.searchable_shared_preferences),
                            Context.MODE_PRIVATE);

            boolean hasToClearSearch = sharedPref.getBoolean(context.getString(R.string.searchable_activity_launched), false);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(context.getString(R.string.searchable_activity_launched), false);
            // commit writes synchronously, so a second call made right after already reads false.
            editor.commit();


            if (hasToClearSearch) {

                searchedView.setQuery("", false);

                searchedView.clearFocus();
                searchedView.onActionViewCollapsed();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    public static void initSearch(Activity activity)
    {
    }

    /**
     * Raises the flag that hasToClearSearchModule consumes; onCreate calls it on every creation of
     * this screen.
     */
    public void hasToClearKioskSearch()
    {

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.searchable_shared_preferences), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(getString(R.string.searchable_activity_launched), true);
        editor.commit();
    }

    /**
     * Marks the copy as launched and asks a new IndexationManager to copy its database into the
     * folder KioskConstants builds for an empty issue name.
     */
    private static void launchIndexationService(Activity activity)
    {
        _copyLaunched = true;

        IndexationManager indexationManager = new IndexationManager(activity);
        String cacheFolder = KioskConstants.buildIssueFilePath(activity, "");
        indexationManager.requestDBCopy(cacheFolder);
    }

    /**
     * This implementation of the {@link IssueManagerRequestListener}
     * permits to intercept when the issue manager retrieves the Issues called
     * after a search.
     */
    private class SearchIssueImpl implements IssueManagerRequestListener {

        /**
         * First answer of the current search: the list itself from a local answer, or an empty
         * list if the first answer carried an error object; server successes are compared against
         * it.
         */
        private List<IssueKiosk> _lastIssuesFound;

        /**
         * Runs for every answer to retrieveIssuesWithTerm: no error object counts as a local
         * answer, a NoError object as a server success, and any other type as a failure. Example:
         * a local answer of three issues counts 0 to 3 and fills the list. A server answer of five
         * that includes those three then adds only the two new ones, counts 4 to 5, and hides the
         * spinner.
         */
        @Override
        public void onRequestIssueKiosksGot(@NonNull final List<IssueKiosk> issueList, @Nullable final Map<String, Object> userData, @Nullable final ConnectionError error)
        {

            // Only a first, local response (no error object) is stored as the issues already
            // found; a first server response starts from an empty list. Later responses are
            // treated as follow-ups.
            if (!_hasLaunchedLocalSearch) {
                // Empties the earlier first-answer list object in place before the new one
                // replaces it.
                if (_lastIssuesFound != null) {
                    _lastIssuesFound.clear();
                }
                _lastIssuesFound = error == null ? issueList : new ArrayList<IssueKiosk>();
            }

            // On a failure only the fade-out starts, revealing the results area, and the
            // first-answer flag stays false.
            if (error != null && (error == null || error.getType() != ConnectionError.ConnectionErrorType.NoError)) {
                _inProgressLayout.startAnimation(_progressAnimation);

            }
            else {
                if (issueList != null && issueList.size() != 0) {
                    // A server success counts here only when nothing was stored earlier; otherwise
                    // the diff further down updates the count.
                    if (error == null || (error != null && (_lastIssuesFound == null || _lastIssuesFound.isEmpty()))) {
                        // Once results are visible, a later answer does not restart the fade-out.
                        if (_searchResultLayout.getVisibility() != View.VISIBLE) {
                            _inProgressLayout.startAnimation(_progressAnimation);
                        }

                        // Counts from one above the previous count up to the size of this list.
                        incrementResultsNumberWithAnimation(issueList.size());
                        if (issueList.size() == 1) {
                            _resultsForSearch.setText(getResources().getString(R.string.result_for));
                        }
                        else {
                            _resultsForSearch.setText(getResources().getString(R.string.results_for));
                        }
                    }

                }
                else {
                    // For an empty local answer none of the list branches below run, so the
                    // progress panel stays until a later answer.
                    _resultsForSearch.setText(getResources().getString(R.string.no_search_result));
                    _numberOfResults.setText("");
                }
                // After the first callback that is not a failure, no later callback of this search
                // stores its list; the fade-out runs while the results are still hidden.
                _hasLaunchedLocalSearch = true;
            }
            List<IssueKiosk> issuesKiosk = new ArrayList<IssueKiosk>();

            // Local answer with issues: every entry is wrapped as an IssueKiosk and passed as the
            // whole list with 0.
            if (error == null && issueList != null && !issueList.isEmpty()) {
                for (Issue issue : issueList) {
                    IssueKiosk issueKiosk = new IssueKiosk(issue);
                    issuesKiosk.add(issueKiosk);
                }
                _searchIssuesListView.setDataset(issuesKiosk, error, 0);
            }
            else if (issueList != null && !issueList.isEmpty() && error.getType() == ConnectionError.ConnectionErrorType.NoError) {

                // Server success after a stored local answer: only issues not already shown are
                // kept.
                if (_lastIssuesFound != null && !_lastIssuesFound.isEmpty()) {
                    // removeAll edits the received list in place and matches entries by equals.
                    issueList.removeAll(_lastIssuesFound);

                    for (Issue issue : issueList) {
                        IssueKiosk issueKiosk = new IssueKiosk(issue);
                        issuesKiosk.add(issueKiosk);
                    }
                    if (!issuesKiosk.isEmpty()) {
                        // The count target is the stored total plus the new ones; nothing changes
                        // if every issue was already shown.
                        incrementResultsNumberWithAnimation(_lastIssuesFound.size() + issuesKiosk.size());
                        _resultsForSearch.setText(getResources().getString(R.string.results_for));
                        // Only this follow-up case passes 1 instead of 0.
                        _searchIssuesListView.setDataset(issuesKiosk, error, 1);

                    }
                }
                else {
                    // Nothing was stored earlier, so the whole server list is shown.
                    for (Issue issue : issueList) {
                        IssueKiosk issueKiosk = new IssueKiosk(issue);
                        issuesKiosk.add(issueKiosk);
                    }
                    _searchIssuesListView.setDataset(issuesKiosk, error, 0);

                }

            }
            else if ((error != null && error.getType() == ConnectionError.ConnectionErrorType.NoError)
                    || (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError && (_lastIssuesFound == null || _lastIssuesFound.isEmpty()))) {
                // Reached by an empty server success, or by a failure when this search has stored
                // no issues; a failure after local results skips this and keeps them.
                _resultsForSearch.setText(getResources().getString(R.string.no_search_result));
                _numberOfResults.setText("");
                _inProgressLayout.startAnimation(_progressAnimation);

                // The empty list still goes to the view, together with the error object.
                _searchIssuesListView.setDataset(issuesKiosk, error, 0);
            }

            // A local answer has no error object, so the spinner keeps turning while a server
            // answer may follow.
            if (error != null) {
                // Hide the progress bar once the request has completed
                _progressBar.setVisibility(ProgressBar.INVISIBLE);
            }

        }

        @Override
        public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source sourceManifest, @Nullable Map<String, Object> userData, @Nullable ConnectionError error) {
            // Not used here
        }

        @Override
        public void onRequestIssueKioskGot(@NonNull IssueKiosk issueKiosk, @Nullable Map<String, Object> userData, @Nullable ConnectionError error) {
            // Not used here

        }

        @Override
        public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> userData, @Nullable ConnectionError error) {
            // Not used here
        }

        @Override
        public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> userData, @Nullable ConnectionError error) {
            //not used
        }
    }

    /**
     * Create an {@link Animation.AnimationListener} to
     * replace progress bar by the results
     */
    private void createAnimationListener()
    {

        // A single fade-out instance; each start from the listener runs it again and ends with the
        // same swap.
        _progressAnimation = AnimationUtils.loadAnimation(this, R.anim.quick_fade_out);

        _progressAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Visibility is swapped only at the end, so progress and results never show
                // together.
                _inProgressLayout.setVisibility(View.GONE);
                _searchResultLayout.setVisibility(View.VISIBLE);
                _searchResultLayout.startAnimation(AnimationUtils.loadAnimation(SearchableActivity.this, R.anim.slide_bottom_to_top));
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Increment the current results number with animation
     */
    private void incrementResultsNumberWithAnimation(int size)
    {
        // Example: after handleIntent set -1, a call with 3 animates the shown count from 0 to 3
        // over 1000 ms, each value followed by a space.
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(_currentResultsNumber + 1, size);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                _numberOfResults.setText(animation.getAnimatedValue() + " ");
            }
        });
        animator.start();
        // Stored at once rather than when the animation ends, so a call made during an animation
        // starts one above this target.
        _currentResultsNumber = size;

    }
}
