/*
 * Shows all issues of one title or one category in a grid split into sections by publication week,
 * month or year, or by first letter of the name. onCreate reads the intent extras, starts loading
 * through a title or category controller and builds the views. The controller callbacks set the
 * screen title, show an error, or pass the issue list to sortNewDataset. sortNewDataset builds the
 * shared _dataset, wraps it in a sorting adapter and sorts it on a background thread before
 * attaching it. Menu choices go through changeSorter, which re-sorts the existing adapter the same
 * way. Every sorter reads _dataset and _orderAsc from the activity at each call.
 */
package com.ralvavan.storekit.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.framework.utils.adapters.CollapsableSortingAdapter;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.framework.utils.widgets.recycler.BaseItemAnimator;
import com.ralvavan.framework.utils.widgets.recycler.SectionableRecyclerView;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.IssueCellView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for both controllers, but only one of them is created per launch, so only
 * that controller's callbacks are expected.
 */
public class SeeAllActivity extends StoreKitCollapsableActivity implements StoreKitTitleGenericDetailControllerListener, StoreKitCategoryGenericDetailControllerListener {

    /**
     * Exactly one of the two ID extras must be non-empty, and the sorter extra must be present;
     * onCreate throws otherwise.
     */
    public static final String EXTRA_TITLE_ID = "extraTitleID";
    public static final String EXTRA_CATEGORY_ID = "extraCategoryID";
    public static final String EXTRA_SORTER_TYPE = "extraSorter";

    /**
     * Minimum cell width in dp, used in onMeasure to work out how many columns fit across the
     * grid.
     */
    public static final int ITEM_WIDTH_DP = 96;

    protected Toolbar _toolbar;
    protected GridLayoutManager _layoutManager;
    protected SectionableRecyclerView _recycler;
    protected ProgressBar _progressBar;
    protected TextView _error;

    /**
     * The same list instance is cleared and refilled in sortNewDataset, never replaced, because
     * the sorters and the wrapped adapter both read it by position.
     */
    protected List<StoreKitItem> _dataset = new ArrayList<>();
    protected StoreKitGenericAdapter _wrappedAdapter;
    /**
     * Stays null until the first issue list has been sorted; changeSorter uses null to mean that
     * no data has arrived yet.
     */
    protected CollapsableSortingAdapter<StoreKitGenericAdapter.GenericViewHolder> _adapter;

    protected StoreKitTitleGenericDetailControllerInterface _titleController;
    protected StoreKitCategoryGenericDetailControllerInterface _categoryController;

    /**
     * _orderAsc starts false (newest or last first) and is switched to true in onCreate only for
     * the alphabetical sorter.
     */
    protected SorterType _currentSorterType;
    protected boolean _orderAsc = false;


    /**
     * onCreateOptionsMenu maps these to menu items by ordinal, so reordering the constants would
     * check the wrong menu item.
     */
    public enum SorterType {
        ALPHABETICALLY,
        WEEKLY,
        MONTHLY,
        YEARLY,
    }

    /**
     * Buckets are encoded as year * 100 + week, which keeps them ordered by time when compared as
     * plain ints.
     */
    class WeekSorter implements CollapsableSortingAdapter.Sorter {
        /**
         * Each sorter keeps its own formatter and Calendar and reuses them on every call, so a
         * single instance must not be used from two threads at once.
         */
        final DateFormat _dayFormat = new SimpleDateFormat("d MMMMMM yyyy", Locale.getDefault());
        final Calendar _cal = Calendar.getInstance();

        /**
         * Each item in _dataset must carry an IssueCellViewDTO; sortNewDataset builds only items
         * of that kind.
         */
        final Date getIssuePublicationDate(int wrappedPosition) {
            StoreKitItem item = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) item.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getPublicationDate();
        }

