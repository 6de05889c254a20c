package com.ralvavan.fanga.library.view.CellView;

/**
 * Implemented by cell views to react to selection mode changes.
 */
public interface LibraryFragmentIssueListener {

    /**
     * Called when the selection mode stops
     */
    void onSelectionStop();

    /**
     * Called while the selection mode is in progress
     */
    void onSectionInProgress();
}
