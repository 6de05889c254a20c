package com.ralvavan.fanga.request.service.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.request.service.listener.VolunteersServiceListener;

public interface VolunteersServiceInterface {

    /**
     * Returns a VolunteersModel associated with the given issue ID and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestVolunteersIssue} instead.
     *
     * @param issueId  the issue ID.
     * @param listener the listener notified every time a status change occured. Can be null.
     */
    void getVolunteersIssue(String issueId, VolunteersServiceListener listener);

    /**
     * Make a request to get a VolunteersModel associated with the given issue ID and notifies the status when it's done.
     * If you want to get its status every time one occured, use {@code getVolunteersIssue} instead.
     *
     * @param issueId  the issue ID.
     * @param listener the listener notified when the request is done. Can be null.
     */
    void requestVolunteersIssue(String issueId, VolunteersServiceListener listener);

    /**
     * Returns a VolunteersModel associated with the given title ID and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestVolunteersTitle} instead.
     *
     * @param titleId  the title ID.
     * @param listener the listener notified every time a status change occured. Can be null.
     */
    void getVolunteersTitle(String titleId, VolunteersServiceListener listener);

    /**
     * Make a request to get a VolunteersModel associated with the given title ID and notifies the status when it's done.
     * If you want to get its status every time one occured, use {@code getVolunteersTitle} instead.
     *
     * @param titleId  the title ID.
     * @param listener the listener notified when the request is done. Can be null.
     */
    void requestVolunteersTitle(String titleId, VolunteersServiceListener listener);

    /**
     * Tells if a request has already been made for the given issue ID.
     *
     * @param issueId the issue ID.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequestedIssue(@NonNull String issueId);

    /**
     * Tells if a request has already been made for the given title ID.
     *
     * @param titleId the title ID.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequestedTitle(@NonNull String titleId);

    /**
     * Clear all the RestRequest cached.
     */
    void invalidateRequestCache();
}
