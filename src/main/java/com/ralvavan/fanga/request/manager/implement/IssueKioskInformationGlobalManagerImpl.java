/*
 * Combines kiosk issue data from the kiosk issue manager with localized data from the information
 * global manager, for one issue, for the issues of a category, or for the issues of a title. The
 * single-issue and title methods start both requests back to back, and a Runnable's fields hold
 * the partial results that both callbacks share. The combined listener is called by whichever
 * callback arrives second. The category method instead starts the localized list request from
 * inside the kiosk callback, so its order is fixed. When the localized side fails, the kiosk data
 * is still delivered, with a null or earlier localized model.
 */
package com.ralvavan.fanga.request.manager.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.interfaces.InformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerIssueListener;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerTitleListener;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class that will merge Information Global information and Kiosk information.
 */
public class IssueKioskInformationGlobalManagerImpl implements IssueKioskInformationGlobalManagerInterface {

    /**
     * The Kiosk Issue Manager
     */
    IssueManagerInterface _issueManagerInterface;
    /**
     * The Information Global manager
     */
    InformationGlobalManagerInterface _informationGlobalManagerInterface;

    /**
     * Both collaborators are looked up once through the application singleton's factories and
     * reused for every later request made on this instance.
     */
    public IssueKioskInformationGlobalManagerImpl() {
        super();
        this._issueManagerInterface = FangaApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        this._informationGlobalManagerInterface = FangaApplication.getInstance().getFangaManagerFactory().getInformationGlobalManager();
    }

    /**
     * Request a combination of Kiosk information and Information Global
     *
     * @param issueId                 the issue identifier
     * @param issueKioskManagerListener the listener called on request finished
     */
    @Override
    public void retrieveIssueKiosAndInformationGlobal(@NonNull final String issueId,
                                                      final IssueKioskInformationGlobalManagerListener issueKioskManagerListener) {
        // The Runnable holds the state that the kiosk callback and the localized callback share,
        // and it is run directly on the calling thread at the end of the method.
        Runnable task = new Runnable() {
            private IssueKiosk tempIssueKiosk;
            private LocalesModelIssue tempLocalesModelIssue;
            private ConnectionError tempError;
            // The kiosk result itself may be null, so its arrival is tracked separately from
            // tempIssueKiosk.
            private boolean tempIssueKioskGot;
            // Set when the localized request finally fails, so a kiosk result that arrives
            // afterwards is still emitted, with whatever localized issue was stored before.
            private boolean tempLocalesFailed;

            @Override
            public void run() {
                // The kiosk request is issued first, but nothing here waits for it; the localized
                // request below is started right after.
                _issueManagerInterface.retrieveIssueById(issueId, new IssueManagerRequestListener() {
                    @Override
                    public void onRequestSourceForIssueGot(@NonNull String sourceIssueId, @NonNull Source source, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        tempIssueKiosk = issueKiosk;
                        tempIssueKioskGot = true;
                        // The kiosk error is kept so that a later localized callback can send it
                        // together with the stored kiosk issue.
                        tempError = connectionError;
                        // Emits only once the localized issue is known or its request failed.
                        // The kiosk issue passed here may itself be null.
                        if ((tempLocalesModelIssue != null || tempLocalesFailed) && issueKioskManagerListener != null) {
                            // connectionError is the same value as tempError at this point,
                            // because it was stored just above.
                            issueKioskManagerListener.onIssueKioskGot(tempIssueKiosk, tempLocalesModelIssue, connectionError);
                        }
                    }

                    @Override
                    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do Nothing
                    }
                });
                // The information global manager first reads stored data and may then fetch it,
                // calling this listener again with the same instance, so this listener can fire
                // more than once for one issue.
                _informationGlobalManagerInterface.retrieveInformationGlobalIssue(issueId, new InformationGlobalManagerIssueListener() {
                    @Override
                    public void onInformationGlobalIssueGot(LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                        // Each localized arrival after the kiosk result emits again. For example,
                        // kiosk first, then a stored issue, then a fetched issue gives two
                        // onIssueKioskGot calls.
                        tempLocalesModelIssue = localesModelIssue;
                        if (tempIssueKioskGot && issueKioskManagerListener != null) {
                            issueKioskManagerListener.onIssueKioskGot(tempIssueKiosk, tempLocalesModelIssue, tempError);
                        }
                    }

                    @Override
                    public void onInformationGlobalIssueListGot(LocalesModelIssueList localesModelIssue, @NonNull String filePath) {
                        // Do nothing
                    }

                    @Override
                    public void onInformationGlobalFailed(@Nullable String error) {
                        // This is reached only after the information global manager's retry from
                        // storage has also failed.
                        tempLocalesFailed = true;
                        if (tempIssueKioskGot && issueKioskManagerListener != null) {
                            // tempLocalesModelIssue keeps any localized issue received before the
                            // failure, so that issue is sent again alongside the kiosk data.
                            issueKioskManagerListener.onIssueKioskGot(tempIssueKiosk, tempLocalesModelIssue, tempError);
                        }
                    }
                });
            }
        };

