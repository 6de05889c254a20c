package com.ralvavan.fanga.reader.controller;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.reader.dto.EndOfReadingDTO;

/**
 * nextIssueLoaded answers getNextIssue. The other callbacks are relayed from the reader
 * presentation during startReadingWithSourceDownload.
 */
public interface FangaEndOfReadingControllerListener {

    /**
     * Called when the next issue information are loaded.
     *
     * @param endOfReadingDTO
     */
    void nextIssueLoaded(EndOfReadingDTO endOfReadingDTO);

    // ================================================================================================================
    //    CALLBACKS START READING
    // ================================================================================================================

    /**
     * Called when the source kiosk is not found with the languageCode.
     *
     * @param sourceKioskCloudId
     * @param languageCode
     */
    void onLanguageNotFound(@NonNull String sourceKioskCloudId, @NonNull String languageCode);

    /**
     * Called just before the Reader preparation has being launched.
     */
    void onReadingPreparing();

    /**
     * Called when the Reader is ready to start.
     */
    void onReadingReadyToStart();

    /**
     * Called when the Reader as been started.
     */
    void onReadingStarted();

    /**
     * Called when something went wrong while starting the Reader.
     *
     * @param sourceKioskCloudId
     * @param languageCode
     */
    void onReadingFailed(@NonNull String sourceKioskCloudId, @NonNull String languageCode);
}
