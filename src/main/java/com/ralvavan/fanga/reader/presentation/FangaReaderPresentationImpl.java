/*
 * Takes an issue id to an open reader in a chain of steps: fetch the issue, check that the
 * settings' language is listed for it, buy it when not acquired, download or reuse its content or
 * preview source, then fetch the translation, paneling and locale files and launch. Each step is
 * an asynchronous manager call whose callback starts the next, and progress and failures go to the
 * optional FangaReaderPresentationListener. The FangaReaderSettings object is the shared state:
 * its file paths, running flag and launching state are written along the way and read later by the
 * issue observer and by FangaReaderUtil.
 */
package com.ralvavan.fanga.reader.presentation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.engine.OnReaderFinish;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.dp.reader.model.json.translation.TranslationModel;
import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;
import com.ralvavan.fanga.reader.util.FangaReaderUtil;
import com.ralvavan.fanga.reader.util.LaunchingState;
import com.ralvavan.fanga.reader.util.ReaderLaunchingState;
import com.ralvavan.fanga.request.manager.interfaces.InformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.PanelingManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.TranslationManagerInterface;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerIssueListener;
import com.ralvavan.fanga.request.manager.listener.PanelingManagerListener;
import com.ralvavan.fanga.request.manager.listener.TranslationManagerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.utils.observer.AFIObserver;

import java.util.List;
import java.util.Map;

/**
 * Apart from the four manager references, the instance keeps no state; every per-reading value
 * lives in the FangaReaderSettings passed in and changed along the chain.
 */
public class FangaReaderPresentationImpl implements FangaReaderPresentationInterface {

    public static final String TAG = "FangaReaderPresentation";

    private IssueManagerInterface _issueManager;

    private TranslationManagerInterface _translationManager;
    private InformationGlobalManagerInterface _informationGlobalManager;
    private PanelingManagerInterface _panelingManager;

    public FangaReaderPresentationImpl() {
        super();

        // The managers are taken once from the application singletons, so both applications must
        // be set up before this class is built.
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();

        _translationManager = FangaApplication.getInstance().getFangaManagerFactory().getTranslationManager();
        _informationGlobalManager = FangaApplication.getInstance().getFangaManagerFactory().getInformationGlobalManager();
        _panelingManager = FangaApplication.getInstance().getFangaManagerFactory().getPanelingManager();
    }

    @Override
    public void startReadingWithSourceDownload(final Activity activity, @NonNull final String issueId, @NonNull final FangaReaderSettings fangaReaderSettings,
                                               final FangaReaderPresentationListener listener) {

        // When initStartReading returns false (no network, or a reader already running), nothing
        // further happens and the listener gets no callback at all.
        if (initStartReading(activity, fangaReaderSettings)) {
            if (listener != null) {
                listener.onReadingPreparing();
            }

            // Only onRequestIssueKioskGot acts on this request; the issue object it delivers is
            // what the rest of the chain works on.
            _issueManager.retrieveIssueById(issueId, new IssueManagerRequestListener() {
                @Override
                public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }

                @Override
                public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
                    // Languages are checked before any purchase or download, so a missing language
                    // never triggers a buy. A null or unknown issue ends the reading as failed.
                    if (issueKiosk == null) {
                        if (listener != null) {
                            listener.onReadingFailed(issueId, fangaReaderSettings);
                        }
                        return;
                    }
                    prepareLanguages(activity, issueKiosk, fangaReaderSettings, listener);

                }

                @Override
                public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }

                @Override
                public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }

