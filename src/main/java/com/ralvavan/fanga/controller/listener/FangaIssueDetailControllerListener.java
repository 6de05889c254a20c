package com.ralvavan.fanga.controller.listener;

import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;

/**
 * Callbacks for FangaIssueDetailControllerInterface. There is no preparing callback, and the
 * controller's isReadingPreparing() covers that state instead. onReadingFailed carries no error
 * text.
 */
public interface FangaIssueDetailControllerListener {

    /**
     * Callback that must be called when the reading process is started
     */
    void onReadingStarted();

    /**
     * Callback that must be called when the reading process is failed to launch
     */
    void onReadingFailed();

    /**
     * Callback that must be called if the language from parameter does not exists in the locale
     *
     * @param error    Error raised
     * @param language Language selected
     */
    void onLanguageNotFound(final String error, final String language);

    /**
     * Callback that holds the model of locales
     */
    void onInformationGlobalLoaded(LocalesModelIssue localesModelIssue);

    /**
     * Callback that holds a String to show error message and prevent loading
     */
    void onInformationGlobalFailed(String message);
}
