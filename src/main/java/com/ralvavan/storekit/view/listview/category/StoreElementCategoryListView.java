/*
 * Shows one store element as a titled horizontal strip of cells. updateView stores the element and
 * asks the category detail controller, obtained in buildUI, for the category and up to the
 * element's limit of items, passing this view as the listener. The controller's callbacks set the
 * header title or turn issues, titles or sub-categories into cell DTOs. showItems sizes those DTOs
 * from the row height and cover ratio and swaps them into the adapter's dataset in one range
 * update. View types 50, 51 and 52 tie those callbacks to the cell views the adapter factory
 * creates.
 */
package com.ralvavan.storekit.view.listview.category;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.CategoryCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.CellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.TitleCellViewDTO;
import com.ralvavan.storekit.entity.StoreElementList;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.cellview.CategoryCellView;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.cellview.TitleCellView;
import com.ralvavan.storekit.view.listview.generic.StoreKitGenericListHeaderView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list store element: the category's name, then a horizontal row of its items (issues 52, titles 50 or
 * sub-categories 51), up to the element's limit.
 */
public class StoreElementCategoryListView extends StoreKitGenericListHeaderView<StoreElementList> implements
        StoreKitCategoryGenericDetailControllerListener {

    /**
     * Taken from the application's controller factory in buildUI and used by every requestItems.
     */
    protected StoreKitCategoryGenericDetailControllerInterface _controller;
    /**
     * The same object as _data, kept with its concrete type for the reference id and list limit.
     */
    protected StoreElementList _storeElementList;

    public StoreElementCategoryListView(Context context) {
        super(context);
    }

    public StoreElementCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreElementCategoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreElementCategoryListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        // The parent's buildUI looks up _seeAllView, so it must run before setSeeAllVisibility.
        super.buildUI();
        setSeeAllVisibility(false);
        _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoryGenericDetailController();
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        // Stored in the inherited _layoutManager field as well as returned.
        _layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        return _layoutManager;
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                // Type 52, the issues' type, falls to the default and gets an IssueCellView, as
                // does any other unknown type.
                switch (viewType) {
                    case 50:
                        return new StoreKitGenericAdapter.GenericViewHolder<>(new TitleCellView<>(getContext()));
                    case 51:
                        return new StoreKitGenericAdapter.GenericViewHolder<>(new CategoryCellView(getContext()));
                    default:
                        return new StoreKitGenericAdapter.GenericViewHolder<>(new IssueCellView<>(getContext()));
                }
            }
        });
    }

    @Override
    public void updateView(StoreElementList data) {
        // Equal data is ignored, so showing the same element again sends no new request; null
        // leaves the current content in place.
        if (data == null || data.equals(_data)) {
            return;
        }
        _data = data;
        _storeElementList = data;
        requestItems();
    }

    protected void requestItems() {
        // Results come back through the four callbacks below.
        _controller.loadCategoryAndItems(_storeElementList.getReferenceId(), _storeElementList.getListLimit(), this);
    }

    @Override
    public void categoryLoaded(Category category, ConnectionError connectionError) {
        // A null category keeps whatever title is already shown.
        if (category != null) {
            _titleTextView.setText(category.getName());
        }
    }

    @Override
    public void categoryIssuesLoaded(List<Issue> issues, Category category, ConnectionError connectionError) {
        List<CellViewDTO> dtos = new ArrayList<>();
        // A null list gives an empty strip and, through showItems, the no-content state.
        for (int i = 0; issues != null && i < issues.size(); i++) {
            Issue issue = issues.get(i);
            // Issues that are not already IssueKiosk are wrapped in one before going into a DTO.
            dtos.add(new IssueCellViewDTO(issue instanceof IssueKiosk ? (IssueKiosk) issue : new IssueKiosk(issue)));
        }
        showItems(dtos, 52, category);
    }

    @Override
    public void categoryTitlesLoaded(List<Title> titleKioskList, Category category, ConnectionError connectionError) {
        List<CellViewDTO> dtos = new ArrayList<>();
        for (int i = 0; titleKioskList != null && i < titleKioskList.size(); i++) {
            dtos.add(new TitleCellViewDTO(titleKioskList.get(i)));
        }
        showItems(dtos, 50, category);
    }

    @Override
    public void categorySubCategoriesLoaded(List<Category> categoryList, Category parentCategory, ConnectionError connectionError) {
        List<CellViewDTO> dtos = new ArrayList<>();
        for (int i = 0; categoryList != null && i < categoryList.size(); i++) {
            dtos.add(new CategoryCellViewDTO(categoryList.get(i)));
        }
        showItems(dtos, 51, parentCategory);
    }

    /** Cells as high as the row, as wide as the category's cover ratio makes them. */
    private void showItems(List<CellViewDTO> dtos, int viewType, Category category) {
        updateNoContentView(dtos.isEmpty());
        // Cell height is the strip's measured inner height. With 300 measured and 10 padding top
        // and bottom it is 280, and a ratio of 0.75 then makes cells 210 wide.
        int height = _recyclerView.getMeasuredHeight() - _recyclerView.getPaddingTop() - _recyclerView.getPaddingBottom();
        float ratio = StoreKitViewUtil.getRatioDimensions(category == null ? null : category.getMetaDatas());
        Point layoutDimension = new Point(Math.round(height * ratio), ViewGroup.LayoutParams.MATCH_PARENT);
        // _tmpDataset is reused on each call, so it is cleared before the new items go in.
        _tmpDataset.clear();
        for (CellViewDTO dto : dtos) {
            // Every DTO gets the same Point instance.
            dto.setLayoutDimension(layoutDimension);
            _tmpDataset.add(new StoreKitItem<>(dto.getId(), dto, viewType));
        }
        // Replaces the whole dataset. With 5 old items and 3 new, rows 0 to 2 are reported changed
        // and 2 rows are reported removed starting at 3.
        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
    }
}
