package com.ralvavan.fanga.reader.controller;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * End of reading interface
 */
public interface FangaEndOfReadingControllerInterface {

    /**
     * Get next issue following the current kiosk issue cloud Id.
     *
     * @param kioskIssueCloudId
     * @param listener
     */
    void getNextIssue(String kioskIssueCloudId, FangaEndOfReadingControllerListener listener);

    /**
     * Start the reading with source download.
     * @param activity
     * @param autoStart
     * @param sourceKioskCloudId
     * @param language
     * @param listener
     */
    void startReadingWithSourceDownload(Activity activity, boolean autoStart, @NonNull String sourceKioskCloudId, String language, FangaEndOfReadingControllerListener listener);
}
