/*
 * Drives a title's detail screen: it picks the chapter to open, loads the title's chapter list and
 * localized information, and starts the reader. To pick a chapter it reads the title's last-read
 * chapter id and date from shared preferences. With both present it fetches that chapter;
 * otherwise, or when that chapter comes back null or geo-blocked, it fetches all chapters of the
 * title and offers the first one in chapter order. Results go back through
 * FangaDetailTitleListener callbacks, mostly to the stored _listener, and reader events from the
 * presentation are relayed to that same listener.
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
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.FangaDetailTitleControllerInterface;
import com.ralvavan.fanga.controller.listener.FangaDetailTitleListener;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationInterface;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationListener;
import com.ralvavan.fanga.reader.util.FangaReaderSettings;
import com.ralvavan.fanga.request.manager.interfaces.InformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerTitleListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.util.LastReadUtils;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.fanga.util.comparator.IssueKioskComparator;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FangaTitleDetailControllerImpl implements FangaDetailTitleControllerInterface, FangaReaderPresentationListener
{

    private Context _context;

    private IssueManagerInterface _issueManager;

    private InformationGlobalManagerInterface _informationGlobalManager;

    /**
     * Receives the continue-reading, issue-list and reader callbacks. It is assigned only while
     * still null, so a later call with a different listener keeps reporting to the first one
     * stored.
     */
    private FangaDetailTitleListener _listener;
    private FangaReaderPresentationInterface _fangaReaderPresentation;

    /**
     * All three dependencies come from application-wide factories at construction, so those
     * factories must already be set when this controller is created.
     */
    public FangaTitleDetailControllerImpl(Context context)
    {
        _context = context;
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        _informationGlobalManager = FangaApplication.getInstance().getFangaManagerFactory().getInformationGlobalManager();
        _fangaReaderPresentation = FangaApplication.getInstance().getFangaPresentationFactory().getFangaReaderPresentation();
    }

    /**
     * Chooses where reading resumes. Example: if the preferences hold issue id "a" and a date
     * value of 5 for this title, the private overload fetches issue "a". If there is no id, or the
     * date is 0 or below, it goes straight to the first chapter of the title.
     */
    @Override
    public void getContinueReadingIssue(String titleId, FangaDetailTitleListener listener)
    {
        if (_listener == null)
        {
            _listener = listener;
        }

        // The file name and per-title keys must match where the
        // last read chapter is written, or every title looks unread.
        SharedPreferences pref = _context.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE);
        String lastIssueIdRead = pref.getString(LastReadUtils.getIssueIdPreferenceString(titleId), null);
        long lastDateRead = pref.getLong(LastReadUtils.getDatePreferenceString(titleId), 0);
        // Both values are required; a stored id whose date still has the default 0 is treated as
        // never read.
        if ((lastIssueIdRead != null) && (lastDateRead > 0))
        {
            getContinueReadingIssue(titleId, lastIssueIdRead, lastDateRead, listener);
        }
        else
        {
            getStartReadingIssue(titleId, listener);
        }
    }

    @Override
    public void startReadingWithSourceDownload(Activity context, boolean autoStart, @NonNull String issueId, String languageCode, FangaDetailTitleListener listener)
    {
        if (_listener == null)
        {
            _listener = listener;
        }

        // A new settings object is built on each call. The reader hands it back in
        // onLanguageNotFound and onReadingFailed, and the language code reported there comes from
        // it.
        FangaReaderSettings fangaReaderSettings = new FangaReaderSettings();
        fangaReaderSettings.setAutoStart(autoStart);
        fangaReaderSettings.setLanguageCode(languageCode);

        // Passing this controller as the reader listener routes download and reading events to the
        // callbacks at the end of the class.
        _fangaReaderPresentation.startReadingWithSourceDownload(context, issueId, fangaReaderSettings, this);
    }

    /**
     * Resolves the stored chapter id into an issue. The listener first receives the id alone with
     * a null issue, before the request finishes, and then receives an id again together with the
     * loaded issue.
     */
    private void getContinueReadingIssue(String titleId, String lastIssueIdRead, long lastDateRead, final FangaDetailTitleListener listener)
    {
        _listener.onContinueReadingIssueLoaded(lastIssueIdRead, null);
        // Only onRequestIssueKioskGot acts for this by-id request; the other request callbacks are
        // left empty.
        _issueManager.retrieveIssueById(lastIssueIdRead, new IssueManagerRequestListener()
        {

            @Override
            public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {
                // A null or geo-blocked result falls back to the start of the title, and the error
                // argument is not consulted. In that case the listener receives
                // onContinueReadingIssueLoaded with the stored id and later
                // onStartReadingIssueLoaded.
                if ((issueKiosk != null) && !FangaUtils.isGeoBlocked(issueKiosk))
                {
                    _listener.onContinueReadingIssueLoaded(issueKiosk.getId(), issueKiosk);
                }
                else
                {
                    // The fallback reports to the listener passed into this call, not to
                    // _listener.
                    getStartReadingIssue(titleId, listener);
                }
            }

            @Override
            public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks,
                                                           @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {
            }

            @Override
            public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo,
                                                        @Nullable ConnectionError error)
            {

            }
        });

    }

    /**
     * Fetches every chapter of the title and reports the first one after sorting to the given
     * listener, not to _listener.
     */
    private void getStartReadingIssue(String titleId, final FangaDetailTitleListener listener)
    {
        _issueManager.retrieveIssuesForTitleId(titleId, new IssueManagerRequestListener()
        {

            @Override
            public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {
            }

            @Override
            public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks,
                                                           @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {
            }

            @Override
            public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo,
                                                        @Nullable ConnectionError error)
            {
                // Geo-blocked chapters are removed from the list in place before sorting, so they
                // can never be offered as the starting chapter.
                FangaUtils.removeGeoBlockedItems(issueKiosks);
                // If no chapter remains, no callback is made and the listener hears nothing from
                // this path.
                if (issueKiosks.size() > 0)
                {
                    // Sorts by chapter in ascending direction, so the chosen chapter is whatever
                    // the comparator puts at index 0. For example, if it orders chapters 3, 1, 2
                    // as 1, 2, 3, chapter 1 is offered.
                    IssueKioskComparator comparator = new IssueKioskComparator(BaseComparator.SORTMODE_CHAPTER, BaseComparator.ASCENDANT);
                    Collections.sort(issueKiosks, comparator.getComparator(_context));
                    IssueKiosk firstIssue = issueKiosks.get(0);

                    listener.onStartReadingIssueLoaded(firstIssue.getId(), firstIssue);
                }

            }
        });
    }

    /**
     * Loads the title's localized information in the user's language and forwards it to the given
     * listener rather than _listener. The failure callback is empty, so a failed request reaches
     * no listener.
     */
    @Override
    public void requestTitleLocales(String cloud_title_id, final FangaDetailTitleListener listener)
    {
        // The language is read on every call, so a change applies from the next request on.
        String userLanguage = FangaUtils.getUserLanguage(_context);
        _informationGlobalManager.retrieveInformationGlobalTitle(cloud_title_id, userLanguage, new InformationGlobalManagerTitleListener()
        {
            @Override
            public void onInformationGlobalTitleGot(LocalesModelTitle localesModelTitle, @NonNull String filePath)
            {
                listener.onInformationGlobalLoaded(localesModelTitle);
            }

            @Override
            public void onInformationGlobalFailed(@Nullable String error)
            {

            }
        });
    }

    /**
     * Loads the title's full chapter list for display. Unlike the start-reading path it does not
     * sort, and it reports to _listener even when an error is present.
     */
    @Override
    public void loadIssueListForTitle(String titleId, final FangaDetailTitleListener listener)
    {
        if (_listener == null)
        {
            _listener = listener;
        }
        _issueManager.retrieveIssuesForTitleId(titleId, new IssueManagerRequestListener()
        {

            @Override
            public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks,
                                                           @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo,
                                                        @Nullable ConnectionError error)
            {
                // Geo-blocked chapters are removed in place, and the error is passed along with
                // whatever list remains, which may be empty.
                FangaUtils.removeGeoBlockedItems(issueKiosks);
                // _listener is still null here only if every listener handed to this controller so
                // far was null.
                if (_listener != null)
                {
                    _listener.onIssueListTitleLoaded(issueKiosks, error);
                }
            }
        });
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
     * Reader callbacks are relayed to _listener, and the language code comes from the settings
     * built in startReadingWithSourceDownload. The three download callbacks above are ignored.
     */
    @Override
    public void onLanguageNotFound(@NonNull String issueId, @NonNull FangaReaderSettings fangaReaderSettings)
    {
        _listener.onLanguageNotFound(issueId, fangaReaderSettings.getLanguageCode());
    }

    @Override
    public void onReadingPreparing()
    {
        _listener.onReadingPreparing();
    }

    /**
     * Ready-to-start is not relayed. The listener hears only language-not-found, preparing,
     * started and failed.
     */
    @Override
    public void onReadingReadyToStart()
    {

    }

    @Override
    public void onReadingStarted()
    {
        _listener.onReadingStarted();
    }

    @Override
    public void onReadingFailed(@NonNull String issueId, @NonNull FangaReaderSettings fangaReaderSettings)
    {
         _listener.onReadingFailed(issueId, fangaReaderSettings.getLanguageCode());
    }
}
