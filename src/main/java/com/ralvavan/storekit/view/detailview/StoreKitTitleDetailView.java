/*
 * Shows one title as a grid: a full-width banner built from the title's name, description and
 * header images, followed by one-column cells for its issues, or a no-content row when it has
 * none. updateView stores the id and starts both the title load and the issues load. titleLoaded
 * replaces all rows with the banner alone, and issuesTitleLoaded rebuilds the list with the banner
 * first and the issue cells after it. Because titleLoaded replaces every row, the issue cells stay
 * only if the title result is applied before the issue list. The view types 0, 4 and 52 tie the
 * built items to the adapter's views and to the span and padding rules.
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
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.highlightDTO.HighlightViewDTO;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.IssueCellView;
import com.ralvavan.storekit.view.detailview.title.DetailTitleBanner;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;
import com.ralvavan.storekit.view.itemdecoration.space.SpacesItemDecoration;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreKitTitleDetailView extends StoreKitGenericListView<String> implements StoreKitTitleGenericDetailControllerListener
{
    /**
     * Taken from the application's controller factory in buildUI only if nothing has been assigned
     * yet.
     */
    protected StoreKitTitleGenericDetailControllerInterface _controller;
    /**
     * Id of the latest requested title; the background task compares its captured copy against
     * this to drop stale results.
     */
    protected String _titleId;
    /**
     * Grid spacing; the span lookup adds full-width positions to its exceptions, which are cleared
     * before each rebuild of the issue list.
     */
    protected SpacesItemDecoration _paddingItemDecoration;
    /**
     * Banner row for the loaded title, reused as the first row of the issue list; reset to null on
     * each new request.
     */
    protected StoreKitItem _highlightItem;
    protected Title _title;

    public StoreKitTitleDetailView(Context context)
    {
        super(context);
    }

    public StoreKitTitleDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StoreKitTitleDetailView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public StoreKitTitleDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI()
    {
        super.buildUI();
        if(_controller == null)
            _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitTitleGenericDetailController();

        // Both spacing arguments use the same dimension, truncated from float pixels to int.
        _paddingItemDecoration = new SpacesItemDecoration((int)getResources().getDimension(R.dimen.storekit_detailview_category_grid_interspace),
                (int)getResources().getDimension(R.dimen.storekit_detailview_category_grid_interspace));
        _recyclerView.addItemDecoration(_paddingItemDecoration);
    }

    @Override
    public void updateView(String s)
    {
        // Null or empty ids are ignored, leaving the current rows untouched.
        if(s != null && !TextUtils.isEmpty(s))
        {
            _titleId = s;
            // Cleared so an issue list built before titleLoaded answers for the new id shows no
            // banner from the previous title.
            _highlightItem = null;
            // Both loads start together; the controller delivers the issues after the title's
            // server answer.
            _controller.loadTitle(_titleId, this);
            // Issues are requested by id alone, without waiting for the title, so the two answers
            // can arrive in either order.
            _controller.loadIssuesForTitle(_titleId, this);
        }
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter()
    {
        // Maps view type 0 to the title banner, 4 to the no-content row and 52 to an issue cell;
        // any other type gives a null holder.
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                StoreKitGenericAdapter.GenericViewHolder result = null;
                switch (viewType)
                {
                    case 0:
                        result = new StoreKitGenericAdapter.GenericViewHolder<>(new DetailTitleBanner(getContext()));
                        break;

                    case 4:
                        result = new StoreKitGenericAdapter.GenericViewHolder<>(new BaseListNoContentItemView(getContext()));
                        break;

                    case 52:
                        result = new StoreKitGenericAdapter.GenericViewHolder<>(new IssueCellView<>(getContext()));
                        break;

                    default:
                        break;
                }
                return result;
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager()
    {
        // Column count comes from an integer resource; the banner and the no-content row take all
        // of those columns.
        _layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.storekit_detailview_category_grid_span));
        return _layoutManager;
    }

    @Override
    protected void setSpanSizeLookup()
    {
        ((GridLayoutManager)_layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position)
            {
                // With a span count of 2, the banner at position 0 returns 2 and becomes a padding
                // exception, and the issue cell at position 1 returns 1.
                int spancount = ((GridLayoutManager) _layoutManager).getSpanCount();
                int itemViewType = _genericAdapter.getItemViewType(position);
                // Issue cells take one column; every other row spans the full width without padding
                if(52 == itemViewType)
                {
                    spancount = 1;
                }
                else
                {
                    _paddingItemDecoration.addExceptionIndex(position);
                }

                return spancount;
            }
        });
    }

    @Override
    public void titleLoaded(Title title, ConnectionError e)
    {

        // The no-content state depends only on whether the title is null; the error argument is
        // not read.
        updateNoContentView(title == null);

        List<StoreKitItem> items = new ArrayList<>();

        if(title != null)
        {
            ((AppCompatActivity)getContext()).setTitle(title.getName());
            // The banner DTO copies the title's id, name, description and header image ids, so the
            // banner holds no reference to the Title.
            HighlightViewDTO dto = new HighlightViewDTO(title.getId());
            dto.setTitle(title.getName());
            dto.setDescription(title.getDescription());
            dto.setBackImageIdsList(title.getHeaderImages());
            // View type 0 makes the adapter build a DetailTitleBanner for this row.
            _highlightItem = new StoreKitItem<HighlightViewDTO>(dto.getId(), dto, 0);
            items.add(_highlightItem);

        }

        // Replaces all rows from 0 to the current size, so any issue cells already shown are
        // dropped, and a null title empties the grid.
        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, items, 0, _dataset.size());
    }

    @Override
    public void issuesTitleLoaded(final List<IssueKiosk> issues, Title title, ConnectionError e)
    {
        // A null or empty list, whatever the error, leads to the no-content branch.
        if(issues != null && !issues.isEmpty())
        {
            // Items are built on a background thread and applied to the dataset in onPostExecute
            // on the main thread.
            AsyncTask<Void, Void, List<StoreKitItem>> task = new AsyncTask<Void, Void, List<StoreKitItem>>() {

                @Override
                protected List<StoreKitItem> doInBackground(Void... params)
                {
                    List<StoreKitItem> items = new ArrayList<>();

                    // Read when the task runs, so the banner appears only if titleLoaded has set
                    // it by then.
                    if(_highlightItem != null)
                    {
                        items.add(_highlightItem);
                    }

                    for (Issue issue : issues)
                    {
                        // Plain Issue entries are wrapped in an IssueKiosk so every cell DTO is
                        // built from the same type.
                        IssueCellViewDTO dto = new IssueCellViewDTO((issue instanceof IssueKiosk ? (IssueKiosk) issue : new IssueKiosk(issue)));
                        // Type 52 gives these rows one column each and an IssueCellView.
                        StoreKitItem<IssueCellViewDTO> dtoStoreKitItem = new StoreKitItem<>(dto.getId(), dto, 52);
                        items.add(dtoStoreKitItem);
                    }

                    return items;
                }

                // Initialized when the task is constructed, capturing the title id current at that
                // moment.
                private final String _taskTitleId = _titleId;

                @Override
                protected void onPostExecute(List<StoreKitItem> storeKitItems)
                {
                    // Ignores the result if updateView has moved to another title since the task
                    // was created.
                    if (!TextUtils.equals(_taskTitleId, _titleId)) return;
                    // Exception positions from the previous rows are cleared and decorations
                    // invalidated so full-width rows are marked again for the new positions.
                    _paddingItemDecoration.clearExceptionIndexes();
                    _recyclerView.invalidateItemDecorations();
                    RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset,
                            storeKitItems, 0, _dataset.size());
                }
            };
            task.execute();
        }
        else
        {
            // Reuses the base class's scratch list: the banner, if any, then a single no-content
            // row of type 4 with no id or data.
            _tmpDataset.clear();

            if(_highlightItem != null)
            {
                _tmpDataset.add(_highlightItem);
            }

            _tmpDataset.add(new StoreKitItem(null, null, 4));

            RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
        }
    }
}
