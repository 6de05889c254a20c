package com.ralvavan.fanga.controller.listener;

import android.support.annotation.NonNull;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * Listener for LibraryTitleHeaderView
 */
public interface LibraryTitleHeaderViewControllerListener {

    /**
     * Return last read issue for TitleHeaderView
     *
     * @param lastReadIssue - lastReadIssue informations
     * @param error         - error if occurred
     */
    void onLastReadIssueLoaded(IssueKiosk lastReadIssue, ConnectionError error);

    /**
     * Callback that notify listener that we have to hide Continue button
     */
    void onNoLastReadIssue();

    // /////////// ///////////
    // Listener for IssueManagerRequestListener
    // /////////// ///////////

    /**
     * Callback that must be called when the reading process is preparing for launch
     */
    void onReadingPreparing();

    /**
     * Callback that must be called when the reading process is started
     */
    void onReadingStarted();

    /**
     * Callback that must be called when the reading process is failed to launch
     *
     * @param errorTitle   - title of error
     * @param errorMessage - message of the error
     */
    void onReadingFailed(@NonNull String errorTitle, @NonNull String errorMessage);

    /**
     * Callback that must be called if the language from parameter does not exists in the locale
     *
     * @param permalink - request permalink
     * @param language  - requested language
     */
    void onLanguageNotFound(@NonNull String permalink, @NonNull String language);

}
