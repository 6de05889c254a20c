package com.ralvavan.fanga.request.manager.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.interfaces.InformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerIssueListener;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerTitleListener;
import com.ralvavan.fanga.request.service.interfaces.InformationGlobalServiceInterface;
import com.ralvavan.fanga.request.service.listener.InformationGlobalServiceListener;

import java.util.List;

/**
 * This class will take all the locales models (Title and Issue and bunch of issues)
 * and prepare it in order to display it in Fanga reader.
 *
 * {@link InformationGlobalServiceInterface#requestInformationGlobalTitle(String, String, InformationGlobalServiceListener)} for more info
 */
public class InformationGlobalManagerImpl implements InformationGlobalManagerInterface {

    /**
     * The service that will store and/or handle the request
     */
    private InformationGlobalServiceInterface _service;

    /**
     * Takes the service from the application's service factory, so the application instance must
     * already exist when this manager is built.
     */
    public InformationGlobalManagerImpl() {
        _service = FangaApplication.getInstance().getFangaServiceFactory().getInformationGlobalService();
    }

    /**
     * Retrieve Information Global for a Title id.
     *
     * @param titleId         the title id
     * @param languageCode    the language code
     * @param managerListener the listener
     */
    @Override
    public void retrieveInformationGlobalTitle(@NonNull final String titleId,
                                               @NonNull final String languageCode,
                                               final InformationGlobalManagerTitleListener managerListener) {

        // One listener serves both the local read and the network request, so its callbacks can
        // fire more than once per call. A stored title can be delivered first, and the fresh one
        // after the request completes.
        InformationGlobalServiceListener serviceListener = new InformationGlobalServiceListener() {

            // Allows exactly one fallback read after a failure. A second failure goes to the
            // manager listener.
            private boolean alreadyNotified = false;

            @Override
            public void onInformationGlobalIssueGot(@Nullable LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                // Do nothing
            }

            @Override
            public void onInformationGlobalTitleGot(@Nullable LocalesModelTitle localesModelTitle, @NonNull String filePath) {
                // We check if this request has already been requested.
                // This test will be True if we already made this request AND we already filled the JSON.
                // The risk is to pass an object that have null values (that were added by the server, and not client side).
                // If this scenario comes from the server, whe should throw an error (or something visible) in the service.
                final boolean alreadyRequested = _service.hasAlreadyBeenRequestedTitle(titleId, languageCode);

                // A null title is forwarded only once the request was made. Before that, a null
                // result only triggers the request below, so a local read alone never hands an
                // empty result to the caller.
                if ((localesModelTitle != null || alreadyRequested) && managerListener != null) {
                    managerListener.onInformationGlobalTitleGot(localesModelTitle, filePath);
                }
                // Passing this routes the server answer back into this method. If the service kept
                // reporting the request as not made, every answer would start another request.
                if (!alreadyRequested) {
                    _service.requestInformationGlobalTitle(titleId, languageCode, this);
                }
            }

            @Override
            public void onInformationGlobalIssueListGot(@Nullable LocalesModelIssueList localesModelIssueList, @NonNull String filePath) {
                // Do nothing
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                // On the first failure, retry the local read instead of reporting. That read comes
                // back through onInformationGlobalTitleGot, which may request again. If that fails
                // too, the else branch reports it.
                if (!alreadyNotified) {
                    alreadyNotified = true;
                    Log.e("Fanga-SERVICE","onRequestFailed trying to get from database");
                    _service.getInformationGlobalTitle(titleId, languageCode, this);
                } else {
                    Log.e("Fanga-SERVICE","onRequestFailed error="+error);
                    if (managerListener != null) {
                        managerListener.onInformationGlobalFailed(error);
                    }
                }
            }
        };

        // Start with the local read. The network request is only issued from the callback, when
        // the service says it was not yet requested.
        _service.getInformationGlobalTitle(titleId, languageCode, serviceListener);
    }

