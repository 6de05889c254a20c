/*
 * Callback contract for the global-information requests: one success method per result kind, each
 * handing over a model that may be null plus the key it belongs to, and one failure method.
 */
package com.ralvavan.fanga.request.service.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;

public interface InformationGlobalServiceListener {

    void onInformationGlobalIssueGot(@Nullable LocalesModelIssue modelIssue, @NonNull String issueID);

    /**
     * Keyed by language code rather than by the requested issue IDs, as is the title callback
     * below.
     */
    void onInformationGlobalIssueListGot(@Nullable LocalesModelIssueList modelIssue, @NonNull String languageCode);

    void onInformationGlobalTitleGot(@Nullable LocalesModelTitle modelIssue, @NonNull String languageCode);

    void onRequestFailed(@Nullable String issueId);
}
