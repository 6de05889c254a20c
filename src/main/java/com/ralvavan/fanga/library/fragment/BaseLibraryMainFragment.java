/*
 * Provides the shared behavior of the library's title lists: an options menu with a grid/list
 * toggle and a sort spinner, the column count for each layout, and a placeholder when the adapter
 * reports no content. Picking a sort label stores its position, maps the label to a comparator
 * mode and resorts the adapter. onCreateView reapplies the mode for the stored position whenever
 * the view is rebuilt. Subclasses supply retrieveLibraryItems, which runs on every resume, and the
 * adapter reports empty and non-empty states back through onNoContent and onRemoveNoContent.
 */
package com.ralvavan.fanga.library.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.library.adapter.BaseLibraryAdapter;
import com.ralvavan.fanga.library.adapter.FangaSpinnerAdapter;
import com.ralvavan.fanga.library.adapter.LibraryTitleAdapter;
import com.ralvavan.fanga.library.interfaces.LibraryFragmentInterface;
import com.ralvavan.fanga.util.FangaViewUtils;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment which contains a base list of item related to the library
 */
public abstract class BaseLibraryMainFragment extends BaseLibraryFragment implements LibraryFragmentInterface, BaseLibraryAdapter.NoContentListener {

    public BaseLibraryMainFragment() {
        super();
    }

    /***************************************************************************/

    /**
     * Lifecycle methods
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu so the framework calls onCreateOptionsMenu below, which
        // installs the grid/list toggle and the sort spinner.
        setHasOptionsMenu(true);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create view
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_library, container, false);

        // Initialize recycler view
        initializeRecyclerView(contentView);

        // Reapplies the sort mode of the remembered spinner position so a rebuilt view sorts as
        // before; _spinnerCurrentPosition must be a valid index into the spinner array.
        _comparator.setMode(getSortModeFromSpinner(getContext(), getSpinnerArray(getContext())[_spinnerCurrentPosition]));

        return contentView;
    }

    public void onResume() {
        super.onResume();
        // Items are requested on every resume, so coming back to the screen refreshes the list
        // through the subclass.
        retrieveLibraryItems();
    }

    public void onPause() {
        // With the listener cleared, the spinner block in onCreateOptionsMenu is skipped for as
        // long as it stays null.
        _onSpinnerUpdateListener = null;
        super.onPause();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.library_mainscreen_menu, menu);
        MenuItem item = menu.findItem(R.id.fanga_library_actionbar_gridlist);
        // List mode shows the grid icon and grid mode shows the list icon, so the icon names the
        // layout a tap switches to.
        item.setIcon(_isListLayoutManager ? R.drawable.ic_view_module_white_24dp : R.drawable.ic_list_white_24dp);

        if (_onSpinnerUpdateListener != null) {
            // These are the same labels getSortModeFromSpinner matches against; the current
            // position is passed along so the spinner can show the active sort.
            List<String> sortList = Arrays.asList(getSpinnerArray(getContext()));

            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String item = ((FangaSpinnerAdapter) ((Spinner) parent).getAdapter()).getItem(position).toString();
                    // The position is stored before sorting so onCreateView can restore this
                    // choice; without an adapter the mode is only kept on _comparator.
                    _spinnerCurrentPosition = position;
                    int mode = getSortModeFromSpinner(getContext(), item);
                    _comparator.setMode(mode);
                    if (_adapter != null) {
                        _adapter.sortAdapter(_comparator);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

            _onSpinnerUpdateListener.onSpinnerUpdateContent(listener, sortList, _spinnerCurrentPosition);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Consumed with no action, yet still reported as handled.
            case R.id.fanga_test_scroll:
                break;
            case R.id.fanga_library_actionbar_gridlist:
                // The icon is read after the call, so it follows whatever state
                // onUpdateLayoutManager leaves in _isListLayoutManager; the listener is told after
                // the switch.
                onUpdateLayoutManager(!_isListLayoutManager);
                item.setIcon(_isListLayoutManager ? R.drawable.ic_view_module_white_24dp : R.drawable.ic_list_white_24dp);
                if (_onFragmentLayoutChangeListener != null) {
                    _onFragmentLayoutChangeListener.onLayoutChanged();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /***************************************************************************/

