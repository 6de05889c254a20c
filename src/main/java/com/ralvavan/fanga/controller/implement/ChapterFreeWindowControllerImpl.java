/*
 * Forwards a request for an issue's locales information to the shared information-global manager,
 * which is obtained from the application's manager factory at construction. Only a successful
 * single-issue result is passed on, to the caller's listener.
 */
package com.ralvavan.fanga.controller.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.ChapterFreeWindowIControllerInterface;
import com.ralvavan.fanga.controller.listener.ChapterFreeWindowIListener;
import com.ralvavan.fanga.request.manager.interfaces.InformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerIssueListener;

public class ChapterFreeWindowControllerImpl implements ChapterFreeWindowIControllerInterface {

    /**
     * Obtained once in the constructor from the application's manager factory, so FangaApplication
     * must be initialised before this controller is created.
     */
    private InformationGlobalManagerInterface _manager;

    public ChapterFreeWindowControllerImpl() {
        _manager = FangaApplication.getInstance().getFangaManagerFactory().getInformationGlobalManager();
    }

    @Override
    public void requestLocales(String cloud_issue_id, final ChapterFreeWindowIListener listener) {
        _manager.retrieveInformationGlobalIssue(cloud_issue_id, new InformationGlobalManagerIssueListener() {
            @Override
            public void onInformationGlobalIssueGot(LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                // The listener is used without a null check, so callers must pass a non-null
                // listener. Failure and issue-list callbacks leave it uncalled.
                listener.onInformationGlobalLoaded(localesModelIssue);
            }

            @Override
            public void onInformationGlobalFailed(@Nullable String error) {

            }

            @Override
            public void onInformationGlobalIssueListGot(LocalesModelIssueList localesModelIssue, @NonNull String filePath) {

            }
        });
    }
}
