package com.ralvavan.fanga.controller.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ralvavan.fanga.controller.listener.FangaDetailTitleListener;

/**
 * Fanga interface controller for title detail
 */
public interface FangaDetailTitleControllerInterface {

    /**
     * Start reading the issueId with the desired permalink, downloading its source
     *
     * @param activity                         - Activity that requests
     * @param mustAskForSourceBuyUnlockConfirm - ask for source buy and unlock
     * @param issueId                          - id of the issue to read
     * @param permalink                        - desired permalink
     * @param listener                         - FangaDetailTitleListener
     */
    void startReadingWithSourceDownload(Activity activity, boolean mustAskForSourceBuyUnlockConfirm, @NonNull String issueId, String permalink, FangaDetailTitleListener listener);

    /**
     * Request locales for the specified titleId
     *
     * @param titleId  - id of the title
     * @param callback - callback that will get the informations
     */
    void requestTitleLocales(String titleId, FangaDetailTitleListener callback);

    /**
     * Load list of issues for the specified titleId
     *
     * @param titleId  - id of the title
     * @param callback - callback that will get the issueList
     */
    void loadIssueListForTitle(String titleId, FangaDetailTitleListener callback);


    /**
     * Get the issue to continue reading for the specified titleId
     *
     * @param titleId  - id of the title
     * @param listener - listener that will get the issue
     */
    void getContinueReadingIssue(String titleId, FangaDetailTitleListener listener);
}
