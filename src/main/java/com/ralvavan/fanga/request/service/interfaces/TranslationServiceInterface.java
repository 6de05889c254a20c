package com.ralvavan.fanga.request.service.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.request.service.listener.TranslationServiceListener;

/**
 * Translations are keyed by issue ID, language code and page number together. Changing any one of
 * them makes a separate request, so one page read in two languages is requested twice.
 * getTranslation reports every status change and requestTranslation only the final one, and the
 * listener may be null. After invalidateRequestCache, getTranslation requests each open issue
 * again.
 */
public interface TranslationServiceInterface {

    /**
     * Returns a TranslationModel associated with the given issue ID, language code and page number and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestTranslation} instead.
     *
     * @param issueId    the issue ID.
     * @param lang       the language code.
     * @param pageNumber the page number.
     * @param listener   the listener notified every time a status change occured. Can be null.
     */
    void getTranslation(String issueId, String lang, int pageNumber, TranslationServiceListener listener);

    /**
     * Make a request to get a TranslationModel associated with the given issue ID, language code and page number and notifies the status when it's done.
     * If you want to get its status every time one occured, use {@code getTranslation} instead.
     *
     * @param issueId    the issue ID.
     * @param lang       the language code.
     * @param pageNumber the page number.
     * @param listener   the listener notified when the request is done. Can be null.
     */
    void requestTranslation(String issueId, String lang, int pageNumber, TranslationServiceListener listener);

    /**
     * Tells if a request has already been made for the given issue ID, language code and page number.
     *
     * @param issueId    the issue ID.
     * @param lang       the language code.
     * @param pageNumber the page number.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequested(@NonNull String issueId, String lang, int pageNumber);

    /**
     * Clear all the RestRequest cached.
     * After calling that method, a request for each opened issue will be made again when getTranslation(...) is called.
     */
    void invalidateRequestCache();
}
