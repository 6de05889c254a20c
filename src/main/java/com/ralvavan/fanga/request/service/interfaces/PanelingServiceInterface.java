package com.ralvavan.fanga.request.service.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.request.service.listener.PanelingServiceListener;

public interface PanelingServiceInterface {

    /**
     * Returns a PanelingModel associated with the given issue ID and page number and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestPaneling} instead.
     *
     * @param issueId    the issue ID.
     * @param pageNumber the page number.
     * @param listener   the listener notified every time a status change occured. Can be null.
     */
    void getPaneling(String issueId, int pageNumber, PanelingServiceListener listener);

    /**
     * Make a request to get a PanelingModel associated with the given issue ID and page number and notifies the status when it's done.
     * If you want to get its status every time one occured, use {@code getPaneling} instead.
     *
     * @param issueId    the issue ID.
     * @param pageNumber the page number.
     * @param listener   the listener notified when the request is done. Can be null.
     */
    void requestPaneling(String issueId, int pageNumber, PanelingServiceListener listener);

    /**
     * Tells if a request has already been made for the given issue ID and page number.
     *
     * @param issueId    the issue ID.
     * @param pageNumber the page number.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequested(@NonNull String issueId, int pageNumber);

    /**
     * Clear all the RestRequest cached.
     * After calling that method, a request for each opened issue will be made again when getPaneling(...) is called.
     */
    void invalidateRequestCache();
}
