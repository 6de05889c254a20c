package com.ralvavan.fanga.controller.listener;

import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;

/**
 * Listener that notify when reading is started or finished
 * or when source download is started or finished
 */
public interface FangaSimpleReadControllerListener {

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
     * Method called when the source download is starting
     *
     * @param sourceDto        - source
     * @param currentIssueSrce - current issue source
     */
    void onDownloadStarted(SourceKiosk sourceDto, SourceKiosk currentIssueSrce);

    /**
     * Method called when the source download is in progress
     *
     * @param sourceDto        - source
     * @param currentIssueSrce - current issue source
     */
    void onDownloadInProgress(SourceKiosk sourceDto, SourceKiosk currentIssueSrce);

    /**
     * Method called when the source download is finished
     *
     * @param sourceDto        - source
     * @param currentIssueSrce - current issue source
     */
    void onDownloadFinished(SourceKiosk sourceDto, SourceKiosk currentIssueSrce);

    /**
     * Callback that must be called if the language from parameter does not exists in the locale
     *
     * @param permalink - request permalink
     * @param language  - requested language
     */
    void onLanguageNotFound(@NonNull String permalink, @NonNull String language);

}
