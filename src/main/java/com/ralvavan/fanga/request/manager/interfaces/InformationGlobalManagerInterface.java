package com.ralvavan.fanga.request.manager.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerIssueListener;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerTitleListener;

import java.util.List;

public interface InformationGlobalManagerInterface {

    /**
     * Request information global for an Issue
     *
     * @param issueId the issueId
     * @param managerListener the listener that manages the Issue InformationGlobal
     */
    public void retrieveInformationGlobalIssue(@NonNull final String issueId, InformationGlobalManagerIssueListener managerListener);

    /**
     * Request information global for list of Issue
     *
     * @param issueIds the array of issueId you want to get
     * @param locale the locale you want to translate your strings in
     * @param managerListener the listener that manages the Issue InformationGlobal
     */
    public void retrieveInformationGlobalIssueList(@NonNull final List<String> issueIds, final String locale, InformationGlobalManagerIssueListener managerListener);

    /**
     * Request information global for a Title
     *
     * @param titleId the titleId you want to get
     * @param locale the locale you want to translate your strings in
     * @param managerListener the listener that manages the Title InformationGlobal
     */
    public void retrieveInformationGlobalTitle(@NonNull final String titleId,@NonNull final String locale, InformationGlobalManagerTitleListener managerListener);
}
