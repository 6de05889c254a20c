/*
 * Drives a category detail screen. For categories whose items are issues, it fetches issue kiosks
 * and their locale data through the information global manager and turns them into ChapterViewDTO
 * objects for the Fanga listener. Any other category is loaded by the superclass.
 * loadCategoryAndItems must run first, because it stores the limit and listener that
 * getItemsForCategory reads. The superclass result callbacks are overridden so geo-blocked issues
 * and titles are removed or held back before the superclass sees them.
 */
package com.ralvavan.fanga.controller.implement.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.enums.CategoryTypeOfItems;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaCategoryGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.fragment.FangaCategoryGenericDetailControllerListener;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.request.manager.interfaces.IssueKioskInformationGlobalManagerInterface;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.controller.implement.StoreKitCategoryGenericDetailControllerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangaCategoryGenericDetailControllerImpl extends StoreKitCategoryGenericDetailControllerImpl implements
        FangaCategoryGenericDetailControllerInterface {

    /**
     * Set by loadCategoryAndItems. While it is null, getItemsForCategory takes the superclass path
     * even for issue categories.
     */
    private FangaCategoryGenericDetailControllerListener _fangaListener;
    /**
     * Fetched once from the application's manager factory in the constructor and reused for every
     * category request.
     */
    private IssueKioskInformationGlobalManagerInterface _informationGlobalManager;

    public FangaCategoryGenericDetailControllerImpl(Context context) {
        super(context);
        _informationGlobalManager = FangaApplication.getInstance().getFangaManagerFactory().getIssueKioskInformationGlobalManager();
    }

    @Override
    public void loadCategoryAndItems(String idCategory, int limitCategory, FangaCategoryGenericDetailControllerListener fangaCategoryGenericDetailControllerListener) {
        // Both fields are assigned before the load starts, so any getItemsForCategory call that
        // follows already sees the new limit and listener rather than the previous ones.
        _limit = limitCategory;
        _fangaListener = fangaCategoryGenericDetailControllerListener;

        // The Fanga listener is handed to the superclass load as well, so the same object serves
        // both the superclass load and onChapterCellViewDTOListGot.
        startLoadingCategoryWithID(idCategory, true, fangaCategoryGenericDetailControllerListener);
    }

    @Override
    protected void getItemsForCategory() {
        // With no category loaded the method does nothing: neither the manager nor the superclass
        // is asked for items.
        if (_category != null)
        {
            // If listener is not null and if category contains issues, we retrieve IKs, information and locales.
            if (_fangaListener != null && CategoryTypeOfItems.ISSUE.equals(_category.getTypeOfItems())) {
                // Read once before the request and captured by the callback, so every DTO built
                // from one response gets the same language.
                final String currentLanguage = FangaUtils.getUserLanguage(_context);

                // Only onIssueKioskListForCategoryGot answers this request; the other callbacks of
                // this listener do nothing here.
                _informationGlobalManager.retrieveIssueKiosAndInformationGlobalForCategoryId(_category.getId(), currentLanguage, _limit, new IssueKioskInformationGlobalManagerListener() {
                    @Override
                    public void onIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable LocalesModelIssue localesModelIssue, @Nullable ConnectionError error) {

                    }

                    @Override
                    public void onIssueKioskListGot(@NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssueList, @Nullable ConnectionError error) {

                    }

                    @Override
                    public void onIssueKioskListForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelIssueList localesModelIssue, @Nullable ConnectionError error) {
                        // Checked again inside the callback because a later loadCategoryAndItems
                        // call can replace the field, possibly with null, before the response
                        // arrives.
                        if (_fangaListener != null) {

                            List<ChapterViewDTO> chapterCellViewDTOList = new ArrayList<>();

                            //If localeModelIssue recovered
                            if (localesModelIssue != null)
                            {
                                //We create chapterCellViewDTOList
                                Map<String, LocalesModelIssueList.LocalesModelIssueListIssueLanguage> localesIssueLanguageMap = localesModelIssue.getIssues();

                                // A locale model whose issue map is null or empty yields an empty
                                // list rather than the fallback without locales, and the error is
                                // still passed on.
                                if (localesIssueLanguageMap != null && !localesIssueLanguageMap.isEmpty())
                                {
                                    for (IssueKiosk issue : issueKioskList)
                                    {
                                        // A fresh map per issue, so each DTO holds its own copy of
                                        // the language entries instead of the locale model's map.
                                        HashMap<String, LocalesLanguageIssue> map = new HashMap<>();
                                        // Issues with no entry in the locale map are skipped.
                                        // Example: kiosks A and B with locales only for A give a
                                        // one-element list holding A.
                                        LocalesModelIssueList.LocalesModelIssueListIssueLanguage model = localesIssueLanguageMap.get(issue.getId());

                                        if (model != null) {

                                            Map<String, LocalesLanguageIssue> localesLanguageIssue = localesIssueLanguageMap.get(issue.getId()).getLanguages();
                                            for (String languageCode : localesLanguageIssue.keySet()) {
                                                map.put(languageCode, localesLanguageIssue.get(languageCode));
                                            }

                                            ChapterViewDTO chapterViewDTO = new ChapterViewDTO(issue);
                                            chapterViewDTO.setCurrentLanguage(currentLanguage);
                                            chapterViewDTO.setLocalesLanguageIssueMap(map);

                                            chapterCellViewDTOList.add(chapterViewDTO);
                                        }
                                    }
                                }
                            }

                            ////If localeModelIssue NOT recovered
                            else
                            {
                                // Without any locale model, every kiosk becomes a DTO with only
                                // the current language set, in the order of the kiosk list.
                                for (IssueKiosk issue : issueKioskList)
                                {
                                    ChapterViewDTO chapterViewDTO = new ChapterViewDTO(issue);
                                    chapterViewDTO.setCurrentLanguage(currentLanguage);
                                    chapterCellViewDTOList.add(chapterViewDTO);
                                }
                            }

                            // The listener receives the category, the built list and the manager's
                            // error in one call, whichever branch built the list.
                            _fangaListener.onChapterCellViewDTOListGot(_category, chapterCellViewDTOList, error);
                        }
                    }

                    @Override
                    public void onIssueKioskListForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKioskList, @Nullable LocalesModelTitle localesModelTitle, @Nullable ConnectionError error) {

                    }
                });
            }
            else
            {
                super.getItemsForCategory();
            }
        }
    }

    @Override
    public void onRequestIssuesGot(List<Issue> issues, @Nullable Map<String, Object> requestInfo, ConnectionError error) {
        // The superclass receives the same list object after removeGeoBlockedItems, so it sees
        // whatever that call leaves in the list.
        FangaUtils.removeGeoBlockedItems(issues);

        super.onRequestIssuesGot(issues, requestInfo, error);
    }

    @Override
    public void onRequestTitlesGot(List<Title> titles, ConnectionError error) {
        // Titles are filtered the same way as issues before the superclass handles them.
        FangaUtils.removeGeoBlockedItems(titles);

        super.onRequestTitlesGot(titles, error);
    }

    @Override
    public void onRequestIssueGot(@Nullable Issue issue, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // Unlike the list callbacks, a geo-blocked single issue stops here: the superclass is not
        // called, so its error goes no further either.
        if (!FangaUtils.isGeoBlocked(issue)) {
            super.onRequestIssueGot(issue, requestInfo, error);
        }
    }

    @Override
    public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error) {
        // Single titles follow the same rule as single issues: a geo-blocked title is not
        // forwarded at all.
        if (!FangaUtils.isGeoBlocked(title)) {
            super.onRequestTitleGot(title, error);
        }
    }
}
