/*
 * Reads the last-read issue id for a title from a private shared-preferences file. The entries are
 * keyed per title by appending "-issueId" or "-date", so title "T9" uses "T9-issueId" and
 * "T9-date".
 */
package com.ralvavan.fanga.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.ralvavan.fanga.FangaApplication;

public class LastReadUtils {

    public static final String ISSUE_ID_PREF = "-issueId";
    public static final String DATE_PREF = "-date";


    public static String getDatePreferenceString(String titleId) {
        return titleId + DATE_PREF;
    }

    public static String getIssueIdPreferenceString(String titleId) {
        return titleId + ISSUE_ID_PREF;
    }

    @Nullable
    public static String getLastReadIssueId(String titleId) {
        // The application singleton supplies the context, so callers need not pass one.
        SharedPreferences pref = FangaApplication.getInstance().getApplicationContext().getSharedPreferences(FangaConstants.FANGA_SHARED_PREF_LAST_READ_CHAPTER, Context.MODE_PRIVATE);
        String lastIssueIdRead = pref.getString(getIssueIdPreferenceString(titleId), null);
        long lastDateRead = pref.getLong(getDatePreferenceString(titleId), 0);
        // A stored id counts only if a positive date is stored with it; otherwise the result is
        // null.
        if (lastIssueIdRead == null || lastDateRead <= 0) {
            lastIssueIdRead = null;
        }

        return lastIssueIdRead;
    }
}
