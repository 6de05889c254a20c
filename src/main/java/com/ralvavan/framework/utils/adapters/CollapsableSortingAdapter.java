package com.ralvavan.framework.utils.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvavan.framework.R;
import com.ralvavan.framework.utils.graphics.drawable.RotateDrawableCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * @param <WrappedViewHolderType>
 *
 * This adapter is sorting the items and also display headers to gather them.
 *
 */
public abstract class CollapsableSortingAdapter<WrappedViewHolderType extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Returned by getItemViewType for headers and used by onCreateViewHolder to pick them out, so
     * the wrapped adapter must never use this view type.
     */
    public final static int HEADER_VIEW_TYPE = 133742;

    private RecyclerView.Adapter<WrappedViewHolderType> _wrappedAdapter;
    /**
     * Maps each displayed (wrapper) position of a visible item to its position in the wrapped
     * adapter.
     */
    private SparseIntArray _newItemPositions = new SparseIntArray();
    /**
     * Maps each header's wrapper position to its bucket. The keys of both maps together cover 0 to
     * getItemCount() - 1 without overlap.
     */
    private SparseArray<Bucket> _headers = new SparseArray<>();
    private Sorter _sorter;

    /**
     * Relays the wrapped adapter's notifications. A change is refreshed at its wrapper position,
     * and any other change sorts again, which rebuilds the position maps.
     */
    private RecyclerView.AdapterDataObserver _obs;

    public CollapsableSortingAdapter(RecyclerView.Adapter<WrappedViewHolderType> wrappedAdapter)
    {
        super();
        _obs = new WrappedDataObserver();
        _wrappedAdapter = wrappedAdapter;
        _wrappedAdapter.registerAdapterDataObserver(_obs);
    }

    /**
     * The observer is unregistered only when this adapter is finalized.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        _wrappedAdapter.unregisterAdapterDataObserver(_obs);
    }

    /**
     * This will create a {@link GridLayoutManager.SpanSizeLookup} to help RecyclerView to know which view is a header.
     *
     * @return the spanner
     */
    public GridLayoutManager.SpanSizeLookup newSpanner()
    {
        return new Spanner();
    }

    /**
     * @return the maximum for the list width so the header is taking all the width.
     */
    public abstract int getMaximumSpanSize();

    /**
     * @param sorter The sorter to be used
     */
    public void setSorter(Sorter sorter)
    {
        _sorter = sorter;
    }

    /**
     * @return the currently used sorter
     */
    public Sorter getSorter()
    {
        return _sorter;
    }

    /**
     * Force sorting the data
     */
    public void sort()
    {
        SparseArray<List<Integer>> buckets = new SparseArray<>();
        final int size = _wrappedAdapter.getItemCount();

        //distribute items in buckets
        for (int i = 0; i < size; i ++)
        {
            int destBucket = _sorter.getBucket(i);
            addToBucket(buckets, destBucket, i);
        }

        //reset structures
        _newItemPositions.clear();
        _headers.clear();

        int bucketsCount = buckets.size();
        List<Integer> sortedBucketIDs = new ArrayList<>(buckets.size());
        //retrieve all keys
        for (int i = 0; i < bucketsCount; i ++)
        {
            int bucketID = buckets.keyAt(i);
            sortedBucketIDs.add(bucketID);
        }
        //sort bucketIDs
        Collections.sort(sortedBucketIDs, new Comparator<Integer>()
        {
            @Override
            public int compare(Integer lhs, Integer rhs)
            {
                return _sorter.bucketCompare(lhs, rhs);
            }
        });

        //the final positions
        int posIndex = 0;
        //now sort each bucket and retrieve them
        for (int i = 0; i < bucketsCount; i ++)
        {
            //retrieve the sorted bucketID
            int bucketID = sortedBucketIDs.get(i);
            //and the bucket itself
            List<Integer> bucket = buckets.get(bucketID);
            if (bucket != null && !bucket.isEmpty())
            {
                Collections.sort(bucket, new Comparator<Integer>()
                {
                    @Override
                    public int compare(Integer lhs, Integer rhs)
                    {
                        return _sorter.itemCompare(lhs, rhs);
                    }
                });

                // The bucket keeps its sorted item list so that expand can put the items back in
                // the same order.
                Bucket data = new Bucket(bucketID, bucket.size(), _sorter.getHeaderText(bucketID), bucket);
                //insert header
                _headers.put(posIndex ++, data);
                //and bucket items
                for (Integer posInWrappedAdapter : bucket)
                {
                    _newItemPositions.put(posIndex ++, posInWrappedAdapter);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes a bucket's items from the displayed positions and shifts every later entry up by its
     * item count. It does nothing if no header has this bucket or it is already collapsed.
     * Example: a header at 3 with items at 4 to 6 and the next header at 7. After collapsing, the
     * next header is at 4, followed by notifyItemRangeRemoved(4, 3).
     */
    private void collapse(int bucketID)
    {
        int itemCount;
        int headerCount = _headers.size();
        for (int i = 0; i < headerCount; i ++)
        {
            final int headerPosition = _headers.keyAt(i);
            Bucket data = _headers.get(headerPosition);
            if (data._buckedID == bucketID && !data._collapsed)
            {
                itemCount = data._itemCount;
                // The first wrapper position after this bucket's items.
                int offsetStart = headerPosition + itemCount + 1;

                int newPosCount = _newItemPositions.size();
                SparseIntArray newItemsPositionsCopy = new SparseIntArray(newPosCount - itemCount);
                SparseArray<Bucket> headersCopy = new SparseArray<>(headerCount);

                //iterate over all previous positions
                for (int j = 0; j < newPosCount; j ++)
                {
                    int wrapperPos = _newItemPositions.keyAt(j);
                    int wrappedPos = _newItemPositions.valueAt(j);
                    if (wrapperPos >= offsetStart)
                    {
                        //if wrapper position is after the header items then reduce it
                        newItemsPositionsCopy.put(wrapperPos - itemCount, wrappedPos);
                    }
                    else if (wrapperPos < headerPosition)
                    {
                        //if it's before headerPosition then keep it
                        newItemsPositionsCopy.put(wrapperPos, wrappedPos);
                    }
                    //other items belong to the header itself so ignore them
                }

                for (int j = 0; j < headerCount; j ++)
                {
                    int wrapperPos = _headers.keyAt(j);
                    Bucket bucket = _headers.valueAt(j);
                    if (wrapperPos >= offsetStart)
                    {
                        //if wrapper position is after the header items then reduce it
                        headersCopy.put(wrapperPos - itemCount, bucket);
                    }
                    else if (wrapperPos <= headerPosition)
                    {
                        //if it's before or on headerPosition then keep it
                        headersCopy.put(wrapperPos, bucket);
                    }
                }

                _newItemPositions = newItemsPositionsCopy;
                _headers = headersCopy;
                data._collapsed = true;

                // The maps are swapped before notifying, so RecyclerView's follow-up queries see
                // the new layout.
                notifyItemRangeRemoved(headerPosition + 1, itemCount);
                break;
            }
        }
    }

    /**
     * The reverse of collapse. offsetStart is headerPosition + 1 because a collapsed bucket takes
     * no positions. Example: with the header at 3 and 3 items, the entries at 4 and beyond move to
     * 7 and beyond, and the items return at 4 to 6.
     */
    private void expand(int bucketID)
    {
        int itemCount;
        int headerCount = _headers.size();
        for (int i = 0; i < headerCount; i ++)
        {
            final int headerPosition = _headers.keyAt(i);
            Bucket data = _headers.get(headerPosition);
            if (data._buckedID == bucketID && data._collapsed)
            {
                itemCount = data._itemCount;
                int offsetStart = headerPosition + 1;

                int newPosCount = _newItemPositions.size();
                SparseIntArray newItemsPositionsCopy = new SparseIntArray(newPosCount + itemCount);
                SparseArray<Bucket> headersCopy = new SparseArray<>(headerCount);

                //iterate over all previous positions
                for (int j = 0; j < newPosCount; j ++)
                {
                    int wrapperPos = _newItemPositions.keyAt(j);
                    int wrappedPos = _newItemPositions.valueAt(j);
                    if (wrapperPos >= offsetStart)
                    {
                        //if wrapper position is after the header then increase it
                        newItemsPositionsCopy.put(wrapperPos + itemCount, wrappedPos);
                    }
                    else if (wrapperPos < headerPosition)
                    {
                        //if it's before headerPosition then keep it
                        newItemsPositionsCopy.put(wrapperPos, wrappedPos);
                    }
                }

                for (int j = 0; j < headerCount; j ++)
                {
                    int wrapperPos = _headers.keyAt(j);
                    Bucket bucket = _headers.valueAt(j);
                    if (wrapperPos >= offsetStart)
                    {
                        //if wrapper position is after the header then increase it
                        headersCopy.put(wrapperPos + itemCount, bucket);
                    }
                    else if (wrapperPos <= headerPosition)
                    {
                        //if it's before or on headerPosition then keep it
                        headersCopy.put(wrapperPos, bucket);
                    }
                }

                //put back the items of the expanded bucket
                for (int j = 0; j < itemCount; j ++)
                {
                    // _itemCount must equal _items.size(). sort() sets both from the same list.
                    newItemsPositionsCopy.put(headerPosition + 1 + j, data._items.get(j));
                }

                _newItemPositions = newItemsPositionsCopy;
                _headers = headersCopy;
                data._collapsed = false;

                notifyItemRangeInserted(headerPosition + 1, itemCount);
                break;
            }
        }
    }

    private boolean isHeader(int position)
    {
        //is there a header on this position
        return _headers.get(position) != null;
    }

    private void addToBucket(SparseArray<List<Integer>> buckets, int destBucket, int position)
    {
        List<Integer> bucket = buckets.get(destBucket);
        if (bucket == null)
        {
            bucket = new Vector<>();
            buckets.put(destBucket, bucket);
        }
        bucket.add(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == HEADER_VIEW_TYPE)
        {
            return new HeaderViewHolder(new HeaderView(parent.getContext()));
        }
        else
        {
            return _wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Every non-header position must be given a holder made by the wrapped adapter, which holds as
     * long as its view types never equal HEADER_VIEW_TYPE.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (isHeader(position))
        {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            ((HeaderView)headerHolder.itemView).updateModel(_headers.get(position));
        }
        else
        {
            _wrappedAdapter.onBindViewHolder((WrappedViewHolderType) holder, _newItemPositions.get(position));
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isHeader(position))
        {
            return HEADER_VIEW_TYPE;
        }
        else
        {
            return _wrappedAdapter.getItemViewType(_newItemPositions.get(position));
        }
    }

    /**
     * For an item, the bucket is asked of the sorter again using its wrapped position.
     */
    public String getHeaderForWrapperPosition(int position)
    {
        int i;
        if (isHeader(position))
        {
            i = _headers.get(position)._buckedID;
        }
        else
        {
            i = getSorter().getBucket(_newItemPositions.get(position));
        }
        return getSorter().getHeaderText(i);
    }

    @Override
    public int getItemCount()
    {
        // Items of collapsed buckets are not counted, but their headers are.
        return _newItemPositions.size() + _headers.size();
    }

    public interface Sorter
    {
        /**
         * @param position position to get the bucket for
         * @return the bucket containing the given position
         */
        int getBucket(int position);
        /**
         * @param bucketID the bucket to get the text for
         * @return the corresponding text of the given bucket
         */
        @Nullable String getHeaderText(int bucketID);
        /**
         * @param lhs left bucket to compare
         * @param rhs right bucket to compare
         * @return the comparison result of the two buckets
         */
        int bucketCompare(int lhs, int rhs);
        /**
         * @param lhs left item dataset position to compare
         * @param rhs right item dataset position to compare
         * @return the comparison result of the two items
         */
        int itemCompare(int lhs, int rhs);
    }

    /**
     * A header takes getMaximumSpanSize() columns, which should match the grid's span count. Items
     * take one.
     */
    private class Spanner extends GridLayoutManager.SpanSizeLookup
    {
        @Override
        public int getSpanSize(int position)
        {
            //header takes the whole width
            return isHeader(position) ? getMaximumSpanSize() : 1;
        }
    }

    /**
     * _items is the sorted list built by sort() and is shared with it, not copied.
     */
    private static class Bucket
    {
        int _buckedID;
        int _itemCount;
        String _text;
        List<Integer> _items = null;
        boolean _collapsed = false;

        public Bucket(int bucketID, int itemCount, String sectionName, List<Integer> items)
        {
            _buckedID = bucketID;
            _itemCount = itemCount;
            _text = sectionName;
            _items = items;
        }
    }

    private class WrappedDataObserver extends RecyclerView.AdapterDataObserver
    {
        @Override
        public void onChanged()
        {
            sort();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount)
        {
            onItemRangeChanged(positionStart, itemCount, null);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
        {
            for (int i = positionStart; i < positionStart + itemCount; i ++)
            {
                // An item of a collapsed bucket has no wrapper position
                int index = _newItemPositions.indexOfValue(i);
                if (index >= 0)
                {
                    notifyItemChanged(_newItemPositions.keyAt(index), payload);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            sort();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            sort();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
        {
            sort();
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public HeaderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Clickable header button whose left arrow is at 0 degrees when expanded and -90 degrees when
     * collapsed.
     */
    private class HeaderView extends Button implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
    {
        ObjectAnimator _curHandleAnimation;
        RotateDrawableCompat _handle;
        Bucket _model;

        public HeaderView(Context context)
        {
            super(context);
            // The theme-aware getDrawable exists only from Lollipop on.
            Drawable handleDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.drawable.ic_arrow_drop_down_white_24dp, context.getTheme()) : getResources().getDrawable(R.drawable.ic_arrow_drop_down_white_24dp);
            handleDrawable = DrawableCompat.wrap(handleDrawable);
            DrawableCompat.setTint(handleDrawable, getCurrentTextColor());

            _handle = new RotateDrawableCompat(handleDrawable, 0f);
            setCompoundDrawablesWithIntrinsicBounds(_handle, null, null, null);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The bound model decides the direction. The model is set by updateModel
                    // during bind.
                    if (_model._collapsed)
                    {
                        //if header is collapsed then expand the group
                        expand(_model._buckedID);
                        animateHandleLevel(0f);

                    }
                    else
                    {
                        //if header was expanded then collapse the group
                        collapse(_model._buckedID);
                        animateHandleLevel(-90f);
                    }
                }
            });
        }

        public void animateHandleLevel(final float newLevel)
        {
            // Cancelling first keeps two animations from driving the same drawable. The new one
            // starts from the current angle, so a reversal mid-turn stays smooth.
            if (_curHandleAnimation != null)
            {
                _curHandleAnimation.cancel();
            }
            // "angle" is animated through the drawable's setAngle(float) setter.
            _curHandleAnimation = ObjectAnimator.ofFloat(_handle, "angle", _handle.getAngle(), newLevel);
            _curHandleAnimation.setDuration(250);
            _curHandleAnimation.addListener(HeaderView.this);
            _curHandleAnimation.addUpdateListener(HeaderView.this);
            _curHandleAnimation.start();
        }

        public void updateModel(Bucket model)
        {
            _model = model;
            setText(model._text);
            // Set without animation so a recycled header shows the state of the bucket it is now
            // bound to.
            _handle.setAngle(model._collapsed ? -90f : 0f);
        }

        @Override
        public void onAnimationStart(Animator animation)
        {

        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            // Cancelling the old animation also ends it, so the field is cleared only when the
            // ending animation is still the current one.
            if (_curHandleAnimation == animation)
            {
                _curHandleAnimation = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The drawable redraws only when invalidated, so each frame forces a redraw at the new
            // angle.
            _handle.invalidateSelf();
        }
    }
}
