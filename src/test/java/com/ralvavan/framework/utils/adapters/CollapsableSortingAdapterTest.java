/*
 * Checks a sorting adapter that wraps another RecyclerView adapter, orders its rows through a
 * Sorter and puts a header row before each bucket. setUp builds a wrapped adapter over the mutable
 * _items list, then the sorting adapter over it with a three-column span. It adds a sorter that
 * buckets by first letter and an observer that logs range notifications into _events; sort() must
 * run last, before any row is queried. The first test walks through header binding, span sizes and
 * a collapse-expand cycle, and the second changes the wrapped adapter and checks that the
 * notifications land on the sorted rows.
 */
package com.ralvavan.framework.utils.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Items sorted into sections with header rows; a header tap collapses, then expands its section.
 */
@RunWith(RobolectricTestRunner.class)
public class CollapsableSortingAdapterTest {

    /**
     * Mutable, since the second test replaces and appends items; the wrapped adapter and the
     * sorter both read it when asked, so a change shows without rebuilding either.
     */
    private final List<String> _items = new ArrayList<>(Arrays.asList("b2", "a1", "c1", "b1", "a2"));
    /**
     * Only range removals, insertions and changes are logged; sort() in setUp adds none, which the
     * exact event lists asserted below depend on.
     */
    private final List<String> _events = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> _wrapped;
    private CollapsableSortingAdapter<RecyclerView.ViewHolder> _adapter;
    private ViewGroup _parent;

    @Before
    public void setUp() {
        _wrapped = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(_items.get(position));
            }

            @Override
            public int getItemCount() {
                return _items.size();
            }
        };
        _adapter = new CollapsableSortingAdapter<RecyclerView.ViewHolder>(_wrapped) {
            @Override
            public int getMaximumSpanSize() {
                // Headers span all three columns and items one, as the span checks at adapter rows
                // 6 and 7 expect.
                return 3;
            }
        };
        // Positions given to the sorter index _items in the wrapped order, so the bucket of "b2"
        // is the code of 'b', 98, and items within a bucket compare as strings.
        _adapter.setSorter(new CollapsableSortingAdapter.Sorter() {
            public int getBucket(int position) {
                return _items.get(position).charAt(0);
            }

            public String getHeaderText(int bucketID) {
                return "Section " + (char) bucketID;
            }

            public int bucketCompare(int lhs, int rhs) {
                // Character codes lie in 0..65535, so the subtraction cannot overflow and it
                // orders the buckets a, b, c.
                return lhs - rhs;
            }

            public int itemCompare(int lhs, int rhs) {
                return _items.get(lhs).compareTo(_items.get(rhs));
            }
        });
        _adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeRemoved(int start, int count) {
                _events.add("removed " + start + "+" + count);
            }

            public void onItemRangeInserted(int start, int count) {
                _events.add("inserted " + start + "+" + count);
            }

            public void onItemRangeChanged(int start, int count, Object payload) {
                _events.add("changed " + start + "+" + count);
            }
        });
        _parent = new FrameLayout(RuntimeEnvironment.getApplication());
        _adapter.sort();
    }

    private String textAt(int position) {
        // Creating a holder for the row's own view type lets header rows yield their header text
        // and item rows the wrapped item.
        RecyclerView.ViewHolder holder = _adapter.onCreateViewHolder(_parent, _adapter.getItemViewType(position));
        _adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void headersCollapseAndExpandTheirSection() {
        // Section a: 0 header, 1 a1, 2 a2; section b: 3 header, 4 b1, 5 b2; section c: 6 header, 7 c1
        assertEquals(8, _adapter.getItemCount());
        assertEquals(CollapsableSortingAdapter.HEADER_VIEW_TYPE, _adapter.getItemViewType(3));
        assertEquals("Section b", textAt(3));
        assertEquals("b1", textAt(4));
        // Takes sorted row positions: row 2 is a2 in section a, and row 7 is c1 in section c.
        assertEquals("Section a", _adapter.getHeaderForWrapperPosition(2));
        assertEquals("Section c", _adapter.getHeaderForWrapperPosition(7));
        assertEquals(3, _adapter.newSpanner().getSpanSize(6));
        assertEquals(1, _adapter.newSpanner().getSpanSize(7));

        // The holder is bound to row 3, section b's header, so its clicks toggle that section.
        RecyclerView.ViewHolder header = _adapter.onCreateViewHolder(_parent, CollapsableSortingAdapter.HEADER_VIEW_TYPE);
        _adapter.onBindViewHolder(header, 3);
        // Collapsing drops b1 and b2 at rows 4 and 5: 8 - 2 = 6 rows, and section c's header moves
        // from row 6 to row 4.
        header.itemView.performClick();

        assertEquals(6, _adapter.getItemCount());
        assertEquals("Section c", textAt(4));
        assertEquals("c1", textAt(5));
        assertEquals("Section c", _adapter.getHeaderForWrapperPosition(5));

        // Section b's header stays at row 3 while collapsed, so the same bound holder expands it
        // again, reinserting two rows at 4.
        header.itemView.performClick();

        assertEquals(8, _adapter.getItemCount());
        assertEquals("b1", textAt(4));
        assertEquals("b2", textAt(5));
        assertEquals("Section c", textAt(6));
        assertEquals(Arrays.asList("removed 4+2", "inserted 4+2"), _events);
    }

    /** The wrapped adapter's changes reach their sorted rows: a changed item its own row, an added one its section. */
    @Test
    public void wrappedChangesReachTheirRows() {
        // b2 at wrapped position 0 becomes b3, which sorts after b1 and stays at row 5, so the
        // change is reported at row 5 and not at position 0.
        _items.set(0, "b3");
        _wrapped.notifyItemChanged(0);
        assertEquals(Arrays.asList("changed 5+1"), _events);
        assertEquals("b3", textAt(5));

        // a0 at wrapped position 5 sorts before a1 into row 1, pushing section b's header from row
        // 3 to 4 and the total to 9.
        _items.add("a0");
        _wrapped.notifyItemInserted(5);
        assertEquals(9, _adapter.getItemCount());
        assertEquals("a0", textAt(1));
        assertEquals("Section b", textAt(4));
    }
}
