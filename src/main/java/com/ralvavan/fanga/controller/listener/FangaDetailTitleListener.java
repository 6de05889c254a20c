package com.ralvavan.fanga.controller.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;

import java.util.List;

/**
 * Callbacks for FangaDetailTitleControllerInterface, covering the reading lifecycle, title locales
 * and the title's issue list. The permalink is always non-null, but the issue passed with it may
 * be null when there is nothing to start or continue. Failure and missing-language callbacks take
 * non-null strings. The issue list and its ConnectionError arrive in the same call, so
 * implementations should check both.
 */
public interface FangaDetailTitleListener {

    /**
     * Callback that holds the issue to start reading
     *
     * @param permalink - This is the permalink
     * @param dto       - issue to start reading, if any
     */
    void onStartReadingIssueLoaded(@NonNull String permalink, @Nullable IssueKiosk dto);

    /**
     * Callback that holds the issue to continue reading
     *
     * @param permalink - This is the permalink
     * @param dto       - issue to continue reading, if any
     */
    void onContinueReadingIssueLoaded(@NonNull String permalink, @Nullable IssueKiosk dto);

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

    /**
     * Callback that holds the model of locales
     */
    void onInformationGlobalLoaded(LocalesModelTitle object);

    /**
     * Callback that holds a list of {@link IssueKiosk}
     *
     * @param issueList - list of {@link IssueKiosk}
     * @param error     - {@link ConnectionError} if occurs
     */
    void onIssueListTitleLoaded(List<IssueKiosk> issueList, ConnectionError error);

}
