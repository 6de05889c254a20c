/*
 * Extends the store kit title detail controller for this app: it builds chapter view data for a
 * title and removes geo-blocked issues and titles from results before the parent handles them.
 * loadChapterCellViewDTOListForTitle reads the user language once, asks the global issue
 * information manager for the title's issues with their locale data, and in the anonymous listener
 * turns each issue into a ChapterViewDTO in list order. The inherited request callbacks are
 * overridden only to filter: a geo-blocked single item is dropped without calling the parent, and
 * lists are filtered before being passed up. loadIssuesForTitleWithLimit has an empty body.
 */
package com.ralvavan.fanga.controller.implement.listview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.listview.FangaTitleListViewControllerInterface;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.view.listview.FangaDetailTitleListView;
import com.ralvavan.storekit.controller.implement.StoreKitTitleGenericDetailControllerImpl;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FangaTitleListViewControllerImpl extends StoreKitTitleGenericDetailControllerImpl implements FangaTitleListViewControllerInterface {
    private IssueKioskInformationGlobalManagerInterface _issueKioskInformationGlobalManagerInterface;

    public FangaTitleListViewControllerImpl(Context pContext) {
        super(pContext);
        // Taken once from the app's manager factory and reused for each chapter load.
        _issueKioskInformationGlobalManagerInterface = FangaApplication.getInstance().getFangaManagerFactory().getIssueKioskInformationGlobalManager();
    }

    /**
     * Retrieve the list of {@link ChapterViewDTO} for a Title Id.
     *
     * @param pTitleId TitleId to retrieve
     * @param pListener that will be launch when chapter list will be retrieved.
     */
    @Override
    public void loadChapterCellViewDTOListForTitle(String pTitleId, final FangaDetailTitleListView pListener) {
        // Read before the request so the same value selects the locale data and is set as the
        // current language on every DTO.
        final String userLanguage = FangaUtils.getUserLanguage(FangaApplication.getInstance().getApplicationContext());
        _issueKioskInformationGlobalManagerInterface.retrieveIssueKiosAndInformationGlobalForTitleId(pTitleId, userLanguage, new IssueKioskInformationGlobalManagerListener() {
            @Override
            public void onIssueKioskListForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> pIssueKioskList, @Nullable LocalesModelTitle pLocalesModelTitle, @Nullable ConnectionError pConnectionError) {
                // Blocked issues are removed first, so no DTO is ever built for them.
                FangaUtils.removeGeoBlockedItems(pIssueKioskList);
                // With a null listener the results are dropped after filtering.
                if (pListener != null) {
                    List<ChapterViewDTO> chapterViewDTOArrayList = new ArrayList<>();
                    // With locale data, each issue also gets the title's team name, and its
                    // per-language map when its id is a key in the title's issue map; without
                    // locale data only the language is set.
                    if (pLocalesModelTitle != null) {
                        Map<String, LocalesModelTitle.LocalesTitleIssueLanguages> localesTitleMap = pLocalesModelTitle.getIssues();
                        for (IssueKiosk issueKiosk : pIssueKioskList) {
                            ChapterViewDTO chapterViewDTO;
                            // An issue whose id has no entry in the map gets null here; it still
                            // gets a DTO, with the team name and user language but no language
                            // map.
                            LocalesModelTitle.LocalesTitleIssueLanguages localesTitleIssueLanguages = localesTitleMap.get(issueKiosk.getId());
                            if (localesTitleIssueLanguages != null) {
                                chapterViewDTO = new ChapterViewDTO(issueKiosk);
                                chapterViewDTO.setLocalesLanguageIssueMap(localesTitleIssueLanguages.getLanguages());
                            } else {
                                chapterViewDTO = new ChapterViewDTO(issueKiosk);
                            }
                            chapterViewDTO.setCurrentLanguage(userLanguage);
                            chapterViewDTO.setTeamName(pLocalesModelTitle.getTeamName());
                            chapterViewDTOArrayList.add(chapterViewDTO);
                        }
                    } else {
                        for (IssueKiosk issueKiosk : pIssueKioskList) {
                            ChapterViewDTO chapterViewDTO = new ChapterViewDTO(issueKiosk);
                            chapterViewDTO.setCurrentLanguage(userLanguage);
                            chapterViewDTOArrayList.add(chapterViewDTO);
                        }
                    }
                    // Called once per load, also when the list is empty, with the error passed
                    // through unchanged.
                    pListener.onChapterViewDTOListGot(chapterViewDTOArrayList, pConnectionError);
                }
            }

            // Only onIssueKioskListForTitleGot builds DTOs; this and the other two callbacks
            // ignore their results.
            @Override
            public void onIssueKioskListForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError connectionError) {
                // Do nothing
            }

            @Override
            public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError connectionError) {
                // Do nothing
            }

            @Override
            public void onIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable LocalesModelIssue localesModelIssue, @Nullable ConnectionError connectionError) {
                // Do nothing
            }
        });
    }

    /**
     * The body is empty, so this controller sends no request and calls no listener for this
     * method.
     */
    @Override
    public void loadIssuesForTitleWithLimit(String pTitleId, StoreKitTitleGenericDetailControllerListener storeKitTitleControllerListener, int pLimit) {
    }

    @Override
    public void onRequestIssueKioskGot(@NonNull IssueKiosk pIssueKiosk, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        // A geo-blocked issue is dropped entirely: the parent handler is not called for it at all.
        if (!FangaUtils.isGeoBlocked(pIssueKiosk)) {
            super.onRequestIssueKioskGot(pIssueKiosk, pRequestInfo, pConnectionError);
        }
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String pCategoryId, @NonNull List<IssueKiosk> pIssueKioskList, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        // Lists are filtered before the parent runs, so the parent and anything it passes the list
        // to see only the remaining issues.
        FangaUtils.removeGeoBlockedItems(pIssueKioskList);
        super.onRequestIssueKiosksForCategoryGot(pCategoryId, pIssueKioskList, pRequestInfo, pConnectionError);
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String pTitleId, @NonNull List<IssueKiosk> pIssueKioskList, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        FangaUtils.removeGeoBlockedItems(pIssueKioskList);
        super.onRequestIssueKiosksForTitleGot(pTitleId, pIssueKioskList, pRequestInfo, pConnectionError);
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> pIssueKioskList, @Nullable Map<String, Object> pRequestInfo, @Nullable ConnectionError pConnectionError) {
        FangaUtils.removeGeoBlockedItems(pIssueKioskList);
        super.onRequestIssueKiosksGot(pIssueKioskList, pRequestInfo, pConnectionError);
    }

    @Override
    public void onRequestTitleGot(@Nullable Title pTitle, @Nullable ConnectionError pConnectionError) {
        // Same rule as for single issues: a blocked title never reaches the parent handler.
        if (!FangaUtils.isGeoBlocked(pTitle)) {
            super.onRequestTitleGot(pTitle, pConnectionError);
        }
    }

    @Override
    public void onRequestTitlesGot(@NonNull List<Title> pTitleList, @Nullable ConnectionError pConnectionError) {
        // Filtered before the parent handles it, like the issue lists above.
        FangaUtils.removeGeoBlockedItems(pTitleList);
        super.onRequestTitlesGot(pTitleList, pConnectionError);
    }
}
