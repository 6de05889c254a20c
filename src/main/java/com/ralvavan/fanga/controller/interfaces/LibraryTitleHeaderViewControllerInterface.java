package com.ralvavan.fanga.controller.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.fanga.controller.listener.LibraryTitleHeaderViewControllerListener;

/**
 * Controller that have to be linked to LibraryTitleHeaderView
 */
public interface LibraryTitleHeaderViewControllerInterface extends IssueManagerRequestListener {

    /**
     * Get last read issue of the specified titleId
     *
     * @param titleId   - id of the title
     * @param listener  - callback that will get the information
     */
    void getLastReadIssue(String titleId, LibraryTitleHeaderViewControllerListener listener);

    /**
     * Start reading issue and
     * download the source if necessary and it also buy and unlock it
     *
     * @param activity                  - activity that requests
     * @param isForReadingLater         - true if we want to start the button for read later, false otherwise
     * @param issueId                   - id of the issue to read
     * @param permalink                 - desired permalink
     * @param listener                  - LibraryTitleHeaderViewControllerListener
     */
    void startReadingWithSourceDownload(Activity activity, boolean isForReadingLater, @NonNull String issueId, String permalink, LibraryTitleHeaderViewControllerListener listener);
}
