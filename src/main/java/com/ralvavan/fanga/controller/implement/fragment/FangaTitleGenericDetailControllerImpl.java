/*
 * Backs a title detail screen with two requests of its own and a set of filtering overrides.
 * requestVolunteersForTitle asks the volunteers manager and reports either the model or a failure
 * through the listener's onVolunteersGot. requestChapterListForTitle asks the information global
 * manager for the title's issue kiosks and locale data in the user's language. It drops
 * geo-blocked kiosks and turns the rest into ChapterViewDTO objects, with languages and team name
 * where available. The superclass result callbacks are overridden so geo-blocked titles and kiosks
 * are removed, turned into null or held back before the superclass handles them.
 */
package com.ralvavan.fanga.controller.implement.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.dp.reader.model.json.volunteers.Volunteer;
import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaTitleGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.fragment.FangaTitleGenericDetailControllerListener;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.VolunteersManagerInterface;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;
import com.ralvavan.fanga.request.manager.listener.VolunteersManagerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.controller.implement.StoreKitTitleGenericDetailControllerImpl;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangaTitleGenericDetailControllerImpl extends StoreKitTitleGenericDetailControllerImpl implements FangaTitleGenericDetailControllerInterface {

    /**
     * Both managers come from the application's manager factory and are fetched once in the
     * constructor.
     */
    private IssueKioskInformationGlobalManagerInterface _informationGlobalManager;
    private VolunteersManagerInterface _volunteersManager;
    /**
     * Kept so requestChapterListForTitle can read the user's language from it.
     */
    private Context _context;

    public FangaTitleGenericDetailControllerImpl(Context context) {
        super(context);

        _context = context;
        _informationGlobalManager = FangaApplication.getInstance().getFangaManagerFactory().getIssueKioskInformationGlobalManager();
        _volunteersManager = FangaApplication.getInstance().getFangaManagerFactory().getVolunteersManager();
    }

    @Override
    public void loadIssuesForTitleWithLimit(String idTitle, StoreKitTitleGenericDetailControllerListener storeKitTitleControllerListener, int limit) {
    }

    @Override
    public void requestVolunteersForTitle(String titleId, final FangaTitleGenericDetailControllerListener listener) {
        // The anonymous listener reports failure by calling its own onVolunteersFailed. Each path
        // through it therefore ends in a single listener.onVolunteersGot call when a listener is
        // given.
        _volunteersManager.retrieveVolunteersTitle(titleId,new VolunteersManagerListener() {
            @Override
            public void onVolunteersGot(VolunteersModel volunteersModel, @Nullable String error) {
                // A model counts as usable only when its list map is present. The listener then
                // gets the whole model, not the map, together with a null error.
                if (volunteersModel != null)
                {
                    HashMap<String, List<Volunteer>> map = volunteersModel.getList();

                    if (map != null)
                    {
                        if (listener != null) {
                            listener.onVolunteersGot(volunteersModel, null);
                        }
                    }
                    else {
                        // A model without a list is reported like a failure with no message, so
                        // the listener receives null for both arguments.
                        onVolunteersFailed(null);
                    }
                }
                else {
                    // A missing model takes the same failure path with a null message.
                    onVolunteersFailed(null);
                }
            }

            @Override
            public void onVolunteersFailed(@Nullable String error) {
                // Failures reach the caller through onVolunteersGot with a null model and the
                // error string, not through a separate failure method.
                if (listener != null) {
                    listener.onVolunteersGot(null, error);
                }
            }
        });
    }

    @Override
    public void requestChapterListForTitle(String titleId, final FangaTitleGenericDetailControllerListener listener) {
        // Read once and captured for the request; it is sent to the manager but not set on the
        // resulting DTOs.
        final String currentLanguage = FangaUtils.getUserLanguage(_context);

        // Only onIssueKioskListForTitleGot answers this request; the other callbacks of this
        // listener do nothing here.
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

                // Geo-blocked kiosks are removed before this check, so filtering also happens when
                // the listener is null.
                if (listener != null)
                {
                    List<ChapterViewDTO> chapterViewDTOList = new ArrayList<>();

                    //If localesModelTitle recovered
                    if (localesModelTitle != null) {

                        // Per-issue languages are keyed by issue id and matched against each
                        // remaining kiosk, so the output keeps the kiosk list's order.
                        Map<String, LocalesModelTitle.LocalesTitleIssueLanguages> localesTitleMap = localesModelTitle.getIssues();
                        LocalesModelTitle.LocalesTitleIssueLanguages localesTitleIssueLanguages;

                        for (IssueKiosk issueKiosk : issueKioskList) {
                            ChapterViewDTO chapterViewDTO;
                            // Example: remaining kiosks X and Y with languages only for X give two
                            // DTOs; X carries its language map, Y carries none, and both get the
                            // title's team name.
                            localesTitleIssueLanguages = localesTitleMap.get(issueKiosk.getId());

                            //If localesTitleIssueLanguages recovered
                            if (localesTitleIssueLanguages != null) {
                                chapterViewDTO = new ChapterViewDTO(issueKiosk);
                                chapterViewDTO.setLocalesLanguageIssueMap(localesTitleIssueLanguages.getLanguages());
                            }

                            //If localesTitleIssueLanguages NOT recovered
                            else
                            {
                                chapterViewDTO = new ChapterViewDTO(issueKiosk);
                            }

                            // Set from the title-level model on every DTO, whether or not that
                            // issue had its own languages.
                            chapterViewDTO.setTeamName(localesModelTitle.getTeamName());
                            chapterViewDTOList.add(chapterViewDTO);
                        }
                    }

                    //If localesModelTitle NOT recovered
                    else {
                        // With no title locale model, each kiosk becomes a bare DTO with no
                        // languages and no team name.
                        for (IssueKiosk issueKiosk : issueKioskList) {
                            ChapterViewDTO chapterViewDTO = new ChapterViewDTO(issueKiosk);
                            chapterViewDTOList.add(chapterViewDTO);
                        }
                    }

                    // The error reported by the manager is passed on, so the listener can tell a
                    // failed request from an empty list.
                    listener.onChapterListGot(chapterViewDTOList, error != null ? error.getMessage() : null);
                }
            }
        });
    }

    @Override
    public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error) {
        // A geo-blocked title reaches the superclass as no title, with the error passed through.
        super.onRequestTitleGot(FangaUtils.isGeoBlocked(title) ? null : title, error);
    }

    @Override
    public void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError error) {
        // Titles are filtered before the superclass handles the list, which it receives as the
        // same list object.
        FangaUtils.removeGeoBlockedItems(titles);

        super.onRequestTitlesGot(titles, error);
    }

    @Override
    public void onRequestIssueKioskGot(@NonNull IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // A geo-blocked kiosk is not forwarded at all here, whereas the issue controller passes
        // null to its superclass.
        if (!FangaUtils.isGeoBlocked(issueKiosk)) {
            super.onRequestIssueKioskGot(issueKiosk, requestInfo, error);
        }
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // The superclass receives the same list object after removeGeoBlockedItems has run on it.
        FangaUtils.removeGeoBlockedItems(issueKiosks);

        super.onRequestIssueKiosksGot(issueKiosks, requestInfo, error);
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // The category variant of the kiosk list callback is filtered the same way.
        FangaUtils.removeGeoBlockedItems(issueKiosks);

        super.onRequestIssueKiosksForCategoryGot(categoryId, issueKiosks, requestInfo, error);
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // The title variant is filtered the same way before reaching the superclass.
        FangaUtils.removeGeoBlockedItems(issueKiosks);

        super.onRequestIssueKiosksForTitleGot(titleId, issueKiosks, requestInfo, error);
    }
}