        @Override
        public int getBucket(int position) {
            // Example: a date in week 5 of week-year 2021 gives bucket 202105.
            Date pubDate = getIssuePublicationDate(position);
            _cal.setTime(pubDate);
            int week = _cal.get(Calendar.WEEK_OF_YEAR);
            int year = _cal.getWeekYear();
            return year * 100 + week;
        }

        @Override
        public int itemCompare(int positionA, int positionB) {
            Date pubDateA = getIssuePublicationDate(positionA);
            Date pubDateB = getIssuePublicationDate(positionB);
            // Within a bucket, ascending order puts the oldest issue first and descending puts the
            // newest first.
            return _orderAsc ? pubDateA.compareTo(pubDateB) : pubDateB.compareTo(pubDateA);
        }

        @Override
        public int bucketCompare(int bucketA, int bucketB) {
            // Bucket values stay within a few hundred thousand, so the subtraction cannot
            // overflow.
            return _orderAsc ? bucketA - bucketB : bucketB - bucketA;
        }

        @Nullable
        @Override
        public String getHeaderText(int bucketId) {
            // Decodes the bucket in reverse: 202105 / 100 = 2021, and 202105 - 202100 = 5.
            int year = bucketId / 100;
            int week = bucketId - year * 100;

            // clear() drops the time left over from getBucket so that only year, week and day of
            // week decide the date.
            _cal.clear();
            _cal.set(Calendar.YEAR, year);
            _cal.set(Calendar.WEEK_OF_YEAR, week);
            _cal.set(Calendar.DAY_OF_WEEK, _cal.getFirstDayOfWeek());
            // Only the day number is kept for the start when the week stays in one month, giving
            // headers of the form "3-9 <month> <year>".
            int first = _cal.get(Calendar.DAY_OF_MONTH);
            int firstMonth = _cal.get(Calendar.MONTH);
            String firstFull = _dayFormat.format(_cal.getTime());
            // Moves to the last day of the same week (6 days later), which can fall in the next
            // month.
            _cal.add(Calendar.DAY_OF_YEAR, 6);
            String last = _dayFormat.format(_cal.getTime());

            // When the week crosses a month boundary, the start keeps its full date, giving
            // headers like "29 April 2021-5 May 2021".
            return (firstMonth == _cal.get(Calendar.MONTH) ? String.valueOf(first) : firstFull) + "-" + last;
        }
    }

    /**
     * Buckets are year * 100 + month, with Calendar's 0-based month, so March 2021 becomes 202102.
     */
    class MonthSorter implements CollapsableSortingAdapter.Sorter {
        final DateFormat _monthFormat = new SimpleDateFormat("MMMMMM yyyy", Locale.getDefault());
        final Calendar _cal = Calendar.getInstance();

        final Date getIssuePublicationDate(int wrappedPosition) {
            StoreKitItem item = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) item.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getPublicationDate();
        }

        @Override
        public int getBucket(int position) {
            Date pubDate = getIssuePublicationDate(position);
            _cal.setTime(pubDate);
            int month = _cal.get(Calendar.MONTH);
            int year = _cal.get(Calendar.YEAR);
            return year * 100 + month;
        }

        @Override
        public int itemCompare(int positionA, int positionB) {
            Date pubDateA = getIssuePublicationDate(positionA);
            Date pubDateB = getIssuePublicationDate(positionB);
            return _orderAsc ? pubDateA.compareTo(pubDateB) : pubDateB.compareTo(pubDateA);
        }

        @Override
        public int bucketCompare(int bucketA, int bucketB) {
            return _orderAsc ? bucketA - bucketB : bucketB - bucketA;
        }

        @Nullable
        @Override
        public String getHeaderText(int bucketId) {
            int year = bucketId / 100;
            // Recovers the 0-based month, which goes straight back into Calendar.set without
            // adjustment.
            int month = bucketId - year * 100;

            _cal.clear();
            // Only month and year are formatted, so the day is fixed at 1.
            _cal.set(year, month, 1);
            return _monthFormat.format(_cal.getTime());
        }
    }

    /**
     * The bucket is simply the calendar year of publication.
     */
    class YearSorter implements CollapsableSortingAdapter.Sorter {
        final DateFormat _yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        final Calendar _cal = Calendar.getInstance();

        final Date getIssuePublicationDate(int wrappedPosition) {
            StoreKitItem item = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) item.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getPublicationDate();
        }

        @Override
        public int getBucket(int position) {
            Date pubDate = getIssuePublicationDate(position);
            _cal.setTime(pubDate);
            return _cal.get(Calendar.YEAR);
        }

        @Override
        public int itemCompare(int positionA, int positionB) {
            Date pubDateA = getIssuePublicationDate(positionA);
            Date pubDateB = getIssuePublicationDate(positionB);
            return _orderAsc ? pubDateA.compareTo(pubDateB) : pubDateB.compareTo(pubDateA);
        }

        @Override
        public int bucketCompare(int bucketA, int bucketB) {
            return _orderAsc ? bucketA - bucketB : bucketB - bucketA;
        }

        @Nullable
        @Override
        public String getHeaderText(int bucketId) {
            _cal.clear();
            // Day and month are placeholders; only the year reaches the "yyyy" format.
            _cal.set(bucketId, 1, 1);
            return _yearFormat.format(_cal.getTime());
        }
    }

    /**
     * Groups issues by the first Unicode code point of the name, so "apple" and "Apple" fall into
     * separate buckets.
     */
    class AlphabeticalSorter implements CollapsableSortingAdapter.Sorter {
        final String getIssueName(int wrappedPosition) {
            StoreKitItem item = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) item.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getName();
        }

        @Override
        public int getBucket(int position) {
            String name = getIssueName(position);
            // Needs a non-empty name, because codePointAt(0) throws on an empty string.
            return name.codePointAt(0);
        }

        @Override
        public int itemCompare(int positionA, int positionB) {
            String nameA = getIssueName(positionA);
            String nameB = getIssueName(positionB);
            // String.compareTo is case-sensitive and orders by UTF-16 value, so every uppercase
            // ASCII letter sorts before every lowercase one.
            return _orderAsc ? nameA.compareTo(nameB) : nameB.compareTo(nameA);
        }

        @Override
        public int bucketCompare(int bucketA, int bucketB) {
            return _orderAsc ? bucketA - bucketB : bucketB - bucketA;
        }

        @Nullable
        @Override
        public String getHeaderText(int bucketId) {
            // Turns the code point back into text, including supplementary characters that need
            // two chars.
            return new String(Character.toChars(bucketId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String titleID = extras.getString(EXTRA_TITLE_ID);
        String categoryID = extras.getString(EXTRA_CATEGORY_ID);

        // The two sources are mutually exclusive, so a launch that supplies both is rejected
        // before any loading starts.
        if (!TextUtils.isEmpty(titleID) && !TextUtils.isEmpty(categoryID)) {
            throw new RuntimeException("Both title and category ID were provided as extras");
        }

        if (!TextUtils.isEmpty(titleID)) {
            // Launch issues loading from a title
            _titleController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitTitleGenericDetailController();
            if (_titleController == null) {
                throw new RuntimeException("Coudln't retreive the title controller");
            }
            // The title itself and its issues are requested separately and come back through
            // titleLoaded and issuesTitleLoaded.
            _titleController.loadTitle(titleID, this);
            _titleController.loadIssuesForTitle(titleID, this);
        }
        else if (!TextUtils.isEmpty(categoryID)) {
            // Launch issues loading from a category
            _categoryController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoryGenericDetailController();
            if (_categoryController == null) {
                throw new RuntimeException("Coudln't retreive the category controller");
            }
            // One request covers the category and its contents, and the results come back through
            // this activity's category listener methods.
            _categoryController.loadCategoryAndItems(categoryID, this);
        }
        else {
            throw new RuntimeException("No title or category ID passed as extra to See All activity");
        }

        // This check runs only after loading has already been started above.
        if (!extras.containsKey(EXTRA_SORTER_TYPE)) {
            throw new RuntimeException("No sorter type passed as extra to See All activity");
        }

        _currentSorterType = (SorterType) this.getIntent().getExtras().getSerializable(EXTRA_SORTER_TYPE);
        // Alphabetical lists start A to Z, while the date sorters keep the default newest-first
        // order.
        if (_currentSorterType == SorterType.ALPHABETICALLY) {
            _orderAsc = true;
        }

        buildUI();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.see_all_sort_menu, menu);
        // Indexed by SorterType ordinal, so the order here must follow the enum: ALPHABETICALLY,
        // WEEKLY, MONTHLY, YEARLY.
        int[] sorterIds = {R.id.filter_alpha, R.id.filter_week, R.id.filter_month, R.id.filter_year};
        menu.findItem(sorterIds[_currentSorterType.ordinal()]).setChecked(true);
        // Shows whether the current order is ascending or descending.
        menu.findItem(_orderAsc ? R.id.order_asc : R.id.order_desc).setChecked(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.filter_week) {
            changeSorter(SorterType.WEEKLY);
            item.setChecked(true);
        }
        else if (item.getItemId() == R.id.filter_month) {
            changeSorter(SorterType.MONTHLY);
            item.setChecked(true);
        }
        else if (item.getItemId() == R.id.filter_year) {
            changeSorter(SorterType.YEARLY);
            item.setChecked(true);
        }
        else if (item.getItemId() == R.id.filter_alpha) {
            changeSorter(SorterType.ALPHABETICALLY);
            item.setChecked(true);
        }
        else if (item.getItemId() == R.id.order_asc) {
            // Changing the direction re-runs the current sorter, because every comparator reads
            // _orderAsc when it is called.
            _orderAsc = true;
            changeSorter(_currentSorterType);
            item.setChecked(true);
        }
        else if (item.getItemId() == R.id.order_desc) {
            _orderAsc = false;
            changeSorter(_currentSorterType);
            item.setChecked(true);
        }
        else {
            // Other items, such as the home button, are handled by the base activity.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void buildUI() {
        // The layout is inflated into the container supplied by the collapsable base activity, not
        // set as the whole content view.
        View.inflate(this, R.layout.activity_see_all, getContainer());

        _recycler = this.findViewById(R.id.recycler);
        _recycler.setSectionProvider(new SectionableRecyclerView.SectionProvider() {
            @Override
            public String getSectionName(int curFirstPos) {
                // Gives the recycler the header text of the section that contains the given
                // position.
                return SeeAllActivity.this._adapter.getHeaderForWrapperPosition(curFirstPos);
            }
        });
        // The constructor's 3 columns are only a starting value; onMeasure replaces it on every
        // measure pass.
        _recycler.setLayoutManager(_layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);

                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int itemWidth = Pixels.convertDipsToPixels(ITEM_WIDTH_DP);
                // Example: a 1080 px wide grid at density 3 gives 96 dp = 288 px, and 1080 / 288 =
                // 3 columns after integer division.
                int spans = measuredWidth / itemWidth;

                this.setSpanCount(spans);
            }
        });
        // A removed cell slides down half its height while fading out; an added cell starts half
        // its height lower and transparent, then rises and fades in.
        _recycler.setItemAnimator(new BaseItemAnimator() {
            @Override
            protected void startRemove(View view) {
                view.setTranslationY(0.0f);
                view.setAlpha(1.0f);
            }

            @Override
            protected ViewPropertyAnimatorCompat animRemove(View target, ViewPropertyAnimatorCompat animator) {
                return animator.translationY(target.getHeight() / 2).alpha(0.0f);
            }

            @Override
            protected void endRemove(View view) {
                view.setTranslationY(0.0f);
                // The removed view is left transparent; onBindViewHolder restores alpha when the
                // view is reused.
                view.setAlpha(0.0f);
            }

            @Override
            protected void startAdd(View view) {
                view.setTranslationY(view.getHeight() / 2);
                view.setAlpha(0.0f);
            }

            @Override
            protected ViewPropertyAnimatorCompat animAdd(View target, ViewPropertyAnimatorCompat animator) {
                return animator.translationY(0.0f).alpha(1.0f);
            }

            @Override
            protected void endAdd(View view) {
                view.setTranslationY(0.0f);
                view.setAlpha(1.0f);
            }
        });
        _progressBar = this.findViewById(R.id.progressbar);
        _error = this.findViewById(R.id.error);

        // Shows a placeholder until titleLoaded or categoryLoaded sets the real name.
        this.setTitle(R.string.loading);
    }

    /**
     * The progress bar and the list are shown alternately, and any error text is hidden either
     * way.
     */
    private void showProgress(boolean show) {
        _recycler.setVisibility(show ? View.GONE : View.VISIBLE);
        _progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        _error.setVisibility(View.GONE);
    }

    /**
     * Replaces both the list and the progress bar with the message, for example after a failed
     * load or an empty result.
     */
    private void showError(String error) {
        _recycler.setVisibility(View.GONE);
        _progressBar.setVisibility(View.GONE);
        _error.setVisibility(View.VISIBLE);
        _error.setText(error);
    }

    /**
     * Returns a new sorter on each call, so no Calendar or formatter is shared between the old and
     * new sorting.
     */
    private CollapsableSortingAdapter.Sorter newSorterFromType(SorterType sorterType) {
        CollapsableSortingAdapter.Sorter sorter;
        switch (sorterType) {
            case WEEKLY:
                sorter = new WeekSorter();
                break;
            case MONTHLY:
                sorter = new MonthSorter();
                break;
            case YEARLY:
                sorter = new YearSorter();
                break;
            case ALPHABETICALLY:
                sorter = new AlphabeticalSorter();
                break;
            default:
                throw new RuntimeException("unreachable");
        }
        return sorter;
    }

    private void changeSorter(final SorterType newSorterType) {
        // Before data arrives only the choice is recorded; sortNewDataset later reads
        // _currentSorterType to pick its sorter, and refreshing the menu moves the check mark.
        if (_adapter == null) {
            _currentSorterType = newSorterType;
            supportInvalidateOptionsMenu();
            return;
        }
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
                // sort() notifies the adapter, which must not reach the list from the background thread
                _recycler.setAdapter(null);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Sorting runs off the main thread. That is allowed only because the recycler has
                // been detached in onPreExecute.
                _adapter.setSorter(newSorterFromType(newSorterType));
                _adapter.sort();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The new type is recorded only once sorting finishes, so the menu refreshed here
                // matches what the list shows.
                _currentSorterType = newSorterType;
                _recycler.setAdapter(_adapter);
                showProgress(false);
                SeeAllActivity.this.supportInvalidateOptionsMenu();
            }
        };
        task.execute();
    }

    /**
     * Converts the issue list, replaces the dataset, builds both adapters and sorts, all on a
     * background thread; the recycler receives the adapter only in onPostExecute on the main
     * thread.
     */
    private void sortNewDataset(final List<? extends Issue> issues) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<StoreKitItem> newDataset = new ArrayList<StoreKitItem>();

                for (Issue issue : issues) {
                    // Non-kiosk issues are wrapped in IssueKiosk because the sorters read the
                    // publication date and name from an IssueKiosk.
                    IssueKiosk issueKiosk = issue instanceof IssueKiosk ? ((IssueKiosk) issue) : new IssueKiosk(issue);
                    IssueCellViewDTO dto = new IssueCellViewDTO(issueKiosk);
                    newDataset.add(new StoreKitItem(dto.getId(), dto, 52));
                }

                // The list is refilled in place so that the sorters, which read the _dataset
                // field, and the new wrapped adapter work on the same items.
                _dataset.clear();
                _dataset.addAll(newDataset);

                _wrappedAdapter = new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                        IssueCellView cellview = new IssueCellView<>(SeeAllActivity.this);
                        return new StoreKitGenericAdapter.GenericViewHolder<>(cellview);
                    }
                });
                // Wraps the plain issue adapter and inserts section headers according to the
                // current sorter.
                _adapter = new CollapsableSortingAdapter<StoreKitGenericAdapter.GenericViewHolder>(_wrappedAdapter) {
                    @Override
                    public int getMaximumSpanSize() {
                        // Reads the grid's span count at each call, so the value follows changes
                        // made in onMeasure.
                        return _layoutManager.getSpanCount();
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);

                        // Reset any state left on the cell by the item animator
                        View view = holder.itemView;
                        view.setAlpha(1.0f);
                        view.setTranslationY(0.0f);
                    }
                };
                // Uses whatever sorter is current when the data arrives, including a choice made
                // from the menu before loading finished.
                _adapter.setSorter(newSorterFromType(_currentSorterType));
                _adapter.sort();

                // The adapter's span lookup tells the grid how many columns each position takes.
                _layoutManager.setSpanSizeLookup(_adapter.newSpanner());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                _recycler.setAdapter(_adapter);
                showProgress(false);
            }
        };
        task.execute();
    }

    @Override
    public void titleLoaded(Title title, ConnectionError connectionError) {
        // A null error and an error of type NoError both count as success.
        if (connectionError == null || connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
            this.setTitle(title.getName());
        }
        else {
            showError(connectionError.getMessage());
        }
    }

    @Override
    public void issuesTitleLoaded(List<IssueKiosk> issues, Title title, ConnectionError connectionError) {
        // If loading failed, the list is never touched, because the || and && checks stop early.
        boolean loadingIssuesSuccess = (connectionError == null || connectionError.getType() == ConnectionError.ConnectionErrorType.NoError);
        if (!loadingIssuesSuccess || issues.isEmpty()) {
            if (loadingIssuesSuccess && issues.isEmpty()) {
                // A successful but empty result shows the default no-content text instead of an
                // empty grid.
                showError(getResources().getString(R.string.no_content_default_txt));
            } else {
                showError(connectionError.getMessage());
            }
            return;
        }

        // Only a non-empty list that loaded without error reaches sorting.
        sortNewDataset(issues);
    }

    @Override
    public void categoryLoaded(Category category, ConnectionError connectionError) {
        if (connectionError == null || connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
            this.setTitle(category.getName());
        }
        else {
            showError(connectionError.getMessage());
        }
    }

    /**
     * This screen shows only issues, so category titles are ignored.
     */
    @Override
    public void categoryTitlesLoaded(List<Title> titles, Category category, ConnectionError connectionError) {

    }

    /**
     * Subcategories are ignored as well.
     */
    @Override
    public void categorySubCategoriesLoaded(List<Category> subCateogries, Category category, ConnectionError connectionError) {

    }

    /**
     * Follows the same rules as issuesTitleLoaded: a failure shows the error message, an empty
     * list shows the no-content text, and only a non-empty list is sorted.
     */
    @Override
    public void categoryIssuesLoaded(List<Issue> issues, Category category, ConnectionError connectionError) {
        boolean loadingIssuesSuccess = (connectionError == null || connectionError.getType() == ConnectionError.ConnectionErrorType.NoError);
        if (!loadingIssuesSuccess || issues.isEmpty()) {
            if (loadingIssuesSuccess && issues.isEmpty()) {
                showError(getResources().getString(R.string.no_content_default_txt));
            } else {
                showError(connectionError.getMessage());
            }
            return;
        }

        sortNewDataset(issues);
    }
}
