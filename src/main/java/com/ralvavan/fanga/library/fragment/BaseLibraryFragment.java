/*
 * Base fragment for the library screens that owns one RecyclerView, its GridLayoutManager and an
 * adapter supplied by subclasses. initializeRecyclerView wires these together from the root view,
 * and onDestroyView detaches them while the fragment keeps the manager and adapter for the next
 * view. The list-or-grid choice is stored in private SharedPreferences and read back on setup, and
 * the comparator and spinner position travel through the saved-instance Bundle. List and grid both
 * use a GridLayoutManager; only the span from getSpan decides the columns.
 */
package com.ralvavan.fanga.library.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.library.adapter.BaseLibraryAdapter;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.fanga.util.comparator.TitleComparator;
import com.ralvavan.storekit.view.itemdecoration.anchor.AnchorItemDecoration;

import java.util.List;

public abstract class BaseLibraryFragment extends Fragment {

    /**
     * Preference file and key holding whether the list layout is chosen; a missing value reads as
     * true.
     */
    protected static final String FANGA_LIBRARY_SHAREDPREF = "FANGA_LIBRARY_SHAREDPREF";
    protected static final String FANGA_LIBRARY_SHAREDPREF_IS_LIST = "FANGA_LIBRARY_SHAREDPREF_IS_LIST";

    /**
     * Bundle keys; the comparator and spinner position are saved and restored under the first two.
     */
    protected static final String FANGA_LIBRARY_ARGS_COMPARATOR = "FANGA_LIBRARY_ARGS_COMPARATOR";
    protected static final String FANGA_LIBRARY_ARGS_SPINNER_POSITION = "FANGA_LIBRARY_ARGS_SPINNER_POSITION";
    protected static final String FANGA_LIBRARY_ARGS_FRAG_TITLE = "FANGA_LIBRARY_ARGS_FRAG_TITLE";

    //----------------------------------------------------------------------------------------------
    // Constructor & states
    //----------------------------------------------------------------------------------------------
    protected BaseComparator _comparator;
    /**
     * Restored in onCreate and saved in onSaveInstanceState; it stays 0 when there is no saved
     * state.
     */
    protected int _spinnerCurrentPosition;
    protected String[] _spinnerArray;

    //----------------------------------------------------------------------------------------------
    // View Object
    //----------------------------------------------------------------------------------------------
    protected RecyclerView _recyclerView;
    protected FrameLayout _noContentContainer;
    /**
     * Kept across view re-creation: initializeRecyclerView calls getLibraryAdapter only while this
     * is null.
     */
    protected BaseLibraryAdapter _adapter;

    //----------------------------------------------------------------------------------------------
    // Layout
    //----------------------------------------------------------------------------------------------
    protected boolean _isListLayoutManager = true;
    /**
     * Reused by createGridLayoutManager once created, so its span lookup is installed only once.
     */
    protected GridLayoutManager _layoutManager;

    /**
     * Computed in initializeRecyclerView and applied there as the RecyclerView's horizontal
     * padding.
     */
    protected int _paddingLeft = 0;
    protected int _paddingRight = 0;

    //----------------------------------------------------------------------------------------------
    // Listener
    //----------------------------------------------------------------------------------------------
    protected OnSpinnerUpdateListener _onSpinnerUpdateListener;
    protected OnFragmentLayoutChangeListener _onFragmentLayoutChangeListener;


