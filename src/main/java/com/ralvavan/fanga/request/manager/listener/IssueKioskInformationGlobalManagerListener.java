package com.ralvavan.fanga.request.manager.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;

import java.util.List;

public interface IssueKioskInformationGlobalManagerListener {

    /**
     * Called when the IssueKiosk was got
     *
     * @param issueKiosk the IssueKiosk
     * @param error the error
     */
    public void onIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable LocalesModelIssue localesModelIssue, @Nullable ConnectionError error);

    /**
     * Called when the IssueKiosks was got
     *
     * @param issueKiosks the IssueKiosks
     * @param error the error
     */
    public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError error);

    /**
     * Called when the IssueKiosk for a categoryId was got
     *
     * @param categoryId the categoryId
     * @param issueKiosks the IssueKiosks
     * @param error the error
     */
    public void onIssueKioskListForCategoryGot(@NonNull final String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError error);

    /**
     * Called when the IssueKiosk for a titleId was got
     *
     * @param titleId the titleId
     * @param issueKiosks the IssueKiosks
     * @param localesModelTitle the localesModelTitle
     * @param error the error
     */
    public void onIssueKioskListForTitleGot(@NonNull final String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable LocalesModelTitle localesModelTitle, @Nullable ConnectionError error);
}