        // This is a plain synchronous call, so both requests are issued before this method
        // returns; any asynchrony comes from the two managers.
        task.run();
    }

    /**
     * Request a combination of Kiosk information and Information Global for a category id
     *
     * @param categoryId                        Category identifier to request
     * @param languageCode                      the language code
     * @param limit                             unused
     * @param issueKioskManagerListener       called on request finished
     * @see #retrieveIssueKiosAndInformationGlobalForCategoryId(String, String, IssueKioskInformationGlobalManagerListener)
     */
    @Override
    public void retrieveIssueKiosAndInformationGlobalForCategoryId(@NonNull final String categoryId,
                                                                   @NonNull final String languageCode,
                                                                   final int limit,
                                                                   final IssueKioskInformationGlobalManagerListener issueKioskManagerListener) {

        // No shared fields are needed here, because the localized request starts only after the
        // kiosk list has arrived.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // request for issue kiosks for category id.
                _issueManagerInterface.retrieveIssuesForCategoryId(categoryId, new IssueManagerRequestListener() {
                    @Override
                    public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKiosksForCategoryGot(@NonNull final String categoryId, @NonNull final List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> map, @Nullable final ConnectionError error) {
                        // Here the list contains the IssueKiosks related to the category Id.
                        // Now we have to retrieve Information Global Issue List
                        List<String> issueIdList = new ArrayList<>();
                        // The ids keep the order of issueKiosks. An empty kiosk list still leads
                        // to a localized request, with an empty id list.
                        for (IssueKiosk issueKiosk : issueKiosks) {
                            issueIdList.add(issueKiosk.getId());
                        }

                        final ConnectionError kioskError = error;
                        // The list request can answer once from stored data and again after
                        // fetching, so the category listener may be called more than once for one
                        // category.
                        _informationGlobalManagerInterface.retrieveInformationGlobalIssueList(
                                issueIdList,
                                languageCode,
                                new InformationGlobalManagerIssueListener() {
                                    @Override
                                    public void onInformationGlobalIssueGot(LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onInformationGlobalIssueListGot(LocalesModelIssueList localesModelIssueList, @NonNull String filePath) {
                                        if (issueKioskManagerListener != null) {
                                            // Here error is the kiosk ConnectionError from the
                                            // enclosing callback. The localized list can be null
                                            // when the information global manager reports an id
                                            // list it has already requested.
                                            issueKioskManagerListener.onIssueKioskListForCategoryGot(categoryId, issueKiosks, localesModelIssueList, error);
                                        }
                                    }

                                    @Override
                                    public void onInformationGlobalFailed(@Nullable String error) {
                                        if (issueKioskManagerListener != null) {
                                            // Inside this method, error is the String failure
                                            // parameter, which shadows the kiosk error. The kiosk
                                            // list is therefore sent without a localized list and
                                            // with the kiosk error kept in kioskError.
                                            issueKioskManagerListener.onIssueKioskListForCategoryGot(categoryId, issueKiosks, null, kioskError);
                                        }
                                    }
                                }
                        );

                    }

                    @Override
                    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do Nothing
                    }
                });
            }
        };

        // The task is executed synchronously, as in the single-issue method.
        task.run();

    }

    /**
     * This convenience overload passes a limit of 0, which the full method never reads.
     */
    @Override
    public void retrieveIssueKiosAndInformationGlobalForCategoryId(@NonNull String categoryId, @NonNull String languageCode, IssueKioskInformationGlobalManagerListener executor) {
        retrieveIssueKiosAndInformationGlobalForCategoryId(categoryId, languageCode, 0, executor);
    }

    /**
     * Request a combination of Kiosk information and Information Global for a title id.
     *
     * @param titleId                 the title identifier
     * @param languageCode            language code
     * @param issueKioskManagerListener the listener called on request finished.
     */
    @Override
    public void retrieveIssueKiosAndInformationGlobalForTitleId(@NonNull final String titleId,
                                                                @NonNull final String languageCode,
                                                                final IssueKioskInformationGlobalManagerListener issueKioskManagerListener) {

        Runnable task = new Runnable() {
            // This stays null until the kiosk callback stores its list, so the localized callbacks
            // test it instead of a separate arrival flag.
            private List<IssueKiosk> tempIssueKioskList;
            private LocalesModelTitle tempLocalesModelTitle;
            private ConnectionError tempError;
            // Set on localized failure so that a kiosk list arriving later is still emitted, with
            // a null title.
            private boolean tempLocalesFailed;

            @Override
            public void run() {

                // Request for issue kiosks for title id.
                _issueManagerInterface.retrieveIssuesForTitleId(titleId, new IssueManagerRequestListener() {
                    @Override
                    public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        // Do nothing
                    }

                    @Override
                    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> list, @Nullable Map<String, Object> map, @Nullable ConnectionError connectionError) {
                        tempIssueKioskList = list;
                        // The kiosk error is stored so that a later localized callback can pass it
                        // on with the list.
                        tempError = connectionError;
                        // Waits for a non-null localized title or its failure. The kiosk list
                        // handed to this listener is marked @NonNull.
                        if ((tempLocalesModelTitle != null || tempLocalesFailed) && issueKioskManagerListener != null) {
                            issueKioskManagerListener.onIssueKioskListForTitleGot(titleId, tempIssueKioskList, tempLocalesModelTitle, tempError);
                        }
                    }
                });

                // Request for information global title for title id.
                _informationGlobalManagerInterface.retrieveInformationGlobalTitle(titleId, languageCode, new InformationGlobalManagerTitleListener() {
                    @Override
                    public void onInformationGlobalTitleGot(LocalesModelTitle localesModelTitle, @NonNull String filePath) {
                        tempLocalesModelTitle = localesModelTitle;
                        if (tempIssueKioskList != null && issueKioskManagerListener != null) {
                            // Each localized title that arrives after the kiosk list emits again,
                            // so a stored title followed by a fetched one gives two calls.
                            issueKioskManagerListener.onIssueKioskListForTitleGot(titleId, tempIssueKioskList, tempLocalesModelTitle, tempError);
                        }
                    }

                    @Override
                    public void onInformationGlobalFailed(@Nullable String error) {
                        /**
                         * In this case we should send something to prevent the last not called method.
                         * ( retrieveIssuesForTitleId -> onRequestIssueKiosksForTitleGot ) theorically will always be triggered
                         * In practice, to be sure, we trigger the last method and specify a null LocalesModelTitle.
                         */
                        tempLocalesFailed = true;
                        if (tempIssueKioskList != null && issueKioskManagerListener != null) {
                            // null is passed explicitly, which drops any title stored by an
                            // earlier localized callback; the single-issue method instead resends
                            // its stored issue.
                            issueKioskManagerListener.onIssueKioskListForTitleGot(titleId, tempIssueKioskList, null, tempError);
                        }
                    }
                });
            }
        };

        // The task runs on the calling thread before this method returns.
        task.run();

    }
}