    /**
     * Adapter methods
     */
    protected int getSortModeFromSpinner(Context context, String item) {
        // Matches the label by string equality against the localized sort labels; for example, the
        // author label gives SORTMODE_AUTHOR, while a null label or one matching none of the six
        // strings keeps SORTMODE_NONE.
        int mode = BaseComparator.SORTMODE_NONE;
        if (item != null) {
            Resources res = context.getResources();
            // Map the selected sort label to its comparator mode
            if (item.equals(res.getString(R.string.fanga_library_sortarray_title))) {
                mode = BaseComparator.SORTMODE_TITLE;
            } else if (item.equals(res.getString(R.string.fanga_library_sortarray_author))) {
                mode = BaseComparator.SORTMODE_AUTHOR;
            } else if (item.equals(res.getString(R.string.fanga_library_sortarray_lastpurchased))) {
                mode = BaseComparator.SORTMODE_LAST_PURCHASED;
            } else if (item.equals(res.getString(R.string.fanga_library_sortarray_lastread))) {
                mode = BaseComparator.SORTMODE_LAST_READ;
            } else if (item.equals(res.getString(R.string.fanga_library_sortarray_newest))) {
                mode = BaseComparator.SORTMODE_NEWEST;
            } else if (item.equals(res.getString(R.string.fanga_library_sortarray_timeleft))) {
                mode = BaseComparator.SORTMODE_TIMELEFT;
            }
        }

        // Any unresolved mode is handed to the superclass mapping.
        if (mode <= BaseComparator.SORTMODE_NONE) {
            mode = super.getSortModeFromSpinner(context, item);
        }

        return mode;
    }

    /***************************************************************************/

    /**
     * Display methods
     */
    protected int getSpan() {
        // Columns are the display width minus left and right padding, divided by a minimum cell
        // width, with integer division dropping the remainder: a 1080 px display with 16 px
        // padding on each side leaves 1048 px, and a 300 px minimum gives 3 columns. List and grid
        // use different minimum widths.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x - _paddingLeft - _paddingRight;

        int span;

        if (_isListLayoutManager) {
            span = screenWidth / getResources().getDimensionPixelOffset(R.dimen.fanga_library_list_min_width_title);
        } else {
            span = screenWidth / getResources().getDimensionPixelOffset(R.dimen.fanga_library_grid_min_width_title);
        }
        return span;
    }

    @Override
    public void updateLayoutManager() {
        // Does nothing until the layout manager exists.
        if (_layoutManager != null) {
            // A missing preference defaults to list. The layout is
            // only rebuilt when the stored value differs from the current one.
            boolean isList = getActivity().getSharedPreferences("FANGA_LIBRARY_SHAREDPREF", Context.MODE_PRIVATE).getBoolean("FANGA_LIBRARY_SHAREDPREF_IS_LIST", true);
            if (_isListLayoutManager != isList) {
                onUpdateLayoutManager(isList);
            }
        }
    }

    /***************************************************************************/

    /**
     * RecyclerView methods
     */

    @Override
    protected BaseLibraryAdapter getLibraryAdapter() {
        BaseLibraryAdapter adapter;
        // An existing adapter is reused; either way the fragment registers itself as its
        // no-content listener on each call.
        if (_adapter != null) {
            adapter = _adapter;
        } else {
            adapter = new LibraryTitleAdapter(getActivity());
        }


        adapter.setNoContentListener(this);

        return adapter;
    }

    /***************************************************************************/
    @Override
    protected String[] getSpinnerArray(Context context) {
        // Labels are read from resources once and cached; later calls ignore the context they are
        // given.
        if (_spinnerArray == null) {
            _spinnerArray = context.getResources().getStringArray(R.array.fanga_library_sortarray_basemain_fragement);
        }

        return _spinnerArray;
    }

    /**
     * Runs from onResume on each resume; the shown subclasses request titles through a controller
     * and pass them to _adapter.
     */
    protected abstract void retrieveLibraryItems();

    @Override
    public void onNoContent(BaseComparator comparator) {
        // Builds a wrap-content placeholder, picks its text from the comparator's mode, fades it
        // in over the platform's short animation time and adds it to _noContentContainer.
        BaseListNoContentItemView noContentItemView = new BaseListNoContentItemView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noContentItemView.setLayoutParams(layoutParams);


        String noContentText;
        // Mode 3 is the "last read" sort
        if (comparator.getMode() == 3) {
            noContentText = getResources().getString(R.string.fanga_library_no_content_lastread);
        } else {
            noContentText = getResources().getString(R.string.fanga_library_no_content_default);
        }

        noContentItemView.setNoContentText(noContentText);

        FangaViewUtils.fadeInView(getContext(), noContentItemView, getResources().getInteger(android.R.integer.config_shortAnimTime));

        _noContentContainer.addView(noContentItemView);
    }

    @Override
    public void onRemoveNoContent() {
        // Removes every child of the container, so all placeholders added by onNoContent go at
        // once.
        _noContentContainer.removeAllViews();
    }

}
