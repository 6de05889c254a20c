/*
 * Gathers what an end-of-reading screen shows and starts reading another issue. getNextIssue first
 * fetches the current issue and its locales model, then starts two requests side by side. One
 * fetches the next issue through the current locales model's next cloud issue id, and the other
 * fetches the title through the current issue's title bundle id. Results land in shared fields,
 * and whichever callback finds all of them present builds an EndOfReadingDTO for the listener.
 * startReadingWithSourceDownload hands reading to the presentation layer with this object as its
 * listener, and the reading callbacks are forwarded to the stored _listener.
 */
package com.ralvavan.fanga.reader.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.reader.dto.EndOfReadingDTO;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationInterface;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationListener;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangaEndOfReadingControllerImpl implements FangaEndOfReadingControllerInterface, FangaReaderPresentationListener {

    /**
     * Receiver of the forwarded reading callbacks. It is set by the first getNextIssue call and
     * replaced by any non-null listener passed to startReadingWithSourceDownload.
     */
    private FangaEndOfReadingControllerListener _listener;

    //Fanga Manager
    private IssueKioskInformationGlobalManagerInterface _issueKioskInformationGlobal;

    //Service
    private TitleServiceInterface _titleService;

    //Presentation
    private FangaReaderPresentationInterface _fangaReaderPresentation;

    /**
     * State shared by the asynchronous callbacks of getNextIssue. It is reset whenever a current
     * issue arrives and read by createEndOfReadingDTO once every part is filled.
     */
    private LocalesModelIssue _localesModelNextIssue;
    private Title _title;
    private IssueKiosk _currentIssueKiosk;
    private IssueKiosk _nextIssueKiosk;

    private Context _context;

    public FangaEndOfReadingControllerImpl(Context context) {
        super();
        this._context = context;
        // Collaborators come from application-wide factories at construction, so those application
        // instances must exist before this controller is created.
        this._issueKioskInformationGlobal = FangaApplication.getInstance().getFangaManagerFactory().getIssueKioskInformationGlobalManager();
        this._titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
        this._fangaReaderPresentation = FangaApplication.getInstance().getFangaPresentationFactory().getFangaReaderPresentation();
    }

    @Override
    public void getNextIssue(final String issueId, final FangaEndOfReadingControllerListener listener) {

        // getNextIssue keeps only the first listener for the reading callbacks; a later
        // startReadingWithSourceDownload replaces it.
        // nextIssueLoaded instead goes to the listener passed to this call.
        if (this._listener == null) {
            this._listener = listener;
        }

        _issueKioskInformationGlobal.retrieveIssueKiosAndInformationGlobal(issueId, new IssueKioskInformationGlobalManagerListener() {
            @Override
            public void onIssueKioskGot(@Nullable IssueKiosk currentIssueKiosk, @Nullable LocalesModelIssue currentLocalesModelIssue, @Nullable ConnectionError connectionError) {
                // With a null issue or a null locales model nothing further is requested and no
                // listener is called, whatever the connection error.
                if (currentIssueKiosk != null && currentLocalesModelIssue != null) {

                    _currentIssueKiosk = currentIssueKiosk;
                    _title = null;
                    _nextIssueKiosk = null;
                    _localesModelNextIssue = null;

                    // The next-issue request needs the current locales model's next cloud issue
                    // id, so it can only start inside this first callback.
                    _issueKioskInformationGlobal.retrieveIssueKiosAndInformationGlobal(currentLocalesModelIssue.getNextCloudIssueId(), new IssueKioskInformationGlobalManagerListener() {
                        @Override
                        public void onIssueKioskGot(@Nullable IssueKiosk nextIssueKiosk, @Nullable LocalesModelIssue localesModelNextIssue, @Nullable ConnectionError connectionError) {

                            // Stored even when null. A null next issue or locales model then
                            // blocks notification both here and in the title callback.
                            _nextIssueKiosk = nextIssueKiosk;
                            _localesModelNextIssue = localesModelNextIssue;

                            // Notifies only if the title has already arrived. For example, if the
                            // title comes first and the next issue second, this line notifies and
                            // the earlier title callback did not.
                            if (_title != null && _nextIssueKiosk != null && _localesModelNextIssue != null) {
                                notifyListener(listener);
                            }
                        }

                        @Override
                        public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError connectionError) {

                        }

                        @Override
                        public void onIssueKioskListForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError connectionError) {

                        }

                        @Override
                        public void onIssueKioskListForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelTitle localesModelTitle, @Nullable ConnectionError connectionError) {

                        }
                    });

                    // Fields are cleared when the current issue arrives, so a title left from an
                    // earlier call does not count as present in the next-issue check.
                    _titleService.getTitleWithId(currentIssueKiosk.getTitleBundleId(), new TitleServiceListener() {
                        @Override
                        public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError connectionError) {

                            _title = title;

                            // Mirror of the next-issue check: if the next issue came first, this
                            // is the callback that sends the DTO.
                            if (_title != null && _currentIssueKiosk != null && _nextIssueKiosk != null && _localesModelNextIssue != null) {
                                notifyListener(listener);
                            }
                        }

                        @Override
                        public void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError connectionError) {

                        }
                    });
                }
            }

            @Override
            public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onIssueKioskListForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError connectionError) {

            }

            @Override
            public void onIssueKioskListForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelTitle localesModelTitle, @Nullable ConnectionError connectionError) {
            }
        });
    }

    @Override
    public void startReadingWithSourceDownload(Activity context, boolean autoStart, @NonNull String sourceKioskCloudId, String languageCode, FangaEndOfReadingControllerListener listener) {
        // A null listener keeps the one already stored, so reading callbacks keep going to it.
        if (listener != null) {
            this._listener = listener;
        }

        Map<String, Object> readerExtrasParameters = new HashMap<>();
        // Every launch made from here carries FROM_EXTERNAL_LINK_EXTRA set to true in the reader
        // extras passed through FangaReaderSettings.
        readerExtrasParameters.put("FROM_EXTERNAL_LINK_EXTRA", true);

        FangaReaderSettings fangaReaderSettings = new FangaReaderSettings();
        fangaReaderSettings.setReaderExtrasParameters(readerExtrasParameters);
        fangaReaderSettings.setAutoStart(autoStart);
        fangaReaderSettings.setLanguageCode(languageCode);

        // Passing this object as the listener routes progress back through the callbacks below.
        // Download events are ignored and reading events are forwarded to _listener.
        _fangaReaderPresentation.startReadingWithSourceDownload(context, sourceKioskCloudId, fangaReaderSettings, this);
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
    public void onLanguageNotFound(@NonNull String sourceKioskCloudId, @NonNull FangaReaderSettings fangaReaderSettings) {
        // The settings are reduced to their language code, so the listener receives plain strings
        // rather than the settings object.
        _listener.onLanguageNotFound(sourceKioskCloudId, fangaReaderSettings.getLanguageCode());
    }

    @Override
    public void onReadingPreparing() {
        _listener.onReadingPreparing();
    }

    @Override
    public void onReadingReadyToStart() {
        _listener.onReadingReadyToStart();
    }

    @Override
    public void onReadingStarted() {
        _listener.onReadingStarted();
    }

    @Override
    public void onReadingFailed(@NonNull String sourceKioskCloudId, @NonNull FangaReaderSettings fangaReaderSettings) {
        _listener.onReadingFailed(sourceKioskCloudId, fangaReaderSettings.getLanguageCode());
    }

    private void notifyListener(FangaEndOfReadingControllerListener listener) {

        listener.nextIssueLoaded(createEndOfReadingDTO());
    }

    /**
     * Requires _title, _currentIssueKiosk, _nextIssueKiosk and _localesModelNextIssue to be set,
     * which both callers check just before calling notifyListener.
     */
    private EndOfReadingDTO createEndOfReadingDTO() {

        EndOfReadingDTO endOfReadingDTO = new EndOfReadingDTO();
        endOfReadingDTO.setTitleId(_title.getId());
        endOfReadingDTO.setTitleName(_title.getName());
        endOfReadingDTO.setCurrentIssue(_currentIssueKiosk);
        endOfReadingDTO.setNextIssue(_nextIssueKiosk);
        // The languages offered are those of the next issue's locales model, not those of the
        // current issue.
        endOfReadingDTO.setLanguages(_localesModelNextIssue.getLanguages());

        return endOfReadingDTO;
    }
}
