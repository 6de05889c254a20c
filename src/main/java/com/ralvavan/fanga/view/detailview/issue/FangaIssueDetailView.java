/*
 * Shows an issue's detail as a single RecyclerView list: a highlight row and a tab pager row
 * always come first, followed by the content of the selected tab. updateView asks the controller
 * for the issue highlight, and onIssueHighlightGot sets the activity title and builds the two
 * fixed rows. The pager's tab callbacks then fill the rest: either volunteers grouped by role,
 * fetched through the controller and arranged on a background thread, or a discussions
 * placeholder. Each update replaces the whole dataset through RecyclerViewAdapterUtils. The
 * adapter and the span lookup choose each row's cell and width from its view type.
 */
package com.ralvavan.fanga.view.detailview.issue;

import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.reader.model.json.volunteers.Volunteer;
import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailViewControllerInterface;
import com.ralvavan.fanga.controller.listener.FangaIssueDetailViewControllerListener;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.data.FangaIssueHighlightDTO;
import com.ralvavan.fanga.data.FangaItem;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.comparator.VolunteerComparator;
import com.ralvavan.fanga.view.detailview.volunteers.VolunteerSectionCellView;
import com.ralvavan.fanga.view.detailview.volunteers.VolunteerUserCellView;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.PagerDTO;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.detailview.StoreKitPagerView;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;
import com.ralvavan.storekit.view.itemdecoration.space.SpacesItemDecoration;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FangaIssueDetailView extends StoreKitGenericListView<String> implements FangaIssueDetailViewControllerListener, TabLayout.OnTabSelectedListener {

    /**
     * Source of highlight and volunteer data; its results come back through this view's listener
     * methods.
     */
    private FangaIssueDetailViewControllerInterface _controller;
    /**
     * Highlight of the loaded issue; its id is used to request volunteers, so the volunteer tab
     * can only load after onIssueHighlightGot.
     */
    private FangaIssueHighlightDTO _highlightDTO;
    /**
     * The highlight row (view type 0) and the pager row (view type 1), which head every list this
     * view builds.
     */
    private List<FangaItem> _fixedFangaItemList;
    /**
     * Last tab passed to onTabSelected; null until the first selection. Read to skip repeated
     * selections and to drop stale volunteer results.
     */
    private TabLayout.Tab _selectedTab;
    private Context _context;
    /**
     * Grid spacing; the span lookup registers full-width rows with it as exceptions.
     */
    private SpacesItemDecoration _paddingItemDecoration;


    /**
     * <p>Constructor of the DetailView.</p>
     *
     * @param context The application context.
     */
    public FangaIssueDetailView(Context context) {
        super(context);
    }

    /**
     * <p>Constructor of the DetailView.</p>
     *
     * @param context The application context.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public FangaIssueDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * <p>Constructor of the DetailView.</p>
     *
     * @param context      The application context.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public FangaIssueDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FangaIssueDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        _context = getContext();

        // init controller
        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getFangaIssueDetailViewControllerInterface();
        }

        // The same spacing is used horizontally and vertically between grid cells.
        _paddingItemDecoration = new SpacesItemDecoration((int) getResources().getDimension(R.dimen.storekit_detailview_category_grid_interspace),
                (int) getResources().getDimension(R.dimen.storekit_detailview_category_grid_interspace));

        _recyclerView.addItemDecoration(_paddingItemDecoration);
    }

    @Override
    public void updateView(String id) {
        // A null id is ignored; otherwise the highlight arrives asynchronously in
        // onIssueHighlightGot.
        if (id != null) {
            _controller.requestChapterHighlight(id, this);
        }
    }

    @Override
    public void onIssueHighlightGot(FangaIssueHighlightDTO issueHighlightDTO) {
        if (issueHighlightDTO != null) {
            // _tmpDataset is rebuilt from scratch so that earlier rows do not survive a new
            // highlight; a null highlight leaves the list untouched.
            _tmpDataset.clear();

            _highlightDTO = issueHighlightDTO;

            FangaMetadataIssue metadataIssue = new FangaMetadataIssue(issueHighlightDTO.getIssueKiosk().getMetaDatas());

            StringBuilder chapterNumberString = null;
            // With a negative chapter number the builder stays null and the issue name becomes the
            // title. Otherwise the resource text gets an upper-cased first letter and the number,
            // e.g. "chapter" and 12 give "Chapter 12".
            if (metadataIssue.getChapterNumber() >= 0) {
                chapterNumberString = new StringBuilder(getResources().getString(R.string.chapter));
                chapterNumberString.setCharAt(0, Character.toUpperCase(chapterNumberString.charAt(0)));
                chapterNumberString.append(" ").append(metadataIssue.getChapterNumber());
            }

            ((AppCompatActivity) getContext()).setTitle(!TextUtils.isEmpty(chapterNumberString) ? chapterNumberString.toString() : _highlightDTO.getIssueKiosk().getName());

            // build pager dto
            PagerDTO pagerDTO = new PagerDTO(getResources().getStringArray(R.array.fanga_pager_tabs_detailview_issue));
            // Tab selections on this pager come back to onTabSelected, which fills the rest of the
            // list.
            pagerDTO.setListener(this);

            // The third argument is the view type; 0 and 1 match the highlight and pager cases in
            // buildAdapter.
            _fixedFangaItemList = Arrays.asList(new FangaItem(_highlightDTO.getIssueKiosk().getId(), _highlightDTO, 0),
                    new FangaItem(pagerDTO.getId(), pagerDTO, 1));

            _tmpDataset.addAll(_fixedFangaItemList);

            // Replaces every current row, from position 0 to the old size, with just the two fixed
            // rows; tab content is added later.
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    public void onVolunteersGot(final VolunteersModel volunteersModel, String eTag) {
        // The volunteers are sorted and flattened off the main thread; only onPostExecute, which
        // runs on the main thread, touches the list.
        AsyncTask<Void, Void, List<StoreKitItem>> volunteersListAsyncTask = new AsyncTask<Void, Void, List<StoreKitItem>>() {
            @Override
            protected List<StoreKitItem> doInBackground(Void... params) {
                List<StoreKitItem> result = new ArrayList<>();

                // Starts with the fixed rows, which exist because only the pager built in
                // onIssueHighlightGot triggers this request.
                result.addAll(_fixedFangaItemList);

                if (volunteersModel != null) {
                    HashMap<String, List<Volunteer>> rawMap = volunteersModel.getList();

                    // Fixes the order of the sections; map keys outside this array are never
                    // shown, and missing or empty groups get no header.
                    String[] orderedVolunteerTypesArray = {"MANAGER", "MODERATOR", "MEMBER", "NON_TEAM"};

                    VolunteerComparator volunteerComparator = new VolunteerComparator();

                    List<Volunteer> rawList;
                    String sectionName;
                    for (String volunteerType : orderedVolunteerTypesArray) {
                        rawList = rawMap.get(volunteerType);

                        if (rawList != null && !rawList.isEmpty()) {
                            // Sorts the model's own list in place.
                            Collections.sort(rawList, volunteerComparator);

                            sectionName = FangaUtils.getVolunteerGroupName(_context, volunteerType);
                            // Adds a header row, then one row per volunteer keyed by user id. For
                            // example, two managers and one member give header, 2 users, header, 1
                            // user after the fixed rows.
                            result.add(new FangaItem(sectionName, sectionName, FangaItem.VOLUNTEER_SECTION));

                            for (Volunteer volunteer : rawList) {
                                result.add(new FangaItem(String.valueOf(volunteer.getUserId()), volunteer, FangaItem.VOLUNTEER_USER));
                            }
                        }
                    }

                }

                // Nothing was added beyond the fixed rows, because the model is null or all four
                // groups are missing or empty, so a single no-content row is shown.
                if (result.size() == _fixedFangaItemList.size()) {
                    result.add(new StoreKitItem(null, null, FangaItem.VOLUNTEER_NO_CONTENT));
                }

                return result;
            }

            @Override
            protected void onPostExecute(List<StoreKitItem> storeKitItemList) {
                // The result is applied only while the volunteer tab is selected or no tab has
                // been selected yet, so a late answer does not overwrite the discussions list.
                if (_selectedTab == null || _selectedTab.getPosition() == 0) {
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, storeKitItemList, 0, _dataset.size());
                }
            }
        };
        volunteersListAsyncTask.execute();
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        // Maps each item's view type to a new cell view.
        return new StoreKitGenericAdapter(_dataset,
                new StoreKitGenericAdapter.GenericAdapterFactory() {

                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                        // An unknown view type leaves the holder null.
                        StoreKitGenericAdapter.GenericViewHolder currentGenericViewHolder = null;
                        switch (viewType) {
                            case FangaItem.VOLUNTEER_USER:
                                VolunteerUserCellView volunteerUserCellView = new VolunteerUserCellView(FangaIssueDetailView.this.getContext());
                                currentGenericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(volunteerUserCellView);
                                break;
                            case FangaItem.VOLUNTEER_SECTION:
                                VolunteerSectionCellView volunteerSectionCellView = new VolunteerSectionCellView(FangaIssueDetailView.this.getContext());
                                currentGenericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(volunteerSectionCellView);
                                break;
                            // View types 0 and 1 are the fixed highlight and pager rows from
                            // onIssueHighlightGot.
                            case 0:
                                HighlightViewIssue highlightViewIssue = new HighlightViewIssue(FangaIssueDetailView.this.getContext());
                                currentGenericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(highlightViewIssue);
                                break;
                            case 1:
                                StoreKitPagerView storeKitPagerView = new StoreKitPagerView(FangaIssueDetailView.this.getContext());
                                currentGenericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(storeKitPagerView);
                                break;
                            // The two placeholder rows differ only in their text.
                            case FangaItem.VOLUNTEER_NO_CONTENT:
                                BaseListNoContentItemView baseListNoContentItemView = new BaseListNoContentItemView(FangaIssueDetailView.this.getContext());
                                baseListNoContentItemView.setNoContentIcon(-1);
                                baseListNoContentItemView.setNoContentText(FangaIssueDetailView.this.getResources().getString(R.string.fanga_no_volunteer));
                                currentGenericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(baseListNoContentItemView);
                                break;
                            case FangaItem.DISCUSSION_NO_CONTENT:
                                BaseListNoContentItemView baseListNoContentDiscussionItemView = new BaseListNoContentItemView(FangaIssueDetailView.this.getContext());
                                baseListNoContentDiscussionItemView.setNoContentIcon(-1);
                                baseListNoContentDiscussionItemView.setNoContentText(FangaIssueDetailView.this.getResources().getString(R.string.fanga_coming_soon));
                                currentGenericViewHolder = new StoreKitGenericAdapter.GenericViewHolder(baseListNoContentDiscussionItemView);
                                break;
                            default:
                                break;
                        }

                        return currentGenericViewHolder;
                    }
                }

        );
    }

    private void updateVolunteerTabAndUpdate() {
        // Asynchronous; the answer arrives in onVolunteersGot, which rebuilds the list.
        _controller.requestVolunteersForIssue(_highlightDTO.getId(), this);
    }

    private void updateDiscussionsTabAndUpdate() {
        // Built synchronously from the fixed rows plus one discussion placeholder.
        List<StoreKitItem> result = new ArrayList<>();

        result.addAll(_fixedFangaItemList);
        result.add(new StoreKitItem(null, null, FangaItem.DISCUSSION_NO_CONTENT));

        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, result, 0, _dataset.size());
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        // The column count comes from a resource; onTabSelected switches between it and 1.
        _layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.fanga_volunteers_grid_span));
        return _layoutManager;
    }

    @Override
    protected void setSpanSizeLookup() {
        ((GridLayoutManager) _layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = ((GridLayoutManager) _layoutManager).getSpanCount();
                // Each volunteer user takes one column. Every other row spans the full width, and
                // its position is registered with the spacing decoration as an exception. For
                // example, with 3 columns the highlight, the pager and each section header fill a
                // row each, and users sit three to a row.
                if (FangaItem.VOLUNTEER_USER == _genericAdapter.getItemViewType(position)) {
                    spanCount = 1;
                } else {
                    _paddingItemDecoration.addExceptionIndex(position);
                }

                return spanCount;
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Acts only when the tab text differs from the previous tab's, so the first selection
        // always loads and selecting the same tab again does nothing.
        if (tab != null && tab.getText() != null && (_selectedTab == null || !tab.getText().equals(_selectedTab.getText()))) {
            // Position 0 is the volunteer grid and position 1 the single-column discussions list;
            // any other position changes nothing.
            if (tab.getPosition() == 0) {
                ((GridLayoutManager) _layoutManager).setSpanCount(getResources().getInteger(R.integer.fanga_volunteers_grid_span));
                updateVolunteerTabAndUpdate();
            } else if (tab.getPosition() == 1) {
                ((GridLayoutManager) _layoutManager).setSpanCount(1);
                updateDiscussionsTabAndUpdate();
            }

        }


        // Recorded even when nothing was loaded, and before the async volunteer result arrives, so
        // onPostExecute sees the current tab.
        _selectedTab = tab;
    }

    /**
     * Only onTabSelected changes the content; unselecting and reselecting a tab do nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