                @Override
                public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }
            });
        }
    }

    /**
     * Prepares the settings for a new launch and reports whether one may start. The three file
     * paths are cleared first so that paths filled for an earlier issue are not reused; they are
     * set again only by the fetches in prepareReaderSettings.
     */
    private boolean initStartReading(Activity activity, @NonNull final FangaReaderSettings fangaReaderSettings) {
        // if we want to start a new reader on a new issue
        // we reset all default values
        fangaReaderSettings.setLocaleFilePath(null);
        fangaReaderSettings.setPanelingFilePath(null);
        fangaReaderSettings.setTranslationFilePath(null);

        // The finish handler clears the running flag and then unregisters itself, so each handler
        // fires at most once; each call here registers a new handler, even when the method then
        // returns false.
        DispatchListenersManager.getInstance().addListener(OnReaderFinish.class, new OnReaderFinish() {

            @Override
            public void onReaderFinish() {
                // set reader running to false because
                // has finished to read
                fangaReaderSettings.setIsReaderRunning(false);

                // remove a reader finish listener
                DispatchListenersManager.getInstance().removeListener(OnReaderFinish.class, this);
            }

        });

        // A launch is allowed only if the network is up and the settings say no reader is running,
        // e.g. connected but running gives false.
        boolean connected = FangaUtils.checkNetworkAvailability(activity);
        return connected && !fangaReaderSettings.isReaderRunning();

    }

    /**
     * Checks the issue's locale data before any purchase or download: a missing model or language
     * map fails the reading, a known language code moves on to acquiring, and an unknown code
     * reports onLanguageNotFound instead.
     */
    private void prepareLanguages(final Activity activity, @NonNull final IssueKiosk issueKiosk, @NonNull final FangaReaderSettings fangaReaderSettings, final FangaReaderPresentationListener listener) {

        _informationGlobalManager.retrieveInformationGlobalIssue(issueKiosk.getId(), new InformationGlobalManagerIssueListener() {

            @Override
            public void onInformationGlobalIssueListGot(LocalesModelIssueList localesModelIssue, @NonNull String filePath) {

            }

            @Override
            public void onInformationGlobalIssueGot(LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                if (localesModelIssue == null || localesModelIssue.getLanguages() == null) {
                    // no locale file has been downloaded
                    if (listener != null) {
                        listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
                    }
                } else {
                    // The settings' language code is the key looked up in the issue's language
                    // map; only a non-null entry lets the chain continue.
                    if (localesModelIssue.getLanguages().get(fangaReaderSettings.getLanguageCode()) != null) {
                        // there is languages available
                        prepareSourceWithAutoAcquire(activity, issueKiosk, fangaReaderSettings, listener);
                    } else {
                        if (listener != null) {
                            listener.onLanguageNotFound(issueKiosk.getId(), fangaReaderSettings);
                        }
                    }
                }
            }

            @Override
            public void onInformationGlobalFailed(@Nullable String error) {
                // With a null listener this failure is neither reported nor logged.
                if (listener != null) {
                    listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
                    Log.e(TAG, "Could not retrieve Information Global for " + issueKiosk.getId());
                }
            }
        });
    }

    /**
     * Buys the issue only when it is not yet acquired and a content source exists; the purchase
     * callback then continues with prepareSources. Otherwise prepareSources runs at once, e.g. an
     * unacquired issue with no content source goes on to the preview path there.
     */
    private void prepareSourceWithAutoAcquire(final Activity activity, @NonNull final IssueKiosk issueKiosk, @NonNull final FangaReaderSettings fangaReaderSettings, final FangaReaderPresentationListener listener) {
        SourceKiosk sourceKiosk = IssueKioskUtils.getBestSource(activity, issueKiosk, SourceInfo.SourceType.CONTENT);
        if (!issueKiosk.isAcquired() && (sourceKiosk != null)) {
            _issueManager.buy(activity, issueKiosk, SourceInfo.SourceType.CONTENT, sourceKiosk.getFormatType(), new KioskKitPurchaseListener() {

                @Override
                public void onPurchaseFailed(String requestId, ConnectionError error, boolean errorMessageAlreadyShown) {

                }

                @Override
                public void onPurchaseCompleted(String requestId, String productId) {
                    // prepareSources reads isAcquired from the issue again, so after a completed
                    // purchase it takes the content-source branch.
                    prepareSources(activity, issueKiosk, fangaReaderSettings, listener);
                }
            });
        } else {
            prepareSources(activity, issueKiosk, fangaReaderSettings, listener);
        }

    }

    /**
     * Opens a source that is ready now, or starts or waits for its download and records in the
     * launching state which source to open later. The observer registered first picks up model
     * updates and opens that source once it becomes readable, provided auto-start is on and no
     * reader is running.
     */
    private void prepareSources(final Activity activity, @NonNull final IssueKiosk issueKiosk, @NonNull final FangaReaderSettings fangaReaderSettings, final FangaReaderPresentationListener listener) {
        boolean isAcquired = issueKiosk.isAcquired();
        final SourceKiosk sourceKiosk = IssueKioskUtils.getBestSource(activity, issueKiosk, SourceInfo.SourceType.CONTENT);
        final SourceKiosk previewSourceKiosk = IssueKioskUtils.getBestSource(activity, issueKiosk, SourceInfo.SourceType.PREVIEW);

        // add observer to update issue state once model sent
        issueKiosk.addObserver(new AFIObserver() {

            // Best sources are computed again on each update because download state and progress
            // change between updates; the outer variables hold only the values from the call.
            @Override
            public void updateModel(Object model) {
                if (issueKiosk != null && listener != null) {
                    final SourceKiosk sourceKiosk = IssueKioskUtils.getBestSource(activity, issueKiosk, SourceInfo.SourceType.CONTENT);
                    final SourceKiosk previewSourceKiosk = IssueKioskUtils.getBestSource(activity, issueKiosk, SourceInfo.SourceType.PREVIEW);

                    // The launching state set below chooses which source may open itself here;
                    // with NONE neither branch applies, so a source already opened directly is not
                    // opened twice.
                    if (fangaReaderSettings.isAutoStart() && LaunchingState.SOURCE.equals(fangaReaderSettings.getLaunchingState())) {
                        if (sourceKiosk != null && isReadable(sourceKiosk) && !(fangaReaderSettings.isReaderRunning())) {
                            // open source editorial reader for this issue
                            prepareReaderSettings((AppCompatActivity) activity, sourceKiosk.getId(), issueKiosk, fangaReaderSettings, listener);
                        }

                    } else if (fangaReaderSettings.isAutoStart() && LaunchingState.PREVIEW.equals(fangaReaderSettings.getLaunchingState())) {
                        if (previewSourceKiosk != null && isReadable(previewSourceKiosk) && !(fangaReaderSettings.isReaderRunning())) {
                            // open preview reader for this issue
                            prepareReaderSettings((AppCompatActivity) activity, previewSourceKiosk.getId(), issueKiosk, fangaReaderSettings, listener);
                        }
                    }

                    // Reports progress on every update while either the content or the preview
                    // source is downloading.
                    if (IssueKioskUtils.isDownloading(sourceKiosk) || IssueKioskUtils.isDownloading(previewSourceKiosk)) {
                        listener.onDownloadInProgress(sourceKiosk, previewSourceKiosk);
                    }

                    if (IssueKioskUtils.isDownloaded(sourceKiosk) || IssueKioskUtils.isDownloaded(previewSourceKiosk)) {
                        listener.onDownloadInProgress(sourceKiosk, previewSourceKiosk);
                    }
                }
            }
        });

        // An acquired issue uses only the content source; an unacquired one uses only the preview.
        if (isAcquired) {
            if (sourceKiosk != null) {
                if (isReadable(sourceKiosk)) {
                    // open source editorial reader for this issue
                    prepareReaderSettings(activity, sourceKiosk.getId(), issueKiosk, fangaReaderSettings, listener);
                    // NONE keeps the observer from opening this source again when later model
                    // updates arrive.
                    fangaReaderSettings.setLaunchingState(LaunchingState.NONE);
                } else if (IssueKioskUtils.isDownloadable(sourceKiosk)) {
                    // TODO KIOSKKIT MANAGE ON SOURCE DOWNLOAD FAIL (CALLBACK
                    // NEEDED)
                    _issueManager.download(activity, issueKiosk, sourceKiosk.getId());

                    // After the download starts, the state is set to SOURCE so the observer opens
                    // the content once it becomes readable; a source that is already downloading
                    // only gets the state, with no new download or callback.
                    if (listener != null) {
                        listener.onDownloadStarted(sourceKiosk, previewSourceKiosk);
                    }
                    // notify that the reader is launching download for the
                    // preview or the source
                    fangaReaderSettings.setLaunchingState(LaunchingState.SOURCE);
                } else if (IssueKioskUtils.isDownloading(sourceKiosk)) {
                    // the reader is waiting that the source has finished to
                    // load
                    fangaReaderSettings.setLaunchingState(LaunchingState.SOURCE);
                }
            }
        } else {
            // Same steps for the preview of an unacquired issue, except that a preview already
            // downloading gets no state change here.
            if (previewSourceKiosk != null) {
                if (isReadable(previewSourceKiosk)) {
                    // open preview reader for this issue
                    prepareReaderSettings(activity, previewSourceKiosk.getId(), issueKiosk, fangaReaderSettings, listener);
                    fangaReaderSettings.setLaunchingState(LaunchingState.NONE);
                } else if (IssueKioskUtils.isDownloadable(previewSourceKiosk)) {
                    // The PREVIEW state set after this call tells the observer to open the preview
                    // when its download completes.
                    _issueManager.download(activity, issueKiosk, previewSourceKiosk.getId());
                    if (listener != null) {
                        listener.onDownloadStarted(sourceKiosk, previewSourceKiosk);
                    }
                    // the reader is waiting that the preview has finished to
                    // load
                    fangaReaderSettings.setLaunchingState(LaunchingState.PREVIEW);
                }
            }
        }
    }

    /**
     * Starts three independent fetches, for translation, paneling and locale data, whose callbacks
     * may arrive in any order. Each successful one writes its file path into the settings and
     * calls startReading, so startReading runs up to three times and FangaReaderUtil decides from
     * the settings each time whether the reader can launch; any failure reports onReadingFailed.
     */
    private void prepareReaderSettings(final Activity activity, final String sourceId, @NonNull final IssueKiosk issueKiosk, @NonNull final FangaReaderSettings fangaReaderSettings, final FangaReaderPresentationListener listener) {
        String issueId = issueKiosk.getId();

        _translationManager.retrieveTranslation(issueId, fangaReaderSettings.getLanguageCode(), 1, new TranslationManagerListener() {

            @Override
            public void onTranslationGot(TranslationModel translationModel, @NonNull String filePath) {
                // A null translation fails the reading only when a listener exists; with a null
                // listener it falls through to setting the path and starting.
                if (translationModel == null && listener != null) {
                    // translation failed to be retrieved
                    listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
                } else {
                    fangaReaderSettings.setTranslationFilePath(filePath);
                    startReading(activity, sourceId, issueKiosk, fangaReaderSettings, listener);
                }

            }

            @Override
            public void onTranslationFailed(@Nullable String error) {
                if (listener != null) {
                    listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
                }

                Log.e(TAG, "Could not retrieve translation for " + issueKiosk.getId());
            }
        });

        // Only the file path is used; the paneling model itself is not checked.
        _panelingManager.retrievePaneling(issueId, 1, new PanelingManagerListener() {
            @Override
            public void onPanelingGot(PanelingModel panelingModel, @NonNull String filePath) {
                fangaReaderSettings.setPanelingFilePath(filePath);
                startReading(activity, sourceId, issueKiosk, fangaReaderSettings, listener);
            }

            @Override
            public void onPanelingFailed(@Nullable String error) {
                if (listener != null) {
                    listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
                    Log.e(TAG, "Could not retrieve paneling for " + issueKiosk.getId());
                }
            }
        });

        // The language entry must exist again here, because its isOriginLanguage flag is copied
        // into the settings before the locale path is stored.
        _informationGlobalManager.retrieveInformationGlobalIssue(issueId, new InformationGlobalManagerIssueListener() {

            @Override
            public void onInformationGlobalIssueListGot(LocalesModelIssueList localesModelIssue, @NonNull String filePath) {

            }

            @Override
            public void onInformationGlobalIssueGot(LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                if (localesModelIssue == null || localesModelIssue.getLanguages() == null
                        || localesModelIssue.getLanguages().get(fangaReaderSettings.getLanguageCode()) == null) {
                    if (listener != null) {
                        // there is no LocalesLanguageIssue or current language
                        // has not been found
                        listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
                    }
                    Log.e(TAG, "Could not retrieve Information Global for " + issueKiosk.getId());
                } else {
                    fangaReaderSettings.setIsOriginalLanguage(localesModelIssue.getLanguages().get(fangaReaderSettings.getLanguageCode()).isOriginLanguage());
                    fangaReaderSettings.setLocaleFilePath(filePath);

                    startReading(activity, sourceId, issueKiosk, fangaReaderSettings, listener);
                }
            }

            @Override
            public void onInformationGlobalFailed(@Nullable String error) {
                if (listener != null) {
                    listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
                    Log.e(TAG, "Could not retrieve Information Global for " + issueKiosk.getId());
                }
            }
        });


    }

    /**
     * Asks FangaReaderUtil whether the settings allow a launch. Ready opens the chosen source
     * through the issue manager between the ready-to-start and started callbacks, a fail state
     * reports onReadingFailed, and any other state does nothing, leaving a later callback from
     * prepareReaderSettings to try again.
     */
    private void startReading(Activity activity, String sourceId, @NonNull IssueKiosk issueKiosk, @NonNull FangaReaderSettings fangaReaderSettings, FangaReaderPresentationListener listener) {
        ReaderLaunchingState readerReadyToLaunch = FangaReaderUtil.startReading(activity, issueKiosk, fangaReaderSettings);

        if (readerReadyToLaunch == ReaderLaunchingState.LAUNCHING_READY_TO_START) {
            if (listener != null) {
                listener.onReadingReadyToStart();
            }
            // The reader receives the source id picked earlier (content or preview) together with
            // the extra parameters taken from the settings.
            _issueManager.read(activity, issueKiosk, sourceId, fangaReaderSettings.getReaderExtrasParameters());
            if (listener != null) {
                listener.onReadingStarted();
            }

        } else if (readerReadyToLaunch == ReaderLaunchingState.LAUNCHING_FAIL) {
            if (listener != null) {
                listener.onReadingFailed(issueKiosk.getId(), fangaReaderSettings);
            }
        }
    }

    /**
     * A source counts as readable when either test passes; null is never readable.
     */
    @Override
    public boolean isReadable(SourceKiosk sourceKiosk) {
        boolean fromKiosk = false;
        boolean favorite = false;

        // First test: download finished, i.e. not downloading and overall progress exactly 100.
        if (sourceKiosk != null && !sourceKiosk.isDownloading() && (sourceKiosk.getGlobalDownloadProgress() == 100)) {
            fromKiosk = true;
        }
        // Because && binds tighter than ||, this is (readable and downloading) or (not
        // downloading, readable, progress 100 and not cancelling). For example, a readable source
        // still downloading at 40 percent passes here, while the first test fails for it.
        if ((sourceKiosk != null) && ((sourceKiosk.isReadable() && sourceKiosk.isDownloading())
                || (!sourceKiosk.isDownloading() && (sourceKiosk.isReadable()) && (sourceKiosk.getGlobalDownloadProgress() == 100))
                        && !sourceKiosk.isDownloadCancelling())) {
            favorite = true;
        }

        return fromKiosk || favorite;
    }
}
