/*
 * Loads a category by id and shows it as a grid: a full-width highlight banner built from the
 * category, followed by one-column cells for its issues, titles or sub-categories, or a full-width
 * no-content row when the list is empty. updateView records the category id, clears the old banner
 * and asks the controller to load; the controller then reports back through the category
 * callbacks. categoryLoaded puts the banner in place, and each list callback builds the rows off
 * the main thread and swaps the whole dataset. The adapter factory maps view types 0, 3, 4, 50, 51
 * and 52 to views, and the span lookup decides which of those fill a grid row.
 */
package com.ralvavan.storekit.view.detailview;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.CategoryCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.TitleCellViewDTO;
import com.ralvavan.storekit.data.highlightDTO.HighlightViewDTO;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.CategoryCellView;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.cellview.TitleCellView;
import com.ralvavan.storekit.view.detailview.category.DetailCategoryListView;
import com.ralvavan.storekit.view.detailview.generic.DetailHighlightBanner;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;
import com.ralvavan.storekit.view.itemdecoration.space.SpacesItemDecoration;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * StoreKitCategoryDetailView layout implementing the logic to load and display a {@link Category}.
 */
public class StoreKitCategoryDetailView extends StoreKitGenericListView<String> implements StoreKitCategoryGenericDetailControllerListener{

    /**
     * Loader that performs the category requests and calls back into this view; it is taken from
     * the controller factory only when none has been set before buildUI.
     */
    protected StoreKitCategoryGenericDetailControllerInterface _controller;


    /**
     * Preference-driven bounds read in buildUI, defaulting to 2 and 10.
     */
    protected int minNumberForHorizontalListViewDisplay;
    protected int maxNumberForHorizontalListViewDisplay;
    /**
     * Spacing between grid cells; full-width rows are registered with it as exceptions by the span
     * lookup.
     */
    protected SpacesItemDecoration _paddingItemDecoration;

    /**
     * Banner row for the current category; the list callbacks put it at position 0 of every
     * dataset they build.
     */
    protected StoreKitItem _highlightItem;
    /**
     * Id of the category being shown; async list builds compare against it to drop results for a
     * category that is no longer displayed.
     */
    protected String _categoryId;

    public StoreKitCategoryDetailView(Context context) {
        super(context);
    }

    public StoreKitCategoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreKitCategoryDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreKitCategoryDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //----------------------- UI -----------------------

    @Override
    protected void buildUI() {
        super.buildUI();

        // A controller assigned before this point, for example by a subclass, is kept.
        if (_controller == null)
            _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoryGenericDetailController();

        // The same interspace dimension is used for both spacing arguments.
        _paddingItemDecoration = new SpacesItemDecoration((int) getResources().getDimension(R.dimen.storekit_detailview_category_grid_interspace),
                (int) getResources().getDimension(R.dimen.storekit_detailview_category_grid_interspace));
        _recyclerView.addItemDecoration(_paddingItemDecoration);

        minNumberForHorizontalListViewDisplay = StoreKitSharedPreferences.getIntPref(getContext(), "minNumberForHorizontalListViewDisplay", 2);
        maxNumberForHorizontalListViewDisplay = StoreKitSharedPreferences.getIntPref(getContext(), "maxNumberForHorizontalListViewDisplay", 10);
    }

