/*
 * Drives an issue detail screen on top of the store-kit issue detail controller. It adds
 * purchase-then-download, reader start-up and locale lookup. Starting to read hands the issue id
 * and reader settings to the reader presentation, with this object as its listener. The reader's
 * callbacks then update a preparing flag and forward start, failure and missing-language events to
 * the screen's listener. After reading starts, the issue is looked up again to record the
 * last-read chapter and time in shared preferences, keyed by the issue's title bundle id.
 */
package com.ralvavan.fanga.controller.implement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.FangaIssueDetailControllerListener;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationInterface;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationListener;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;
import com.ralvavan.fanga.request.manager.interfaces.InformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerIssueListener;
import com.ralvavan.fanga.util.LastReadUtils;
import com.ralvavan.storekit.controller.implement.StoreKitIssueDetailControllerImpl;

import java.util.List;
import java.util.Map;

public class FangaIssueDetailControllerImpl extends StoreKitIssueDetailControllerImpl implements FangaIssueDetailControllerInterface, FangaReaderPresentationListener {

    /**
     * Assigned only when still null, so the first listener passed to
     * startReadingWithSourceDownload stays for this controller's lifetime.
     */
    private FangaIssueDetailControllerListener _listener;
    /**
     * Overwritten on every read request and read back in onReadingStarted to pick the issue whose
     * last-read data is saved.
     */
    private String _issueId;

    /**
     * Set true by onReadingPreparing. It is reset to false by the ready, started, failed and
     * language-not-found callbacks, and exposed through isReadingPreparing.
     */
    private boolean _isPreparing = false;

    private InformationGlobalManagerInterface _informationGlobalManager;
    private FangaReaderPresentationInterface _fangaReaderPresentation;

    public FangaIssueDetailControllerImpl(Context context) {
        super(context);
        _informationGlobalManager = FangaApplication.getInstance().getFangaManagerFactory().getInformationGlobalManager();
        _fangaReaderPresentation = FangaApplication.getInstance().getFangaPresentationFactory().getFangaReaderPresentation();
    }

    @Override
    public void downloadWithBuy(@NonNull final Activity activity, @NonNull final IssueKiosk issueKiosk) {
        // Picks a content-type source for the issue. If none is found, nothing is bought or
        // downloaded.
        final SourceKiosk sourceKiosk = IssueKioskUtils.getBestSource(activity, issueKiosk, SourceInfo.SourceType.CONTENT);
        if (sourceKiosk != null) {
            _issueManager.buy(activity, issueKiosk, SourceInfo.SourceType.CONTENT, sourceKiosk.getFormatType(), new KioskKitPurchaseListener() {
                @Override
                public void onPurchaseFailed(String requestId, ConnectionError error, boolean errorMessageAlreadyShown) {

                }

                @Override
                public void onPurchaseCompleted(String requestId, String productId) {
                    // The download uses the source chosen before the purchase, via its id captured
                    // by this anonymous listener.
                    _issueManager.download(activity, issueKiosk, sourceKiosk.getId());
                }
            });
        }
    }

    @Override
    public void startReadingWithSourceDownload(Activity context, boolean autoStart, @NonNull String issueId, String languageCode, FangaIssueDetailControllerListener listener) {
        if (_listener == null) {
            _listener = listener;
        }
        _issueId = issueId;
        // A fresh settings object per call carries the auto-start flag and language code.
        // onLanguageNotFound reads the language code back out of it.
        FangaReaderSettings fangaReaderSettings = new FangaReaderSettings();
        fangaReaderSettings.setAutoStart(autoStart);
        fangaReaderSettings.setLanguageCode(languageCode);
        // Passing this makes the presentation report progress to the reading callbacks below.
        _fangaReaderPresentation.startReadingWithSourceDownload(context, issueId, fangaReaderSettings, this);
    }

    @Override
    public boolean isReadingPreparing() {
        return _isPreparing;
    }

    @Override
    public void onDownloadStarted(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk) {

    }

    @Override
    public void onDownloadInProgress(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk) {

    }

    @Override
    public void onDownloadFinished(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk) {

    }

    @Override
    public void onLanguageNotFound(@NonNull String issueId, @NonNull FangaReaderSettings fangaReaderSettings) {
        _isPreparing = false;
        if (_listener != null) {
            // Forwards only the language code from the settings, not the whole settings object.
            _listener.onLanguageNotFound(issueId, fangaReaderSettings.getLanguageCode());
        }
    }

    @Override
    public void onReadingPreparing() {
        _isPreparing = true;
    }

    @Override
    public void onReadingReadyToStart() {
        _isPreparing = false;
    }

    @Override
    public void onReadingStarted() {
        _isPreparing = false;
        if (_listener != null) {
            _listener.onReadingStarted();
        }

        // With an empty or null id, the last-read record is skipped while the started event is
        // still forwarded above.
        if (!TextUtils.isEmpty(_issueId)) {
            _issueManager.retrieveIssueById(_issueId, new IssueManagerRequestListener() {
                @Override
                public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
                    // Last-read data lives in a private preferences file separate from other app
                    // settings.
                    SharedPreferences pref = _context.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE);
                    // Nothing is stored without an issue and a title bundle id, since both
                    // preference keys are built from that id.
                    if (issueKiosk != null && !TextUtils.isEmpty(issueKiosk.getTitleBundleId())) {
                        // Two separate edits each call apply, so the issue id and the timestamp
                        // are written as two independent asynchronous commits.
                        pref.edit().putString(LastReadUtils.getIssueIdPreferenceString(issueKiosk.getTitleBundleId()), issueKiosk.getId()).apply();
                        // Stores the read time as milliseconds since the epoch.
                        pref.edit().putLong(LastReadUtils.getDatePreferenceString(issueKiosk.getTitleBundleId()), System.currentTimeMillis()).apply();
                    }
                }

                @Override
                public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }

                @Override
                public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }

                @Override
                public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }

                @Override
                public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

                }
            });
        }
    }

    @Override
    public void onReadingFailed(@NonNull String issueId, @NonNull FangaReaderSettings fangaReaderSettings) {
        _isPreparing = false;
        if (_listener != null) {
            _listener.onReadingFailed();
        }
    }

    @Override
    public void requestLocales(final String cloud_issue_id, final FangaIssueDetailControllerListener listener) {
        // Unlike the chapter window controller, both callbacks here check for a null listener
        // before forwarding.
        _informationGlobalManager.retrieveInformationGlobalIssue(cloud_issue_id, new InformationGlobalManagerIssueListener() {
            @Override
            public void onInformationGlobalIssueGot(LocalesModelIssue localesModelIssue, @NonNull String filePath) {
                if (listener != null) {
                    listener.onInformationGlobalLoaded(localesModelIssue);
                }
            }

            @Override
            public void onInformationGlobalFailed(@Nullable String error) {
                // The toast is shown on the stored context before the listener is told, and
                // appears even when the listener is null.
                Toast.makeText(_context, "Could not retrieve locales for " + cloud_issue_id, Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onInformationGlobalFailed(error);
                }
            }

            @Override
            public void onInformationGlobalIssueListGot(LocalesModelIssueList localesModelIssue, @NonNull String filePath) {

            }
        });
    }

    @Override
    public void onPurchaseCompleted(String requestId, String productId) {
        // Adds nothing to the inherited purchase handling.
        super.onPurchaseCompleted(requestId, productId);
    }
}
