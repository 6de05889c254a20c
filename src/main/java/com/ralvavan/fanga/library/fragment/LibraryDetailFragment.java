/*
 * Shows the issues of one title passed in through newInstance and lets the user select several of
 * them and delete their sources. On resume the controller loads the title's issues, which arrive
 * in onIssueListLoaded and fill the adapter. Selection is toggled through addIssueToSelection: the
 * first pick starts a contextual action mode and tells visible cells that selection began, while
 * ending the mode clears the selection. Delete copies the selection, ends the mode and shows a
 * snackbar, and the controller deletes each copied issue only when the snackbar is dismissed
 * without cancel.
 */
package com.ralvavan.fanga.library.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.library.LibraryDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.library.LibraryControllerListener;
import com.ralvavan.fanga.library.adapter.BaseLibraryAdapter;
import com.ralvavan.fanga.library.adapter.LibraryIssueAdapter;
import com.ralvavan.fanga.library.view.CellView.LibraryCellViewListener;
import com.ralvavan.fanga.library.view.CellView.LibraryFragmentIssueListener;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.fanga.util.comparator.IssueKioskComparator;
import com.ralvavan.fanga.view.FangaSnackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which contains a base list of issue related title
 */
public class LibraryDetailFragment extends BaseLibraryFragment implements LibraryControllerListener, LibraryCellViewListener {

    /**
     * Set by the first selection and reset by clearSelection; cells read it through
     * isSelectionInProgress.
     */
    private boolean _isSelectionInProgress = false;

    private ActionMode _actionMode;
    /**
     * Raised while onResume restarts the action mode so onDestroyActionMode keeps the selection;
     * onCreateActionMode lowers it again.
     */
    private boolean _isActionModeUpdating;
    /**
     * Set by the snackbar's cancel button and read on dismissal to decide whether the pending
     * deletion runs.
     */
    private boolean _cancelDelete;

    private Title _title;
    /**
     * Selected issues; addIssueToSelection checks contains before adding, so an issue is never
     * listed twice.
     */
    private List<IssueKiosk> _selectedIssueList;

    private LibraryDetailControllerInterface _controller;

    /**
     * Creating the mode darkens the status bar, its items select all or delete, and ending it
     * restores the bar and clears the selection unless a restart is in progress.
     */
    private ActionMode.Callback _actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Called when the action mode is created; startActionMode() was called

