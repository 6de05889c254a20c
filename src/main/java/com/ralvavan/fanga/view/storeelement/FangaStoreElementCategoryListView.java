/*
 * Shows a store category's chapters as a list whose items are sized to fit the list's inner
 * height. requestItems asks the controller to load the category and its items, passing this view
 * as the listener, so the result comes back through onChapterCellViewDTOListGot. That callback
 * builds the list items on an AsyncTask background thread and swaps them into the adapter dataset
 * in onPostExecute, which runs on the main thread. While the view is attached to a window, it
 * listens to the StoreKit shared preferences and requests items again when the language key
 * changes.
 */
package com.ralvavan.fanga.view.storeelement;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaCategoryGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.fragment.FangaCategoryGenericDetailControllerListener;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.view.cellview.ChapterCellView;
import com.ralvavan.fanga.view.cellview.FangaTitleCellView;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.cellview.CategoryCellView;
import com.ralvavan.storekit.view.cellview.StoreModelCellView;
import com.ralvavan.storekit.view.listview.category.StoreElementCategoryListView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class FangaStoreElementCategoryListView extends StoreElementCategoryListView implements FangaCategoryGenericDetailControllerListener, SharedPreferences.OnSharedPreferenceChangeListener
{

    public FangaStoreElementCategoryListView(Context context)
    {
        super(context);
    }

    public FangaStoreElementCategoryListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FangaStoreElementCategoryListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FangaStoreElementCategoryListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast requires _controller to implement FangaCategoryGenericDetailControllerInterface, or
     * it throws ClassCastException. The reference id and list limit come from the current
     * _storeElementList.
     */
    @Override
    protected void requestItems()
    {
        ((FangaCategoryGenericDetailControllerInterface) _controller).loadCategoryAndItems(_storeElementList.getReferenceId(), _storeElementList.getListLimit(), this);
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter()
    {
        // Each view type selects one cell class. Type 52 is the type that
        // onChapterCellViewDTOListGot gives every chapter item, so chapters get a ChapterCellView.
        // Any type not listed leaves the holder null.
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory()
        {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup viewGroup, int viewType)
            {
                StoreKitGenericAdapter.GenericViewHolder vh = null;
                switch (viewType)
                {
                    case 50:
                    {
                        vh = new StoreKitGenericAdapter.GenericViewHolder<>(new FangaTitleCellView(getContext()));
                        break;
                    }
                    case 51:
                    {
                        vh = new StoreKitGenericAdapter.GenericViewHolder<>(new CategoryCellView(getContext()));
                        break;
                    }
                    case 52:
                    {
                        vh = new StoreKitGenericAdapter.GenericViewHolder<>(new ChapterCellView(getContext()));
                        break;
                    }
                    case 53:
                    {
                        vh = new StoreKitGenericAdapter.GenericViewHolder<>(new StoreModelCellView(getContext()));
                        break;
                    }
                }
                return vh;
            }
        });
    }

    @Override
    public void onChapterCellViewDTOListGot(Category parentCategory, final List<ChapterViewDTO> dtoList, ConnectionError error)
    {
        // The no-content state is set first, from the raw list, so a null list and an empty list
        // are treated the same.
        updateNoContentView(dtoList == null || dtoList.isEmpty());

        // The usable height excludes vertical padding. For example, a measured height of 600 with
        // paddings of 20 and 20 gives maxH 560.
        final int maxH = _recyclerView.getMeasuredHeight() - _recyclerView.getPaddingTop() - _recyclerView.getPaddingBottom();
        // parentCategory is dereferenced here even when the list is empty, so callers must always
        // pass a non-null category.
        final float ratio = StoreKitViewUtil.getRatioDimensions(parentCategory.getMetaDatas());

        // The width follows the category ratio and the height fills the parent. With maxH 560 and
        // ratio 0.7, the width is round(392.0), which is 392.
        final Point layoutDim = new Point(Math.round(maxH * ratio), ViewGroup.LayoutParams.MATCH_PARENT);

        if (dtoList != null && !dtoList.isEmpty())
        {
            // The DTO fields are set on the background thread. The adapter dataset is only touched
            // later, in onPostExecute.
            AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>()
            {
                @Override
                protected List<StoreKitItem> doInBackground(Void... params)
                {
                    List<StoreKitItem> list = new ArrayList<StoreKitItem>();
                    for (ChapterViewDTO dto : dtoList)
                    {
                        dto.setLayoutDimension(layoutDim);
                        // The image gets a fixed height of maxH, while the layout height stays
                        // MATCH_PARENT. Both use the same width.
                        dto.setImageDimension(new Point(Math.round(maxH * ratio), maxH));
                        dto.setRatio(ratio);
                        dto.setMaxHeight(maxH);
                        // The item id is the DTO id, and type 52 sends the item to ChapterCellView
                        // in the adapter factory.
                        list.add(new StoreKitItem(dto.getId(), dto, 52));
                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<StoreKitItem> list)
                {
                    // This replaces every current item, from 0 to the dataset size, with the new
                    // list.
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, list, 0, _dataset.size());
                }
            };
            task.execute();
        }
        else
        {
            // The shared temporary list is cleared, so the update empties the visible list.
            _tmpDataset.clear();
            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration on attach and removal on detach keep the preference listener tied to the
        // window lifetime.
        StoreKitSharedPreferences.getSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        StoreKitSharedPreferences.getSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Putting the constant first means a null key compares as false instead of throwing.
        if ("FANGA_SHARED_PREF_LANGUAGE_ID_KEY".equals(key))
        {
            // requestItems casts and uses _controller, so a reload is skipped until a controller
            // is set.
            if (_controller != null)
            {
                requestItems();
            }
        }
    }
}
