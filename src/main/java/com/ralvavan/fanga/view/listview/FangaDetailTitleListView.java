/*
 * Shows the chapters of one title as a horizontal RecyclerView strip. updateView stores the title
 * DTO and asks the controller to load that title's chapters, passing this view as the listener.
 * onChapterViewDTOListGot then sorts the chapters on an AsyncTask, wraps each as a StoreKitItem
 * (the first optionally as a distinct first-chapter cell) and swaps them into the adapter dataset
 * on the main thread. A change to the language preference key starts the same reload. The
 * preference listener is registered only while the view is attached to a window. The load path
 * relies on the controller and comparator that buildUI sets up.
 */
package com.ralvavan.fanga.view.listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.listview.FangaTitleListViewControllerInterface;
import com.ralvavan.fanga.controller.listener.listview.FangaDetailTitleListViewListener;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.data.FangaItem;
import com.ralvavan.fanga.data.TitleListViewDTO;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.fanga.util.comparator.ChapterDTOComparator;
import com.ralvavan.fanga.view.cellview.ChapterCellView;
import com.ralvavan.fanga.view.cellview.FirstChapterCellView;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;
import com.ralvavan.storekit.view.itemdecoration.space.SpacesItemDecoration;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewHorizontal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FangaDetailTitleListView extends StoreKitGenericListView<TitleListViewDTO>
        implements FangaDetailTitleListViewListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Last DTO passed to updateView. It stays null until then, which is why the preference
     * callback checks it before reloading.
     */
    protected TitleListViewDTO _dto;

    protected Context _context;

    /**
     * Set in buildUI to sort by chapter in descending order; it is used on the background thread
     * in onChapterViewDTOListGot.
     */
    protected ChapterDTOComparator _comparator = null;

    protected FangaTitleListViewControllerInterface _controller;

    public FangaDetailTitleListView(Context context) {
        super(context);
    }

    public FangaDetailTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FangaDetailTitleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FangaDetailTitleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        // The list gets a fixed height from a dimension resource. The bottom padding is one pixel
        // less than the top: an 8px interspace gives 8px on top and 7px at the bottom.
        _recyclerView.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.fanga_detailview_list_height)));
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.storekit_detailview_category_grid_interspace), 0,
                getResources().getDimensionPixelSize(R.dimen.storekit_detailview_category_grid_interspace) - 1);

        _recyclerView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.storekit_detailview_category_grid_interspace), 0));

        _comparator = new ChapterDTOComparator(BaseComparator.SORTMODE_CHAPTER, BaseComparator.DESCENDANT);

        // The controller is looked up from the application's factory only if none has been set
        // yet.
        if (_controller == null)
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getFangaTitleListViewControllerInterface();
    }

    @Override
    public void updateView(TitleListViewDTO data) {
        if (data != null) {
            this._dto = data;
            // Results arrive later through onChapterViewDTOListGot, not as a return value. The
            // cast that follows requires the inflated layout to supply a RecyclerViewHorizontal as
            // _recyclerView.
            _controller.loadChapterCellViewDTOListForTitle(_dto.getTitle().getId(), this);
            ((RecyclerViewHorizontal) _recyclerView).setUniqueId(this._dto.getTitle().getId());
        }
    }

    @Override
    protected void inflateLayout() {
        // attachToRoot is true, so the layout's views become children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_generic_horizontal_list, this, true);
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        // Stored in the inherited _layoutManager field as well as returned, with horizontal
        // orientation so chapters scroll sideways.
        _layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) _layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        return _layoutManager;
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                StoreKitGenericAdapter.GenericViewHolder vh = null;

                // The view types must match those given to the StoreKitItems in
                // onChapterViewDTOListGot: 52 for ordinary chapter cells and ITEM_FIRST_CHAPTER
                // for the first one. Any other type leaves vh null.
                switch (viewType) {
                    case 52:
                        vh = new StoreKitGenericAdapter.GenericViewHolder<ChapterCellView>(
                                new ChapterCellView(getContext()));
                        break;
                    case FangaItem.ITEM_FIRST_CHAPTER:
                        vh = new StoreKitGenericAdapter.GenericViewHolder<FirstChapterCellView>(
                                new FirstChapterCellView(getContext()));
                }
                return vh;
            }
        });
    }

    /**
     * This view does not react to title loads from the listener interface.
     */
    @Override
    public void titleLoaded(Title title, ConnectionError error) {
        // Nothing
    }

    /**
     * Issue list results from the listener interface are ignored here; only chapter lists are
     * shown.
     */
    @Override
    public void issuesTitleLoaded(List<IssueKiosk> listOfIssues, Title title, ConnectionError error) {
        // Nothing
    }

    /**
     * Called when controller FangaTitleListViewControllerInterface has finished the method
     * loadChapterCellViewDTOListForTitle() and returns data.
     */
    @Override
    public void onChapterViewDTOListGot(final List<ChapterViewDTO> chapterViewDTOList, ConnectionError error) {

        // The no-content view is shown for a null or empty list. The error argument is not read
        // anywhere in this method.
        updateNoContentView(chapterViewDTOList == null || chapterViewDTOList.isEmpty());

        if (chapterViewDTOList != null && !chapterViewDTOList.isEmpty()) {
            // Both values are captured on the main thread before the task starts, because the
            // background thread reads them. maxH is the list's measured height at this moment, and
            // it is 0 if the list has not been measured yet.
            final Point layoutDim = new Point(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final int maxH = _recyclerView.getMeasuredHeight();

            AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {

                @Override
                protected List<StoreKitItem> doInBackground(Void... params) {

                    // Sorts the caller's list in place on the worker thread.
                    Collections.sort(chapterViewDTOList, _comparator.getComparator(_context));

                    Iterator<ChapterViewDTO> iterator = chapterViewDTOList.iterator();
                    List<StoreKitItem> storeKitItems = new ArrayList<>();

                    // When the DTO asks for a first-chapter view, the first chapter after sorting
                    // becomes an ITEM_FIRST_CHAPTER item and the rest become type 52. For example,
                    // three chapters with the flag give one first-chapter cell and two ordinary
                    // cells; without the flag they give three ordinary cells.
                    if (_dto.isHasFirstChapterView() && iterator.hasNext()) {
                        ChapterViewDTO firstChapterViewDTO = iterator.next();
                        // Each chapter gets Integer.MAX_VALUE as image width and the list's
                        // measured height as image height, plus the shared
                        // wrap-content/match-parent layout size.
                        firstChapterViewDTO.setImageDimension(new Point(Integer.MAX_VALUE, maxH));
                        firstChapterViewDTO.setLayoutDimension(layoutDim);
                        storeKitItems.add(new StoreKitItem(firstChapterViewDTO.getIssueKiosk().getId(), firstChapterViewDTO,
                                FangaItem.ITEM_FIRST_CHAPTER));
                    }

                    while (iterator.hasNext()) {
                        ChapterViewDTO chapterViewDTO = iterator.next();
                        chapterViewDTO.setImageDimension(new Point(Integer.MAX_VALUE, maxH));
                        chapterViewDTO.setLayoutDimension(layoutDim);
                        storeKitItems.add(new StoreKitItem(chapterViewDTO.getIssueKiosk().getId(), chapterViewDTO, 52));
                    }

                    return storeKitItems;
                }

                @Override
                protected void onPostExecute(List<StoreKitItem> storeKitItems) {
                    // Runs on the main thread. It replaces the whole current range, from 0 to the
                    // dataset size, with the new items and notifies the adapter through
                    // _updateObserver.
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, storeKitItems, 0, _dataset.size());
                }
            };

            task.execute();
        } else {
            // A null or empty result replaces the current items with an empty list, so chapters
            // from an earlier title or language do not stay on screen.
            _tmpDataset.clear();
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Calling equals on the literal tolerates a null key. Other keys, or a view with no title
        // or controller yet, cause no reload.
        if ("FANGA_SHARED_PREF_LANGUAGE_ID_KEY".equals(key) && _dto != null && _dto.getTitle() != null && _controller != null) {

            _controller.loadChapterCellViewDTOListForTitle(_dto.getTitle().getId(), this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow keeps the preference store
        // from holding this view after it leaves the window.
        StoreKitSharedPreferences.getSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StoreKitSharedPreferences.getSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }
}