    @Override
    public void updateView(String categoryId) {
        // Null or empty ids are ignored, so the view keeps showing whatever it had.
        if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            _categoryId = categoryId;
            // The banner is cleared so rows built for this id never show the previous category's
            // banner.
            _highlightItem = null;
            _controller.loadCategoryAndItems(_categoryId, this);
        }
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        return new StoreKitGenericAdapter(_dataset,
                new StoreKitGenericAdapter.GenericAdapterFactory() {
                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                        StoreKitGenericAdapter.GenericViewHolder holder = null;
                        // View types not listed here produce a null holder.
                        switch (viewType) {
                            case 0:
                                holder = new StoreKitGenericAdapter.GenericViewHolder<DetailHighlightBanner>(
                                        new DetailHighlightBanner(getContext()));
                                break;
                            case 3:
                                holder = new StoreKitGenericAdapter.GenericViewHolder<DetailCategoryListView>(
                                        new DetailCategoryListView(getContext()));
                                break;
                            case 4:
                                holder = new StoreKitGenericAdapter.GenericViewHolder<BaseListNoContentItemView>(
                                        new BaseListNoContentItemView(getContext()));
                                break;
                            case 50:
                                holder = new StoreKitGenericAdapter.GenericViewHolder<TitleCellView>(
                                        new TitleCellView(getContext()));
                                break;
                            case 51:
                                holder = new StoreKitGenericAdapter.GenericViewHolder<CategoryCellView>(
                                        new CategoryCellView(getContext()));
                                break;
                            case 52:
                                holder = new StoreKitGenericAdapter.GenericViewHolder<IssueCellView>(
                                        new IssueCellView(getContext()));
                                break;
                        }
                        return holder;
                    }
                });
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        // The layout manager is both stored in _layoutManager and returned, and setSpanSizeLookup
        // casts that field back to GridLayoutManager.
        return _layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.storekit_detailview_category_grid_span));
    }

    @Override
    protected void setSpanSizeLookup() {
        ((GridLayoutManager) _layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int i) {

                // Example with a span count of 3: the banner at position 0 returns 3 and fills its
                // row, then title cells at positions 1, 2 and 3 return 1 each and share the next
                // row.
                int spanCount = ((GridLayoutManager) _layoutManager).getSpanCount();

                // Category, title and issue cells take one column, other rows span the whole grid
                if ((51 == _genericAdapter.getItemViewType(i) ||
                        50 == _genericAdapter.getItemViewType(i) ||
                        52 == _genericAdapter.getItemViewType(i))) {

                    return 1;
                }
                // Each full-width row's index is handed to the spacing decoration as an exception
                // before its span is returned.
                _paddingItemDecoration.addExceptionIndex(i);
                return spanCount;
            }
        });
    }

    @Override
    public void categoryLoaded(Category category, ConnectionError error) {
        // A null category is treated as empty: the no-content view is shown and the dataset is
        // replaced by an empty list.
        boolean isEmpty = (category == null);
        updateNoContentView(isEmpty);

        List<StoreKitItem> highlightList = new ArrayList<>();
        if (category != null) {
            ((AppCompatActivity)getContext()).setTitle(category.getName());
            HighlightViewDTO highlightDesc = new HighlightViewDTO(category.getId());
            highlightDesc.setTitle(category.getName());
            highlightDesc.setDescription(category.getDescription());
            highlightDesc.setBackImageIdsList(category.getHeaderImagesIds());
            // The banner uses view type 0, so it spans the full grid width.
            _highlightItem = new StoreKitItem<>(highlightDesc.getId(), highlightDesc, 0);
            highlightList.add(_highlightItem);
        }

        // Replaces the whole dataset, from position 0 to its current size, with just the banner
        // (or nothing), so rows from the last load are removed.
        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, highlightList, 0, _dataset.size());
    }

    @Override
    public void categoryIssuesLoaded(final List<Issue> issues, Category parentCategory, ConnectionError error) {
        // A null or empty list takes the else branch, which shows the banner plus a no-content
        // row.
        if(issues != null && !issues.isEmpty()){
            AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {

                @Override
                protected List<StoreKitItem> doInBackground(Void... params) {
                    List<StoreKitItem> list = new ArrayList<>();
                    if (_highlightItem != null) {
                        list.add(_highlightItem);
                    }
                    for(Issue issue : issues) {
                        // Issues that are not already IssueKiosk are wrapped in a new IssueKiosk
                        // before becoming cell DTOs.
                        IssueCellViewDTO issueCellViewDTO = new IssueCellViewDTO((issue instanceof IssueKiosk ? (IssueKiosk) issue : new IssueKiosk(issue)));
                        // Each issue becomes a one-column row of type 52.
                        list.add(new StoreKitItem(issueCellViewDTO.getId(), issueCellViewDTO, 52));
                    }
                    return list;
                }

                // Captured when the task object is created on the calling thread, so it holds the
                // id that was current when this result arrived.
                private final String _taskCategoryId = _categoryId;

                @Override
                protected void onPostExecute(List<StoreKitItem> storeKitItems) {
                    // Results for a category other than the one now shown are discarded, so a slow
                    // build for an earlier id cannot overwrite newer content.
                    if (!TextUtils.equals(_taskCategoryId, _categoryId)) return;
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, storeKitItems, 0, _dataset.size());
                }
            };
            task.execute();
        }else{
            // _tmpDataset is rebuilt on the calling thread as the banner, when there is one,
            // followed by a type 4 no-content row spanning the grid.
            _tmpDataset.clear();
            if(_highlightItem != null){
                _tmpDataset.add(_highlightItem);
            }
            _tmpDataset.add(new StoreKitItem(null, null, 4));
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    public void categoryTitlesLoaded(final List<Title> titles, Category parentCategory, ConnectionError error) {
        if(titles != null && !titles.isEmpty()){
            AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {
                @Override
                protected List<StoreKitItem> doInBackground(Void... params) {
                    List<StoreKitItem> list = new ArrayList<>();
                    if(_highlightItem != null){
                        list.add(_highlightItem);
                    }
                    for(Title t : titles){
                        TitleCellViewDTO titleCellViewDTO = new TitleCellViewDTO(t);
                        // Each title becomes a one-column row of type 50 after the banner.
                        list.add(new StoreKitItem(titleCellViewDTO.getId(), titleCellViewDTO, 50));
                    }
                    return list;
                }

                // Holds the category id from when this task was created, for the staleness check
                // after the build.
                private final String _taskCategoryId = _categoryId;

                @Override
                protected void onPostExecute(List<StoreKitItem> storeKitItems) {
                    // The rows are only applied if the view still shows the category this task was
                    // built for.
                    if (!TextUtils.equals(_taskCategoryId, _categoryId)) return;
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, storeKitItems, 0, _dataset.size());
                }
            };
            // The row list is built off the main thread and applied in onPostExecute, which
            // replaces the whole dataset.
            task.execute();
        }else{
            _tmpDataset.clear();
            if(_highlightItem != null){
                _tmpDataset.add(_highlightItem);
            }
            // Empty or null title lists produce the banner plus a single no-content row.
            _tmpDataset.add(new StoreKitItem(null, null, 4));
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    public void categorySubCategoriesLoaded(final List<Category> subCateogries, Category parentCategory, ConnectionError error) {
        if(subCateogries != null && !subCateogries.isEmpty()){
            AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {
                @Override
                protected List<StoreKitItem> doInBackground(Void... params) {
                    List<StoreKitItem> list = new ArrayList<>();
                    if(_highlightItem != null){
                        list.add(_highlightItem);
                    }
                    for(Category c : subCateogries){
                        CategoryCellViewDTO categoryCellViewDTO = new CategoryCellViewDTO(c);
                        // Each sub-category becomes a one-column row of type 51.
                        list.add(new StoreKitItem(categoryCellViewDTO.getId(), categoryCellViewDTO, 51));
                    }
                    return list;
                }

                private final String _taskCategoryId = _categoryId;

                @Override
                protected void onPostExecute(List<StoreKitItem> storeKitItems) {
                    // Stale results for a category that is no longer shown are dropped here as
                    // well.
                    if (!TextUtils.equals(_taskCategoryId, _categoryId)) return;
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, storeKitItems, 0, _dataset.size());
                }
            };
            task.execute();
        }else{
            _tmpDataset.clear();
            if(_highlightItem != null){
                _tmpDataset.add(_highlightItem);
            }
            // Without sub-categories the grid shows only the banner, if present, and a no-content
            // row.
            _tmpDataset.add(new StoreKitItem(null, null, 4));
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

}
