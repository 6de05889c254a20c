/*
 * Backs a library title header: it reports the chapter a title was last read at, or that there is
 * none, and can start the reader on a chapter. The last-read id and date come from shared
 * preferences. With both present, the controller asks the issue manager for that chapter and
 * passes itself as the request listener, so the answer arrives in onRequestIssueKioskGot. A
 * geo-blocked chapter is reported as no last read, and reader progress from the presentation is
 * relayed to the same stored listener.
 */
package com.ralvavan.fanga.controller.implement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.LibraryTitleHeaderViewControllerInterface;
import com.ralvavan.fanga.controller.listener.LibraryTitleHeaderViewControllerListener;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationInterface;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationListener;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.LastReadUtils;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.List;
import java.util.Map;

public class LibraryTitleHeaderViewControllerImpl implements LibraryTitleHeaderViewControllerInterface, FangaReaderPresentationListener
{

    private Context _context;

    private IssueManagerInterface _issueManager;

    /**
     * Replaced by each getLastReadIssue call with a listener; startReadingWithSourceDownload sets it
     * only when it is null. Every callback in this class reports to it.
     */
    private LibraryTitleHeaderViewControllerListener _libraryTitleHeaderViewControllerListener;
    private FangaReaderPresentationInterface _fangaReaderPresentation;

    /**
     * Both dependencies are read from the application factories here, so those factories must be
     * set before construction.
     */
    public LibraryTitleHeaderViewControllerImpl(Context context)
    {
        _context = context;
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        _fangaReaderPresentation = FangaApplication.getInstance().getFangaPresentationFactory().getFangaReaderPresentation();
    }

    @Override
    public void getLastReadIssue(String titleId, LibraryTitleHeaderViewControllerListener libraryTitleHeaderViewControllerListener)
    {
        // A null listener keeps the previously stored one, so repeated calls may omit it.
        if (libraryTitleHeaderViewControllerListener != null)
        {
            _libraryTitleHeaderViewControllerListener = libraryTitleHeaderViewControllerListener;
        }

        // Uses the same preference file and per-title keys as the title detail controller. A stored
        // id without a positive date counts as no last read.
        SharedPreferences pref = _context.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE);
        String lastIssueIdRead = pref.getString(LastReadUtils.getIssueIdPreferenceString(titleId), null);
        long lastDateRead = pref.getLong(LastReadUtils.getDatePreferenceString(titleId), 0);
        if ((lastIssueIdRead != null) && (lastDateRead > 0))
        {
            // Passing this controller routes the result to onRequestIssueKioskGot below; the other
            // request callbacks are empty.
            _issueManager.retrieveIssueById(lastIssueIdRead, this);
        }
        else
        {
            _libraryTitleHeaderViewControllerListener.onNoLastReadIssue();
        }
    }

    @Override
    public void startReadingWithSourceDownload(Activity context, boolean autoStart, @NonNull String issueId, String languageCode, LibraryTitleHeaderViewControllerListener listener)
    {
        if (_libraryTitleHeaderViewControllerListener == null)
        {
            _libraryTitleHeaderViewControllerListener = listener;
        }

        // A new settings object carries the auto-start flag and language for this call. The reader
        // hands it back in onLanguageNotFound and onReadingFailed.
        FangaReaderSettings fangaReaderSettings = new FangaReaderSettings();
        fangaReaderSettings.setAutoStart(autoStart);
        fangaReaderSettings.setLanguageCode(languageCode);

        _fangaReaderPresentation.startReadingWithSourceDownload(context, issueId, fangaReaderSettings, this);
    }

    @Override
    public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source,
                                           @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
    {
    }

    /**
     * Forwards the looked-up chapter together with any error to onLastReadIssueLoaded. A
     * geo-blocked chapter is reported as onNoLastReadIssue instead.
     */
    @Override
    public void onRequestIssueKioskGot(@NonNull IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo,
                                       @Nullable ConnectionError error)
    {
        if(!FangaUtils.isGeoBlocked(issueKiosk))
        {
            _libraryTitleHeaderViewControllerListener.onLastReadIssueLoaded(issueKiosk, error);
        }
        else
        {
            _libraryTitleHeaderViewControllerListener.onNoLastReadIssue();
        }
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKioskList, @Nullable Map<String, Object> requestInfo,
                                        @Nullable ConnectionError error)
    {
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
    {

    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
    {

    }

    // readerCallback

    @Override
    public void onDownloadStarted(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk)
    {

    }

    @Override
    public void onDownloadInProgress(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk)
    {

    }

    @Override
    public void onDownloadFinished(SourceKiosk sourceKiosk, SourceKiosk previewSourceKiosk)
    {

    }

    /**
     * Reader events go to the stored header listener with the language code taken from the
     * settings. The three download callbacks above are ignored.
     */
    @Override
    public void onLanguageNotFound(@NonNull String issueId, @NonNull FangaReaderSettings fangaReaderSettings)
    {
        _libraryTitleHeaderViewControllerListener.onLanguageNotFound(issueId, fangaReaderSettings.getLanguageCode());
    }

    @Override
    public void onReadingPreparing()
    {
        _libraryTitleHeaderViewControllerListener.onReadingPreparing();
    }

    /**
     * Not relayed; the listener hears only language-not-found, preparing, started and failed.
     */
    @Override
    public void onReadingReadyToStart()
    {

    }

    @Override
    public void onReadingStarted()
    {
        _libraryTitleHeaderViewControllerListener.onReadingStarted();
    }

    @Override
    public void onReadingFailed(@NonNull String issueId, @NonNull FangaReaderSettings fangaReaderSettings)
    {
        _libraryTitleHeaderViewControllerListener.onReadingFailed(issueId, fangaReaderSettings.getLanguageCode());
    }
}