    /**
     * Retrieve information global for an Issue id.
     *
     * @param issueId         the issue id.
     * @param managerListener the listener
     */
    @Override
    public void retrieveInformationGlobalIssue(@NonNull final String issueId,
                                               final InformationGlobalManagerIssueListener managerListener) {

        InformationGlobalServiceListener serviceListener = new InformationGlobalServiceListener() {

            private boolean alreadyNotified = false;

            @Override
            public void onInformationGlobalTitleGot(@Nullable LocalesModelTitle localesModelTitle, @NonNull String filePath) {
                // Do nothing
            }

            @Override
            public void onInformationGlobalIssueGot(@Nullable LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                // We check if this request has already been requested.
                // This test will be True if we already made this request AND we already filled the JSON.
                // The risk is to pass an object that have null values (that were added by the server, and not client side).
                // If this scenario comes from the server, whe should throw an error (or something visible) in the service.
                final boolean alreadyRequested = _service.hasAlreadyBeenRequestedIssue(issueId);

                // Same rule as for titles: a null issue is forwarded only after the request was
                // made.
                if ((localesModelIssue != null || alreadyRequested) && managerListener != null) {
                    managerListener.onInformationGlobalIssueGot(localesModelIssue, filePath);
                }
                if (!alreadyRequested) {
                    _service.requestInformationGlobalIssue(issueId, this);
                }
            }

            @Override
            public void onInformationGlobalIssueListGot(@Nullable LocalesModelIssueList localesModelIssueList, @NonNull String filePath) {
                // Do nothing
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                // One fallback local read, then the next failure is reported.
                if (!alreadyNotified) {
                    alreadyNotified = true;
                    Log.e("Fanga-SERVICE","onRequestFailed trying to get from database");
                    _service.getInformationGlobalIssue(issueId, this);
                } else {
                    Log.e("Fanga-SERVICE","onRequestFailed error="+error);
                    if (managerListener != null) {
                        managerListener.onInformationGlobalFailed(error);
                    }
                }
            }
        };

        _service.getInformationGlobalIssue(issueId, serviceListener);
    }

    /**
     * Retrieve information global for an Issue id.
     *
     * @param issueIdList     the issue id.
     * @param languageCode    language to filter
     * @param managerListener the listener
     */
    @Override
    public void retrieveInformationGlobalIssueList(@NonNull final List<String> issueIdList,
                                                   final String languageCode,
                                                   final InformationGlobalManagerIssueListener managerListener) {
        InformationGlobalServiceListener serviceListener = new InformationGlobalServiceListener() {

            private boolean alreadyNotified = false;

            @Override
            public void onInformationGlobalTitleGot(@Nullable LocalesModelTitle localesModelTitle, @NonNull String filePath) {
                // Do nothing
            }

            @Override
            public void onInformationGlobalIssueGot(@Nullable LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                // Do Nothing
            }

            @Override
            public void onInformationGlobalIssueListGot(@Nullable LocalesModelIssueList localesModelIssueList, @NonNull String filePath) {
                // We check if this request has already been requested.
                // This test will be True if we already made this request AND we already filled the JSON.
                // The risk is to pass an object that have null values (that were added by the server, and not client side).
                // If this scenario comes from the server, whe should throw an error (or something visible) in the service.
                final boolean alreadyRequested = _service.hasAlreadyBeenRequestedIssueList(issueIdList, languageCode);

                // A list whose getIssues() is null is held back like a null list, unless the
                // request was already made.
                if (((localesModelIssueList != null && localesModelIssueList.getIssues() != null) || alreadyRequested) && managerListener != null) {
                    managerListener.onInformationGlobalIssueListGot(localesModelIssueList, filePath);
                }
                if (!alreadyRequested) {
                    _service.requestInformationGlobalIssueList(issueIdList, languageCode, this);
                }
            }

            @Override
            public void onRequestFailed(@Nullable String error) {
                if (!alreadyNotified) {
                    alreadyNotified = true;
                    Log.e("Fanga-SERVICE","onRequestFailed trying to get from database");
                    _service.getInformationGlobalIssueList(issueIdList, languageCode, this);
                } else {
                    Log.e("Fanga-SERVICE","onRequestFailed error="+error);
                    if (managerListener != null) {
                        managerListener.onInformationGlobalFailed(error);
                    }
                }
            }
        };

        // Starts with the local read, as the title and issue variants do.
        _service.getInformationGlobalIssueList(issueIdList, languageCode, serviceListener);
    }
}
