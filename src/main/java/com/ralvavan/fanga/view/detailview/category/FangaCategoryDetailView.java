/*
 * Category screen that asks the controller to load a category and its contents, then fills the
 * inherited recycler dataset from the callbacks. Each content callback first toggles the
 * no-content view, then either fills the list or empties it. Chapter results are wrapped by a
 * background task and dropped if updateView has meanwhile moved to another category. The adapter
 * creates title, category or chapter cells from each item's view type.
 */
package com.ralvavan.fanga.view.detailview.category;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaCategoryGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.fragment.FangaCategoryGenericDetailControllerListener;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.view.cellview.ChapterCellView;
import com.ralvavan.fanga.view.cellview.FangaTitleCellView;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.cellview.CategoryCellView;
import com.ralvavan.storekit.view.detailview.StoreKitCategoryDetailView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class FangaCategoryDetailView extends StoreKitCategoryDetailView implements FangaCategoryGenericDetailControllerListener {
    public FangaCategoryDetailView(Context context) {
        super(context);
    }

    public FangaCategoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FangaCategoryDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FangaCategoryDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
    }

    /**
     * Ignores a null or empty id. Otherwise it stores the id and starts loading with this view as
     * listener, which requires _controller to implement the category controller interface.
     */
    @Override
    public void updateView(String data) {

        if (data == null || TextUtils.isEmpty(data)) {
            return;
        }

        _categoryId = data;

        ((FangaCategoryGenericDetailControllerInterface) _controller).loadCategoryAndItems(_categoryId, 0, this);
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter() {
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup viewGroup, int viewType) {

                // Any view type other than the three below leaves this null.
                StoreKitGenericAdapter.GenericViewHolder vh = null;

                // View types: 50 title, 51 category, 52 chapter
                switch (viewType) {
                    case 50:
                        vh = new StoreKitGenericAdapter.GenericViewHolder(new FangaTitleCellView(getContext()));
                        break;
                    case 51:
                        vh = new StoreKitGenericAdapter.GenericViewHolder(new CategoryCellView(getContext()));
                        break;
                    case 52:
                        vh = new StoreKitGenericAdapter.GenericViewHolder(new ChapterCellView(getContext()));
                        break;
                }

                return vh;
            }
        });
    }


    @Override
    public void categoryLoaded(Category category, ConnectionError error) {

        updateNoContentView(category == null);

        if (category != null) {
            ((AppCompatActivity) getContext()).setTitle(category.getName());
        } else {
            _tmpDataset.clear();
            // _tmpDataset is cleared and passed as the replacement contents, covering positions 0
            // up to the current dataset size.
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    public void onChapterCellViewDTOListGot(Category parentCategory, final List<ChapterViewDTO> dtoList, ConnectionError error) {

        updateNoContentView(dtoList == null || dtoList.isEmpty());

        if (dtoList != null && !dtoList.isEmpty()) {

            // Builds the chapter items off the main thread; each gets view type 52, so the adapter
            // gives it a ChapterCellView.
            AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {
                @Override
                protected List<StoreKitItem> doInBackground(Void... params) {
                    List<StoreKitItem> list = new ArrayList<StoreKitItem>();

                    for (ChapterViewDTO dto : dtoList) {
                        list.add(new StoreKitItem(dto.getId(), dto, 52));
                    }
                    return list;
                }

                // Captured when the task object is created on the calling thread, before execute
                // runs.
                private final String _taskCategoryId = _categoryId;

                @Override
                protected void onPostExecute(List<StoreKitItem> list) {
                    // If updateView switched categories while the task ran, these stale chapters
                    // are discarded instead of replacing the new category's items.
                    if (!TextUtils.equals(_taskCategoryId, _categoryId)) return;
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, list, 0, _dataset.size());
                }
            };
            task.execute();
        } else {
            _tmpDataset.clear();
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    public void categoryTitlesLoaded(List<Title> titles, Category parentCategory, ConnectionError error) {

        updateNoContentView(titles == null || titles.isEmpty());

        if (titles != null && !titles.isEmpty()) {
            super.categoryTitlesLoaded(titles, parentCategory, error);
        } else {
            _tmpDataset.clear();
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    public void categorySubCategoriesLoaded(List<Category> subCateogries, Category parentCategory, ConnectionError error) {

        updateNoContentView(subCateogries == null || subCateogries.isEmpty());

        if (subCateogries != null && !subCateogries.isEmpty()) {
            super.categorySubCategoriesLoaded(subCateogries, parentCategory, error);
        } else {
            _tmpDataset.clear();
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }
}
