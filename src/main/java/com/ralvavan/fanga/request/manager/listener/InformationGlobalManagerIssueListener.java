package com.ralvavan.fanga.request.manager.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;

/**
 * One failure callback serves both single and list lookups, so the error alone does not tell which
 * kind of request failed.
 */
public interface InformationGlobalManagerIssueListener {

    /**
     * Called when the IssueInformation was got
     * @param localesModelIssue the localesModelIssue
     * @param filePath the absolute file path
     */
    public void onInformationGlobalIssueGot(LocalesModelIssue localesModelIssue, @NonNull String filePath);

    public void onInformationGlobalIssueListGot(LocalesModelIssueList localesModelIssueList, @NonNull String filePath);

    /**
     * Called when a Request failed
     * @param error the error
     */
    public void onInformationGlobalFailed(@Nullable String error);

}
