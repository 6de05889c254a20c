package com.ralvavan.fanga.controller.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.controller.listener.FangaIssueDetailControllerListener;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;

/**
 * Fanga interface controller for Issue Detail Activity
 */
public interface FangaIssueDetailControllerInterface extends StoreKitIssueDetailControllerInterface {

    /**
     * Start reading the issueId with the desired permalink, downloading its source
     *
     * @param activity                         - Activity that requests
     * @param mustAskForSourceBuyUnlockConfirm - ask for source buy and unlock
     * @param issueId                          - id of the issue to read
     * @param permalink                        - desired permalink
     * @param listener                         - FangaIssueDetailControllerListener
     */
    void startReadingWithSourceDownload(Activity activity, boolean mustAskForSourceBuyUnlockConfirm, @NonNull String issueId, String permalink, FangaIssueDetailControllerListener listener);

    /**
     * Returns if reading is preparing
     *
     * @return true if reading is preparing, false otherwise
     */
    boolean isReadingPreparing();

    /**
     * Request locales for the specified issueId
     *
     * @param issueId  - id of the issue
     * @param callback - callback that will get the informations
     */
    void requestLocales(String issueId, FangaIssueDetailControllerListener callback);

    /**
     * Buy and download the issue and its source
     *
     * @param activity - activity that requests
     * @param issue    - issue to download
     */
    void downloadWithBuy(@NonNull Activity activity, @NonNull IssueKiosk issue);
}
