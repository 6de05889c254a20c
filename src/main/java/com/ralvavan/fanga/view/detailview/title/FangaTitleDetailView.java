/*
 * Shows one title as a single grid list. A highlight row and a tab pager row stay at the top, and
 * the rows below switch between chapters, volunteers and a discussions placeholder as the tab
 * changes. updateView asks the controller to load the title, and titleLoaded builds the two fixed
 * rows. A tab selection then requests chapters or volunteers from the controller, builds the rows
 * on a background AsyncTask and replaces the dataset in onPostExecute. _selectedTab is the shared
 * state that decides whether a selection refreshes and whether an async result is still wanted. A
 * language preference change reloads the list when the chapters tab is the one selected.
 */
package com.ralvavan.fanga.view.detailview.title;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.volunteers.Volunteer;
import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaTitleGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.fragment.FangaTitleGenericDetailControllerListener;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.data.FangaItem;
import com.ralvavan.fanga.data.FangaTitleHighlightDTO;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.fanga.util.comparator.ChapterDTOComparator;
import com.ralvavan.fanga.util.comparator.VolunteerComparator;
import com.ralvavan.fanga.view.cellview.ChapterCellView;
import com.ralvavan.fanga.view.detailview.volunteers.VolunteerSectionCellView;
import com.ralvavan.fanga.view.detailview.volunteers.VolunteerUserCellView;
import com.ralvavan.fanga.view.listview.FangaDetailTitleListView;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.PagerDTO;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;
import com.ralvavan.storekit.view.detailview.StoreKitPagerView;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Fanga title detail view
 */
