package com.ralvavan.fanga.request.service.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.request.service.listener.InformationGlobalServiceListener;

import java.util.List;

public interface InformationGlobalServiceInterface {

    /**
     * Returns a LocalesModelIssue associated with the given issue ID and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestInformationGlobalIssue} instead.
     *
     * @param issueId      the issue ID.
     * @param listener     the listener notified every time a status change occured. Can be null.
     */
    void getInformationGlobalIssue(@NonNull String issueId, InformationGlobalServiceListener listener);

    /**
     * Make a request to get a LocalesModelIssue associated with the given issue ID and notifies the status when it's done.
     * If you want to get its status every time one occured, use {@code getInformationGlobalIssue} instead.
     *
     * @param issueId      the issue ID.
     * @param listener     the listener notified when the request is done. Can be null.
     */
    void requestInformationGlobalIssue(@NonNull String issueId, InformationGlobalServiceListener listener);


    /**
     * Returns a LocalesModelIssueList associated with the given issue ID and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestInformationGlobalIssueList} instead.
     *
     * @param issueIds     the list of issue ID.
     * @param languageCode the language code.
     * @param listener     the listener notified every time a status change occured. Can be null.
     */
    void getInformationGlobalIssueList(@NonNull List<String> issueIds, String languageCode, InformationGlobalServiceListener listener);

    /**
     * Make a request to get a LocalesModelIssueList associated with the given issue ID and notifies the status when it's done.
     * If you want to get its status every time one occured, use {@code getInformationGlobalIssueList} instead.
     *
     * @param issueIds     the list of issue ID.
     * @param languageCode the language code.
     * @param listener     the listener notified when the request is done. Can be null.
     */
    void requestInformationGlobalIssueList(@NonNull List<String> issueIds, String languageCode, InformationGlobalServiceListener listener);


    /**
     * Returns a LocalesModelTitle associated with the given title ID and notifies the status every time a status change occured.
     * If you want to get it only when is done, use {@code requestInformationGlobalTitle} instead.
     *
     * @param titleId      the title ID.
     * @param languageCode the language code.
     * @param listener     the listener notified every time a status change occured. Can be null.
     */
    void getInformationGlobalTitle(@NonNull String titleId, @NonNull String languageCode, InformationGlobalServiceListener listener);

    /**
     * Make a request to get a LocalesModelTitle associated with the given title ID and notifies the status when it's done.
     * If you want to get its status every time one occured, use {@code getInformationGlobalTitle} instead.
     *
     * @param titleId      the title ID.
     * @param languageCode the language code.
     * @param listener     the listener notified when the request is done. Can be null.
     */
    void requestInformationGlobalTitle(@NonNull String titleId, @NonNull String languageCode, InformationGlobalServiceListener listener);


    /**
     * Tells if a request has already been made for the given issue ID.
     *
     * @param issueId the issue ID.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequestedIssue(@NonNull String issueId);

    /**
     * Tells if a request has already been made for the given list of issue ID and language code.
     *
     * @param issueIds     the list of issue ID.
     * @param languageCode the language code.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequestedIssueList(@NonNull List<String> issueIds, String languageCode);

    /**
     * Tells if a request has already been made for the given title ID and language code.
     *
     * @param titleId      the title ID.
     * @param languageCode the language code.
     *
     * @return true if a request has already been made, false otherwise.
     */
    boolean hasAlreadyBeenRequestedTitle(@NonNull String titleId, String languageCode);

    /**
     * Clear all the RestRequest cached.
     */
    void invalidateRequestCache();
}