    protected void onUpdateLayoutManager(boolean isListLayoutManager) {
        // The flag is updated first, so it already holds the new choice when
        // createGridLayoutManager calls getSpan; _recyclerView must be set, i.e. between
        // initializeRecyclerView and onDestroyView.
        _isListLayoutManager = isListLayoutManager;
        _layoutManager = createGridLayoutManager();
        _recyclerView.setLayoutManager(_layoutManager);
        _adapter.setLayoutManagerType(isListLayoutManager);
        // Rebinds all rows so every cell is redrawn for the new layout type.
        _adapter.notifyDataSetChanged();

        SharedPreferences sharedPreference = getActivity().getSharedPreferences(FANGA_LIBRARY_SHAREDPREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(FANGA_LIBRARY_SHAREDPREF_IS_LIST, isListLayoutManager);
        // commit writes the preference synchronously on the calling thread.
        editor.commit();
    }

    //----------------------------------------------------------------------------------------------
    // Construct
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored fragment gets its comparator and spinner position back; a fresh one starts
        // sorted by title, ascending, at spinner position 0.
        if (savedInstanceState != null) {
            _comparator = savedInstanceState.getParcelable(FANGA_LIBRARY_ARGS_COMPARATOR);

            _spinnerCurrentPosition = savedInstanceState.getInt(FANGA_LIBRARY_ARGS_SPINNER_POSITION);
        } else {
            _comparator = new TitleComparator(BaseComparator.SORTMODE_TITLE, BaseComparator.ASCENDANT);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(FANGA_LIBRARY_ARGS_COMPARATOR, _comparator);
        outState.putInt(FANGA_LIBRARY_ARGS_SPINNER_POSITION, _spinnerCurrentPosition);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching manager and adapter lets the kept _layoutManager and _adapter be set on the
        // next view's RecyclerView, since a layout manager cannot be attached to two RecyclerViews
        // at once.
        if (_recyclerView != null) {
            _recyclerView.setLayoutManager(null);
            _recyclerView.setAdapter(null);
            _recyclerView = null;
        }
    }

    public void initializeRecyclerView(View rootView) {
        final RecyclerView recyclerView = rootView.findViewById(R.id.fanga_library_mainscreen_recyclerview);
        final FrameLayout backgroundLayout = rootView.findViewById(R.id.fanga_library_mainscreen_framebackground);
        _noContentContainer = rootView.findViewById(R.id.fanga_library_mainscreen_nocontent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float dps = 5f;
            // 5 dp scales by screen density, e.g. 10 px at a density of 2.
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getActivity().getResources().getDisplayMetrics());
            backgroundLayout.setElevation(pixels);
            recyclerView.setElevation(pixels);
            _noContentContainer.setElevation(pixels);
        }
        // Left padding adds the anchor column width to the screen padding; right padding adds 20
        // raw pixels, not dp.
        _paddingLeft = getResources().getDimensionPixelOffset(R.dimen.fanga_library_mainscreen_paddingLeft)
                + getResources().getDimensionPixelOffset(R.dimen.fanga_library_anchor_column_width);
        _paddingRight = getResources().getDimensionPixelOffset(R.dimen.fanga_library_mainscreen_paddingRight) + 20;


        // Read before createGridLayoutManager, so the saved choice is in place when getSpan runs.
        _isListLayoutManager = isListLayoutManager();

        _layoutManager = createGridLayoutManager();

        if (_adapter == null) {
            _adapter = getLibraryAdapter();
        }

        recyclerView.setLayoutManager(_layoutManager);

        recyclerView.setAdapter(_adapter);
        recyclerView.setHasFixedSize(true);

        _adapter.setLayoutManagerType(_isListLayoutManager);
        _adapter.notifyDataSetChanged();
        _recyclerView = recyclerView;


        AnchorItemDecoration anchorItemDecoration = new AnchorItemDecoration(_adapter);

        _recyclerView.addItemDecoration(anchorItemDecoration);

        // When a row is recycled, its item interface, if any, gets onViewRecycled; holders of
        // other classes are ignored.
        _recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof BaseLibraryAdapter.BaseViewHolder) {
                    BaseLibraryAdapter.BaseListAdapterListener listAdapterInterface = ((BaseLibraryAdapter.BaseViewHolder) holder).getItemInterface();
                    if (listAdapterInterface != null) {
                        listAdapterInterface.onViewRecycled();
                    }
                }
            }
        });

        _recyclerView.setPadding(_paddingLeft, 0, _paddingRight, 0);
    }

    protected abstract BaseLibraryAdapter getLibraryAdapter();

    protected boolean isListLayoutManager() {
        // Defaults to the list layout when nothing has been saved.
        return getActivity().getSharedPreferences(BaseLibraryFragment.FANGA_LIBRARY_SHAREDPREF, Context.MODE_PRIVATE).getBoolean(BaseLibraryFragment.FANGA_LIBRARY_SHAREDPREF_IS_LIST, true);
    }

    //----------------------------------------------------------------------------------------------
    // Sort & Filter & Layout
    //----------------------------------------------------------------------------------------------


    protected abstract int getSpan();


    protected GridLayoutManager createGridLayoutManager() {


        int span = getSpan();

        // A span of 0 or less becomes 1, since GridLayoutManager rejects a span below 1.
        span = Math.max(1,span);

        GridLayoutManager manager;

        if (_layoutManager == null) {
            manager = new GridLayoutManager(getActivity(), span);
            manager.setRecycleChildrenOnDetach(true);
            // Header (3) and spacer (2) rows fill a whole row and other rows take one span, e.g.
            // with span 3 the header takes 3 spans and each cell 1.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types 3 and 2 take the whole row
                    if (_adapter.getItemViewType(position) == 3
                            || _adapter.getItemViewType(position) == 2) {
                        // Reads the field, which holds this manager once it has been assigned
                        // after creation.
                        return _layoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            manager = _layoutManager;
            // A reused manager only gets the new span; its lookup stays as installed.
            manager.setSpanCount(span);
        }
        return manager;
    }

    public void setOnFragmentLayoutChangeListener(OnFragmentLayoutChangeListener listener) {
        _onFragmentLayoutChangeListener = listener;
    }

    public interface OnFragmentLayoutChangeListener {
        void onLayoutChanged();
    }

    protected int getSortModeFromSpinner(Context context, String mode) {
        // The base version maps every spinner label to SORTMODE_NONE.
        return BaseComparator.SORTMODE_NONE;
    }

    public void setOnSpinnerUpdateListener(OnSpinnerUpdateListener onSpinnerUpdateListener) {
        _onSpinnerUpdateListener = onSpinnerUpdateListener;
    }

    protected abstract String[] getSpinnerArray(Context context);

    public interface OnSpinnerUpdateListener {
        /**
         * Receives the item-selection listener, the comparator names to show and the position to
         * select.
         */
        void onSpinnerUpdateContent(AdapterView.OnItemSelectedListener onItemSelectedListener, List<String> comparatorNameList, int spinnerCurrentPosition);
    }
}