public class FangaTitleDetailView extends StoreKitGenericListView<String>
        implements SharedPreferences.OnSharedPreferenceChangeListener,
                StoreKitTitleGenericDetailControllerListener,
                TabLayout.OnTabSelectedListener {

    /**
     * Holds the last tab passed to onTabSelected. Null means the next selection always refreshes.
     * Async results are applied only while this tab still sits at their position.
     */
    private TabLayout.Tab _selectedTab;
    /**
     * Taken from the application's controller factory in buildUI when not already set. The cast
     * needs the factory to return the Fanga interface.
     */
    protected FangaTitleGenericDetailControllerInterface _controller;
    protected FangaItem _highlightItem;
    private Context _context;
    /**
     * Set in buildUI to sort chapters in chapter mode, descending. The chapters tab reads it each
     * time it refreshes.
     */
    private ChapterDTOComparator _comparator;
    /**
     * Holds the highlight row and the pager row, which become positions 0 and 1 of every dataset
     * built after titleLoaded. It stays null until a non-null title arrives, and every tab builder
     * copies it first.
     */
    private List<FangaItem> _fixedFangaItemList;
    /**
     * Set by updateView. Chapter and volunteer requests use it to say which title to fetch.
     */
    private String _titleId;

    public FangaTitleDetailView(Context context) {
        super(context);
    }

    public FangaTitleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FangaTitleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FangaTitleDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        // The base class runs first; the comparator and controller are then set up before any load
        // can use them.
        super.buildUI();

        _context = getContext();
        _comparator = new ChapterDTOComparator(BaseComparator.SORTMODE_CHAPTER, BaseComparator.DESCENDANT);

        // The null check keeps a controller that was assigned earlier instead of replacing it.
        if (_controller == null) {
            _controller = (FangaTitleGenericDetailControllerInterface) FangaApplication.getInstance().getStoreKitControllerFactory().getStoreKitTitleGenericDetailController();
        }
    }

    @Override
    public void updateView(final String titleId) {
        // A null or empty id returns early, so the title already shown and its rows stay as they
        // are.
        if (titleId == null || TextUtils.isEmpty(titleId)) {
            return;
        }

        _titleId = titleId;
        _highlightItem = null;
        // The controller answers through titleLoaded, because this view implements its listener
        // interface.
        _controller.loadTitle(titleId, this);
    }

    @Override
    public void titleLoaded(Title title, ConnectionError error) {
        // A null title shows the no-content view and leaves the dataset untouched.
        updateNoContentView(title == null);

        List<StoreKitItem> itemList = new ArrayList<StoreKitItem>();

        if (title != null) {
            ((AppCompatActivity) getContext()).setTitle(title.getName());

            FangaTitleHighlightDTO titleDTO = new FangaTitleHighlightDTO(title);
            // Tab labels come from a string array. The position of each label picks the branch in
            // onTabSelected: 0 for chapters, 1 for volunteers, 2 for discussions.
            PagerDTO pagerDto = new PagerDTO(getResources().getStringArray(R.array.fanga_pager_tabs_detailview_title));
            pagerDto.setListener(this);
            // A new pager starts with no selected tab, so its first selection refreshes the rows.
            _selectedTab = null;

            // View types 0 and 1 match the adapter cases for HighlightViewTitle and
            // StoreKitPagerView. Arrays.asList returns a fixed-size list, so the tab builders copy
            // it into a new ArrayList rather than adding to it.
            _fixedFangaItemList = Arrays.asList(
                    new FangaItem(title.getId(), titleDTO, 0),
                    new FangaItem(pagerDto.getId(), pagerDto, 1));

            itemList.addAll(_fixedFangaItemList);

            // Replaces the whole range from 0 to the old size with the two fixed rows, which drops
            // the tab rows of any earlier title.
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, itemList, 0, _dataset.size());
        }
    }

    @Override
    public void issuesTitleLoaded(List<IssueKiosk> issuesList, Title title, ConnectionError error) {
        // Not used
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        // Each item's view type selects its cell view. The literal cases 0, 1 and 52 match the
        // types given to the highlight, pager and chapter items in this class.
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                StoreKitGenericAdapter.GenericViewHolder holder = null;

                switch (viewType) {
                    case 0: {
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(new HighlightViewTitle(getContext()));
                        break;
                    }
                    case FangaItem.DISCUSSION_NO_CONTENT: {
                        BaseListNoContentItemView noContentView = new BaseListNoContentItemView(getContext());
                        noContentView.setNoContentIcon(-1);
                        noContentView.setNoContentText(getResources().getString(R.string.fanga_coming_soon));
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(noContentView);
                        break;
                    }
                    case FangaItem.VOLUNTEER_NO_CONTENT: {
                        BaseListNoContentItemView noContentView = new BaseListNoContentItemView(getContext());
                        noContentView.setNoContentIcon(-1);
                        noContentView.setNoContentText(getResources().getString(R.string.fanga_no_volunteer));
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(noContentView);
                        break;
                    }
                    case 1: {
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(new StoreKitPagerView(getContext()));
                        break;
                    }
                    case 3: {
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(new FangaDetailTitleListView(getContext()));
                        break;
                    }
                    case FangaItem.CHAPTER_NO_CONTENT: {
                        BaseListNoContentItemView noContentView = new BaseListNoContentItemView(getContext());
                        noContentView.setNoContentIcon(-1);
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(noContentView);
                        break;
                    }
                    case 52: {
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(new ChapterCellView(getContext()));
                        break;
                    }
                    case FangaItem.VOLUNTEER_USER: {
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(new VolunteerUserCellView(getContext()));
                        break;
                    }
                    case FangaItem.VOLUNTEER_SECTION: {
                        holder = new StoreKitGenericAdapter.GenericViewHolder<>(new VolunteerSectionCellView(getContext()));
                        break;
                    }
                    default: {
                        // Stop if other view type (null)
                        break;
                    }
                }

                return holder;
            }

        });
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        // The manager is kept in _layoutManager so the span lookup and onTabSelected can cast it
        // and change the column count.
        return (_layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.storekit_detailview_category_grid_span)));
    }

    @Override
    protected void setSpanSizeLookup() {
        ((GridLayoutManager) _layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Every other row spans the full width. For example, with a span count of 3,
                // chapter and volunteer-user cells sit three to a row, while the highlight, pager,
                // section and no-content rows each take a whole row.
                int spanSize = ((GridLayoutManager) _layoutManager).getSpanCount();

                // Volunteer and chapter cells take a single column
                if (FangaItem.VOLUNTEER_USER == _genericAdapter.getItemViewType(position) ||
                        52 == _genericAdapter.getItemViewType(position)) {
                    spanSize = 1;
                }

                return spanSize;
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Only refresh when the selected tab actually changes
        if (_selectedTab == null ||
                tab != null && tab.getText() != null && !tab.getText().equals(_selectedTab.getText())) {
            if (tab.getPosition() == 0) {
                // Update span
                ((GridLayoutManager) _layoutManager).setSpanCount(getResources().getInteger(R.integer.storekit_detailview_category_grid_span));
                updateChapterListAndUpdate();
            } else if (tab.getPosition() == 1) {
                // Update span
                ((GridLayoutManager) _layoutManager).setSpanCount(getResources().getInteger(R.integer.fanga_volunteers_grid_span));
                updateVolunteerTabAndUpdate();
            } else if (tab.getPosition() == 2) {
                // Update span
                ((GridLayoutManager) _layoutManager).setSpanCount(getResources().getInteger(R.integer.fanga_volunteers_grid_span));
                updateDiscussionsTabAndUpdate();
            }
        }

        // The tab is recorded even when no refresh ran, so async results check against the latest
        // selection.
        _selectedTab = tab;
    }

    private void updateChapterListAndUpdate() {
        // Retrieve chapter list for current title
        _controller.requestChapterListForTitle(_titleId, new FangaTitleGenericDetailControllerListener() {
            @Override
            public void onChapterListGot(final List<ChapterViewDTO> chapterDTOList, String errMessage) {
                // Async sort
                final Comparator<ChapterViewDTO> comparator = _comparator.getComparator(getContext());

                // Used for async refresh
                AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {
                    @Override
                    protected List<StoreKitItem> doInBackground(Void... voids) {
                        // Sort chapter list
                        Collections.sort(chapterDTOList, comparator);

                        List<StoreKitItem> itemList = new ArrayList<StoreKitItem>();
                        itemList.addAll(_fixedFangaItemList);

                        // Update dataset according to the response
                        if (!chapterDTOList.isEmpty()) {
                            for (ChapterViewDTO item : chapterDTOList) {
                                // Each chapter is keyed by its issue's id. View type 52 selects
                                // ChapterCellView and the single-column span.
                                itemList.add(new FangaItem(item.getIssueKiosk().getId(), item, 52));
                            }
                        } else {
                            // Empty list
                            itemList.add(new FangaItem(null, null, FangaItem.CHAPTER_NO_CONTENT));
                        }

                        return itemList;
                    }

                    @Override
                    protected void onPostExecute(List<StoreKitItem> itemList) {
                        // Drops the result if the chapters tab is no longer selected by the time
                        // the task finishes, so the rows of another tab are not overwritten.
                        if (_selectedTab == null || _selectedTab.getPosition() != 0) {
                            return;
                        }
                        // Replaces everything from position 0 to the old size, fixed rows
                        // included, with the new list.
                        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, itemList, 0, _dataset.size());
                    }
                };

                task.execute();
            }

            @Override
            public void onVolunteersGot(VolunteersModel volunteersModel, String errMessage) {
                // Do nothing
            }
        });
    }

    private void updateVolunteerTabAndUpdate() {
        _controller.requestVolunteersForTitle(_titleId, new FangaTitleGenericDetailControllerListener() {
            @Override
            public void onChapterListGot(List<ChapterViewDTO> chapterDTOList, String errMessage) {
                // Do nothing
            }

            @Override
            public void onVolunteersGot(final VolunteersModel volunteersModel, String errMessage) {
                // Used for async volunteer tab creation
                AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {
                    @Override
                    protected List<StoreKitItem> doInBackground(Void... voids) {
                        List<StoreKitItem> itemList = new ArrayList<StoreKitItem>();
                        // The fixed rows lead the list, so the size check below can tell whether
                        // any volunteer row was added.
                        itemList.addAll(_fixedFangaItemList);

                        if (volunteersModel != null) {
                            // Update dataset according to the response
                            HashMap<String, List<Volunteer>> groupToVolunteerList = volunteersModel.getList();

                            // Prepare volunteer groups
                            String[] volunteerOrder = new String[]{"MANAGER", "MODERATOR", "MEMBER", "NON_TEAM"};
                            VolunteerComparator volunteerComparator = new VolunteerComparator();
                            for(String group : volunteerOrder) {
                                List<Volunteer> volunteerList = groupToVolunteerList.get(group);
                                if(volunteerList == null || volunteerList.isEmpty()) {
                                    continue;
                                }

                                // Sort volunteers
                                Collections.sort(volunteerList, volunteerComparator);

                                // Add group section
                                String title = FangaUtils.getVolunteerGroupName(_context, group);
                                // The section row uses the localized group name as both its id and
                                // its payload.
                                itemList.add(new FangaItem(title, title, FangaItem.VOLUNTEER_SECTION));

                                // Add volunteer
                                for (Volunteer volunteer : volunteerList) {
                                    itemList.add(new FangaItem(String.valueOf(volunteer.getUserId()), volunteer, FangaItem.VOLUNTEER_USER));
                                }
                            }
                        }

                        // The list still equals the fixed rows when the model is null or every
                        // group was skipped. In that case a single no-volunteer placeholder is
                        // added.
                        if(itemList.size() == _fixedFangaItemList.size()) {
                            itemList.add(new StoreKitItem(null, null, FangaItem.VOLUNTEER_NO_CONTENT));
                        }

                        return itemList;
                    }

                    @Override
                    protected void onPostExecute(List<StoreKitItem> itemList) {
                        // Same staleness check as the chapters tab, this time for position 1.
                        if (_selectedTab == null || _selectedTab.getPosition() != 1) {
                            return;
                        }
                        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, itemList, 0, _dataset.size());
                    }
                };

                task.execute();
            }
        });
    }

    /**
     * No request is made. Discussions always show the coming-soon placeholder, and the rows are
     * replaced straight away on the calling thread.
     */
    private void updateDiscussionsTabAndUpdate() {
        List<StoreKitItem> itemList = new ArrayList<StoreKitItem>();
        itemList.addAll(_fixedFangaItemList);
        itemList.add(new StoreKitItem(null, null, FangaItem.DISCUSSION_NO_CONTENT));

        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, itemList, 0, _dataset.size());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Do nothing
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Do nothing
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration here and unregistration in onDetachedFromWindow mean preference changes are
        // only delivered while the view is attached.
        StoreKitSharedPreferences.getSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        StoreKitSharedPreferences.getSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the language key matters. The chapters tab is recognised by comparing its label
        // with the fanga_chapters string.
        if("FANGA_SHARED_PREF_LANGUAGE_ID_KEY".equals(key)) {
            if (_controller != null && _selectedTab != null && _selectedTab.getText() != null
                    && _selectedTab.getText().equals(getResources().getString(R.string.fanga_chapters))) {
                // Clear the current tab so the chapter list is reloaded
                TabLayout.Tab currentTab = _selectedTab;
                // Clearing _selectedTab lets the guard in onTabSelected pass even though the label
                // has not changed, so the chapter list is requested again.
                _selectedTab = null;
                onTabSelected(currentTab);
            }
        }
    }
}
