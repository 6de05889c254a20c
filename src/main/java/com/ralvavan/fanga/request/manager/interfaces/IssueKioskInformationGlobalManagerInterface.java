package com.ralvavan.fanga.request.manager.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;

public interface IssueKioskInformationGlobalManagerInterface {

    /**
     * Retrieves and translates an IssueKiosk
     *
     * @param issueId the Issue Id
     * @param managerListener the listener that manages the IssueKiosk translation
     */
    public void retrieveIssueKiosAndInformationGlobal(@NonNull String issueId, IssueKioskInformationGlobalManagerListener managerListener);

    /**
     * Retrieves and translates an IssueKiosk list for a given CategoryId
     *
     * @param categoryId the categoryId
     * @param locale the locale for the translation
     * @param managerListener the listener that manages the IssueKiosk translation
     */
    public void retrieveIssueKiosAndInformationGlobalForCategoryId(@NonNull final String categoryId, @NonNull final String locale, IssueKioskInformationGlobalManagerListener managerListener);

    /**
     * Retrieves and translates an IssueKiosk list for a given CategoryId
     *
     * @param categoryId the categoryId
     * @param locale the locale for the translation
     * @param count the count element wanted
     * @param managerListener the listener that manages the IssueKiosk translation
     */
    public void retrieveIssueKiosAndInformationGlobalForCategoryId(@NonNull final String categoryId, @NonNull final String locale, final int count, IssueKioskInformationGlobalManagerListener managerListener);

    /**
     * Retrieves and translates an IssueKiosk list for a given TitleId
     *
     * @param titleId the titleId
     * @param locale the locale for the translation
     * @param managerListener the listener that manages the IssueKiosk translation
     */
    public void retrieveIssueKiosAndInformationGlobalForTitleId(@NonNull final String titleId, @NonNull final String locale, IssueKioskInformationGlobalManagerListener managerListener);
}