            _isActionModeUpdating = false;

            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.multiselection, menu);

            // setStatusBarColor needs API 21, so older devices keep their status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getActivity().getResources().getColor(R.color.fanga_library_action_mode_dark));
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.

            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Called when the user selects a contextual menu item

            switch (item.getItemId()) {
                case R.id.fanga_library_actionbar_selectAll:
                    // Replaces the selection with every issue in the adapter and rebinds all rows;
                    // the action mode stays open.
                    selectAllIssue();
                    break;
                case R.id.fanga_library_actionbar_delete:
                    // The selection is copied because finishing the mode leads to clearSelection,
                    // which empties _selectedIssueList long before the snackbar is dismissed and
                    // the deletion runs.
                    removeSelectedItemList(new ArrayList<>(_selectedIssueList));
                    mode.finish(); // Action picked, so finish the CAB
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            _actionMode = null;

            // Skipped during the restart from onResume so that the selection survives it.
            if (!_isActionModeUpdating) {
                clearSelection();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.app_solid_primary_dark_color));
            }
        }
    };

    /**
     * Use this factory method to create a new instance of this fragment using Title as argument
     */
    public static LibraryDetailFragment newInstance(Title title) {
        LibraryDetailFragment libraryDetailsFragment = new LibraryDetailFragment();
        Bundle args = new Bundle();
        // onCreate reads the title back from this key, so the fragment must be created through
        // this method or it has no title.
        args.putSerializable("FANGA_LIBRARY_ARGS_FRAG_TITLE", title);
        libraryDetailsFragment.setArguments(args);
        return libraryDetailsFragment;
    }

    public LibraryDetailFragment() {
        super();
    }

    /***************************************************************************/

    /**
     * Lifecycle methods
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Instantiate selected issue list
        _selectedIssueList = new ArrayList<>();

        _title = (Title) getArguments().getSerializable("FANGA_LIBRARY_ARGS_FRAG_TITLE");
        // Issues are sorted by title in ascending order.
        _comparator = new IssueKioskComparator(BaseComparator.SORTMODE_TITLE, BaseComparator.ASCENDANT);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create view
        View detailContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_library, null, false);

        // Initialize recycler view
        initializeRecyclerView(detailContentView);

        return detailContentView;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.library_detailscreen_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fanga_test_scroll:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    public void onResume() {
        super.onResume();
        if (_controller == null) {
            // Fetched once and kept across resumes.
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getLibraryController();
        }
        if (_actionMode != null) {
            // A mode that survived the pause is started again with forcing; the flag is raised
            // first so that, if the old mode is ended during the restart, the selection is kept.
            _isActionModeUpdating = true;
            updateActionMode(_isActionModeUpdating);
        }
        ((LibraryIssueAdapter) _adapter).setTitleHeader(_title);
        _controller.getAllLibraryIssues(_title.getId(), this);
    }

    /***************************************************************************/

    /**
     * Display methods
     */
    protected int getSpan() {
        // Always uses the issue minimum width because this screen is list-only; with 1048 px
        // usable and a 500 px minimum the span is 2.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x - _paddingLeft - _paddingRight;

        int span;
        span = screenWidth / getResources().getDimensionPixelOffset(R.dimen.fanga_library_list_min_width_issue);
        return span;
    }

    /***************************************************************************/

    /**
     * Controller callback
     */

    @Override
    public void onTitleListLoaded(List<Title> titleList, ConnectionError connectionError) {
    }

    @Override
    public void onTitleLoaded(Title title, ConnectionError connectionError) {
    }

    @Override
    public void onIssueListLoaded(List<IssueKiosk> issueKioskList, ConnectionError connectionError) {
        // A null list is ignored and the adapter keeps its current items; otherwise the list is
        // handed over with _comparator.
        if (issueKioskList != null) {
            _adapter.setDataItemList(issueKioskList, _comparator);
        }
    }

    @Override
    public void onIssueLoaded(IssueKiosk issueKiosk, ConnectionError connectionError) {
    }

    /***************************************************************************/

    @Override
    protected BaseLibraryAdapter getLibraryAdapter() {
        // Creates the issue adapter once, with this fragment as its cell listener, and reuses
        // _adapter afterwards.
        return _adapter != null ? _adapter : new LibraryIssueAdapter(getActivity(), this);
    }


    /**************************************************************************/

    /**
     * Fragment abstract method
     */
    @Override
    protected boolean isListLayoutManager() {
        // The detail screen always uses the list layout.
        return true;
    }

    @Override
    protected String[] getSpinnerArray(Context context) {
        // Same lazy caching of the sort labels as in the main fragments.
        if (_spinnerArray == null) {
            _spinnerArray = context.getResources().getStringArray(R.array.fanga_library_sortarray_basemain_fragement);
        }

        return _spinnerArray;
    }

    /**************************************************************************/

    /**
     * Action mode utils
     */
    @Override
    public boolean isSelectionInProgress() {
        return _isSelectionInProgress;
    }

    @Override
    public boolean isIssueSelected(IssueKiosk issue) {
        // Returns false while the list is null.
        return _selectedIssueList != null && _selectedIssueList.contains(issue);
    }

    public void onReadClicked() {
        // Rebinds only the row at adapter position 0.
        _adapter.notifyItemChanged(0);
    }

    @Override
    public boolean addIssueToSelection(IssueKiosk selectedIssue) {
        // Toggles the issue and returns whether it ends up selected; null returns false. With
        // nothing selected, tapping A adds it, the size becomes 1, visible cells are told
        // selection began and the mode starts; tapping B adds it without a second mode; tapping A
        // again removes it, leaving [B]; tapping B, now the only one, calls clearSelection and
        // ends the mode.
        boolean isSelected = false;

        if (selectedIssue != null) {
            if (!_selectedIssueList.contains(selectedIssue)) {
                _selectedIssueList.add(selectedIssue);

                if (_selectedIssueList.size() == 1) {
                    notifySelectionInProgress();
                }

                updateActionMode(false);
            } else {
                if ((_selectedIssueList.size() == 1) && _selectedIssueList.contains(selectedIssue)) {
                    clearSelection();
                } else {
                    _selectedIssueList.remove(selectedIssue);
                }
            }

            isSelected = isIssueSelected(selectedIssue);
        }
        return isSelected;
    }

    private void selectAllIssue() {
        // Cleared first so already selected issues are not added twice.
        _selectedIssueList.clear();
        _selectedIssueList.addAll(((LibraryIssueAdapter) _adapter).getDataItemList());
        notifyItemSelected();
    }

    private void removeSelectedItemList(final List<IssueKiosk> issueKioskList) {
        // Reset for each deletion so a cancel from an earlier snackbar does not carry over.
        _cancelDelete = false;
        View view = getView();
        // Without a view no snackbar is shown and nothing is deleted.
        if (view != null) {
            Snackbar snackBar = FangaSnackbar.make(getView(), getResources().getString(R.string.fanga_library_delete_source_confirm), Snackbar.LENGTH_LONG, new Rect(0, 0, 0, 0));
            snackBar.setAction(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _cancelDelete = true;
                    // Calls the callback directly. By now the mode was finished, so this mainly
                    // clears the selection again. Skipped when a new selection has its own mode.
                    if (_actionMode == null) {
                        _actionModeCallback.onDestroyActionMode(_actionMode);
                    }
                }
            });
            snackBar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // Deletion waits for dismissal, so the user can cancel while the snackbar is
                    // shown; issues are passed to the controller one at a time.
                    if (!_cancelDelete) {
                        for (IssueKiosk issueKiosk : issueKioskList) {
                            _controller.deleteIssueKioskSource(issueKiosk);
                        }
                    }
                    super.onDismissed(snackbar, event);
                }
            });
            snackBar.show();
        }
    }

    private void notifySelectionInProgress() {
        // The flag is set before the loop, so isSelectionInProgress already reports true. Only
        // children attached to the RecyclerView are reached, and each one is cast to
        // IssueViewHolder.
        _isSelectionInProgress = true;
        for (int i = 0; i < _recyclerView.getLayoutManager().getChildCount(); i++) {
            View childView = _recyclerView.getChildAt(i);
            if (childView != null) {
                LibraryIssueAdapter.IssueViewHolder holder = (LibraryIssueAdapter.IssueViewHolder) _recyclerView.getChildViewHolder(childView);
                if (holder.getItemInterface() instanceof LibraryFragmentIssueListener) {
                    ((LibraryFragmentIssueListener) holder.getItemInterface()).onSectionInProgress();
                }
            }
        }
    }

    private void notifyItemSelected() {
        // Rebinds every row after a select-all.
        _adapter.notifyDataSetChanged();
    }

    private void clearSelection() {
        // The mode is ended before the list is cleared, and _actionMode is nulled so a repeated
        // call skips finishing it.
        if (_actionMode != null) {
            _actionMode.finish();
            _actionMode = null;
        }

        _selectedIssueList.clear();

        // Mirrors notifySelectionInProgress: attached cells are told that selection stopped.
        _isSelectionInProgress = false;
        for (int i = 0; i < _recyclerView.getLayoutManager().getChildCount(); i++) {
            View childView = _recyclerView.getChildAt(i);
            if (childView != null) {
                LibraryIssueAdapter.IssueViewHolder holder = (LibraryIssueAdapter.IssueViewHolder) _recyclerView.getChildViewHolder(childView);
                if (holder.getItemInterface() instanceof LibraryFragmentIssueListener) {
                    ((LibraryFragmentIssueListener) holder.getItemInterface()).onSelectionStop();
                }
            }
        }
    }

    private void updateActionMode(boolean isForcing) {
        // Start the action mode only if none is running, unless forced
        if (_actionMode == null || isForcing) {
            _actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(_actionModeCallback);
            // Each newly started mode gets the delete title.
            _actionMode.setTitle(getActivity().getResources().getString(R.string.fanga_library_delete_source));
        }
    }
}
