/*
 * Backs a library RecyclerView with one flat list of pairs, where the pair's shape sets the row
 * kind. A non-null key with a null item is a section row, or the no-content row when the key is
 * ID_ITEM_NO_CONTENT. A pair with an item is a list or grid row. setDataItemList keeps a copy of
 * the items and builds the rows on an AsyncTask through sortDataItemList, which subclasses
 * override to insert sections. onPostExecute then applies the rows on the main thread. sortAdapter
 * rebuilds the rows from that copy with a new comparator and reports the changes through
 * updateObserver. The anchor methods expose the row keys to a sticky header decoration.
 */
package com.ralvavan.fanga.library.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.storekit.view.itemdecoration.anchor.AnchorHeaderAdapterInterface;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseLibraryAdapter<T, VH extends BaseLibraryAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> implements
        AnchorHeaderAdapterInterface<RecyclerView.ViewHolder> {

    public static final String ID_ITEM_SECTION = "ID_ITEM_SECTION";
    public static final String ID_ITEM_NO_CONTENT = "ID_ITEM_NO_CONTENT";

    public static final int TYPE_ITEM_GRID = 0;
    public static final int TYPE_ITEM_LIST = 1;
    public static final int TYPE_ITEM_SECTION = 2;
    public static final int TYPE_ITEM_HEADER = 3;
    /**
     * Negative, so it never matches one of the non-negative view types used by the other rows.
     */
    public static final int TYPE_ITEM_NO_CONTENT = -1;

    /**
     * The rows the adapter shows. Every position passed to the lookups here indexes into this
     * list.
     */
    protected List<Pair<String, T>> _dataItemList;
    protected boolean _isListLayoutManager;
    /**
     * The width and span count captured when the adapter is attached to a RecyclerView, available
     * to subclasses.
     */
    protected int _recyclerWidth;
    protected int _recyclerSpan;
    protected Context _context;
    protected BaseComparator<T> _comparator;
    /**
     * A copy of the last non-empty item list given to setDataItemList, which sortAdapter reuses.
     * An empty or null list resets it to empty.
     */
    protected List<T> _initialItemList;

    protected NoContentListener _noContentListener;

    /**
     * Zero means the layout's own text size and the dimension resource offset are used. Only
     * positive values override them.
     */
    public int _anchorTextSizePx = 0;
    public int _anchorLeftOffset = 0;

    public interface NoContentListener {
        void onNoContent(BaseComparator comparator);

        void onRemoveNoContent();
    }

    public interface OnAnchorChangeListener {
        void redrawAnchor();
    }

    public interface BaseListAdapterListener<T> {
        void updateView(T item, Point imageSizeMax);

        void onViewRecycled();
    }

    public BaseLibraryAdapter(Context context) {
        _context = context;
        _dataItemList = new ArrayList<>();
        _isListLayoutManager = true;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The first section is collapsed, the others get the section height
        if (holder.getItemViewType() == TYPE_ITEM_SECTION) {
            if (isFirstSection(_dataItemList.get(position))) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // A height of zero hides the first section row while keeping it in the list, so
                // positions and getSection still include it.
                layoutParams.height = 0;
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                // Set explicitly because a recycled holder may still carry the zero height from an
                // earlier first section.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = _context.getResources().getDimensionPixelOffset(
                        R.dimen.fanga_library_section_height);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        return _dataItemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        String idSection = _dataItemList.get(position).first;
        // A section is an item which has a non null 'first' and a null 'second'
        // The no content item is a section with the ID_ITEM_NO_CONTENT id
        // If not, its a "classic" item. With TYPE_ITEM_GRID or TYPE_ITEM_LIST
        if (idSection != null && _dataItemList.get(position).second == null) {
            if (idSection.equals(ID_ITEM_NO_CONTENT)) {
                return TYPE_ITEM_NO_CONTENT;
            }
            return TYPE_ITEM_SECTION;
        }

        // Header pairs, with both a null key and a null item, also fall through to here and get
        // the list or grid type.
        return (_isListLayoutManager) ? TYPE_ITEM_LIST : TYPE_ITEM_GRID;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Read at attach time. If the view has not been measured yet, this is zero.
        _recyclerWidth = recyclerView.getMeasuredWidth();

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast requires a GridLayoutManager or a subclass of it. Any other layout manager
        // throws ClassCastException here.
        _recyclerSpan = ((GridLayoutManager) layoutManager).getSpanCount();
    }

    /**
     * Returns true only when the given pair is a section whose key equals that of the first
     * section row in the list. The loop stops at the first section in either case. For rows [(A,
     * null), (null, x), (B, null)], (A, null) gives true and (B, null) gives false. Item pairs,
     * and lists with no section, give false. The no-content row counts as a section.
     */
    protected boolean isFirstSection(Pair<String, T> pairItem) {
        if (_dataItemList == null || pairItem == null) {
            return false;
        }

        for (Pair<String, T> item : _dataItemList) {
            if (isSection(pairItem) && isSection(item) &&  pairItem.first.equals(item.first)) {
                return true;
            } else if (isSection(item)) {
                return false;
            }
        }
        return false;
    }

    protected boolean isSection(Pair<String, T> pairItem) {
        return pairItem.first != null && pairItem.second == null;
    }

    /**
     * Both halves null marks a header, and removeAllSection drops these along with sections.
     */
    protected boolean isHeader(Pair<String, T> pairItem) {
        return pairItem.first == null && pairItem.second == null;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        // Default interface returned if the view doesn't implement it
        private final BaseListAdapterListener _defaultInterface = new BaseListAdapterListener() {

            @Override
            public void updateView(Object item, Point imageSizePoint) {

            }

            @Override
            public void onViewRecycled() {

            }
        };

        /**
         * Lets callers invoke updateView and onViewRecycled without type checks. It returns the
         * item view itself, else the first child of a CardView, else this holder's no-op listener.
         */
        public BaseListAdapterListener getItemInterface() {
            if (itemView instanceof BaseListAdapterListener) {
                return (BaseListAdapterListener) itemView;
            } else if (itemView instanceof CardView && ((CardView) itemView).getChildAt(0) instanceof BaseListAdapterListener) {
                return (BaseListAdapterListener) ((CardView) itemView).getChildAt(0);
            } else {
                return _defaultInterface;
            }
        }
    }

    public void setLayoutManagerType(boolean isListLayoutManager) {
        _isListLayoutManager = isListLayoutManager;
    }

    public List<T> getDataItemList() {
        List<T> dataList = new ArrayList<>();
        // Keep only the data items, without sections
        for (Pair<String, T> pairItem : _dataItemList) {
            if (pairItem.second != null) {
                dataList.add(pairItem.second);
            }
        }
        return dataList;
    }

    public void setNoContentListener(NoContentListener noContentListener) {
        _noContentListener = noContentListener;
    }

    /**
     * The empty path updates the rows and notifies at once. The non-empty path returns before the
     * rows change, which happens later in onPostExecute.
     */
    public void setDataItemList(final List<T> dataItemList, @NonNull final BaseComparator<T> comparator) {
        _comparator = comparator;
        if (dataItemList != null && dataItemList.size() > 0) {
            // sortAdapter later reorders this copy. The background task itself reads the caller's
            // list, so that list has to stay unchanged until the task ends.
            _initialItemList = new ArrayList<>();
            _initialItemList.addAll(dataItemList);
            AsyncTask<Void, Void, ArrayList<Pair<String, T>>> dataTask = new AsyncTask<Void, Void, ArrayList<Pair<String, T>>>() {

                @Override
                protected ArrayList<Pair<String, T>> doInBackground(Void... voids) {

                    return sortDataItemList(dataItemList, comparator);
                }

                @Override
                protected void onPostExecute(ArrayList<Pair<String, T>> dataList) {
                    // false means every row is replaced and notifyDataSetChanged is called, with
                    // no per-item change events.
                    updateListContent(dataList, false);
                }
            };
            dataTask.execute();
        } else {
            // Clear any previously inserted items
            _initialItemList = new ArrayList<>();
            // This path does not call the no-content listener; only updateListContent calls it.
            updateListNoContent();
        }
    }

    /**
     * Re-runs sortDataItemList over the items from the last setDataItemList, using the new
     * comparator. The comparator is stored first, so the no-content callback and subclasses see it
     * before the task ends.
     */
    public void sortAdapter(final BaseComparator<T> comparator) {
        _comparator = comparator;
        if (_initialItemList != null && _initialItemList.size() > 0) {
            AsyncTask<Void, Void, ArrayList<Pair<String, T>>> sortTask = new AsyncTask<Void, Void, ArrayList<Pair<String, T>>>() {
                @Override
                protected ArrayList<Pair<String, T>> doInBackground(Void... voids) {

                    return sortDataItemList(_initialItemList, comparator);
                }

                @Override
                protected void onPostExecute(ArrayList<Pair<String, T>> dataList) {
                    // true routes the update through RecyclerViewAdapterUtils.updateItems and
                    // updateObserver instead of a full refresh.
                    updateListContent(dataList, true);
                }
            };
            sortTask.execute();
        } else {
            // Clear any previously inserted items
            updateListNoContent();
        }
    }

    private void removeAllSection(List<Pair<String, T>> itemList) {
        // Uses the iterator's own remove, so deleting during the loop does not throw
        // ConcurrentModificationException.
        for (Iterator<Pair<String, T>> iterator = itemList.iterator(); iterator.hasNext(); ) {
            Pair<String, T> pairItem = iterator.next();
            if (isSection(pairItem) || isHeader(pairItem)) {
                iterator.remove();
            }
        }
    }

    private void updateListNoContent() {
        // Assigns a fresh empty list instead of clearing, then runs the same hook and full refresh
        // as a normal update.
        _dataItemList = new ArrayList<>();
        onListCreated();
        notifyDataSetChanged();
    }

    /**
     * Apply the built list to the adapter
     * @param dataList the built list
     * @param isReset true to update the current items with change animations
     */
    private void updateListContent(ArrayList<Pair<String, T>> dataList, boolean isReset) {
        if (isReset) {
            // Passes the old rows, the new rows and the whole old range from 0 to its size. This
            // branch does not itself replace _dataItemList, and any range events come back through
            // updateObserver.
            RecyclerViewAdapterUtils.updateItems(updateObserver, _dataItemList, dataList, 0,
                    _dataItemList.size());
        } else {
            _dataItemList.clear();
            _dataItemList.addAll(dataList);
            notifyDataSetChanged();
        }
        // Runs after the rows are in place and before the listener, so subclass work in
        // onListCreated sees the new rows.
        onListCreated();

        if (_noContentListener != null) {
            if (dataList.isEmpty()) {
                // Reads the _comparator field, which holds the last comparator set. That may be
                // newer than the one this task sorted with.
                _noContentListener.onNoContent(_comparator);
            } else {
                _noContentListener.onRemoveNoContent();
            }
        }
    }

    /**
     * Build the list of items for the given comparator
     * Called from a background thread
     *
     * @return list of Pairs with key = section and object = data Item
     */
    protected ArrayList<Pair<String, T>> sortDataItemList(List<T> dataItemList, final BaseComparator<T> comparator) {
        ArrayList<Pair<String, T>> dataList = new ArrayList<>();
        for (T dataItem : dataItemList) {
            dataList.add(new Pair<String, T>(null, dataItem));
        }

        return dataList;
    }

    /**
     * A hook with no default work, called each time a new row list has been applied: full, empty
     * or reset.
     */
    protected void onListCreated() {

    }

    @Override
    public String getSection(int position) {
        return _dataItemList.get(position).first;
    }

    @Override
    public RecyclerView.ViewHolder onCreateAnchorViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(_context).inflate(R.layout.library_anchor, parent, false);
        return new AnchorViewHolder(view);
    }

    @Override
    public void onBindAnchorViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        FrameLayout frameLayout = ((FrameLayout) viewholder.itemView);
        TextView textView = frameLayout.findViewById(R.id.library_anchor_textview);
        // Shows the pair key at that position, which is null for item rows.
        textView.setText(_dataItemList.get(position).first);
        // Only affect size if set
        if (_anchorTextSizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _anchorTextSizePx);
        }
    }

    @Override
    public int getLeftAnchorPosition() {
        // A positive _anchorLeftOffset wins; otherwise the dimension resource supplies the offset.
        return _anchorLeftOffset > 0 ? _anchorLeftOffset : _context.getResources().getDimensionPixelOffset(
                R.dimen.fanga_library_anchor_leftOffset);
    }

    @Override
    public int getTopAnchorPosition() {
        return _context.getResources().getDimensionPixelOffset(R.dimen.fanga_library_anchor_topOffset);
    }

    public static class AnchorViewHolder extends RecyclerView.ViewHolder {

        public AnchorViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Forwards change events from RecyclerViewAdapterUtils.updateItems to this adapter. A count of
     * 1 uses the single-item notify call, and larger counts use the range call.
     */
    protected RecyclerView.AdapterDataObserver updateObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (itemCount == 1) {
                notifyItemChanged(positionStart);
            } else {
                notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (itemCount == 1) {
                notifyItemInserted(positionStart);
            } else {
                notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (itemCount == 1) {
                notifyItemRemoved(positionStart);
            } else {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        }
    };

}
