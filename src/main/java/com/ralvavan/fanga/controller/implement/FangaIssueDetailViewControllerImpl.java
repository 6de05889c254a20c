/*
 * Gathers data for an issue detail view from three sources. These are a combined issue-kiosk and
 * locales manager, a title service, and a volunteers manager, each fetched from the application
 * factories at construction. A chapter highlight is built in two chained requests: first the issue
 * and its locales, then the issue's title. Only after the title returns is the highlight
 * delivered. Volunteer results are checked and reported through the same listener method for both
 * success and failure.
 */
package com.ralvavan.fanga.controller.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.dp.reader.model.json.volunteers.Volunteer;
import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailViewControllerInterface;
import com.ralvavan.fanga.controller.listener.FangaIssueDetailViewControllerListener;
import com.ralvavan.fanga.data.FangaIssueHighlightDTO;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.interfaces.VolunteersManagerInterface;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;
import com.ralvavan.fanga.request.manager.listener.VolunteersManagerListener;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.HashMap;
import java.util.List;

public class FangaIssueDetailViewControllerImpl implements FangaIssueDetailViewControllerInterface {

    /**
     * Protected so subclasses can reach or replace the managers set up by the constructor.
     */
    protected VolunteersManagerInterface _volunteersManager;
    protected IssueKioskInformationGlobalManagerInterface _informationGlobalManager;
    protected TitleServiceInterface _titleService;

    public FangaIssueDetailViewControllerImpl() {
        _volunteersManager = FangaApplication.getInstance().getFangaManagerFactory().getVolunteersManager();
        _informationGlobalManager = FangaApplication.getInstance().getFangaManagerFactory().getIssueKioskInformationGlobalManager();
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
    }

    @Override
    public void requestChapterHighlight(String chapterId, final FangaIssueDetailViewControllerListener listener) {
        _informationGlobalManager.retrieveIssueKiosAndInformationGlobal(chapterId, new IssueKioskInformationGlobalManagerListener() {
            @Override
            public void onIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable LocalesModelIssue localesModelIssue, @Nullable ConnectionError error) {
                // With no issue or no listener the request ends silently, and the title lookup is
                // never made.
                if (issueKiosk != null && listener != null) {
                    final FangaIssueHighlightDTO dto = new FangaIssueHighlightDTO(issueKiosk);
                    if (localesModelIssue != null) {
                        // Locale languages are optional. The highlight is still delivered without
                        // them when locales are missing.
                        dto.setLocalesLanguageIssueMap(localesModelIssue.getLanguages());
                    }
                    // The title is fetched with the issue's title bundle id, and the dto is
                    // captured so it can be completed when the title arrives.
                    _titleService.getTitleWithId(issueKiosk.getTitleBundleId(), new TitleServiceListener() {
                        @Override
                        public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error) {
                            // The title is set even when it is null or the lookup failed, so the
                            // listener always receives the highlight once this callback runs.
                            dto.getIssueKiosk().setTitle(title);
                            listener.onIssueHighlightGot(dto);
                        }

                        @Override
                        public void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError error) {
                        }
                    });
                }
            }

            // Only the single-issue result is used by this controller. The list callbacks do
            // nothing.
            @Override
            public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError error) {

            }

            @Override
            public void onIssueKioskListForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError error) {

            }

            @Override
            public void onIssueKioskListForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelTitle localesModelTitle, @Nullable ConnectionError error) {

            }
        });
    }

    @Override
    public void requestVolunteersForIssue(String issueId, final FangaIssueDetailViewControllerListener listener) {
        _volunteersManager.retrieveVolunteersIssue(issueId, new VolunteersManagerListener() {
            @Override
            public void onVolunteersGot(VolunteersModel volunteersModel, @Nullable String error) {
                // A success callback is reported as a failure when the model or its volunteer map
                // is null. It is routed through onVolunteersFailed(null), which gives the listener
                // (null, null).
                if (volunteersModel != null) {
                    HashMap<String, List<Volunteer>> map = volunteersModel.getList();
                    if (map != null) {
                        if (listener != null) {
                            // A usable result always carries a null error, so listeners can tell
                            // success by a non-null model.
                            listener.onVolunteersGot(volunteersModel, null);
                        }
                    } else {
                        onVolunteersFailed(null);
                    }
                } else {
                    onVolunteersFailed(null);
                }
            }

            @Override
            public void onVolunteersFailed(@Nullable String error) {
                if (listener != null) {
                    // Failures reuse onVolunteersGot with a null model, so the listener has one
                    // method to handle both outcomes.
                    listener.onVolunteersGot(null, error);
                }
            }
        });
    }
}
