package com.ralvavan.fanga.library.view.CellView;

import android.support.annotation.Nullable;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * LibraryIssueView passes null for an issue that is not selectable; the returned value decides
 * whether that cell is highlighted.
 */
public interface LibraryCellViewListener {

    /**
     * Add an issue to selection
     *
     * @return true if add is done
     */
    boolean addIssueToSelection(@Nullable IssueKiosk item);

    boolean isSelectionInProgress();

    boolean isIssueSelected(IssueKiosk item);

    void onReadClicked();
}
