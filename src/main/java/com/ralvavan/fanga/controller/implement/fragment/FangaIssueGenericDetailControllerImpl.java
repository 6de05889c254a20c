/*
 * Serves an issue detail screen in two ways. The overridden superclass callbacks drop geo-blocked
 * issue kiosks before the superclass handles them, and a single blocked kiosk is forwarded as
 * null. loadChapterCellViewDTO and loadSimilarChapterCellViewDTO go through the information global
 * manager instead. The first builds one ChapterViewDTO for an issue. The second builds one per
 * remaining issue of a title, attaching locale languages where the manager returned them. Both
 * accept a null listener and then report nothing.
 */
package com.ralvavan.fanga.controller.implement.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaIssueGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.fragment.FangaIssueGenericDetailControllerListener;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.controller.implement.StoreKitIssueGenericDetailControllerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FangaIssueGenericDetailControllerImpl extends StoreKitIssueGenericDetailControllerImpl implements
        FangaIssueGenericDetailControllerInterface {

    /**
     * Taken from the application's manager factory at construction and shared by both load
     * methods.
     */
    private IssueKioskInformationGlobalManagerInterface _informationGlobalManager;

    public FangaIssueGenericDetailControllerImpl(Context context) {
        super(context);

        _informationGlobalManager = FangaApplication.getInstance().getFangaManagerFactory().getIssueKioskInformationGlobalManager();
    }

    @Override
    public void onRequestIssueKioskGot(@NonNull IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // A geo-blocked kiosk reaches the superclass as no issue, with the error passed through.
        super.onRequestIssueKioskGot(FangaUtils.isGeoBlocked(issueKiosk) ? null : issueKiosk, requestInfo, error);
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // The superclass receives the same list object after filtering, so it only sees kiosks
        // that removeGeoBlockedItems left in the list.
        FangaUtils.removeGeoBlockedItems(issueKiosks);

        super.onRequestIssueKiosksGot(issueKiosks, requestInfo, error);
    }
    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // The category variant of the list callback is filtered the same way before reaching the
        // superclass.
        FangaUtils.removeGeoBlockedItems(issueKiosks);

        super.onRequestIssueKiosksForCategoryGot(categoryId, issueKiosks, requestInfo, error);
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // The title variant is filtered the same way as well.
        FangaUtils.removeGeoBlockedItems(issueKiosks);

        super.onRequestIssueKiosksForTitleGot(titleId, issueKiosks, requestInfo, error);
    }

    @Override
    public void loadChapterCellViewDTO(String issueId, final FangaIssueGenericDetailControllerListener listener) {
        // Only onIssueKioskGot answers this single-issue request; the other callbacks of this
        // listener do nothing here.
        _informationGlobalManager.retrieveIssueKiosAndInformationGlobal(issueId, new IssueKioskInformationGlobalManagerListener() {
            @Override
            public void onIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable LocalesModelIssue localesModelIssue, @Nullable ConnectionError error) {
                // On a failed lookup the listener gets null instead of a DTO, and the error is
                // never passed on.
                if (issueKiosk == null) {
                    // The listener is still called on a failed lookup, so a caller waiting on this
                    // callback gets an answer either way.
                    if (listener != null) {
                        listener.onChapterViewDTOLoaded(null);
                    }
                } else if (listener != null) {
                    // Both branches build the DTO from the kiosk the same way; they differ only in
                    // whether a language map is attached.
                    ChapterViewDTO chapterViewDTO;

                    //If localesModelIssue recovered
                    if (localesModelIssue != null) {
                        chapterViewDTO = new ChapterViewDTO(issueKiosk);
                        // The locale model's language map is attached as returned, without the
                        // per-issue copy the category controller makes, and no current language is
                        // set.
                        chapterViewDTO.setLocalesLanguageIssueMap(localesModelIssue.getLanguages());
                    }

                    //If localesModelIssue NOT recovered
                    else {
                        chapterViewDTO = new ChapterViewDTO(issueKiosk);
                    }

                    // On success the error argument is not passed on either; the listener only
                    // ever receives a DTO or null.
                    listener.onChapterViewDTOLoaded(chapterViewDTO);
                }
            }

            @Override
            public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError error) {

            }

            @Override
            public void onIssueKioskListForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssue, @Nullable ConnectionError error) {

            }

            @Override
            public void onIssueKioskListForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelTitle localesModelTitle, @Nullable ConnectionError error) {

            }
        });
    }

    @Override
    public void loadSimilarChapterCellViewDTO(String titleId, final FangaIssueGenericDetailControllerListener listener) {
        // The user's language is only sent with the request; the DTOs built in the callback do not
        // have it set.
        final String currentLanguage = FangaUtils.getUserLanguage(_context);

        // Only onIssueKioskListForTitleGot answers this title request; the other callbacks do
        // nothing here.
        _informationGlobalManager.retrieveIssueKiosAndInformationGlobalForTitleId(titleId, currentLanguage, new IssueKioskInformationGlobalManagerListener() {
            @Override
            public void onIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable LocalesModelIssue localesModelIssue, @Nullable ConnectionError error) {

            }

            @Override
            public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError error) {

            }

            @Override
            public void onIssueKioskListForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssue, @Nullable ConnectionError error) {

            }

            @Override
            public void onIssueKioskListForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelTitle localesModelTitle, @Nullable ConnectionError error) {
                //Remove GeoBlocked issues
                FangaUtils.removeGeoBlockedItems(issueKioskList);

                // Geo-blocked kiosks are removed before this check, so filtering happens even when
                // no listener is given.
                if (listener != null)
                {
                    List<ChapterViewDTO> chapterViewDTOList = new ArrayList<>();

                    //If localesModelTitle recovered
                    if (localesModelTitle != null)
                    {
                        // Per-issue languages are keyed by issue id and looked up for each
                        // remaining kiosk, so the result keeps the order of the filtered kiosk
                        // list.
                        Map<String, LocalesModelTitle.LocalesTitleIssueLanguages> localesTitleMap = localesModelTitle.getIssues();
                        LocalesModelTitle.LocalesTitleIssueLanguages localesTitleIssueLanguages;

                        for (IssueKiosk issueKiosk : issueKioskList)
                        {
                            ChapterViewDTO chapterViewDTO;
                            // Example: remaining kiosks X and Y with languages only for X give two
                            // DTOs; X carries its language map, Y carries none, and both get the
                            // title's team name.
                            localesTitleIssueLanguages = localesTitleMap.get(issueKiosk.getId());

                            //If localesTitleIssueLanguages recovered
                            if (localesTitleIssueLanguages != null)
                            {
                                chapterViewDTO = new ChapterViewDTO(issueKiosk);
                                chapterViewDTO.setLocalesLanguageIssueMap(localesTitleIssueLanguages.getLanguages());
                            }

                            //If localesTitleIssueLanguages NOT recovered
                            else {
                                chapterViewDTO = new ChapterViewDTO(issueKiosk);
                            }

                            // The team name comes from the title-level model, so it is set on
                            // every DTO whenever that model exists, even when the issue's own
                            // languages are missing.
                            chapterViewDTO.setTeamName(localesModelTitle.getTeamName());
                            chapterViewDTOList.add(chapterViewDTO);
                        }
                    }

                    //If localesModelTitle NOT recovered
                    else {
                        // Without a title locale model each kiosk becomes a bare DTO with no
                        // languages and no team name.
                        for (IssueKiosk issueKiosk : issueKioskList)
                        {
                            ChapterViewDTO chapterViewDTO = new ChapterViewDTO(issueKiosk);
                            chapterViewDTOList.add(chapterViewDTO);
                        }
                    }

                    // Only the list reaches the listener; this callback takes no error argument.
                    listener.onSimilarChapterViewDTOLoaded(chapterViewDTOList);
                }
            }
        });
    }
}
